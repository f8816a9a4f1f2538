package com.alnevex.zalderel.gui;

/**
 * Holds three codec settings as strings; the constructor order is value, check, enable.
 */
public class Codec {

	
	public String checkvalue;
	public String codecintValue;
	public String isEnable;
	

    /**
     * Codec - Constructor
     *
     * @param codecInt - codecIntValue
     * @param check - checked
     * @param Enable - Enable
     */
	public Codec(String codecInt , String check  , String Enable){
		this.checkvalue = check;
		this.codecintValue = codecInt;
		this.isEnable  = Enable;
	}
}
