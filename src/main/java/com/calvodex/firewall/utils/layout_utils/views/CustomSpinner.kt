/*
 * Shows a TextView with a drop-down icon that stands in for a spinner. setArrayData stores the
 * title and a copy of the options, and setSelectedKey shows the label for a key. A tap opens the
 * companion's radio-list dialog with the current key's position checked. Picking a row maps the
 * index back to the entry by its position in the stored map, updates the shown label, and then
 * reports the tag and entry to the section callback.
 */
package com.calvodex.firewall.utils.layout_utils.views

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.calvodex.firewall.R
import com.calvodex.firewall.databinding.ListItemSingleChoiceListBinding
import com.calvodex.fwa.databinding.DialogFwaSingleChoiceListBinding

/**
 * A drop-down field: shows the chosen option's text (the dialog title as hint while none is chosen) and, on a
 * tap, a dialog listing the options.
 * The section callback gets the view's tag and the chosen entry.
 */
class CustomSpinner @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatTextView(context, attrs) {

    private var dialogTitle: String = ""
    private var data: Map<String, String?> = emptyMap()
    private var selectedKey: String? = null
    private var sectionCallback: ((tag: String, entry: Map.Entry<String, String?>) -> Unit)? = null

    init {
        gravity = Gravity.CENTER_VERTICAL
        setCompoundDrawablesRelativeWithIntrinsicBounds(
            null, null, ContextCompat.getDrawable(context, R.drawable.dropdown), null
        )
        setOnClickListener {
            // indexOf gives -1 when no key is selected or the key is not in the map, so the dialog
            // opens with no row checked.
            val keys = data.keys.toList()
            showSingleOptionSelectionDialog(context, dialogTitle, data, keys.indexOf(selectedKey)) { index ->
                val entry = data.entries.elementAt(index)
                setSelectedKey(entry.key)
                // A view without a tag reports an empty string as the tag.
                sectionCallback?.invoke(tag?.toString() ?: "", entry)
            }
        }
    }

    fun setArrayData(titleTxt: String, map: Map<String, String?>, keySelected: String?) {
        dialogTitle = titleTxt
        hint = titleTxt
        // The copy keeps the caller's iteration order, which the position-based lookup relies on,
        // and later changes to the caller's map do not reach it.
        this.data = LinkedHashMap(map)
        // Runs after data is replaced, so the label is looked up in the new options.
        setSelectedKey(keySelected)
    }

    fun setSelectedKey(key: String?) {
        selectedKey = key
        // A null key, an unknown key, or a key mapped to null all clear the text, which lets the
        // title hint show again.
        text = data[key] ?: ""
    }

    fun setOnSectionCallback(callback: (tag: String, entry: Map.Entry<String, String?>) -> Unit) {
        sectionCallback = callback
    }

    companion object {

        /**
         * A dialog of radio rows, [selectedIndex] checked (-1 for none); a tap closes it and
         * reports the row's index.
         */
        fun showSingleOptionSelectionDialog(
            context: Context,
            title: String,
            data: Map<String, String?>,
            selectedIndex: Int,
            onSelected: (Int) -> Unit
        ) {
            val inflater = LayoutInflater.from(context)
            val binding = DialogFwaSingleChoiceListBinding.inflate(inflater)
            binding.title.text = title
            val dialog = AlertDialog.Builder(context).setView(binding.root).create()
            binding.closeDialog.setOnClickListener { dialog.dismiss() }
            data.values.forEachIndexed { index, label ->
                val row = ListItemSingleChoiceListBinding.inflate(inflater, binding.items, true)
                row.radiobutton.text = label
                row.radiobutton.isChecked = index == selectedIndex
                // The dialog is dismissed before onSelected runs, so the callback sees it already
                // closing.
                row.radiobutton.setOnClickListener {
                    dialog.dismiss()
                    onSelected(index)
                }
            }
            dialog.show()
        }
    }
}
