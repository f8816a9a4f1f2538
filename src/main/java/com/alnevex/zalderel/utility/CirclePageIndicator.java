/*
 * Page indicator that becomes the ViewPager's page change listener in setViewPager. Its callbacks
 * record the current page and the scroll fraction, redraw the view, and then pass each event on to
 * the optional listener. onMeasure and onDraw use the same row width: count circles of radius r
 * with a gap of one radius between them, so (3·count − 1)·r.
 */
package com.alnevex.zalderel.utility;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws one circle per ViewPager page in a centred row and a filled circle that follows the current page.
 */
public class CirclePageIndicator extends View implements PageIndicator
{
	private float mRadius;
	private final Paint mPaintPageFill = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mPaintFill = new Paint(Paint.ANTI_ALIAS_FLAG);
	private ViewPager mViewPager;
	private ViewPager.OnPageChangeListener mListener;
	private int mCurrentPage;
	private float mPageOffset;
	private int mScrollState;

	public CirclePageIndicator(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public void setRadius(float radius)
	{
		mRadius = radius;
		requestLayout();
		invalidate();
	}

	public void setPageColor(int pageColor)
	{
		mPaintPageFill.setColor(pageColor);
		invalidate();
	}

	public void setFillColor(int fillColor)
	{
		mPaintFill.setColor(fillColor);
		invalidate();
	}

	private int getPageCount()
	{
		return (mViewPager == null || mViewPager.getAdapter() == null) ? 0 : mViewPager.getAdapter().getCount();
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		final int count = getPageCount();
		if (count == 0)
			return;
		// Distance between neighbouring centres: one diameter plus a one-radius gap.
		final float spacing = mRadius * 3;
		// x of the first centre: left padding, plus half the unused width, plus r. For example,
		// width 200 with no padding, r 10 and 3 pages gives a row of 80, left 70, and centres at
		// 70, 100 and 130.
		final float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - (count * 2 + count - 1) * mRadius) / 2 + mRadius;
		final float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
		for (int i = 0; i < count; i++)
			canvas.drawCircle(left + i * spacing, cy, mRadius, mPaintPageFill);
		// The filled circle slides between centres. Page 1 at offset 0.5 puts it at 70 + 1.5·30 =
		// 115.
		canvas.drawCircle(left + (mCurrentPage + mPageOffset) * spacing, cy, mRadius, mPaintFill);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		final int count = getPageCount();
		// With 3 pages and r 10 this is 80 + 1 = 81, plus the horizontal padding, before resolving
		// against the spec.
		int width = (int) (getPaddingLeft() + getPaddingRight() + (count * 2 + count - 1) * mRadius + 1);
		int height = (int) (getPaddingTop() + getPaddingBottom() + 2 * mRadius + 1);
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	public void setViewPager(ViewPager view)
	{
		// Passing the same pager again changes nothing and does not register the listener twice.
		if (mViewPager == view)
			return;
		if (mViewPager != null)
			mViewPager.setOnPageChangeListener(null);
		mViewPager = view;
		// ViewPager keeps a single listener here, so this replaces any listener set on it before.
		// Other code should listen through this indicator's setOnPageChangeListener instead.
		mViewPager.setOnPageChangeListener(this);
		requestLayout();
		invalidate();
	}

	@Override
	public void setCurrentItem(int item)
	{
		// Needs setViewPager to have been called first.
		mViewPager.setCurrentItem(item);
		mCurrentPage = item;
		invalidate();
	}

	@Override
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener)
	{
		mListener = listener;
	}

	@Override
	public void notifyDataSetChanged()
	{
		requestLayout();
		invalidate();
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
	{
		mCurrentPage = position;
		mPageOffset = positionOffset;
		invalidate();
		if (mListener != null)
			mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
	}

	@Override
	public void onPageSelected(int position)
	{
		// While a scroll is running, onPageScrolled already moves the dot. Only a selection made
		// while idle moves it here.
		if (mScrollState == ViewPager.SCROLL_STATE_IDLE)
		{
			mCurrentPage = position;
			invalidate();
		}
		if (mListener != null)
			mListener.onPageSelected(position);
	}

	@Override
	public void onPageScrollStateChanged(int state)
	{
		// Stored so that onPageSelected can tell whether a scroll is in progress.
		mScrollState = state;
		if (mListener != null)
			mListener.onPageScrollStateChanged(state);
	}
}
