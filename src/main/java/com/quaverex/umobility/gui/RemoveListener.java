/*
 * Callback interface with one method, onRemove, taking an int named which.
 */
package com.quaverex.umobility.gui;

interface RemoveListener {

    public void onRemove(int which);
  }
