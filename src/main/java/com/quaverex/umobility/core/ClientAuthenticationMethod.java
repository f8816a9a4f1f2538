package com.quaverex.umobility.core;

/**
 * generateResponse works from the values given to initialize, so initialize must be called first
 * for each challenge. initialize may throw.
 */
public interface ClientAuthenticationMethod {
	/**
	 * Initializes this session with the data needed to build a
	 *  challenge response.
	 * @param username the user name to be used.
	 * @param passwd the password for the user.
	 * @param realm the domain in which the user is getting authenticated.
	 * @param nonce the nonce received from the server
	 * @param   cnonce the client-nonce to be used for the next authentication
	 *  session
	 * @param nonceCount the count of times this nonce has been used by the
	 *  client
	 * @param  method   The SIP method being attempted over the connection
	 * @param  uri   the request URI
	 */
	void initialize(String username, String passwd,
		    String realm, String nonce,
		    String cnonce, String nonceCount, String method, String uri)
	throws Exception;
	
	/**
	 * generates a response string to be used for an authorization header.
	 * @return response to be sent to the server
	 */
	String generateResponse();    
}
