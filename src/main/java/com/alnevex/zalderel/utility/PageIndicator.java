package com.alnevex.zalderel.utility;

import android.support.v4.view.ViewPager;

/**
 * A view that shows which page of a ViewPager is current. It becomes the pager's page change
 * listener and passes the events on to the listener set here.
 */
public interface PageIndicator extends ViewPager.OnPageChangeListener
{
	void setViewPager(ViewPager view);

	void setCurrentItem(int item);

	void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);

	void notifyDataSetChanged();
}
