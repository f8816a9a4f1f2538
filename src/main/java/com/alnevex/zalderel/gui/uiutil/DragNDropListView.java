/*
 * Reorderable list built on ListView. A down in the left quarter of the width starts drag mode,
 * which bypasses ListView's own touch handling until the gesture ends. On down, the touched row is
 * copied into a bitmap shown in a separate WindowManager window. Moves reposition that window. Any
 * other action removes the window and reports the start and end positions to the drop listener.
 * mDragMode, mStartPosition, mDragPointOffset and mDragView carry the state of the down event
 * through the gesture.
 */
package com.alnevex.zalderel.gui.uiutil;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;

/**
 * ListView whose rows are reordered by dragging them by their left quarter (the grab handle):
 * a floating copy of the row follows the finger and DropListener.onDrop(from,to) is called on release.
 */
public class DragNDropListView extends ListView
{
	boolean mDragMode;
	int mStartPosition;
	int mDragPointOffset;
	ImageView mDragView;

	DropListener mDropListener;
	RemoveListener mRemoveListener;
	DragListener mDragListener;

	public DragNDropListView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public void setDropListener(DropListener l)
	{
		mDropListener = l;
	}

	public void setRemoveListener(RemoveListener l)
	{
		mRemoveListener = l;
	}

	public void setDragListener(DragListener l)
	{
		mDragListener = l;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev)
	{
		final int action = ev.getAction();
		final int x = (int) ev.getX();
		final int y = (int) ev.getY();

		// Drag mode is switched on only by a down event. It stays on through moves until any other
		// action clears it.
		if (action == MotionEvent.ACTION_DOWN && x < getWidth() / 4)
			mDragMode = true;
		if (!mDragMode)
			return super.onTouchEvent(ev);

		switch (action)
		{
		case MotionEvent.ACTION_DOWN:
			mStartPosition = pointToPosition(x, y);
			if (mStartPosition != INVALID_POSITION)
			{
				int itemIndex = mStartPosition - getFirstVisiblePosition();
				// Turns list y into the screen y of the row's top. For example, y 150, row top 120
				// and raw y 400 give 30 - 250 = -220. The window's y is then 150 + 220 = 370,
				// which is the raw y minus the 30 px the finger sits inside the row.
				mDragPointOffset = y - getChildAt(itemIndex).getTop() - ((int) ev.getRawY() - y);
				startDrag(itemIndex, y);
				// Places the window and notifies the drag listener right at the start of the drag.
				drag(0, y);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			drag(0, y);
			break;
		default:
			mDragMode = false;
			// The end position is the row under the finger at the last event. It is
			// INVALID_POSITION when that point is outside every row.
			int endPosition = pointToPosition(x, y);
			// Removes the floating row before the drop listener reorders the data.
			stopDrag(mStartPosition - getFirstVisiblePosition());
			// onDrop needs both ends to hit a row. Start and end may be the same position.
			if (mDropListener != null && mStartPosition != INVALID_POSITION && endPosition != INVALID_POSITION)
				mDropListener.onDrop(mStartPosition, endPosition);
			break;
		}
		return true;
	}

	// moves the floating copy of the row
	private void drag(int x, int y)
	{
		if (mDragView != null)
		{
			WindowManager.LayoutParams lp = (WindowManager.LayoutParams) mDragView.getLayoutParams();
			// Callers pass x as 0, so the floating row moves only vertically.
			lp.x = x;
			lp.y = y - mDragPointOffset;
			((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).updateViewLayout(mDragView, lp);
			if (mDragListener != null)
				mDragListener.onDrag(x, y, this);
		}
	}

	// shows a floating copy of the row being dragged
	private void startDrag(int itemIndex, int y)
	{
		// Removes any floating view left from an earlier drag, so at most one exists.
		stopDrag(itemIndex);
		View item = getChildAt(itemIndex);
		if (item == null)
			return;
		// Makes getDrawingCache return the row's current rendering.
		item.setDrawingCacheEnabled(true);
		// copy the cache so that it is not recycled while dragging
		Bitmap bitmap = Bitmap.createBitmap(item.getDrawingCache());
		if (mDragListener != null)
			mDragListener.onStartDrag(item);

		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		lp.gravity = Gravity.TOP;
		lp.x = 0;
		lp.y = y - mDragPointOffset;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
		// Not focusable and not touchable, so touches keep reaching the list. Layout in screen
		// lets y be a screen coordinate.
		lp.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
				| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
				| WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
		lp.format = PixelFormat.TRANSLUCENT;
		lp.windowAnimations = 0;

		ImageView v = new ImageView(getContext());
		v.setImageBitmap(bitmap);
		((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).addView(v, lp);
		mDragView = v;
	}

	// removes the floating copy
	private void stopDrag(int itemIndex)
	{
		if (mDragView != null)
		{
			View item = getChildAt(itemIndex);
			if (mDragListener != null && item != null)
				mDragListener.onStopDrag(item);
			// The view is hidden and removed from the window manager, and its bitmap reference is
			// dropped.
			mDragView.setVisibility(GONE);
			((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).removeView(mDragView);
			mDragView.setImageDrawable(null);
			mDragView = null;
		}
	}
}
