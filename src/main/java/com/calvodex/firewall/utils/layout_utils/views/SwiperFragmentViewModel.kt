package com.calvodex.firewall.utils.layout_utils.views

import androidx.lifecycle.ViewModel

/**
 * The model of one page of a [SwiperFragment]; each page keeps its own instance.
 */
abstract class SwiperFragmentViewModel : ViewModel()
