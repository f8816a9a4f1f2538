/*
 * Callbacks that report a list item drag starting, moving and stopping.
 */
package com.quaverex.umobility.gui;

import android.view.View;
import android.widget.ListView;

interface DragListener
{
	void onStartDrag(View itemView);
	void onStopDrag(View itemView);
	void onDrag(int x, int y, ListView listView);
}
