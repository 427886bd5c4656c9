// Stands in for the screens of the maker's libraries that are not in this tree (Dashboard, Tools, Feedback, Rate us):
// a plain screen naming its destination.
package standin

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import com.calvodex.firewall.R

class StandInFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        TextView(requireContext()).apply {
            gravity = Gravity.CENTER
            text = getString(R.string.stand_in_screen, findNavController().currentDestination?.label)
        }
}
