/*
 * Holds an account name with its unread and total voicemail counts; copy overwrites all three
 * fields from another instance through the setters.
 */
package com.alnevex.zalderel.gui;

public class VoicemailMessage {
	/** data */
	public int numberOfUnreadMsgs_;
	public int totalNumberofVoiceMessages_;
	public String account_;
	
	/**
	 * Starts with an empty account and zero counts, so getters never return null before a setter
	 * is called.
	 */
	VoicemailMessage(){
		account_ = "";
		numberOfUnreadMsgs_ = 0;
		totalNumberofVoiceMessages_ = 0;
	}
	VoicemailMessage(String account,int numberOfUnreadMsgs, int totalNumberofVoiceMessages){
		this.account_ = account;
		this.numberOfUnreadMsgs_ = numberOfUnreadMsgs;
		this.totalNumberofVoiceMessages_ = totalNumberofVoiceMessages;
	}
	public void setNumberOfUnreadMessages(int numberOfUnreadMsgs){
		numberOfUnreadMsgs_ = numberOfUnreadMsgs;
	}
	public int getNumberOfUnreadMessages(){
		return numberOfUnreadMsgs_;
	}
	public void setNumberOfMessages(int totalNumberofVoiceMessages){
		totalNumberofVoiceMessages_ = totalNumberofVoiceMessages;
	}
	public int getNumberOfMessages(){
		return totalNumberofVoiceMessages_;
	}
	public void setMessageAccount(String account){
		account_ = account;
	}
	public String getMessageAccount(){
		return account_;
	}
	/**
	 * Copies the values of another message into this one
	 * @param msgData  Source
	 */
	public void copy(VoicemailMessage msgData){
		if(msgData != null){
			setNumberOfUnreadMessages(msgData.numberOfUnreadMsgs_);
			setNumberOfMessages(msgData.totalNumberofVoiceMessages_);
			setMessageAccount(msgData.account_);
		}
	}
	
}
