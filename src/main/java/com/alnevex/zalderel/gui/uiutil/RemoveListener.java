/*
 * Callback that receives the position of a removed list item.
 */
package com.alnevex.zalderel.gui.uiutil;

public abstract interface RemoveListener
{
  public abstract void onRemove(int position);
}
