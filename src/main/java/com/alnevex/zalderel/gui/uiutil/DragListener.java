/*
 * Callbacks for dragging a list item: start and stop get the item view, moves get coordinates.
 */
package com.alnevex.zalderel.gui.uiutil;

import android.view.View;
import android.widget.ListView;

public abstract interface DragListener
{
  public abstract void onDrag(int x, int y, ListView listView);

  public abstract void onStartDrag(View itemView);

  public abstract void onStopDrag(View itemView);
}
