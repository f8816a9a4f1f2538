package com.alnevex.zalderel.gui.incall;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;


/**
 * Implementation of a PagerAdapter that shows a list of call views.
 */
public class InCallPagerAdapter2 extends PagerAdapter {
    /**
     * Views that the pager shows
     */
    ArrayList<View> viewList_ = new ArrayList<View>();

    public InCallPagerAdapter2() {
    }

    @Override
    public int getCount() {
        return viewList_.size();
    }

    /**
     * Used to add calls to the pager adapter at runtime
     *
     * @param view View which contains the UI elements for an individual call
     */
    public void addItem(View view) {
        viewList_.add(view);
        notifyDataSetChanged();
    }

    /**
     * Used to remove calls at runtime
     *
     * @param position int position within the ViewPager ( since each view fills the screen in the viewpager
     *                 then each position number is a screen swipe away)
     */
    public void removeItem(int position) {
        /* ensure the position is valid for this viewpager */
        if (viewList_.size() > position && position >= 0) {
            viewList_.remove(position);
            notifyDataSetChanged();
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = viewList_.get(position);
        // A view that already has a parent makes addView throw IllegalStateException, so each view
        // may be attached only once at a time.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The view is only detached; it stays in viewList_ and can be instantiated again.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The view itself serves as the page key.
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        int index = viewList_.indexOf(object);
        // The default implementation reports POSITION_UNCHANGED. Returning POSITION_NONE for
        // removed views lets notifyDataSetChanged destroy their pages.
        return index == -1 ? POSITION_NONE : index;
    }
}
