/*
 * Draws a pie chart with a legend inside a custom View. The constructor only stores the labels,
 * values, colour ids and flags, and onDraw does all the work: each positive value takes 3.6
 * degrees per unit, so values are read as percentages, and the rest of the circle is filled cyan.
 * Labelled sectors can be pushed out from the centre. A legend with an optional title is drawn to
 * the left of the pie, with text sizes fitted through the static helpers, which convert sp to
 * pixels and ask diagram.getCorrectWidth for a size that fits a width.
 */
package com.velvazo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

public class pie_chart extends View {
	private String[] strings = null;
	private float[] values = null;
	private int[] idColors = null;
	private boolean bWithNotch = false;
	private boolean bWithTraits = false;
	private int textSize = 17;
	private Context chartContext;
	String strTitle;
	public pie_chart(Context context, String strTitle, float[] realValues, String[] strings,
			int[] idColors, boolean bWithNotch, boolean bWithTraits) {
		super(context);
		chartContext = context;
		this.strTitle = strTitle;
		this.strings = strings;
		this.values = realValues;
		this.idColors = idColors;
		this.bWithNotch = bWithNotch;
		// Traits take effect only when the notch is also enabled.
		this.bWithTraits = bWithNotch && bWithTraits;
	}

	@Override
	@SuppressLint("DrawAllocation")
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		Paint paint = new Paint();
		// Text size is chosen again on every draw, 20 on tablets and 17 otherwise.
		textSize = statData.isTablet(chartContext) ? 20 : 17;
		setPaintTextSize(chartContext, paint, textSize);

		// The centre sits at three quarters of the width and half the height, and the radius is 80
		// percent of a quarter of the smaller side: on an 800 by 600 canvas the centre is (600,
		// 300) and the radius is min(200, 150) × 0.8 = 120.
		float startX = canvas.getWidth() - canvas.getWidth() / 4.0f;
		float startY = canvas.getHeight() - canvas.getHeight() / 2.0f;
		float radius = (float) (Math.min(canvas.getWidth() / 4.0f, canvas.getHeight() / 4.0f) * 0.8);

		float startXRect0 = startX - radius;
		float startYRect0 = startY - radius;
		float endXRect0 = startX + radius;
		float endYRect0 = startY + radius;
		float fX = 20.0f;
		float fY = 50.0f;
		// The legend gets the width left of the pie: 600 - 120 - 20 = 460 in the example above.
		float fWidth = startXRect0 - fX;
		paint.setAntiAlias(true);
		paint.setColor(statData.getColor(chartContext,
				android.R.color.transparent));
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(statData.isTablet(chartContext) ? 2:3 );
		paint.setStrokeCap(Paint.Cap.ROUND);

		RectF oval0 = new RectF(startXRect0, startYRect0, endXRect0, endYRect0);

		float sum = 0.0f;
		if (values != null) {
			for (float f : values)
				if (sum < f)
					sum = f;

			float fSize = 0;
			float fStartAngle = 0.0f;
			float fSweepAngle = 0.0f;
			float fRadius = 0.0f;
			// The loop is bounded by idColors, so values, and strings when the notch is on, must
			// have at least as many entries.
			for (int i = 0; i < idColors.length; ++i) {
				paint.setColor(statData.getColor(chartContext,
						idColors[i]));
				if (0.0f<values[i]) {
					// Despite its name this holds the end angle: starting at 0 with a value of 25
					// gives 90, and the sweep passed to drawArc is the difference.
					fSweepAngle = (float)(fStartAngle + 3.6 * values[i]);
					if (bWithTraits) {
						paint.setColor(statData.getColor(chartContext,
								android.R.color.transparent));
						canvas.drawArc(oval0, fStartAngle, fSweepAngle - fStartAngle, true, paint);
						paint.setColor(statData.getColor(chartContext,
								idColors[i]));
					}
					// labelled sectors are pulled out of the pie depending on their end angle
					float startXPlus = startX;
					float startYPlus = startY;
					if (bWithNotch && null != strings && null != strings[i] && 0 != strings[i].length()) {
						// Labelled sectors are shifted by radius / 7 (about 17 for a radius of
						// 120): an end angle under 90 moves right, 90 to 180 moves down, 180 to
						// 270 moves left, and from 270 on moves up. The X test treats exactly 180
						// as not below, the Y test as within.
						startXPlus = startX + (90.0f > fSweepAngle ? radius / 7.0f 
								: (180.0f > fSweepAngle
								? 0.0f
								: (270.0f > fSweepAngle
								? -radius / 7.0f
								: 0.0f)));
					}
					if (bWithNotch && null != strings && null != strings[i] && 0 != strings[i].length()) {
						startYPlus = startY + (90.0f > fSweepAngle ? 0.0f
								: (180.0f >= fSweepAngle
								? radius / 7.0f
								: (270.0f > fSweepAngle
								? 0.0f
								: -radius / 7.0f)));
					}
					
					fRadius = radius - 1.0f;
					// The paint uses the STROKE style, so the sector is filled by drawing arcs one
					// pixel smaller each pass, down to radius zero.
					while (0 <= fRadius) {
						RectF oval2 = new RectF(startXPlus - fRadius, startYPlus - fRadius, startXPlus
								+ fRadius, startYPlus + fRadius);
						canvas.drawArc(oval2, fStartAngle, fSweepAngle - fStartAngle, true, paint);
						fRadius -= 1.0f;
					}
					oval0 = new RectF(startXRect0, startYRect0, endXRect0, endYRect0);
					fStartAngle = fSweepAngle;
				}
			}
			// The remainder from the last end angle to 360 is filled cyan around the unshifted
			// centre; when the values total 100 the remainder is zero.
			fSize = 360.0f - fStartAngle;
			paint.setColor(Color.CYAN);
			canvas.drawArc(oval0, fStartAngle, fSize, true, paint);
			fRadius = radius - 1.0f;
			while (0 <= fRadius)
			{
				RectF oval2 = new RectF(startX - fRadius, startY - fRadius, startX
						+ fRadius, startY + fRadius);
				canvas.drawArc(oval2, fStartAngle, fSize, true, paint);
				fRadius -= 1.0f;
			}
			// A legend is drawn only when labels were given.
			if (null != strings && strings.length > 0) {
				paint.setStrokeWidth(statData.isTablet(chartContext) ? 1 : 2);
				
				int shift = 0;
				paint.setColor(statData.getColor(chartContext,
						R.color.myColorBlueDark));

				if(null != strTitle){
					paint.setColor(statData.getColor(chartContext,
							R.color.myColorBlueDark));
					int sizeOfTitle = statData.isTablet(chartContext) ? 23 : 20;
					setNeedTextSize(chartContext, (int)fWidth, paint, strTitle, sizeOfTitle);

					// The title is drawn at fY on the first line; fY then grows by 10 for all
					// following rows.
					canvas.drawText(strTitle, fX, shift* sizeInPixels(chartContext, (int)(paint.getTextSize())) + fY, paint);
					fY += 10;
					++shift;

					setPaintTextSize(chartContext, paint, textSize);
				}
				// leave an empty line after the title
				if(null != strTitle)
					++shift;
				for (int i = 0; i < values.length; ++i) {
					// Only entries with a positive value and a non-empty label get a legend row,
					// so strings must be as long as values.
					if (0.0f<values[i] && strings[i].length()>0) {
						paint.setColor(statData.getColor(chartContext,
								idColors[i]));
						paint.setStyle(Paint.Style.FILL);
						
						// A filled bullet of radius 10 in the sector's colour, with the text
						// starting 30 pixels right of fX.
						canvas.drawCircle(fX + 10, shift* sizeInPixels(chartContext, textSize) + fY, 10, paint);
						
						paint.setColor(statData.getColor(chartContext,
								R.color.myColorBlueDark));

						String strUpperLine = strings[i];
						String strDownLine = new StringBuilder("(").append(values[i]).append("%)").toString();
						// Text after the first newline moves in front of the percentage:
						// "Blue\nrare" with 12.5 is drawn as "Blue rare (12.5%)".
						if(-1 != strUpperLine.indexOf('\n')){
							String strAddition = strUpperLine.substring(strUpperLine.indexOf('\n') + 1);
							strDownLine = new StringBuilder(strAddition).append(" ").append(strDownLine).toString();
							strUpperLine = strUpperLine.substring(0, strUpperLine.indexOf('\n'));
						}
						
						// The width is reduced by 30 to allow for the bullet offset.
						setNeedTextSize(chartContext, (int)fWidth-30, paint,
								new StringBuilder(strUpperLine).append(" ").append(strDownLine).toString(), textSize);

						canvas.drawText(new StringBuilder(strUpperLine).append(" ")
								.append(strDownLine).toString(),
								fX + 30, shift * sizeInPixels(chartContext, textSize) + fY, paint);
						++shift;
					}
				}
			}
		}
	}
	
	@Override
	protected void finalize() throws Throwable {
		System.gc();
		super.finalize();
	}
    
    /**
     * Multiplies sp by the display's scaledDensity: 17 sp at scaledDensity 2 gives 34 pixels.
     */
    static float sizeInPixels (Context context,  int spSize){
        float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
        return  spSize * scaledDensity;
    }
    
    static void setPaintTextSize (Context context, Paint paint, int sizeDP){
        paint.setTextSize(sizeInPixels(context, sizeDP));
    }
    
    /**
     * Sets the requested size first so diagram.getCorrectWidth measures from it, then applies the
     * returned size truncated to an int.
     */
    static void setNeedTextSize (Context context, int fNeedWidth, Paint paint, String strText, int sizeDP){
    	setPaintTextSize(context, paint, sizeDP);
    	float fNeedSize =  diagram.getCorrectWidth( fNeedWidth, paint, strText);
        paint.setTextSize((int)fNeedSize);
    }
}
