package com.velvazo;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Page root of a question tab. The curl factor (-1..1, 0 flat) folds that share of the page back
 * from its right edge (left edge when negative); the folded part shows as the page's back.
 */
public class PageCurlFrameLayout extends FrameLayout implements VelvaZo.PageCurl
{
	private float curlFactor=0f;
	private final Paint backPaint=new Paint(Paint.ANTI_ALIAS_FLAG);

	public PageCurlFrameLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	@Override
	public void setCurlFactor(float factor)
	{
		curlFactor=Math.max(-1f, Math.min(1f, factor));
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas)
	{
		if(0f==curlFactor)
		{
			super.dispatchDraw(canvas);
			return;
		}
		int width=getWidth(), height=getHeight();
		float fold=Math.abs(curlFactor)*width;
		// The fold line, and the part of the page that stays flat on its side of it.
		float foldX=(0<curlFactor)? width-fold: fold;
		canvas.save();
		if(0<curlFactor)
			canvas.clipRect(0, 0, foldX, height);
		else
			canvas.clipRect(foldX, 0, width, height);
		super.dispatchDraw(canvas);
		canvas.restore();
		// The turned part lies over the flat page, as wide as it was, shaded darker at the fold.
		float backX=(0<curlFactor)? Math.max(0, foldX-fold): Math.min(width, foldX+fold);
		backPaint.setShader(new LinearGradient(foldX, 0, backX, 0, Color.GRAY, Color.WHITE, Shader.TileMode.CLAMP));
		canvas.drawRect(Math.min(foldX, backX), 0, Math.max(foldX, backX), height, backPaint);
	}
}
