package com.calvodex.mes_utils.common.components

import androidx.annotation.StringRes

/**
 * A search category of a list: the key sent to the server and the label shown for it.
 */
data class ListSearchBarCategory(val key: String, @StringRes val labelResId: Int)
