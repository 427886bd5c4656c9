/*
 * Builds one marker shape per chart note, turning each note's data coordinates into pixels through
 * the chart's x transformer and the transformer of the note's y axis. Positions are swapped on
 * rotated charts. A note with text gets a centered text sub-shape. A static paint is shared across
 * calls and reconfigured for each note before it measures the text height.
 */
package com.zoho.charts.shape;

import android.graphics.Paint;

import com.zoho.charts.model.data.NoteEntry;
import com.zoho.charts.model.data.Notes;
import com.zoho.charts.plot.ShapeGenerator.MarkerShapeCreator;
import com.zoho.charts.plot.charts.ZChart;
import com.zoho.charts.plot.components.AxisBase;
import com.zoho.charts.plot.components.YAxis;
import com.zoho.charts.plot.utils.Transformer;
import com.zoho.charts.plot.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class NoteShapeGenerator {

    /**
     * Used only to measure note text; its size and typeface carry over from the previous note
     * until they are reset.
     */
    private static final Paint PAINT = new Paint();

    /**
     * Returns one marker per entry, in entry order, or null when notes are absent, disabled or
     * have no entry list.
     */
    public static List<MarkerShape> generateNotes(ZChart chart) {
        Notes notes =  chart.getNotes();
        boolean rotated = chart.isRotated();
        Transformer xTransformer = chart.getXTransformer();
        boolean isXValOrdinal = chart.getXAxis().getScaleType() == AxisBase.ScaleType.ORDINAL;
        YAxis yAxis = null;
        if (notes != null && notes.isEnabled && notes.noteEntries != null) {
            ArrayList<MarkerShape> notesShapeList = new ArrayList<>();
            for (NoteEntry noteEntry : notes.noteEntries) {
                // Fetches the axis again only when axisIndex changes. For example, entries on axes
                // 0, 0, 1 cause two lookups.
                if (yAxis == null || (yAxis.getAxisIndex() != noteEntry.axisIndex)) {
                    yAxis = chart.getYAxis(noteEntry.axisIndex);
                }
                // Both stay NaN when noteData is hidden, or when there is no noteData and x or y
                // is missing; a marker is still created at NaN.
                float xPos = Float.NaN, yPos = Float.NaN;
                // noteData takes precedence over the raw x and y values.
                if(noteEntry.noteData != null) {
                    if (noteEntry.noteData.isVisible) {
                        xPos = xTransformer.getPixelForValue(noteEntry.noteData.getX());
                        yPos = yAxis.getTransformer().getPixelForValue(noteEntry.noteData.getY());
                    }
                } else if(noteEntry.x != null && noteEntry.y != null){
                    if (isXValOrdinal) {
                        xPos = xTransformer.getPixelForValue(noteEntry.x.toString());
                    } else {
                        // A numeric axis parses the value's text, so non-numeric text throws
                        // NumberFormatException.
                        xPos = xTransformer.getPixelForValue(Double.parseDouble(noteEntry.x.toString()));
                    }
                    if (yAxis.getScaleType() == AxisBase.ScaleType.ORDINAL) {
                        yPos = yAxis.getTransformer().getPixelForValue(noteEntry.y.toString());
                    } else {
                        yPos = yAxis.getTransformer().getPixelForValue(Double.parseDouble(noteEntry.y.toString()));
                    }
                }
                // After the swap, the x-axis pixel is used as the vertical position and the y-axis
                // pixel as the horizontal one.
                if(rotated) {
                    // swap x and y positions
                    float tmpPos = xPos;
                    xPos = yPos;
                    yPos = tmpPos;
                }
                MarkerShape markerShape = MarkerShapeCreator.createMarker(notes.noteShapeProperties, xPos, yPos, 0);
                markerShape.setData(noteEntry);
                // Set before measuring so that textHeight reflects this note's size and typeface.
                PAINT.setTextSize(noteEntry.textSize);
                PAINT.setTypeface(noteEntry.typeFace);
                if (noteEntry.notes == null) {
                    notesShapeList.add(markerShape);

                } else {
                    int textHeight = Utils.calcTextHeight(PAINT, noteEntry.notes);
                    //Note text is drawn as a TextShape sub-shape centered on the marker
                    TextShape textShape = new TextShape();
                    textShape.setText(noteEntry.notes);
                    textShape.setTextSize(noteEntry.textSize);
                    textShape.setColor(noteEntry.textColor);
                    textShape.setTypeface(noteEntry.typeFace);
                    textShape.setX(xPos);
                    // Integer division: a height of 15 shifts the baseline down by 7 pixels,
                    // roughly centering the text vertically on the marker.
                    textShape.setY(yPos + (textHeight / 2));
                    textShape.setAlign(Paint.Align.CENTER);
                    markerShape.addSubShape(textShape);
                    notesShapeList.add(markerShape);
                }
            }
            return notesShapeList;
        }
        return null;
    }
}
