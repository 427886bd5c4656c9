package com.calvodex.fwa

import androidx.compose.ui.graphics.painter.Painter

internal class Cell(val name: String, val icon: Painter, val callback: () -> Unit) {
    companion object {
        // Splits the list into rows of at most 5 cells, padding the last row with nulls
        fun chunkListWithNulls(list: List<Cell>, chunkSize: Int): List<List<Cell?>> {
            val columns = chunkSize.coerceAtMost(5)
            return list.chunked(columns) { chunk ->
                (chunk.toMutableList() as MutableList<Cell?>).apply {
                    while (size < columns) {
                        add(null)
                    }
                }
            }
        }
    }
}
