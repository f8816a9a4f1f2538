/*
 * Callback reporting that an item moved from one position to another.
 */
package com.alnevex.zalderel.gui.uiutil;

public abstract interface DropListener
{
  public abstract void onDrop(int from, int to);
}
