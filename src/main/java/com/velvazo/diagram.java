/*
 * Draws a line chart of percentages against height or weight on a custom Android view. It fetches
 * one or two series from physicsFragment on every draw. Each series is a float[][] whose row 0
 * holds x values (heights or weights) and whose row 1 holds the matching percentages. onDraw
 * stores the series in the shared static fields, scales them with getMax and getMin, and draws the
 * percent grid, the x ticks, the unit caption, the legend and the user's marker, then the curves.
 * getIndexForCompare finds the user's value on a series, and the static helpers draw dashed lines
 * and fit text to a width.
 */
package com.velvazo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class diagram extends View {
    Context contextDia;
    /**
     * Bounds of the x range, in the same units as row 0 of the series; only points inside
     * start..finish are drawn, and passx maps this span onto the width right of midX.
     */
    float start=0;
    float finish=100;
    int mode=0;//0-height diagram,1 - weight

    @Override
    @SuppressLint("DrawAllocation")
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // One Paint serves the whole draw, and each section sets its own colour and style first,
        // so settings such as the stroke width of 3 carry over into later sections.
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setTypeface(Typeface.SERIF);
        paint.setColor(statData.getColor(contextDia, android.R.color.transparent));
        canvas.drawPaint(paint);

        // Fixed layout in pixels: midX is the left edge of the plot after the percent labels, midY
        // is the baseline 70 px above the bottom, and minusY is the top; lastX and lastY start
        // each curve at the bottom-left corner.
        float midX=90;
        float minusY=30;
        float midY=canvas.getHeight()-70;
        float lastX=midX;
        float lastY=midY;

        // When statData.sex is -1 both series are fetched (the last argument 0 for men, 1 for
        // women); otherwise only the matching one is fetched and the other is set to null, which
        // later decides between one or two curves and whether a legend appears.
        if(0==mode) {
            if(-1==statData.sex) {
                diaMale = physicsFragment.getHeightDiagram(contextDia, start, finish, 0);
                diaFemale = physicsFragment.getHeightDiagram(contextDia, start, finish, 1);
            }else{
                diaMale=statData.sex==statData.sex_male ? physicsFragment.getHeightDiagram(contextDia, start, finish, 0) : null;
                diaFemale=statData.sex_female==statData.sex ? physicsFragment.getHeightDiagram(contextDia, start, finish, 1) : null;
            }
        }else {
            if(-1==statData.sex) {
                diaMale = physicsFragment.getWeightDiagram(contextDia,start,finish,0);
                diaFemale = physicsFragment.getWeightDiagram(contextDia,start,finish,1);
            }else{
                diaMale=statData.sex==statData.sex_male ? physicsFragment.getWeightDiagram(contextDia, start, finish, 0) : null;
                diaFemale=statData.sex_female==statData.sex ? physicsFragment.getWeightDiagram(contextDia, start, finish, 1) : null;
            }
        }

        // With neither series available, only the transparent background is drawn.
        if(null==diaFemale && null==diaMale)
            return;

        // quant is the longer row 0 of the available series and sets the tick step below.
        int quant=diaMale!=null&&diaFemale!=null ? Math.max(diaMale[0].length,diaFemale[0].length) : diaMale!=null ? diaMale[0].length : diaFemale[0].length;
        //grid
        paint.setColor(statData.getColor(contextDia,R.color.myColorBlueDark));
        paint.setStyle(Paint.Style.FILL);

        setPaintTextSize(paint, statData.isTablet(contextDia) ? 15 : 10);

        float maxPer =
                (diaMale!=null&&diaFemale!=null ? Math.max(getMax(diaMale),getMax(diaFemale)) :
                 diaMale!=null ? getMax(diaMale) :
                 diaFemale!=null ? getMax(diaFemale) : -1);
        float minPer =
                (diaMale!=null&&diaFemale!=null ? Math.min(getMin(diaMale),getMin(diaFemale)) :
                 diaMale!=null ? getMin(diaMale) :
                 diaFemale!=null ? getMin(diaFemale) : -1);
        // A flat series would leave zero range and make passYpt infinite, so it is widened by 1 on
        // each side, e.g. 5..5 becomes 4..6.
        if(minPer==maxPer){
            minPer-=1;
            maxPer+=1;
        }

        // keep a range of at least 1 so the scale does not collapse
        float delta = Math.max(maxPer - minPer, 1);
        // E.g. 3.0..3.4 gives a delta of 1, so minPer becomes 3.0 - 0.3 = 2.7 and maxPer 3.7,
        // centring the widened range on the data.
        if (delta > maxPer - minPer) {
            minPer -= (delta - (maxPer - minPer)) / 2;
            maxPer = minPer + delta;
        }
        // round to tenths
        minPer = Math.round(10 * minPer);
        maxPer = Math.round(10 * maxPer);
        minPer /= 10;
        maxPer /= 10;

        // Pixels per percentage point: with a canvas height of 570, midY is 500, and a range of
        // 0..10 gives (500 - 30) / 10 = 47 px.
        float passYpt;
        if (0 == maxPer) passYpt = 0;
        else passYpt = (midY - minusY) / (maxPer - minPer);

        // One grid line and one label for each whole percent from 0 up to maxPer, each prob *
        // passYpt above the baseline.
        for (int prob = 0; maxPer >= prob; prob++) {
            float mYrs = lastY - prob * passYpt;

            canvas.drawText(Math.round(prob) + "%", 4, mYrs, paint);
            canvas.drawCircle(60, mYrs, 4, paint);
            canvas.drawLine(60, mYrs, canvas.getWidth(), mYrs, paint);
        }

        // Units per pixel on the x axis: start 140, finish 200 and a width of 690 give 60 / 600 =
        // 0.1, so a value of 170 lands at 90 + 300 = 390 px.
        float passx = (finish - start) / ((float) canvas.getWidth() - midX);

        // The unit caption under the axis is chosen from statData's current height or weight unit.
        if(0==mode)
            canvas.drawText(statData.mode_height==statData.cm ? contextDia.getString(R.string.cm) : contextDia.getString(R.string.ft), 10, 50 + midY, paint);
        else
            canvas.drawText(statData.kg== statData.mode_weight ? contextDia.getString(R.string.kg) :
                            statData.lb== statData.mode_weight ? contextDia.getString(R.string.lb) : contextDia.getString(R.string.st), 10, 50 + midY, paint);

        // Ticks and the marker lookup use the male series when it exists, otherwise the female
        // one.
        float[][] dia=diaMale!=null ? diaMale : diaFemale;
        // Labels are placed at every (quant/4)-th x of dia, which gives roughly five ticks, and at
        // every x when there are fewer than four.
        for (int i = 0; i < dia[0].length; i+=Math.max(quant/4, 1)) {
            double datei = dia[0][i];

            float mX = (float) ((datei - start) / passx);
            float mmX = midX + mX;
            canvas.drawCircle(mmX, 4 + midY, 4, paint);
            // Height labels go through statData.getFeet when feet are selected and are otherwise
            // rounded as they are; weight labels go through statData.getValue.
            canvas.drawText(0==mode ?
                    statData.ft==statData.mode_height ? ""+Math.round(statData.getFeet(dia[0][i])) : ""+Math.round(dia[0][i]) : ""+Math.round(statData.getValue(dia[0][i])), mmX, 50+midY, paint);
            canvas.drawLine(mmX, midY, mmX, minusY, paint);
        }

        // legend
        if (diaMale!=null&&diaFemale!=null) {
            int countMen=0;
            String strTitle=0== mode ? contextDia.getString(R.string.height) : contextDia.getString(R.string.weight);
            int lengthTitle=statData.isTablet(contextDia) ? 20 : 17;
            paint.setColor(statData.getColor(contextDia,R.color.myColorBlueDark));
            float newMidX= (float) canvas.getWidth() - pie_chart.sizeInPixels(contextDia, strTitle.length() * lengthTitle);
            float newMidY=10;
            canvas.drawText(strTitle, newMidX, newMidY + pie_chart.sizeInPixels(contextDia, 20) * ++countMen, paint);
            countMen++;
            int legendTextSize = statData.isTablet(contextDia) ? 15 : 10;
            pie_chart.setPaintTextSize(contextDia, paint, legendTextSize);
            paint.setColor(statData.getColor(contextDia, R.color.myColorBlue));
            paint.setStyle(Paint.Style.FILL);
            newMidX = (float) canvas.getWidth() - 20 - pie_chart.sizeInPixels(contextDia, contextDia.getString(R.string.men).length() * legendTextSize);
            canvas.drawCircle(newMidX + 10, newMidY + pie_chart.sizeInPixels(contextDia, 20) * countMen, 10, paint);
            paint.setColor(statData.getColor(contextDia, R.color.myColorBlueDark));
            canvas.drawText(contextDia.getString(R.string.men), newMidX + 30, newMidY + pie_chart.sizeInPixels(contextDia, 20) * countMen, paint);

            countMen++;
            newMidX = (float) canvas.getWidth() - 20 - pie_chart.sizeInPixels(contextDia, contextDia.getString(R.string.women).length() * legendTextSize);
            paint.setColor(statData.getColor(contextDia, R.color.myColorRed));
            canvas.drawCircle(newMidX + 10, newMidY + pie_chart.sizeInPixels(contextDia, 20) * countMen, 10, paint);
            paint.setColor(statData.getColor(contextDia, R.color.myColorBlueDark));
            canvas.drawText(contextDia.getString(R.string.women), newMidX + 30, newMidY + pie_chart.sizeInPixels(contextDia, 20) * countMen, paint);
        }


        // Marks the user's height when statData.height is above -1. A green vertical line rises
        // from the axis to the curve value at that height, and a horizontal line runs back to x
        // 50. When getIndexForCompare finds no entry, the vertical line runs to the top and no
        // horizontal line is drawn.
        if(0==mode && -1<statData.height) {
            //cur height
            float mX = (statData.height - start) / passx;
            float mmX = mX + midX;
            float mmY = minusY;
            int index = getIndexForCompare(dia, statData.height);
            if (0 <= index && dia[1].length > index) {
                mmY = midY - passYpt * dia[1][index];
            }
            paint.setColor(statData.getColor(contextDia,R.color.myColorGreenDark));
            paint.setStrokeWidth(3);
            canvas.drawLine(mmX, midY, mmX, mmY, paint);
            if (minusY != mmY)
                canvas.drawLine(mmX, mmY, 50, mmY, paint);
            canvas.drawText(statData.getHeightValue(contextDia, statData.mode_height, statData.height), mmX, midY - 30, paint);
        }

        // The same marker, for the user's weight when mode is 1.
        if(1==mode && -1<statData.weight) {
            //cur weight
            float mX = (statData.weight - start) / passx;
            float mmX = mX + midX;
            float mmY = minusY;
            int index = getIndexForCompare(dia, statData.weight);
            if (0 <= index && dia[1].length > index) {
                mmY = midY - passYpt * dia[1][index];
            }
            paint.setColor(statData.getColor(contextDia,R.color.myColorGreenDark));
            paint.setStrokeWidth(3);
            canvas.drawLine(mmX, midY, mmX, mmY, paint);
            if (minusY != mmY)
                canvas.drawLine(mmX, mmY, 50, mmY, paint);
            canvas.drawText(statData.getWeightValue(contextDia, statData.mode_weight, statData.weight), mmX, midY - 30, paint);
        }


        paint.setColor(statData.getColor(contextDia,R.color.myColorBlueDark));

        // for first
        if(diaMale!=null){
            paint.setColor(statData.getColor(contextDia,R.color.myColorBlue));
            paint.setStrokeWidth(3);
            for (int i = 0; i < diaMale[0].length; i++) {
                double percent = diaMale[0][i];
                if(start<=percent && finish >= percent) {
                    float newlastX = (float) ((percent - start) / passx);
                    float newLastY = midY - diaMale[1][i] * passYpt;
                    canvas.drawLine(lastX, lastY, midX + newlastX, newLastY, paint);
                    lastY = newLastY;
                    lastX = midX + newlastX;
                }
            }
            lastX=midX;
            lastY=midY;
        }
        if(diaFemale!=null){
            paint.setColor(statData.getColor(contextDia,R.color.myColorRed));
            paint.setStrokeWidth(3);
            for (int i = 0; i < diaFemale[0].length; i++) {
                double percent = diaFemale[0][i];
                if(start<=percent && finish >= percent) {
                    float newlastX = (float) ((percent - start) / passx);
                    float newLastY = midY - diaFemale[1][i] * passYpt;
                    canvas.drawLine(lastX, lastY, midX + newlastX, newLastY, paint);
                    lastY = newLastY;
                    lastX = midX + newlastX;
                }
            }
        }

    }
    /**
     * Converts a size in sp to pixels with the display's scaledDensity, e.g. 10 sp at a
     * scaledDensity of 2 gives 20 px.
     */
    private void setPaintTextSize(Paint paint, int size) {
        int spSize = size;
        float scaledSizeInPixels = spSize * getResources().getDisplayMetrics().scaledDensity;
        paint.setTextSize(scaledSizeInPixels);
    }
    /**
     * Static, so every diagram instance shares them, and each onDraw overwrites them before
     * reading them.
     */
    static float[][] diaMale=null;
    static float[][] diaFemale=null;

    // draws a dashed line: a dash of one step followed by a gap of one step
    public static void makePunktir(float nowX,float nowY, float finX, float finY, Canvas canvas, Paint paint){

        // The segment is cut into 40 equal steps, and each pass draws one step and then skips one,
        // so a horizontal line from x 0 to 400 gets dashes at 0-10, 20-30 and so on; a zero-length
        // segment draws nothing.
        float cloneX=nowX,cloneY=nowY;
        float step=40f;
        float stepX=(finX-nowX)/step;
        float stepY=(finY-nowY)/step;
        if(0f==stepX && 0f==stepY)
            return;

        // Continues while the dash start is still within the segment along an axis on which the
        // segment actually moves.
        while(cloneY <= Math.max(nowY,finY) && cloneY>= Math.min(nowY,finY) && nowY!=finY ||
                cloneX <= Math.max(nowX,finX) && cloneX>= Math.min(nowX,finX) && nowX!=finX){

            // Dash ends are clamped to the segment's range so that the last dash never overshoots
            // finX or finY.
            float finClX=cloneX+stepX;
            if(nowX <finX && finClX < nowX || nowX >finX && finClX > nowX) {
                finClX=nowX;
            }else
            if(nowX <finX && finClX > finX || nowX >finX && finClX < finX) {
                finClX=finX;
            }
            float finClY=cloneY+stepY;
            if(nowY <finY && finClY < nowY || nowY >finY && finClY > nowY) {
                finClY=nowY;
            }else
            if(nowY <finY && finClY > finY || nowY >finY && finClY < finY) {
                finClY=finY;
            }

            canvas.drawLine(cloneX, cloneY, finClX, finClY, paint);

            cloneY+=2*stepY;
            cloneX+=2*stepX;
        }
    }

    /**
     * Returns a text size at which the longest line of testString fits within desiredWidth,
     * shrinking the paint's size by 1 px per measurement; the paint keeps the shrunk size, which
     * may be under 10, while the returned value is never below 10.
     */
    static  float getCorrectWidth(int desiredWidth, Paint paint, String testString) {

        List<String> listStr=new ArrayList<String>();

        // split the text into lines
        String tmpStr=new String(testString);
        // Splits on '\n', and a trailing empty piece is not added.
        while(tmpStr !=null && -1!=tmpStr.indexOf('\n')){
            String str=tmpStr.substring(0,tmpStr.indexOf('\n'));
            listStr.add(str);

            tmpStr=tmpStr.substring(tmpStr.indexOf('\n')+1);
        }
        if(tmpStr.length()>0)
            listStr.add(tmpStr);

        int length0=0;
        String longest=testString;
        // With one line or none, the whole string is measured.
        if(1<listStr.size()){
            for(String itemStr:listStr)
                if(length0<itemStr.length()){
                    length0=itemStr.length();
                    longest=itemStr;
                }
        }else
            length0=testString.length();

        Rect bounds = new Rect();
        // Measures the longest line, of length0 characters.
        paint.getTextBounds(longest, 0, length0, bounds);
        float textWidth2 = bounds.width();
        float textSize=paint.getTextSize();
        // Until the width of the text is less than the desired one, shrink the text size by 1 pixel
        while (textWidth2 > desiredWidth) {
            textSize-=1.0f;
            paint.setTextSize(textSize);
            bounds = new Rect();
            paint.getTextBounds(longest, 0, length0, bounds);
            textWidth2 = bounds.width();
        }
        return Math.max(10,textSize);
    }

    /**
     * Largest percentage in row 1, never below 0, e.g. {2, 5, 3} gives 5.
     */
    private float getMax(float[][] dia){
        float max= Math.max(dia[1][0],0);
        if(1!=dia.length) {
            for (float item : dia[1])
                max = max < item ? item : max;
        }
        return max;
    }
    /**
     * Smallest positive percentage in row 1, starting from at most 100; a running zero is replaced
     * by the next item, so {0, 3, 1.5} goes 0, then 3, then 1.5.
     */
    private float getMin(float[][] dia){
        float min= Math.min(dia[1][0], 100);
        if(1!=dia.length) {
            for (float item : dia[1])
                min = 0==min || (min > item && 0<item) ? item : min;
        }
        return min;
    }
    /**
     * Returns the first index whose x is not above the value (checked against both the value and
     * its rounded form) and whose successor is above it, or -1 when aDia is null or every entry is
     * above it. E.g. x {150, 160, 170} gives 1 for 163.4, -1 for 140 and the last index, 2, for
     * 175.
     */
    static int getIndexForCompare(float[][] aDia,double value){
        int comp=-1;

        if(null!=aDia){
            //get int value for compare
            int iDate=(int)Math.round(value);

            for(int i=0;i< aDia[0].length;i++){

                // skip entries above the value and entries whose successor is not above it
                if((iDate < aDia[0][i] && value < aDia[0][i]) ||
                   (i!= aDia[0].length-1 &&
                   aDia[0][i+1] <= value &&
                   aDia[0][i+1] <=iDate)
                   )
                    continue;
                comp=i;
                break;
            }

        }
        return comp;
    }


    /**
     * Stores the context used for colours, strings and series lookups, along with the x range and
     * mode that every draw reads.
     */
    public diagram(Context context, float start,float finish,int mode) {
        super(context);
        contextDia=context;
        this.start=start;
        this.finish=finish;
        this.mode=mode;
    }

}
