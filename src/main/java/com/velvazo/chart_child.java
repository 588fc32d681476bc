/*
 * Draws a fixed line chart of five static series, dia0 to dia4, against six age brackets, with
 * percent gridlines, a title and a five-entry legend labelled 0, 1, 2, 3 and >=4. onDraw works out
 * the y scale from the smallest positive value and the largest value over all series, and the x
 * scale from start, finish and the canvas width. It then draws the gridlines, the age ticks, the
 * legend, and one polyline per series in the matching colours entry. Colours are resolved through
 * statData.getColor, and text sizes and legend spacing through statData.isTablet and
 * pie_chart.sizeInPixels. makePunktir and getIndexForCompare are static helpers with their own
 * logic.
 */
package com.velvazo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class chart_child extends View {

    /**
     * Each row is {x, y}: x is the bracket index 0 to 5 on the age axis and y is a percent. Row 0
     * is {0, 0} in every series, so each line starts at the chart origin.
     */
    static float[][]     dia0       = { { 0, 00 }, { 1, 79 }, { 2, 24 }, { 3, 9 }, { 4, 10 },
            { 5, 8 }          };
    static float[][]     dia1       = { { 0, 00 }, { 1, 18 }, { 2, 45 }, { 3, 35 }, { 4, 30 },
            { 5, 28 }          };
    static float[][]     dia2       = { { 0, 00 }, { 1, 03 }, { 2, 25 }, { 3, 42 }, { 4, 44 },
            { 5, 44 }          };
    static float[][]     dia3       = { { 0, 00 }, { 1, 0.1f }, { 2, 4 }, { 3, 8 }, { 4, 12 },
            { 5, 13 }          };
    static float[][]     dia4       = { { 0, 00 }, { 1, 0.3f }, { 2, 1 }, { 3, 6 }, { 4, 4 }, { 5, 7 } };

    /**
     * Resource ids indexed in step with dia0 to dia4, used both for the legend entries and for the
     * series lines.
     */
    static int[]         colors     = { R.color.myColorGreenDark, R.color.myColorYellowDark, R.color.myColorRed,
            R.color.myColorBlueBlue, R.color.myColorBrownLight    };
    /**
     * The data x range mapped onto the plot width. Points with x outside [start, finish] are
     * skipped when lines are drawn.
     */
    float                start      = 0;
    float                finish     = 5;
    Context              contextDia = null;

    public chart_child(Context context) {
        super(context);
        this.contextDia = context;
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Paint paint = new Paint();

        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(2);
        paint.setTypeface(Typeface.SERIF);
        paint.setColor(statData.getColor(contextDia, android.R.color.transparent));

        canvas.drawPaint(paint);

        // spendXPixels is the pixel column where x = start lands, spendYPixels is the top edge of
        // the plot, and pxForStartText is where gridlines begin, to the right of the percent
        // labels.
        final float spendXPixels = 90;
        final float spendYPixels = 30;
        final float pxForStartText = 60;

        float xStart = spendXPixels;
        // The baseline sits 70 px above the bottom, which leaves room for the age labels drawn 30
        // px below it.
        float yStart = canvas.getHeight() - 70;
        float yBottomOrigine = canvas.getHeight() - 70;
        float xFinish = 0;
        float yFinish = 0;
        float xText = 0;
        float yText = 0;

        paint.setColor(statData.getColor(contextDia, R.color.myColorBlueDark));

        paint.setStyle(Paint.Style.FILL);
        final int paint_size_1 = statData.isTablet(contextDia) ? 15 : 10;
        setPaintTextSize(paint, paint_size_1);

        float maxCoord_1 = getMax(dia0);
        float minCoord_1 = getMin(dia0);

        float maxCoord_2 = getMax(dia1);
        float minCoord_2 = getMin(dia1);

        float maxCoord_3 = getMax(dia2);
        float minCoord_3 = getMin(dia2);

        float maxCoord_4 = getMax(dia3);
        float minCoord_4 = getMin(dia3);

        float maxCoord_5 = getMax(dia4);
        float minCoord_5 = getMin(dia4);

        // With the shown data, the maxima give 79 (from dia0). getMin gives 8, 18, 3, 0.1 and 0.3,
        // so min is 0.1.
        float max = Math.max(maxCoord_1,
                             Math.max(maxCoord_2, Math.max(maxCoord_3, Math.max(maxCoord_4, maxCoord_5))));
        float min = Math.min(minCoord_1,
                             Math.min(minCoord_2, Math.min(minCoord_3, Math.min(minCoord_4, minCoord_5))));

        // Equal extremes would give a zero range and divide by zero in passY, so both are pushed 1
        // apart.
        if (min == max) {
            min = min - 1;
            max = max + 1;
        }

        // keep the value range at least 1 wide
        float difference = Math.max(max - min, 1);
        if (difference > max - min) {
            min = min - (difference - (max - min)) / 2;
            max = max + (difference - (max - min)) / 2;
        }

        // yMax is the pixel height available from the baseline up to spendYPixels.
        float yMax = (yBottomOrigine - spendYPixels);
        float yMin = 0;

        // round min and max to 0.1
        max = Math.round(max * 10f);
        min = Math.round(min * 10f);
        max = max / 10f;
        min = min / 10f;

        // Pixels per percent. Values are later placed at yBottomOrigine - value * passY, so 0 sits
        // on the baseline and min only widens the scale. With the shown data and a 600 px canvas,
        // passY = 500 / 78.9, about 6.34.
        float passY = 0 == max ? 0 : (yMax - yMin) / (max - min);

        // percent marks every 10%
        for (int prob = 0; prob <= max; prob += 10) {
            float y = yBottomOrigine - prob * passY;

            canvas.drawText(Math.round(prob) + "%", 4, y, paint);
            final float x = pxForStartText;
            canvas.drawCircle(x, y, 4, paint);
            canvas.drawLine(x, y, canvas.getWidth(), y, paint);
        }

        // Six ticks match the six rows of each series. The loop starts at 1, so the origin gets no
        // tick, and tick positions come from dia0's x column.
        int quantityPoints = 6;
        int indexStart = 0;
        // passX is data units per pixel, the inverse of a pixel scale. On a 590 px wide canvas
        // passX = 5 / 500 = 0.01, so x = 1 maps to 100 + 90 = 190 px and x = 5 to the right edge
        // at 590 px.
        float passX = (finish - start) / (canvas.getWidth() - spendXPixels);
        String mainNote = contextDia.getString(R.string.age);
        canvas.drawText(mainNote, 10, yBottomOrigine + 30, paint);
        // strValues[iP] labels tick iP. The "0" at index 0 is never drawn because the loop starts
        // at 1.
        String[] strValues = new String[] { "0", "18-24", "25-34", "35-44", "45-54", ">54" };
        for (int iP = indexStart + 1; iP < quantityPoints; iP++) {
            float y = yBottomOrigine;
            double date = dia0[iP][0];
            float x = (float) ((date - start) / passX) + spendXPixels;
            canvas.drawCircle(x, yBottomOrigine + 4, 4, paint);
            String strValue = strValues[iP];
            // Each label is shifted 20 px left of its tick.
            canvas.drawText(strValue, (x) - 20, yBottomOrigine + 30, paint);
            canvas.drawLine(x, y, x, spendYPixels, paint);
        }

        final String strTitle = contextDia.getString(R.string.quantity_children);
        int paint_size = statData.isTablet(contextDia) ? 20 : 17;

        paint.setColor(statData.getColor(contextDia, R.color.myColorBlueDark));

        // legend
        int indexForPrintLegend = 0;
        // The title's width is estimated as character count times text size, converted by
        // pie_chart.sizeInPixels. The title is placed that far from the right edge and clamped at
        // 0 so it never starts left of the canvas.
        xText = Math.max(canvas.getWidth()
                         - pie_chart.sizeInPixels(contextDia, strTitle.length() * paint_size), 0);
        yText = spendYPixels;
        // Legend rows stack downward by indexForPrintLegend times one row step. The title uses row
        // 0 and the colour entries rows 1 to 5.
        canvas.drawText(strTitle, xText, yText + indexForPrintLegend * pie_chart.sizeInPixels(contextDia, 20), paint);
        indexForPrintLegend++;

        paint_size = statData.isTablet(contextDia) ? 15 : 10;
        pie_chart.setPaintTextSize(contextDia, paint, paint_size);

        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(5);

        paint.setColor(statData.getColor(contextDia,
                                         statData.getColor(contextDia, colors[0])));
        // Each legend entry puts a 10 px dot at xText + 10 and its label at xText + 30, measured
        // from a column near the right edge. The five blocks differ only in colour index and
        // label.
        xText = canvas.getWidth() - 20 - pie_chart.sizeInPixels(contextDia, 3 * paint_size);
        canvas.drawCircle(xText + 10, yText + indexForPrintLegend * pie_chart.sizeInPixels(contextDia, 20), 10, paint);
        canvas.drawText("0", xText + 30, yText + indexForPrintLegend * pie_chart.sizeInPixels(contextDia, 20), paint);
        indexForPrintLegend++;

        paint.setColor(statData.getColor(contextDia,
                                         statData.getColor(contextDia, colors[1])));
        xText = canvas.getWidth() - 20 - pie_chart.sizeInPixels(contextDia, 3 * paint_size);
        canvas.drawCircle(xText + 10, yText + indexForPrintLegend * pie_chart.sizeInPixels(contextDia, 20), 10, paint);
        canvas.drawText("1", xText + 30, yText + indexForPrintLegend * pie_chart.sizeInPixels(contextDia, 20), paint);
        indexForPrintLegend++;

        paint.setColor(statData.getColor(contextDia,
                                         statData.getColor(contextDia, colors[2])));
        xText = canvas.getWidth() - 20 - pie_chart.sizeInPixels(contextDia, 3 * paint_size);
        canvas.drawCircle(xText + 10, yText + indexForPrintLegend * pie_chart.sizeInPixels(contextDia, 20), 10, paint);
        canvas.drawText("2", xText + 30, yText + indexForPrintLegend * pie_chart.sizeInPixels(contextDia, 20), paint);
        indexForPrintLegend++;

        paint.setColor(statData.getColor(contextDia,
                                         statData.getColor(contextDia, colors[3])));
        xText = canvas.getWidth() - 20 - pie_chart.sizeInPixels(contextDia, 3 * paint_size);
        canvas.drawCircle(xText + 10, yText + indexForPrintLegend * pie_chart.sizeInPixels(contextDia, 20), 10, paint);
        canvas.drawText("3", xText + 30, yText + indexForPrintLegend * pie_chart.sizeInPixels(contextDia, 20), paint);
        indexForPrintLegend++;

        paint.setColor(statData.getColor(contextDia,
                                         statData.getColor(contextDia, colors[4])));
        xText = canvas.getWidth() - 20 - pie_chart.sizeInPixels(contextDia, 3 * paint_size);
        canvas.drawCircle(xText + 10, yText + indexForPrintLegend * pie_chart.sizeInPixels(contextDia, 20), 10, paint);
        canvas.drawText(">=4", xText + 30, yText + indexForPrintLegend * pie_chart.sizeInPixels(contextDia, 20), paint);
        indexForPrintLegend++;

        // chart lines
        List<float[][]> listOfAllArraysOfPoints = new ArrayList<float[][]>();
        listOfAllArraysOfPoints.add(dia0);
        listOfAllArraysOfPoints.add(dia1);
        listOfAllArraysOfPoints.add(dia2);
        listOfAllArraysOfPoints.add(dia3);
        listOfAllArraysOfPoints.add(dia4);

        for (int iList = 0; iList < listOfAllArraysOfPoints.size(); iList++) {
            paint.setColor(statData.getColor(contextDia, colors[iList]));
            paint.setStrokeWidth(3);

            // Each series restarts its pen at the pixel for x = start and y = 0. Its first row {0,
            // 0} therefore draws a zero-length segment.
            yStart = yBottomOrigine;
            xStart = spendXPixels;
            float[][] dia = listOfAllArraysOfPoints.get(iList);
            for (int iF = 0; iF < dia.length; iF++) {
                double date = dia[iF][0];
                // Points outside [start, finish] are skipped. The pen still joins the next point
                // in range to the last one drawn.
                if (start <= date && finish >= date) {
                    xFinish = (float) ((date - start) / passX) + spendXPixels;
                    yFinish = yBottomOrigine - dia[iF][1] * passY;
                    canvas.drawLine(xStart, yStart, xFinish, yFinish, paint);
                    yStart = yFinish;
                    xStart = xFinish;
                }
            }
        }
    }

    /**
     * Converts sp to pixels with scaledDensity, e.g. 10 sp at 2.0 gives 20 px.
     */
    private void setPaintTextSize(Paint paint, int spSize) {
        float scaledSizeInPixels = spSize * getResources().getDisplayMetrics().scaledDensity;
        paint.setTextSize(scaledSizeInPixels);
    }

    /**
     * Draws a dashed line by cutting the segment into 40 equal steps and drawing every other step,
     * giving up to 20 dashes. Each dash end is clamped to the segment's bounds, and a zero-length
     * segment returns at once. For (0,0)→(40,0), X_LEN is 1, so dashes run 0-1, 2-3, … up to 40,
     * and the loop stops once xVector passes 40.
     */
    public static void makePunktir(float xStart, float yStart, float xEnd, float yEnd, Canvas canvas, Paint paint) {
        float xVector = xStart;
        float yVector = yStart;
        float xNext = xStart;
        float yNext = yStart;
        final float DECIMATION = 40;
        final float X_LEN = (xEnd - xStart) / DECIMATION;
        final float Y_LEN = (yEnd - yStart) / DECIMATION;

        if (0 == X_LEN && 0 == Y_LEN) {
            return;
        }

        while ((yVector <= Math.max(yStart, yEnd) && yVector >= Math.min(yStart, yEnd) && yStart != yEnd)
                || (xVector <= Math.max(xStart, xEnd) && xVector >= Math.min(xStart, xEnd) && xStart != xEnd)) {
            xNext = xVector + X_LEN;
            if ((xStart < xEnd && xNext < xStart) || (xStart > xEnd && xNext > xStart)) {
                xNext = xStart;
            } else if ((xStart < xEnd && xNext > xEnd) || (xStart > xEnd && xNext < xEnd)) {
                xNext = xEnd;
            }
            yNext = yVector + Y_LEN;
            if ((yStart < yEnd && yNext < yStart) || (yStart > yEnd && yNext > yStart)) {
                yNext = yStart;
            } else if ((yStart < yEnd && yNext > yEnd) || (yStart > yEnd && yNext < yEnd)) {
                yNext = yEnd;
            }
            canvas.drawLine(xVector, yVector, xNext, yNext, paint);
            xVector += X_LEN * 2;
            yVector += Y_LEN * 2;
        }
    }

    /**
     * Starts from max(first y, 0), so the result is never negative. Row 0 is visited again in the
     * loop, which does not change the result. An empty array throws
     * ArrayIndexOutOfBoundsException.
     */
    private float getMax(float[][] aDia) {
        float max = Math.max(aDia[0][1], 0);
        if (1 != aDia.length) {
            for (float[] row : aDia) {
                if (max < row[1]) {
                    max = row[1];
                }
            }
        }
        return max;
    }

    // smallest positive value
    private float getMin(float[][] aDia) {
        // Starts at min(first y, 100), so the result is capped at 100: rows {150} and {200} give
        // 100. A current min of 0 is replaced by the next value whatever it is. For dia0 the steps
        // are 0, 0, 79, 24, 9, 9 and 8. A single row returns its own y (capped at 100), even when
        // that is 0.
        float min = Math.min(aDia[0][1], 100);
        if (1 != aDia.length) {
            for (float[] row : aDia) {
                if (0 == min || (min > row[1] && 0 < row[1])) {
                    min = row[1];
                }
            }
        }
        return min;
    }

    /*
     * Index in the first row of aDia whose range contains value, or -1.
     */
    public static int getIndexForCompare(float[][] aDia, double value) {
        // With aDia[0] = {0, 5, 10}, value 7 skips index 0 because 5 <= 7 and returns 1. Value 20
        // returns 2, since the last index is never skipped for being below the value. Value -3 is
        // below every entry and gives -1. A null array also gives -1.
        int comp = -1;
        if (null != aDia) {

            int iDate = (int) Math.round(value);
            // An index is skipped while both value and its rounded form lie below the entry, or
            // while the next entry is at or below both. The first index that fails both tests is
            // returned.
            for (int i = 0; i < aDia[0].length; i++) {
                if ((iDate < aDia[0][i] && value < aDia[0][i])
                        || (i != aDia[0].length - 1 && (aDia[0][i + 1] <= value && aDia[0][i + 1] <= iDate))) {
                    continue;
                } else {
                    comp = i;
                    break;
                }
            }
        }
        return comp;
    }
}
