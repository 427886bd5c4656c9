/*
 * Shows a report file, whose path comes in the "file" argument, under an action bar titled with
 * the file name and a close icon. It offers share and download buttons. Each button logs an
 * analytics event and restores the buttons to full opacity. Share hands the file to FileUtils as
 * an attachment. Download copies it to the downloads directory in a coroutine and shows a toast
 * with the result. When the fragment is destroyed for good, the file is deleted and the subtitle
 * cleared.
 */
package com.calvodex.firewall.modules.common.pdf

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.calvodex.firewall.R
import com.calvodex.firewall.databinding.FragmentPdfPreviewBinding
import com.zoho.apptics.analytics.AppticsEvents
import com.zoho.apptics.analytics.ZAEvents
import java.io.File
import kotlinx.coroutines.launch

class PDFPreviewFragment: Fragment() {

    lateinit var file: File
    private lateinit var binding: FragmentPdfPreviewBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.let {
            // The argument holds a path string. The !! makes a bundle without a "file" entry throw
            // here.
            file = File(it.getString("file")!!)
        }

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        (activity as AppCompatActivity).supportActionBar?.apply {
            title = file.name
            subtitle = "Report Preview"
        }
        (requireActivity() as AppCompatActivity).supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_baseline_close)

        binding = FragmentPdfPreviewBinding.inflate(inflater)

        // Sets both buttons back to full opacity; 0.3 is the dimmed value.
        val showFab = {
            binding.downloadFAB.alpha = 1f
            binding.shareFAB.alpha = 1f
        }
        val hideFab = {
            binding.downloadFAB.alpha = 0.3f
            binding.shareFAB.alpha = 0.3f
        }

        binding.shareFAB.setOnClickListener {
            AppticsEvents.addEvent(ZAEvents.FWA_COMPLIANCE_DETAILS.REPORT_PREVIEW_SAHRE_CLICKED)

            showFab()
            FileUtils.sendFileAsAttachment(requireContext(), file)
        }
        binding.downloadFAB.setOnClickListener {
            AppticsEvents.addEvent(ZAEvents.FWA_COMPLIANCE_DETAILS.REPORT_PREVIEW_DOWNLOAD_CLICKED)

            showFab()
            // The copy runs in lifecycleScope, so it is cancelled along with the fragment's
            // lifecycle. The toast shows the boolean result returned by
            // copyFile2DownloadsDirectory.
            lifecycleScope.launch {
                val downloadSuccess = FileUtils.copyFile2DownloadsDirectory(requireActivity(), file)
                Toast.makeText(context, if (downloadSuccess) "Report Downloaded." else "Download Failed.", Toast.LENGTH_SHORT).show()
            }
        }

        return binding.root
    }

    private var previousPositionOffset = 0f

    override fun onDestroy() {
        // Deletes only when the fragment is removed or the activity is finishing. A configuration
        // change recreates the fragment with the same path, so the file must still exist then.
        if(isRemoving || activity?.isFinishing == true) {
            try {
                file.delete()
            } catch (e: Exception) {
            }
        }

        (activity as AppCompatActivity).supportActionBar?.apply {
            // The subtitle set in onCreateView is cleared, so the next screen does not inherit it.
            subtitle = null
        }

        super.onDestroy()
    }
}
