/*
 * Draws a horizontal row of filled dots, centered in the view, with the dot at index cur in the
 * ring color and every other dot in the circle color. Colors come from styled attributes in the
 * constructor, and sizes are fixed in dp. set_Total sets how many dots there are, and set_current
 * picks the highlighted one and requests a redraw. If the row is wider than the view, nothing is
 * drawn.
 */
package com.valvitix.fanggeaitetxl.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.valvitix.fanggeaitetxl.R;
import com.valvitix.fanggeaitetxl.message.provider.BitmapUtils;

public class PointView extends View {
	private boolean display;
	private int cur = 0;
	// 圆点总数
	private int total = 0;
	// 圆心坐标
	private int mXCenter;
	private int mYCenter;
	// 画圆的画笔
	private Paint mCirclePaint;
	private Paint mRingPaint;
	// 普通圆点颜色
	private int mCircleColor;
	// 当前圆点颜色
	private int mRingColor;
	// 第一个圆点的起始位置
	private int from_x;

	private int circle_width;
	private int circle_interval;

	public PointView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAttrs(context, attrs);
		initVariable();
	}

	/**
	 * 初始化属性
	 */
	private void initAttrs(Context context, AttributeSet attrs) {
		TypedArray typeArray = context.getTheme().obtainStyledAttributes(attrs,
				R.styleable.TasksCompletedView, 0, 0);
		// Colors are read by index from the styleable array, and both default to white when the
		// attribute is unset.
		mCircleColor = typeArray.getColor(2, Color.WHITE);
		mRingColor = typeArray.getColor(3, Color.WHITE);
		typeArray.recycle();
	}

	/**
	 * 初始化变量
	 */
	private void initVariable() {
		mCirclePaint = new Paint();
		mCirclePaint.setAntiAlias(true);
		mCirclePaint.setColor(mCircleColor);
		mCirclePaint.setStyle(Paint.Style.FILL);

		mRingPaint = new Paint();
		mRingPaint.setAntiAlias(true);
		mRingPaint.setColor(mRingColor);
		mRingPaint.setStyle(Paint.Style.FILL);

		// circle_width is used as the radius, so each dot is 10dp across with 5dp gaps between
		// dots.
		circle_width = BitmapUtils.dip2pix(getContext(), 5);
		circle_interval = BitmapUtils.dip2pix(getContext(), 5);
		display = true;
		// 总数默认为1
		total = 1;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// 所有圆点的总宽度，放得下时居中绘制，当前点用mRingPaint
		int total_width = (circle_width * 2 + circle_interval) * total - circle_interval;
		int width=this.getWidth();
		// display is recomputed on every draw, so the value set by set_Total is overwritten here.
		if(total_width>width){
			display=false;
		}else{
			display=true;
			from_x=(width-total_width)/2;
		}
		if (display) {
			for (int i = 0; i < total; i++) {
				if (i == cur) {
					mXCenter = from_x + circle_width+ (circle_interval + circle_width * 2) * i;
					mYCenter = getHeight() / 2;
					canvas.drawCircle(mXCenter, mYCenter, circle_width,mRingPaint);
				} else {
					mXCenter = from_x + circle_width +(circle_interval + circle_width * 2) * i;
					mYCenter = getHeight() / 2;
					canvas.drawCircle(mXCenter, mYCenter, circle_width,mCirclePaint);
				}
			}
		}
	}

	/**
	 * No redraw is requested here, so the new count appears at the next draw, for example one
	 * caused by set_current.
	 */
	public void set_Total(int total) {
		this.total=total;
		display=true;
	}

	public void set_current(int current) {
		this.cur = current;
		// If current is outside 0..total-1, every dot gets the normal color.
		postInvalidate();
	}

}
