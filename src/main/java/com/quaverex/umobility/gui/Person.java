/*
 * Plain holder for a contact's name, photo and number.
 */
package com.quaverex.umobility.gui;

import android.graphics.Bitmap;

class Person {

    public String name;
	public Bitmap photo;
    public String number;
}
