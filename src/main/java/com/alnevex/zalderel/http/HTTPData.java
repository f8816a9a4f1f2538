/*
 * Mutable record shared by a request's caller and its background task: URL, target file, reply
 * routing, passthrough payload and HTTP result, with -1 and null marking values not yet set.
 */
package com.alnevex.zalderel.http;

import java.io.ByteArrayOutputStream;

public class HTTPData {
	public String url_ ;
	public int module_ ;
	public Object moduleObject_;
	public String localPath_;
	public int statusCode_;
	public Object voidData_ ;
	public ByteArrayOutputStream response_ ;
	
	public HTTPData(){
		url_ = "";
		localPath_ = ""; 
		module_ = -1;
		moduleObject_ = null;
		statusCode_ = -1;
		voidData_ = null;
		response_ = null;
	}
}
