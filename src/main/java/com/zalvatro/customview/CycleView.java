/*
 * Styled attributes are read once in the constructor and drive the ring. setProgress clamps the
 * value and redraws. onDraw paints the full track and then the progress arc over it, using one
 * shared stroke paint.
 */
package com.zalvatro.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.zalvatro.R;

/**
 * 长按放气的进度圆环：灰色底环上按progress/max画出进度弧。
 * 属性（R.styleable.windows）：background底环颜色，textColor进度颜色，thumbSize环宽，max，progress。
 */
public class CycleView extends View {

	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF oval = new RectF();
	private int trackColor, progressColor, max, progress;
	private float ringWidth;

	public CycleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.windows);
		trackColor = a.getColor(R.styleable.windows_background, getResources().getColor(R.color.white_eaeaea));
		progressColor = a.getColor(R.styleable.windows_textColor, getResources().getColor(R.color.blue_68c7ef));
		// The default ring width is 8dp converted by screen density, e.g. 16px at density 2.
		ringWidth = a.getDimension(R.styleable.windows_thumbSize, 8 * getResources().getDisplayMetrics().density);
		max = a.getInt(R.styleable.windows_max, 50);
		progress = a.getInt(R.styleable.windows_progress, 0);
		a.recycle();
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(ringWidth);
	}

	public void setProgress(int progress) {
		// Clamped to 0..max, so with max 50 a value of 70 draws as 50, a full circle.
		this.progress = Math.max(0, Math.min(max, progress));
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// A stroke is centred on its path, so insetting the oval by half the stroke keeps the ring
		// inside the view bounds.
		float inset = ringWidth / 2;
		oval.set(inset, inset, getWidth() - inset, getHeight() - inset);
		paint.setColor(trackColor);
		canvas.drawArc(oval, 0, 360, false, paint);
		paint.setColor(progressColor);
		// Starts at -90 degrees (twelve o'clock) and sweeps clockwise; progress 25 of max 50 gives
		// 180 degrees.
		canvas.drawArc(oval, -90, 360f * progress / max, false, paint);
	}
}
