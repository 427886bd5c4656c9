package com.calvodex.fwa.modules.inventory.inventoryDetails

import androidx.lifecycle.Observer

/* Wraps a function as a LiveData observer */
internal fun <T> observerOf(function: (T) -> Unit): Observer<T> = Observer(function)
