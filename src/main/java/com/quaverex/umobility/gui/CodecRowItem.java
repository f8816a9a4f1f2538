package com.quaverex.umobility.gui;

/**
 * One row of the codec priority list: codec name and whether it is enabled.
 */
public class CodecRowItem {

	private String title;
	private boolean checkBox;

	public CodecRowItem(String title, Boolean checked) {
		this.title = title;
		this.checkBox = checked;
	}

	public String getTitle() {
		return title;
	}

	public boolean getCheckBox() {
		return checkBox;
	}

	public void setCheckBox(boolean checked) {
		checkBox = checked;
	}
}
