package com.alnevex.zalderel.gui.incall;

import android.app.Fragment;
import android.app.FragmentManager;
import android.support.v13.app.FragmentPagerAdapter;

import java.util.ArrayList;


/**
 * Implementation of a PagerAdapter to load/unload Fragments appropriately to which screen is currently
 * visible to the user.
 */
public class InCallPagerAdapter extends FragmentPagerAdapter
{
    /**
     * Fragments that the Pagerview loads in on swipe
     */
    ArrayList<CallPersonalDetailFragment> fragments = new ArrayList<CallPersonalDetailFragment>();

    /**
     * Kept so addItem can remove fragments directly.
     */
    FragmentManager fragmentManager;

    public InCallPagerAdapter(FragmentManager fm)
    {
        super(fm);
        fragmentManager = fm;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount()
    {
        return fragments.size();
    }

    @Override
    public int getItemPosition(Object object)
    {
        // Fragments no longer in the list report POSITION_NONE, so notifyDataSetChanged drops
        // their pages.
        int index = fragments.indexOf(object);
        return index >= 0 ? index : POSITION_NONE;
    }

    @Override
    public long getItemId(int position)
    {
        // FragmentPagerAdapter tags fragments by item ID. An identity hash follows the fragment
        // object rather than its slot, so shifted positions do not reuse another call's fragment.
        return System.identityHashCode(fragments.get(position));
    }


    /**
     * Used to add calls to the pager adapter at runtime
     *
     * @param call CallPersonalDetailFragment which contains references to UI elements for an individual call
     */
    public void addItem(CallPersonalDetailFragment call) {
        fragments.add(call);
        notifyDataSetChanged();
    }

    public void addItem(int position,CallPersonalDetailFragment call)
    {
        // Fragments at or after the insert point are removed so the adapter re-adds them at their
        // new positions. commit() runs asynchronously.
        for (int i = 0; i < fragments.size(); i++)
        {
            if (i >= position)
            {
                    fragmentManager.beginTransaction().remove(fragments.get(i)).commit();

            }
        }
        // position must be within 0..size, or add() throws IndexOutOfBoundsException.
        fragments.add(position,call);
        notifyDataSetChanged();
    }
    /**
     * Used to remove calls at runtime
     *
     * @param position int position within the ViewPager ( since each fragment fills the screen in the viewpager
     * then each position number is a screen swipe away)
     */
    public void removeItem(int position)
    {
        /* ensure the position is valid for this viewpager */
        if ( fragments.size() > position && position >= 0 )
        {
            fragments.remove(position);
            notifyDataSetChanged();
        }
    }

    private String getFragmentTag(int viewPagerId) {
        return "InCallFragment" + viewPagerId;
    }
}
