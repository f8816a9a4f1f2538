package com.alnevex.zalderel.utility;

/**
 * 
 * This interface is used to register via UTILITY_MANAGER in native interface
 *
 */ 
 
public interface UtilityHandler {
	
	/*
	 * 
	 * @param
	 *					eventType
	 *						Type of component from which , this event is generated.
	 * @param
	 *					event
	 *						Event of type int which defined some actions or some ongoing process
	 * @param
	 *					object
	 * 						Object containing the data related to event 
	 * 
	 */ 
	public Object onReceive(int eventType,int event,Object object);

}
