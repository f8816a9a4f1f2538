/*
 * A single callback that reports a drop from one index to another.
 */
package com.quaverex.umobility.gui;

interface DropListener
{
	void onDrop(int from, int to);
}
