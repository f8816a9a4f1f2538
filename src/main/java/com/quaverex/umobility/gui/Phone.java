/*
 * Empty class with no fields or methods.
 */
package com.quaverex.umobility.gui;

public class Phone {
}
