/*
 * Mutable record of a result: title, user name, error message and code, event, and a success flag.
 * The no-argument constructor uses -1 codes and empty strings.
 */
package com.alnevex.zalderel.gui;

public class BizFmsDetails
{
	public String title_;
	public String userName_;
	public String errorMessage_;
	public int errorCode_;
	public int event_;
	public boolean isSucceed_;
	
	public BizFmsDetails()
	{
		this.title_ = "";
		this.userName_ = "";
		this.errorMessage_ = "";
		this.errorCode_ = -1;
		this.event_ = -1;
		this.isSucceed_ = false;
	}
	
	/**
	 * event_ is not set here, so it keeps the int default of 0.
	 */
	public BizFmsDetails(String mTitle, String mUserName, String mErrorMessage,  int mErrorCode, boolean mIsSucceed)
	{
		this.title_ = mTitle;
		this.userName_ = mUserName;
		this.errorMessage_ = mErrorMessage;
		this.errorCode_ = mErrorCode;
		this.isSucceed_ = mIsSucceed;
	}

	/**
	 * Copies every field except event_; it calls toString on the source's string fields, so a null
	 * there throws.
	 */
	public void clone(BizFmsDetails mFmsDetails)
	{
		this.title_ = mFmsDetails.title_.toString();
		this.userName_ = mFmsDetails.userName_.toString();
		this.errorMessage_ = mFmsDetails.errorMessage_.toString();
		this.errorCode_ = mFmsDetails.errorCode_;
		this.isSucceed_ = mFmsDetails.isSucceed_;
	}
}
