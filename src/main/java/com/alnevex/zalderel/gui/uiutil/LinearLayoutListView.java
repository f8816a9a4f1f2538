/*
 * A LinearLayout that can hold a reference to a ListView, supplied through setListView. The three
 * constructors pass straight to LinearLayout, so the reference stays null until setListView is
 * called.
 */
package com.alnevex.zalderel.gui.uiutil;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.ListView;

public class LinearLayoutListView extends LinearLayout
{
  ListView listView;

  public LinearLayoutListView(Context context)
  {
    super(context);
  }

  public LinearLayoutListView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
  }

  public LinearLayoutListView(Context context, AttributeSet attrs, int defStyle)
  {
    super(context, attrs, defStyle);
  }

  public void setListView(ListView listView)
  {
    this.listView = listView;
  }
}
