/*
 * Holds one name/value header; parseHeader splits at the first colon and trims both halves, so
 * "Subject: a: b" gives name "Subject" and value "a: b", and text without a colon gives null.
 */
package com.quaverex.umobility.core;

public class CpimHeader {
	
	private String name;
	private String value;

	public CpimHeader(String name,String value) {
		this.name = name;
		this.value = value;
	}
	
	public String getName(){
		return name;
	}
	
	public String getValue(){
		return value;
	}
	
	public static CpimHeader parseHeader(String data) throws Exception{
		CpimHeader header = null;
		
		int index = data.indexOf(":");
		if(-1 != index){
			String key = data.substring(0, index);
			String value = data.substring(index + 1);
			
			header = new CpimHeader(key.trim(), value.trim());
		}
		
		return header;
	}
}
