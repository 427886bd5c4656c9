/*
 * Hosts a ViewPager2 whose pages are SwiperPageFragment children, one for each position below the
 * listSize given to setListData. setListData has to be called before the view is created, because
 * the adapter reads its count and start position from these fields. Each page looks up this
 * fragment as its parent and calls the abstract hooks with its own model, its binding and its
 * position. A subclass therefore describes one page once and uses the position to pick the item.
 */
package com.calvodex.firewall.utils.layout_utils.views

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStoreOwner
import androidx.viewbinding.ViewBinding
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.calvodex.fwa.databinding.FwaSwiperFragmentBinding

/**
 * Details of the items of a list, one page an item, swiped sideways. It opens at the item given
 * to [setListData]; every page builds its view and model through the abstract members, and the
 * page on screen is the one resumed.
 */
abstract class SwiperFragment : Fragment() {

    /**
     * These are plain fields, kept only in this instance; with no call to setListData the pager
     * has zero pages and opens at position 0.
     */
    private var listSize = 0
    private var startPosition = 0

    fun setListData(listSize: Int, startPosition: Int) {
        this.listSize = listSize
        this.startPosition = startPosition
    }

    abstract fun initializeViewModel(viewModelStoreOwner: ViewModelStoreOwner): SwiperFragmentViewModel

    abstract fun onCustomCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): ViewBinding

    abstract fun onCustomViewCreated(
        _viewModel: SwiperFragmentViewModel,
        _binding: ViewBinding,
        currentItemPosition: Int
    )

    abstract fun onCustomOnResume(
        _viewModel: SwiperFragmentViewModel,
        _binding: ViewBinding,
        currentItemPosition: Int
    )

    abstract fun onCustomPause(
        _viewModel: SwiperFragmentViewModel,
        _binding: ViewBinding,
        currentItemPosition: Int
    )

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val binding = FwaSwiperFragmentBinding.inflate(inflater, container, false)
        // Passing this fragment makes every page a child fragment, which is what
        // requireParentFragment in the page depends on.
        binding.viewPager.adapter = object : FragmentStateAdapter(this) {
            override fun getItemCount(): Int = listSize
            override fun createFragment(position: Int): Fragment = SwiperPageFragment.newInstance(position)
        }
        // Jumps only on first creation; when state is restored, the pager keeps the page it
        // restores to.
        if (savedInstanceState == null) {
            // false moves straight to the page without a scroll animation.
            binding.viewPager.setCurrentItem(startPosition, false)
        }
        return binding.root
    }

    /**
     * One page: its view and model come from the enclosing [SwiperFragment].
     */
    class SwiperPageFragment : Fragment() {

        /**
         * The parent is looked up again on each access. The cast fails if the page is not hosted
         * by a SwiperFragment.
         */
        private val swiper: SwiperFragment
            get() = requireParentFragment() as SwiperFragment

        /**
         * The position is read from the arguments set in newInstance, so it survives the page
         * being re-created.
         */
        private val position: Int
            get() = requireArguments().getInt(ARG_POSITION)

        private lateinit var viewModel: SwiperFragmentViewModel
        private lateinit var binding: ViewBinding

        override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
        ): View {
            // The page itself is the store owner, so each page gets its own model instance.
            viewModel = swiper.initializeViewModel(this)
            binding = swiper.onCustomCreateView(inflater, container, savedInstanceState)
            return binding.root
        }

        override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
            // onViewCreated follows onCreateView, so both lateinit fields are set by this point.
            swiper.onCustomViewCreated(viewModel, binding, position)
        }

        override fun onResume() {
            // super runs first on resume, and the pause hook runs before super, so the hooks
            // always sit inside the resumed span.
            super.onResume()
            swiper.onCustomOnResume(viewModel, binding, position)
        }

        override fun onPause() {
            swiper.onCustomPause(viewModel, binding, position)
            super.onPause()
        }

        companion object {
            private const val ARG_POSITION = "position"

            /**
             * Stores the position in the arguments bundle rather than a constructor parameter, so
             * the framework can recreate the page with it.
             */
            fun newInstance(position: Int) = SwiperPageFragment().apply {
                arguments = Bundle().apply { putInt(ARG_POSITION, position) }
            }
        }
    }
}
