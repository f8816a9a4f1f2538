/*
 * Two-handle slider that measures and lays out its children by hand. Each Slider adds its hint
 * text, target icon and handle to this group. onMeasure gives handles and targets their natural
 * size and stretches both hint texts across the gap between the handles, and onLayout places them.
 * A down event on a visible handle makes that slider current. Moves shift the handle only by
 * translation, clamped inside the view, and crossing the threshold resets the slider before the
 * listener is told. Any other action resets it.
 */
package com.alnevex.zalderel.gui.incall;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Horizontal slider with a handle at each end (after the platform's lock-screen SlidingTab).
 * Dragging the left handle past two thirds of the width, or the right one past a third, calls
 * OnTriggerListener.onTrigger(this, LEFT_HANDLE or RIGHT_HANDLE); the handle then returns to its end.
 */
public class SlidingTab extends ViewGroup
{
	private static final int LEFT_HANDLE = 0;
	private static final int RIGHT_HANDLE = 1;
	/**
	 * Fraction of the width the finger must pass. For a 600 px wide view, the left handle fires
	 * once x > 400 and the right one once x < 200.
	 */
	private static final float THRESHOLD = 2.0f / 3.0f;

	public interface OnTriggerListener
	{
		void onTrigger(View v, int whichHandle);
	}

	/**
	 * The three views of one end. Constructing a Slider adds them in the order text, target, tab,
	 * so the tab is drawn last and sits on top.
	 */
	private class Slider
	{
		final ImageView tab;
		final TextView text;
		final ImageView target;

		Slider(Context context, int gravity)
		{
			text = new TextView(context);
			text.setGravity(gravity | Gravity.CENTER_VERTICAL);
			target = new ImageView(context);
			// Shown only while its own handle is being dragged.
			target.setVisibility(View.INVISIBLE);
			tab = new ImageView(context);
			tab.setScaleType(ImageView.ScaleType.CENTER);
			addView(text);
			addView(target);
			addView(tab);
		}

		void setResources(int iconId, int targetId, int barId, int tabId)
		{
			tab.setImageResource(iconId);
			tab.setBackgroundResource(tabId);
			target.setImageResource(targetId);
			text.setBackgroundResource(barId);
		}

		void setHintText(int resId, int color, int size)
		{
			text.setText(resId);
			text.setTextColor(color);
			text.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
		}

		void hide()
		{
			tab.setVisibility(View.GONE);
			text.setVisibility(View.GONE);
			target.setVisibility(View.GONE);
		}

		/**
		 * A hidden handle counts as zero width, so in measure and layout the hint text takes over
		 * the freed space.
		 */
		int tabWidth()
		{
			return tab.getVisibility() == View.GONE ? 0 : tab.getMeasuredWidth();
		}
	}

	private final Slider mLeftSlider;
	private final Slider mRightSlider;
	private Slider mCurrentSlider;
	private float mDownX;
	private OnTriggerListener mOnTriggerListener;

	public SlidingTab(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		mLeftSlider = new Slider(context, Gravity.LEFT);
		mRightSlider = new Slider(context, Gravity.RIGHT);
	}

	public void hideLeftSlider()
	{
		mLeftSlider.hide();
	}

	public void hideRightSlider()
	{
		mRightSlider.hide();
	}

	public void setLeftHintText(int resId, int color, int size)
	{
		mLeftSlider.setHintText(resId, color, size);
	}

	public void setRightHintText(int resId, int color, int size)
	{
		mRightSlider.setHintText(resId, color, size);
	}

	public void setLeftTabResources(int iconId, int targetId, int barId, int tabId)
	{
		mLeftSlider.setResources(iconId, targetId, barId, tabId);
	}

	public void setRightTabResources(int iconId, int targetId, int barId, int tabId)
	{
		mRightSlider.setResources(iconId, targetId, barId, tabId);
	}

	public void setOnTriggerListener(OnTriggerListener listener)
	{
		mOnTriggerListener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		// Handles and targets are measured unconstrained, so they keep their drawable's own size.
		// The row height is the tallest of these four views.
		final int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		int height = 0;
		for (Slider s : new Slider[] { mLeftSlider, mRightSlider })
		{
			s.tab.measure(unspecified, unspecified);
			s.target.measure(unspecified, unspecified);
			height = Math.max(height, Math.max(s.tab.getMeasuredHeight(), s.target.getMeasuredHeight()));
		}
		final int width = MeasureSpec.getSize(widthMeasureSpec);
		// Hint text gets whatever is left between the handles, floored at 0 for a narrow view. For
		// example, width 480 with two 96 px handles leaves 288.
		final int textWidth = Math.max(0, width - mLeftSlider.tabWidth() - mRightSlider.tabWidth());
		for (Slider s : new Slider[] { mLeftSlider, mRightSlider })
			s.text.measure(MeasureSpec.makeMeasureSpec(textWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		// Width is taken straight from the spec's size. Height is the tallest handle or target,
		// resolved against the height spec.
		setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b)
	{
		final int w = r - l, h = b - t;
		final int leftW = mLeftSlider.tabWidth(), rightW = mRightSlider.tabWidth();
		// Both hint texts fill the same band between the handles, so they overlap.
		mLeftSlider.text.layout(leftW, 0, w - rightW, h);
		mRightSlider.text.layout(leftW, 0, w - rightW, h);
		layoutCentred(mLeftSlider.tab, 0, h);
		layoutCentred(mRightSlider.tab, w - rightW, h);
		// each handle's target sits at the far end, where that handle is dragged to
		layoutCentred(mLeftSlider.target, w - mLeftSlider.target.getMeasuredWidth(), h);
		layoutCentred(mRightSlider.target, 0, h);
	}

	private static void layoutCentred(View v, int left, int h)
	{
		// Centres the view vertically. For example, h 100 and a 60 px child give top 20.
		final int top = (h - v.getMeasuredHeight()) / 2;
		v.layout(left, top, left + v.getMeasuredWidth(), top + v.getMeasuredHeight());
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		final float x = event.getX();
		switch (event.getActionMasked())
		{
		case MotionEvent.ACTION_DOWN:
			// The left handle is tested first. The hit test uses the layout bounds, which exclude
			// any translation.
			mCurrentSlider = hit(mLeftSlider, event) ? mLeftSlider : hit(mRightSlider, event) ? mRightSlider : null;
			// Returning false for a down outside both handles means this view gets no further
			// events of that gesture.
			if (mCurrentSlider == null)
				return false;
			mDownX = x;
			mCurrentSlider.target.setVisibility(View.VISIBLE);
			return true;
		case MotionEvent.ACTION_MOVE:
			if (mCurrentSlider == null)
				return false;
			final boolean left = mCurrentSlider == mLeftSlider;
			// Largest shift that keeps the handle inside the view: width minus handle width.
			final float maxTravel = getWidth() - mCurrentSlider.tab.getWidth();
			final float dx = x - mDownX;
			// The left handle moves only rightwards (0..maxTravel) and the right one only
			// leftwards (-maxTravel..0). With width 600 and a 100 px handle, dx 650 is clamped to
			// 500.
			mCurrentSlider.tab.setTranslationX(left ? Math.max(0, Math.min(maxTravel, dx)) : Math.min(0, Math.max(-maxTravel, dx)));
			// The threshold is tested on the finger's x, not on the handle's offset.
			if (left ? x > THRESHOLD * getWidth() : x < (1 - THRESHOLD) * getWidth())
			{
				// Resetting first clears mCurrentSlider. Later moves of the same gesture then
				// return false, so one drag fires the listener at most once.
				reset();
				if (mOnTriggerListener != null)
					mOnTriggerListener.onTrigger(this, left ? LEFT_HANDLE : RIGHT_HANDLE);
			}
			return true;
		// Up, cancel and any other action end the drag and put the handle back at its end.
		default:
			reset();
			return true;
		}
	}

	private boolean hit(Slider s, MotionEvent event)
	{
		final View tab = s.tab;
		// A handle that is GONE never starts a drag.
		return tab.getVisibility() == View.VISIBLE && event.getX() >= tab.getLeft() && event.getX() < tab.getRight()
				&& event.getY() >= tab.getTop() && event.getY() < tab.getBottom();
	}

	/**
	 * Does nothing when no slider is being dragged, so it can be called for any event.
	 */
	private void reset()
	{
		if (mCurrentSlider != null)
		{
			mCurrentSlider.tab.setTranslationX(0);
			mCurrentSlider.target.setVisibility(View.INVISIBLE);
			mCurrentSlider = null;
		}
	}
}
