/*
 * Turns a table-shaped widget response into a header row, numbered data rows and chart settings,
 * and shows such rows in a RecyclerView. parseFWACompleteDataResponse fills the widget's fields.
 * TableViewAdapter takes the same kind of settings (chart type, key and value columns, percentage
 * flag) as constructor arguments, and maxBarValue as a field, so both must be set before rows
 * bind. Each bind rebuilds a row's cells from scratch in updateTableViewItem2linearLayout, after
 * empty cells have been replaced. The adapter also tracks the item count so that it calls
 * onLoadMore when the last row of a grown list is shown.
 */
package com.calvodex.firewall.modules.inventory.inventoryDetails.widgets

import android.content.Context
import android.graphics.Typeface
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.calvodex.firewall.R
import com.calvodex.firewall.api.ApiResult
import com.calvodex.firewall.modules.inventory.inventoryDetails.models.SnapDetails
import com.calvodex.firewall.utils.Constants
import org.json.JSONArray
import org.json.JSONObject

/**
 * A FWACompleteData widget shown as a table (or as a pie/bar table: the key column named by
 * keyIndex, the value column by valIndex). The response carries
 * "tableData":{"header":[...],"data":[[...],...]} and "TotalRecords".
 */
class TableDataWidget(val widget: SnapDetails.SnapWidget) : CommonWidgetDataTemplate(widget) {

    /**
     * Taken from the response's TotalRecords, or 0 when absent. It is not derived from the size of
     * tableDataRows.
     */
    var totalRecords = 0
    /**
     * The header is kept apart from tableDataRows, whose rows are also numbered from 0.
     */
    var headerDataRow = TableRow(0, listOf())
    var tableDataRows: List<TableRow> = listOf()
    /**
     * Stays NULL unless the response names pie, bar or text.
     */
    var chartType = ChartType.NULL
    var keyIndex = 0
    /**
     * Column positions within each row. Parsing keeps keyIndex at 0 by default, but moves valIndex
     * to the last header column.
     */
    var valIndex = 1
    /**
     * When true, the value column is shown with a % suffix and maxBarValue() uses 100 as its
     * scale.
     */
    var isValIndexPercentage = false

    /**
     * Sets the type tag that the shared template carries.
     */
    init {
        this.widgetType = WidgetType.TABLE_DATA_WIDGET
    }

    /** The bar scale: 100 for percentages, else the largest number in the value column. */
    fun maxBarValue(): Number =
        if (isValIndexPercentage) 100
        else tableDataRows.maxOfOrNull { it.dataList.getOrNull(valIndex)?.toDoubleOrNull() ?: 0.0 } ?: 0.0

    /**
     * index is the row's position in the response. The adapter's diff callback uses it as the
     * row's identity, and pie tables use it to pick the row's colour.
     */
    class TableRow(var index: Int, val dataList: List<String>)

    enum class ChartType { NULL, PIE, BAR, TEXT }

    /**
     * Rows of one table. isWidget: preview rows (one line a cell) rather than expanded rows (two).
     * onLoadMore runs once each time the last row is bound on a list that grew since the last call.
     */
    class TableViewAdapter(
        private val context: Context,
        private val isWidget: Boolean,
        private val isHeader: Boolean,
        var chartType: ChartType,
        var keyIndex: Int,
        var valIndex: Int,
        private val parentWidthPx: Int,
        var valIndexPercentage: Boolean,
        private val emptyCellText: String,
        private val shouldIgnoreRootHeight: Boolean,
        private val onLoadMore: () -> Unit = {}
    ) : ListAdapter<TableRow, TableViewAdapter.CommonDefaultViewHolder>(TableRowDiffUtil()) {

        // Must be set before binding. At 0 or below, every bar is drawn with zero width.
        var maxBarValue: Number = 0
        // When true, the percentage suffix is dropped whatever valIndexPercentage says.
        var singleColumnTable = false
        // Item count at the last onLoadMore call. It stops a rebind of the same last row from
        // loading again.
        private var oldPaginatedSize = 0

        // Needed after the list is replaced by a shorter one; otherwise onLoadMore waits until the
        // list grows past the old count.
        fun resetOldPaginatedSize() {
            oldPaginatedSize = 0
        }

        // Creates an empty horizontal row whose cells are added at bind time.
        // shouldIgnoreRootHeight makes the row fill its parent's height instead of wrapping its
        // cells.
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CommonDefaultViewHolder {
            val linearLayout = LinearLayout(context).apply {
                orientation = LinearLayout.HORIZONTAL
                layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    if (shouldIgnoreRootHeight) ViewGroup.LayoutParams.MATCH_PARENT else ViewGroup.LayoutParams.WRAP_CONTENT
                )
            }
            return CommonDefaultViewHolder(linearLayout)
        }

        override fun onBindViewHolder(holder: CommonDefaultViewHolder, position: Int) {
            val row = getItem(position)
            // Cells are filled with emptyCellText first, and a single-column table never gets the
            // percentage suffix.
            CommonDefaultViewHolder.updateTableViewItem2linearLayout(
                row.copyWithEmptyText(emptyCellText), holder.linearLayout, context, chartType, isHeader, isWidget,
                keyIndex, valIndex, parentWidthPx, if (singleColumnTable) false else valIndexPercentage, maxBarValue
            )
            // Example: with 20 rows and oldPaginatedSize 0, binding position 19 sets it to 20 and
            // loads once. Binding 19 again does nothing. After the list grows to 40, binding 39
            // loads again. Header adapters never load.
            if (!isHeader && position == itemCount - 1 && itemCount > oldPaginatedSize) {
                oldPaginatedSize = itemCount
                onLoadMore()
            }
        }

        // An empty replacement text returns the row itself. Otherwise a new row keeps the index
        // and swaps each empty cell for the text.
        private fun TableRow.copyWithEmptyText(text: String) =
            if (text.isEmpty()) this else TableRow(index, dataList.map { it.ifEmpty { text } })

        class CommonDefaultViewHolder(val linearLayout: LinearLayout) : RecyclerView.ViewHolder(linearLayout) {
            companion object {
                /**
                 * Fills linearLayout with one cell a column, each superViewWidth / columns wide.
                 * isFirst: the header row (bold). isTableCell: a preview cell (one line). A bar
                 * table draws the value column as a bar scaled to maxBarValue; a pie table marks
                 * the key column with the row's colour.
                 */
                fun updateTableViewItem2linearLayout(
                    dataRow: TableRow,
                    linearLayout: LinearLayout,
                    context: Context,
                    chartType: ChartType,
                    isFirst: Boolean,
                    isTableCell: Boolean,
                    keyIndex: Int,
                    valIndex: Int,
                    superViewWidth: Int,
                    percentage: Boolean,
                    maxBarValue: Number
                ) {
                    // Holders are recycled, so the old cells must be removed before new ones are
                    // added.
                    linearLayout.removeAllViews()
                    // coerceAtLeast keeps an empty row from dividing by zero; such a row then gets
                    // no cells.
                    val columns = dataRow.dataList.size.coerceAtLeast(1)
                    // Integer division: 1000 px over 3 columns gives 333 px cells, leaving 1 px
                    // unused.
                    val cellWidth = superViewWidth / columns
                    // 8 dp in pixels, e.g. 16 px at density 2.0. Vertical padding is half that.
                    val padding = (8 * context.resources.displayMetrics.density).toInt()
                    dataRow.dataList.forEachIndexed { column, value ->
                        val cell = LinearLayout(context).apply {
                            orientation = LinearLayout.VERTICAL
                            layoutParams = LinearLayout.LayoutParams(cellWidth, ViewGroup.LayoutParams.WRAP_CONTENT)
                            setPadding(padding, padding / 2, padding, padding / 2)
                        }
                        val text = TextView(context).apply {
                            // Only data cells in the value column get the suffix, e.g. 25 becomes
                            // 25 %.
                            this.text = if (!isFirst && percentage && column == valIndex) "$value %" else value
                            maxLines = if (isTableCell) Constants.maxLinesTableWidgetDashboardView else Constants.maxLinesTableWidgetExpandedView
                            ellipsize = android.text.TextUtils.TruncateAt.END
                            setTextColor(ContextCompat.getColor(context, R.color.text_content_dark))
                            if (isFirst) setTypeface(typeface, Typeface.BOLD)
                        }
                        // Pie tables mark each data row's key cell with a coloured circle.
                        if (!isFirst && chartType == ChartType.PIE && column == keyIndex) {
                            text.setCompoundDrawablesRelativeWithIntrinsicBounds(
                                ContextCompat.getDrawable(context, R.drawable.shape_circle)!!.mutate().apply {
                                    // mutate gives this drawable its own state, so tinting it does
                                    // not tint other circles loaded from the same resource. The
                                    // colour is entry dataRow.index of the array that Constants
                                    // returns for index + 1.
                                    setTint(Constants.getColorsArray(dataRow.index + 1)[dataRow.index])
                                }, null, null, null
                            )
                            text.compoundDrawablePadding = padding / 2
                        }
                        cell.addView(text)
                        // Bar tables add a bar under the value text.
                        if (!isFirst && chartType == ChartType.BAR && column == valIndex) {
                            val max = maxBarValue.toDouble()
                            // Example: value 30 with max 120 gives 0.25. Non-numeric text counts
                            // as 0, and values above max are capped at 1.
                            val fraction = if (max > 0) ((value.toDoubleOrNull() ?: 0.0) / max).coerceIn(0.0, 1.0) else 0.0
                            cell.addView(View(context).apply {
                                // With cellWidth 333 and padding 16, a fraction of 0.25 gives a
                                // bar (333 - 32) x 0.25 = 75 px wide and 8 px tall.
                                layoutParams = LinearLayout.LayoutParams(((cellWidth - 2 * padding) * fraction).toInt(), padding / 2)
                                setBackgroundColor(Constants.getColorsArray(1)[0])
                            })
                        }
                        linearLayout.addView(cell)
                    }
                }
            }
        }

        // Rows at the same position count as the same item, and they are redrawn only when their
        // cell texts differ.
        private class TableRowDiffUtil : DiffUtil.ItemCallback<TableRow>() {
            override fun areItemsTheSame(oldItem: TableRow, newItem: TableRow) = oldItem.index == newItem.index
            override fun areContentsTheSame(oldItem: TableRow, newItem: TableRow) = oldItem.dataList == newItem.dataList
        }
    }

    companion object {
        /**
         * widgetAdditionalData gives chartType ("pie", "bar", "text"), keyIndex, valIndex and
         * isValPercentage; rows are numbered from 0 in response order.
         */
        fun parseFWACompleteDataResponse(widget: SnapDetails.SnapWidget, response: JSONObject): CommonWidgetDataTemplate {
            // Absent parts do not throw here: each missing object or array becomes empty, and each
            // setting falls back to its default.
            val tableWidget = TableDataWidget(widget)
            tableWidget.dataStatus = ApiResult.SUCCESS
            tableWidget.totalRecords = response.optInt("TotalRecords", 0)
            // A missing widgetAdditionalData becomes an empty object, so every opt call below
            // returns its default.
            val additionalData = response.optJSONObject("widgetAdditionalData") ?: JSONObject()
            tableWidget.chartType = when (additionalData.optString("chartType")) {
                "pie" -> ChartType.PIE
                "bar" -> ChartType.BAR
                "text" -> ChartType.TEXT
                else -> ChartType.NULL
            }
            val tableData = response.optJSONObject("tableData") ?: JSONObject()
            val header = tableData.optJSONArray("header") ?: JSONArray()
            tableWidget.headerDataRow = TableRow(0, (0 until header.length()).map { header.optString(it) })
            val rows = tableData.optJSONArray("data") ?: JSONArray()
            tableWidget.tableDataRows = (0 until rows.length()).map { index ->
                val row = rows.optJSONArray(index) ?: JSONArray()
                TableRow(index, (0 until row.length()).map { row.optString(it) })
            }
            tableWidget.keyIndex = additionalData.optInt("keyIndex", 0)
            // Defaults to the last header column: 3 headers give 2, and no headers give 0.
            tableWidget.valIndex = additionalData.optInt("valIndex", (header.length() - 1).coerceAtLeast(0))
            tableWidget.isValIndexPercentage = additionalData.optBoolean("isValPercentage", false)
            return tableWidget
        }
    }
}
