package com.quaverex.umobility.gui;

/**
 * Number of the chat peer last opened from the chat list.
 */
public class BuddyList {

	public static String number = "";
}
