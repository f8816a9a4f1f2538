package com.alnevex.zalderel.gui;

import android.text.TextUtils;

import com.zalderel.swig.RTCLogger;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stateless field checks for the settings screens. Each call compiles its pattern afresh. Some
 * methods return false on null or empty input; the others hand the string straight to
 * Pattern.matcher, which throws NullPointerException on null, so callers must pass non-null text.
 */
public class FieldValidator{

   /* domain regex*/
	static final String DOMAIN_REGEXPR = "^(?=(?:[^a-zA-Z0-9]*[a-zA-Z0-9]){2})([a-zA-Z0-9]++[\\_\\.-]?+){1,250}$";


	/*Port number regex*/
	static final String PORT_REGEX = "^(6553[0-5]|655[0-2]\\d|65[0-4]\\d\\d|6[0-4]\\d{3}|[1-5]\\d{4}|[1-9]\\d{0,3}|0)$";




	/* User ID regex*/
	static final String USERID_REGEXPR = "[a-zA-Z_0-9]*";


	/* Name regex*/
	static final String DISPLAY_NAME_PREF = "[a-zA-Z_@0-9 ]*";

	/* Number regex*/
	static final String NUMBER_REGEXPR = "[0-9]*";

	/**
	 * This is one character class, so the '|' characters and the nested [0-9] are plain members.
	 * Allowed characters are x, X, digits, * # + < > : . and '|'.
	 */
	static final String DIAL_PLAN_PATTERN = "[x|X|[0-9]|*|#|+|<|>|:|.]*";

	/**
	 * This is one character class. Allowed characters are digits, * # + and '|'.
	 */
	static final String DIAL_PLAN_PREFIX = "[0-9|*|#|+]*";

	/* IP address regex*/
	static final String IP_REGEXPR = "^((25[0-5]|2[0-4][0-9]|1[0-9]{2}|[0-9]{1,2})\\.){3}(25[0-5]|2[0-4][0-9]|1[0-9]{2}|[0-9]{1,2})$";

    
	/* Proxy*/
	static final String PROXY_REGEXPR = "^((25[0-5]|2[0-4][0-9]|1[0-9]{2}|[0-9]{1,2})\\.){3}(25[0-5]|2[0-4][0-9]|1[0-9]{2}|[0-9]{1,2})$";


	/* Server address*/
	final String SERVER_ADDRESS_PREF = "";

	/* MAC address regex*/
	static final String MAC_REGEXPR = "^([0-9A-Fa-f]{2}[:-]){5}([0-9A-Fa-f]{2})$";

	/*lower case letters only*/
 	final String PASSWORD_PREF = "[a-z]*";

	/*1 to 2 hex digits*/
	static final String DSCP_REGEXPR = "^[0-9a-fA-F]{1,2}+$";


	/* EMAIL regex*/
	 static final String EMAIL_REGEX = "^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,4}$";


	 // cell number pattern
	 static final String CELL_NUMBER = "^[+]?[*]?(\\d{2})?(\\d{5,15})(\\d{5})?[#]?$";
		 
	 /**
	  * Digits, *, # and + in any order; the empty string also matches.
	  */
	 static final String URI_NUMBER = "[0-9*#+]*";

	 //cell number and voice mail numer pattern 
	 static final String NUMBER = "^[+]?[*]?[0-9]*[#]?$";

	 /**
	  * @Description
	  *	    Checking PROXY valid or not
	  *
	  * @param str
	  *	    String which contains proxy address
	  *
	  * @return
	  *	   if yes it returns true else it returns false
	  *
	  */
	 public static boolean isValidProxy(String str){
		 if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG))
			 RTCLogger.getLogger().debug("Checking Proxy");
		 
		 if(TextUtils.isEmpty(str))
			 return false;
        
		boolean isProxyValid = false;
        boolean portValid = false;
		try{
			
			// This is to prevent loopback
			if(str.contains("127.0.0.1")){
				if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO))
					RTCLogger.getLogger().info("Invalid IP, returning false");
				return false;
			}
			
			// Without a colon the whole input is the host and the port is taken as 5060.
			String ip = str;
			String port = "5060";
			// Only the first colon splits. "host:5070:1" yields the port "5070:1" and "host:"
			// yields an empty port; both fail PORT_REGEX.
			if(str.contains(":")){
				int colonIndex = str.indexOf(":");
				ip = str.substring(0,colonIndex);
				port = str.substring((colonIndex+1), str.length());
			}
			
			// The port is checked first, so a bad port returns before any host pattern runs.
			Pattern p = Pattern.compile(PORT_REGEX);
			Matcher m = p.matcher(port);
			portValid = m.matches();
			
			if(portValid){
				p = Pattern.compile(DOMAIN_REGEXPR); 
				m = p.matcher(ip);
				isProxyValid = m.matches();
				// If the host fails the domain pattern, it gets a second chance as a dotted IPv4
				// address.
				if(!isProxyValid){
					p = Pattern.compile(PROXY_REGEXPR); 
				    m = p.matcher(ip);
				    isProxyValid = m.matches();
				}
			}
			else{
				return false;
			}
			
		}catch(Exception e){
			// An exception before both checks pass leaves a flag false, so the test below returns
			// false.
			e.printStackTrace();
		}
		if(!isProxyValid || !portValid){
			return false;
		}
		
		 return true;
	 }
	 /**
	  * @Description
	  *	    Checking IP valid or not
	  *
	  * @param str
	  *	    String which contains IP address
	  *
	  * @return
	  *	   if yes it returns true else it returns false
	  *
	  */
	 public static boolean isValidIP(String str){
		 if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG))
			 RTCLogger.getLogger().debug("Checking IP"); 
		 Pattern p = Pattern.compile(IP_REGEXPR); 
		 Matcher m = p.matcher(str); 
		 if(m.matches()){
			 if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO))
				 RTCLogger.getLogger().info("valid IP,returning true");
		 
		 	 return true;
		 }else{
			 if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO))
				 RTCLogger.getLogger().info("Invalid IP,returning false");		 
		 	 return false;
	     }
	 }
	 
	 /**
	  * @Description
	  *	    Checking IP is 0.0.0.0 or not
	  *
	  * @param ipAddr
	  *	    String which contains IP address
	  *
	  * @return
	  *	   if yes it returns true else it returns false
	  *
	  */
	 public static boolean isIPZero(String ipAddr){
		 return isValidIP(ipAddr) && ipAddr.toLowerCase().contains("0.0.0.0");
	 }
	 	 
	 
	 /**
	  * @Description
	  *	    Checking cell number valid or not
	  *
	  * @param str
	  *	    String which contains cell number
	  *
	  * @return
	  *	   if yes it returns true else it returns false
	  *
	  */
	 public static boolean isValidCellNumber(String str){
		 if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG))
			 RTCLogger.getLogger().debug(">> Checking Cell Number");
		 
		 // Null and empty are rejected before matching.
		 if(TextUtils.isEmpty(str))
			 return false;
		 
		 Pattern p = Pattern.compile(CELL_NUMBER); 
		 Matcher m = p.matcher(str); 
		 boolean valid = m.matches();
		 
		 if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG))
			 RTCLogger.getLogger().debug("<< Is Valid Cell Number :: " + valid);
		 
		 return valid;
	 }
	 
	 
	 /**
	  * @Description
	  *	    Checking Domain address valid or not
	  *
	  * @param str
	  *	    String which contains domain address
	  *
	  * @return
	  *	   if yes it returns true else it returns false
	  *
	  */
	 public static boolean isValidDomainAddress(String str){
		 if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG))
			 RTCLogger.getLogger().debug(">> Checking Domain");
		 
		 // Null and empty are rejected before matching.
		 if(TextUtils.isEmpty(str))
			 return false;
		 
		 Pattern p = Pattern.compile(DOMAIN_REGEXPR); 
		 Matcher m = p.matcher(str);
		 
		 boolean valid = m.matches();
		 
		 // Check IP address validity
		 if(!valid){
			 valid = Pattern.compile("^((25[0-5]|2[0-4][0-9]|1[0-9]{2}|[0-9]{1,2})\\.){3}(25[0-5]|2[0-4][0-9]|1[0-9]{2}|[0-9]{1,2})$").matcher(str).matches();
		 }
		 
		 if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG))
			 RTCLogger.getLogger().debug("<< Is Valid Domain Address :: " + valid);
		 
		 return valid;
	 }
	 
	 
	 /**
	  * @Description
	  *	    Checking valid domain address field valid or not
	  *
	  * @param str
	  *	    String which contains domain name with port
	  *	    For example
	  *	    <code>sip.example:5070</code>
 	  *
	  * @return
	  *	   if yes it returns true else it returns false
	  *
	  */
	 public static boolean isValidDomainPort(String str){
		 if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG))
			 RTCLogger.getLogger().debug("Checking Domain and Port Field");
		 // An empty field counts as valid, while null throws here.
		 if(str.length() == 0){
			 if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO))
				 RTCLogger.getLogger().info("returning true");
			 return true;
		 }else{
		 
		 boolean isDomainValid = false;
		 boolean isPortValid = false;
			 try{			
				 // No default port here, so "sip.example" fails the port check; only
				 // "sip.example:5070" passes.
				 String port="";
				 String server = str;
				 if(str.contains(":")){
					 int indexColon = str.indexOf(":");
					 server = str.substring(0, indexColon);
					 port = str.substring((indexColon+1), str.length());
				 }
				 
				 Pattern p = Pattern.compile(DOMAIN_REGEXPR); 
				 Matcher m = p.matcher(server);
				  
			 	 isDomainValid = m.matches();
			 	 
				 p = Pattern.compile(PORT_REGEX);
				 m = p.matcher(port);
				 
				 isPortValid = m.matches();
				 
			 }catch(Exception e){
				 if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_ERROR))
					 RTCLogger.getLogger().error("Parse Exception found");
				 e.printStackTrace();
				 
			 }
			 
			 
			 if(!isDomainValid || !isPortValid){
				 return false;
			 }
			 
		}
		 
		 return true;
	 }
	 
	 
	 
	 /**
	  * @Description
	  *	    Checking user name valid or not
	  *
	  * @param str
	  *	    String which contains user name
	  *
	  * @return
	  *	   if yes it returns true else it returns false
	  *
	  */
	 public static boolean isValidUserID(String str){
		 if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG))
			 RTCLogger.getLogger().debug("Validate User ID");
		 
		 // Because of the '*', empty input is valid. Only ASCII letters, digits and underscore are
		 // allowed.
		 Pattern p = Pattern.compile(USERID_REGEXPR); 
		 Matcher m = p.matcher(str);
		 boolean isValid = m.matches();
		 
		 if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO))
			 RTCLogger.getLogger().info("Is Valid User ID :: " + isValid);
		 return isValid;
	 }
	 
	 /**
	  * @Description
	  *	    Checking Display name valid or not
	  *
	  * @param str
	  *	    String which contains Display name
	  *
	  * @return
	  *	   if yes it returns true else it returns false
	  *
	  */
	 public static boolean isValidDisplayName(String str){
		 if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG))
			 RTCLogger.getLogger().debug(">> Checking Display Name Field");
		 // Empty input is valid. Letters, digits, underscore, '@' and space are allowed.
		 Pattern p = Pattern.compile(DISPLAY_NAME_PREF); 
		 Matcher m = p.matcher(str); 
		 boolean isMatch = m.matches();
		 
		 if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG))
			 RTCLogger.getLogger().debug("<< Is Valid Display Name :: " + isMatch);
		 
		 return isMatch;
	 }
	 
	 
	 /**
	  * @Description
	  *	    Checking account name valid or not
	  *
	  * @param str
	  *	    String which contains account name
	  *
	  * @return
	  *	   if yes it returns true else it returns false
	  *
	  */
	 public static boolean isValidAccountName(String str){
		 if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG))
			 RTCLogger.getLogger().debug(">> Checking Account Name Field");
		 // Uses the display-name pattern, so the same characters and the empty string are
		 // accepted.
		 Pattern p = Pattern.compile(DISPLAY_NAME_PREF); 
		 Matcher m = p.matcher(str); 
		 boolean isMatch = m.matches();
		 
		 if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG))
			 RTCLogger.getLogger().debug("Is Account Name Valid :: " + isMatch);
		 return isMatch;
	 }
	 
	 
	 /**
	  * @Description
	  *	    Checking port valid or not
	  *
	  * @param num
	  *	    Integer which contains port number
	  *
	  * @return
	  *	   if yes it returns true else it returns false
	  *
	  */
	 public static boolean isValidPort(int num){
		 if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG))
			 RTCLogger.getLogger().debug(">> Checking Port Field");
		 
		 // A negative int becomes "-n" and fails. 0 passes, and values above 65535 fail.
		 String str = String.valueOf(num);
		 Pattern p = Pattern.compile(PORT_REGEX);
		 Matcher m = p.matcher(str);
		 boolean isValid = m.matches();
		 
		 if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG))
			 RTCLogger.getLogger().debug("<< Is Port Valid :: " + isValid);
		 
		 return isValid;
	 }
	 
	 /**
	  * @Description
	  *	    Checking port valid or not
	  *
	  * @param str
	  *	    String which contains port
	  *
	  * @return
	  *	   if yes it returns true else it returns false
	  *
	  */
	 public static boolean isValidPort(String str){
		 if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG))
			 RTCLogger.getLogger().debug(">> Checking Port Field");
		 
		 // Empty input is rejected; "0" is accepted.
		 if(TextUtils.isEmpty(str))
			 return false;
		 
		 Pattern p = Pattern.compile(PORT_REGEX);
		 Matcher m = p.matcher(str);
		 boolean isValid = m.matches();
		 
		 if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG))
			 RTCLogger.getLogger().debug("<< Is Port Valid :: " + isValid);
		 
		 return isValid;
	 }
	 
	  
	 
	 /**
	  * @Description
	  *	    Checking dial plan pattern valid or not
	  *
	  * @param pattern
	  *	    String which contains dial plan pattern
	  *
	  * @return
	  *	   if yes it returns true else it returns false
	  *
	  */
	 public static boolean isValidDialPlanPattern(String pattern){
		 if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG))
			 RTCLogger.getLogger().debug(">> Checking pattern Field");
		
		 // Empty input is rejected here even though the pattern itself matches "".
		 if(TextUtils.isEmpty(pattern))
			return false;
		 
		 Pattern p = Pattern.compile(DIAL_PLAN_PATTERN);
		 Matcher m = p.matcher(pattern);
		
		 boolean valid = m.matches();
		 
		 if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG))
			 RTCLogger.getLogger().debug("<< Is DialPlan Pattern Valid :: " + valid);
		 
		 return valid;
	 }
	 
	 
	 /**
	  * @Description
	  *	    Checking dial plan prefix valid or not
	  *
	  * @param prefix
	  *	    String which contains dial plan prefix
	  *
	  * @return
	  *	   if yes it returns true else it returns false
	  *
	  */
	 public static boolean isValidDialPlanPrefix(String prefix){
		 if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG))
			 RTCLogger.getLogger().debug(">> Checking prefix Field");
		 
		 // Empty input is rejected here even though the pattern itself matches "".
		 if(TextUtils.isEmpty(prefix))
			 return false;
		 
		 Pattern p = Pattern.compile(DIAL_PLAN_PREFIX);
		 Matcher m = p.matcher(prefix);
		 boolean valid =  m.matches();
		 
		 if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG))
			 RTCLogger.getLogger().debug("<< Is DialPlan Prefix Valid :: " + valid);
		 
		 return valid;
	 }
	 
	 /**
	  * @Description
	  *	    Checking register expiry valid or not
	  *
	  * @param registerExpiry
	  *	    register expiry value
	  *
	  * @return
	  *	   if yes it returns true else it returns false
	  *
	  */
	 public static boolean isValidRegisterExpiry(int registerExpiry){
		 if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG))
			 RTCLogger.getLogger().debug(">> Checking prefix Field");
		 
		 // For an int this is true for every non-negative value and false only for negatives,
		 // because of the leading '-'.
		 Pattern p = Pattern.compile(NUMBER_REGEXPR); 
		 Matcher m = p.matcher(String.valueOf(registerExpiry)); 
		 boolean isValid = m.matches();
		 
		 if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG))
			 RTCLogger.getLogger().debug("<< isValidRegisterExpiry :: "+ isValid);
		 
		 return isValid;
	 }
	 
	 /**
	  * @Description
	  *	    Checking voice mail valid or not
	  *
	  *	@param voiceMailNumber
	  *	    string which contains voice mail
	  *
	  * @return
	  *	   if yes it returns true else it returns false
	  *
	  */
	 public static boolean isValidVoiceMail(String voiceMailNumber){
		 if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG))
			 RTCLogger.getLogger().debug(">> Checking Voicemail Field");
		 
		 // NUMBER accepts empty input and a lone "+", "*" or "#"; null throws.
		 Pattern p = Pattern.compile(NUMBER); 
		 Matcher m = p.matcher(voiceMailNumber); 
		 boolean isValid = m.matches();
		 
		 if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG))
			 RTCLogger.getLogger().debug("<< isValidVoiceMail :: "+ isValid);
		 
		 return isValid;
	 }
	 
	 /**
	  * @Description
	  *	    Checking voice mail pin valid or not
	  *
	  *	@param pin
	  *	    string which contains voice mail pin number
	  *
	  * @return
	  *	   if yes it returns true else it returns false
	  *
	  */
	 public static boolean isValidVoiceMailPin(String pin){
		 if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO))
			 RTCLogger.getLogger().info(">> isValidVoiceMailPin");
		 
		 // Digits only, any length, empty included.
		 Pattern p = Pattern.compile(NUMBER_REGEXPR); 
		 Matcher m = p.matcher(pin); 
		 boolean isValid = m.matches();
		 
		 if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG))
			 RTCLogger.getLogger().debug("<< isValidVoiceMailPin :: "+ isValid);
		 
		 return isValid;
	 }
	 
	 /**
	  * @Description
	  *	   checking rtp dscp valid or not
	  *
	  * @param dscp
	  *	    integer contains dscp value
	  *
	  * @return 
	  * 	true if it is valid else it returns false
	  *
	  */
	 public static boolean isValidRtpDscpValue(int dscp){
		 if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG))
			 RTCLogger.getLogger().debug(">> Checking rtp dscp Field");
		 
		 // Digits-only on an int, so any value from 0 up passes and negatives fail.
		 Pattern p = Pattern.compile(NUMBER_REGEXPR); 
		 Matcher m = p.matcher(String.valueOf(dscp)); 
		 boolean isValid = m.matches();
		 
		 if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG))
			 RTCLogger.getLogger().debug("<< Is valid RTP DSCP value :: "+ isValid);
		 
		 return isValid;
	 }
	 
	 /**
	  * @Description
	  *	   checking rtp packetization value is valid or not
	  *
	  * @param packetization
	  *	    integer contains packetization
	  *
	  * @return
	  * 	true if it is valid else it returns false
	  *
	  */
	 public static boolean isValidRtpPacketization(int packetization){
		 
		 if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG))
			 RTCLogger.getLogger().debug(">> Checking rtp Field");
		 
		 // Digits-only on an int, so any value from 0 up passes and negatives fail.
		 Pattern p = Pattern.compile(NUMBER_REGEXPR); 
		 Matcher m = p.matcher(String.valueOf(packetization)); 
		 boolean isValid = m.matches();
		 
		 if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG))
			 RTCLogger.getLogger().debug("<< Is valid RTP Packetization :: "+ isValid);
		 
		 return isValid;
	 }
	
	 /**
	  * @Description
	  *	   checking number valid or not
	  *
	  * @param num
	  *	    string contains number
	  *
	  * @return
	  * 	true if it is valid else it returns false
	  *
	  */
	 public static boolean isValidNumber(String num){
		 if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG))
			 RTCLogger.getLogger().debug(">> Checking Cell Number");
		 // Same pattern as isValidCellNumber but with no null or empty guard. Empty fails the
		 // pattern, and null throws.
		 Pattern p = Pattern.compile(CELL_NUMBER); 
		 Matcher m = p.matcher(num); 
		 boolean isValid = m.matches();
		 
		 if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG))
			 RTCLogger.getLogger().debug("<< Is valid number :: " + isValid);
		 
		 return isValid;
	 }
	 
	 /**
	  * @Description
	  *	   checking MEX number valid or not
	  *
	  * @param num
	  *	    string contains number ( Voice mail number)
	  *
	  * @return
	  * 	true if it is valid else it returns false
	  *
	  */
	 public static boolean isValidMExNumber(String num){
		 if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG))
			 RTCLogger.getLogger().debug(">> Checking isValidMExNumber");
		 // NUMBER accepts empty input and a lone "+", "*" or "#"; null throws.
		 Pattern p = Pattern.compile(NUMBER); 
		 Matcher m = p.matcher(num); 
		 boolean isValid = m.matches();
		 
		 if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG))
			 RTCLogger.getLogger().debug("<< Is valid Mext number :: "+ isValid);
		 return isValid;
	 }
	 
	 /**
	  * @Description
	  *	   checking DSCP value is valild or not
	  *
	  * @param str
	  *	    string contains dscp
	  *
	  * @return
	  * 	true if it is valid else it returns false
	  *
	  */
	 public static boolean isValidDSCPValue(String str){
		 if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG))
			 RTCLogger.getLogger().debug(">> Checking ToS Field :: " + str);
		 
		 // The trim is only for the blank test. The match runs on the untrimmed text, so " 1f"
		 // fails.
		 if(str.trim().equals(""))
			 return false;
		 
		 // One or two hex digits in either case, e.g. "2e" or "FF", giving values up to 0xFF =
		 // 255.
		 Pattern p = Pattern.compile(DSCP_REGEXPR); 
		 Matcher m = p.matcher(str); 
		 boolean isValid = m.matches(); 
		 
		 if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG))
			 RTCLogger.getLogger().debug("<< Is ToS Valid :: " + isValid);
		 
		 return isValid;
		 
	 }
	 
	 /**
	  * @Description
	  *	   checking ENSIP value is valild or not
	  *
	  * @param ensipVal
	  *	    integer contains ensip value
	  *
	  * @return
	  * 	true if it is valid else it returns false
	  *
	  */
	 public static boolean isValidEnSip(int ensipVal){
		 if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG))
			 RTCLogger.getLogger().debug(">> Checking ENSIP");
		 
		 Pattern p = Pattern.compile(NUMBER_REGEXPR); 
		 Matcher m = p.matcher(String.valueOf(ensipVal)); 
		 boolean isValid = m.matches();
		 
		 if(isValid){
			 if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO))
				 RTCLogger.getLogger().info("Any value" + ensipVal);
		 	 // The accepted range is 0 to 2 inclusive.
		 	 if(ensipVal<0 || ensipVal>2){
			 	 isValid = false;
		 	 }
		 	 else {
			 	 isValid = true;
		 	 }
		 }
		 if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG))
			 RTCLogger.getLogger().debug("<< Is valid ENSIP :: " + isValid);
		 
		 return isValid;
	 }
	 
	 /**
	  * @Description
	  *	   checking hold type is valild or not
	  *
	  * @param holdType
	  *	    integer contains hold type
	  *
	  * @return
	  * 	true if it is valid else it returns false
	  *
	  */
	 public static boolean isValidHoldType(int holdType){
		 if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG))
			 RTCLogger.getLogger().debug(">> Checking isValidHoldType Field");
		 
		 Pattern p = Pattern.compile(NUMBER_REGEXPR); 
		 Matcher m = p.matcher(String.valueOf(holdType)); 
		 boolean isValid = m.matches();
		 
		 if(isValid){
			 if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO))
				 RTCLogger.getLogger().info("hold type"+ holdType);
			 // Only 0 or 1 is accepted.
			 if(holdType<0 || holdType>1){
				 isValid = false;
			 }
			 else{
				 isValid = true;
			 }
		 }
		 if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG))
			 RTCLogger.getLogger().debug("<< Is valid hold type"+isValid);
		 
		 return isValid;
	 }
	
	 
	 /**
	  * @Description
	  *	   checking Echo TL ( Tail Length) is valild or not
	  *
	  * @param tl
	  *	    integer contains echo tl value
	  *
	  * @return
	  * 	true if it is valid else it returns false
	  *
	  */
	 public static boolean isValidEchoTailLength(int tl){
		 if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG))
			 RTCLogger.getLogger().debug(">> Checking echo tL Field");
		 
		 Pattern p = Pattern.compile(NUMBER_REGEXPR); 
		 Matcher m = p.matcher(String.valueOf(tl)); 
		 boolean isvalid = m.matches();
		 
		 if(isvalid){
			 // The accepted range is 0 to 1000 inclusive.
			 if(tl<0 || tl > 1000)
				 isvalid = false;
			 else
				 isvalid = true;
		 }
		 if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG))
			 RTCLogger.getLogger().debug("<< Is valid echo TL length "+ isvalid);
		 
		 return isvalid;
	 }
	 
	 /**
	  * @Description
	  *	   checking tone localization is valild or not
	  *
	  * @param tn
	  *	    integer contains tone localization value
	  *
	  * @return
	  * 	true if it is valid else it returns false
	  *
	  */
	 public static boolean isValidToneLocalization(int tn){
		 if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG))
			 RTCLogger.getLogger().debug(">> Checking Tone localization");
		
		 // Digits-only on an int, so any value from 0 up passes and negatives fail.
		 Pattern p = Pattern.compile(NUMBER_REGEXPR); 
		 Matcher m = p.matcher(String.valueOf(tn)); 
		 boolean isValid = m.matches();
		 
		 if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG))
			 RTCLogger.getLogger().debug("Checking prefix Field");
		 
		 return isValid;
		 }
	 
	 
		
	 /**
	  * @Description
	  *	   checking video frames value is valild or not
	  *
	  * @param tn
	  *	    integer contains video frames value
	  *
	  * @return
	  * 	true if it is valid else it returns false
	  *
	  */
	 public static boolean isValidVideoFrames(int tn){
		 if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG))
			 RTCLogger.getLogger().debug(">> Checking video frames");
		 
		 // Digits-only on an int, so any value from 0 up passes and negatives fail.
		 Pattern p = Pattern.compile(NUMBER_REGEXPR); 
		 Matcher m = p.matcher(String.valueOf(tn)); 
		 boolean isvalid = m.matches();
		 
		 if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG))
			 RTCLogger.getLogger().debug("<< Is valid video frames :: "+ isvalid);
		 return isvalid;
	 }
	 
	 
	 public static boolean isValidVideoInitialBitrate(int bt){
		 if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG))
			 RTCLogger.getLogger().debug(">> Checking video initial bitrate");
		
		 Pattern p = Pattern.compile(NUMBER_REGEXPR); 
		 Matcher m = p.matcher(String.valueOf(bt)); 
		 boolean isvalid = m.matches();
		 
		 if(isvalid){
			// The accepted range is 30 to 2000 inclusive.
			if(bt < 30 || bt > 2000)
				isvalid = false;
			else
				isvalid = true;
		 }
		 
		 if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG))
			 RTCLogger.getLogger().debug("<< Is valid initial bitrate ::" + isvalid);
		 
		 return isvalid;
	 }
	 
	 
	 
	 public static boolean isValidVideoMaxBitrate(int bt){
		
		 Pattern p = Pattern.compile(NUMBER_REGEXPR); 
		 Matcher m = p.matcher(String.valueOf(bt)); 
		 boolean isvalid = m.matches();
		 
		 if(isvalid){
			// The accepted range is 30 to 10000 inclusive.
			if(bt < 30 || bt > 10000)
				isvalid = false;
			else
				isvalid = true;
		 }
		 
		 return isvalid;
	 }
	 
	 public static boolean isValidVideoResolution(int bt){
		 
		 Pattern p = Pattern.compile(NUMBER_REGEXPR); 
		 Matcher m = p.matcher(String.valueOf(bt)); 
		 boolean isvalid = m.matches();
		 
		 if(isvalid){
			// Only 0 through 4 is accepted.
			if(bt < 0 || bt > 4)
				isvalid = false;
			else
				isvalid = true;
		 }
		
		 return isvalid;
	 }
	
	 /**
	  * @Description
	  *	   checking video port is valild or not
	  *
	  * @param bt
	  *	    integer contains video port
	  *
	  * @return
	  * 	true if it is valid else it returns false
	  *
	  */
	 public static boolean isValidVideoPort(int bt){
		 
		 Pattern p = Pattern.compile(NUMBER_REGEXPR); 
		 Matcher m = p.matcher(String.valueOf(bt)); 
		 boolean isvalid = m.matches();
		 
		 if(isvalid){
			// The range is 1 to 65535, so 0 is rejected here, unlike PORT_REGEX.
			if(bt < 1 || bt > 65535)
				isvalid = false;
			else
				isvalid = true;
		 }
		
		 return isvalid;
	 }
	 
	 /**
	  * @Description
	  *	   checking mac address valid or not
	  *
	  * @param macAddr
	  *	   string contains mac address
	  *
	  * @return
	  * 	true if it is valid else it returns false
	  */
	 public static boolean isValidMacAd(String macAddr){
		 if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG))
			 RTCLogger.getLogger().debug(">> Checking mac Field");
		
		 Pattern p = Pattern.compile(MAC_REGEXPR);
		 Matcher m = p.matcher(macAddr);
		 boolean isValid = m.matches();
		 
		 if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG))
			 RTCLogger.getLogger().debug("<< Is valid MAC :: "+isValid);
		 
		 return isValid;

	 }
	
	 /**
	  * @Description
	  *	   checking site tag valid or not
	  *
	  * @param siteTag
	  *	    string contains site tag
	  *
	  * @return
	  * 	true if it is valid else it returns false
	  */
	 public static boolean isValidSiteTag(String siteTag){
		 if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG))
			 RTCLogger.getLogger().debug(">> Validate site tag ID");
		 boolean isValid = false;
	     // Any text with a non-space character is accepted; null and blank are not.
	     if(siteTag != null && siteTag.trim().length() > 0 )
	    	 isValid = true; 
	     
	     if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG))
			 RTCLogger.getLogger().debug("<< Is valid Site tag :: " +isValid);
	     return isValid;
	 }
	

	/**
	  * @Description
	  *	   checking url number is valid or not
	  *
	  * @param num
	  *	   string contains url number
	  *
	  * @return
	  * 	true if it is valid else it returns false
	  */
	public static boolean isValidURLNumber(String num){
		if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG))
			 RTCLogger.getLogger().debug(">>");

		 // Checks run from broadest to narrowest. The empty string fails the cell pattern but
		 // passes NUMBER, so it returns true. A null passes the first check as false and then
		 // throws in isValidVoiceMail.
		 boolean isValid = isValidCellNumber(num);
		 if(!isValid){

			 isValid = isValidVoiceMail(num);

		 }
		if(!isValid){

			Pattern p = Pattern.compile(NUMBER_REGEXPR); 
			Matcher m = p.matcher(String.valueOf(num)); 
			isValid = m.matches();
		 }

		 if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG))
			 RTCLogger.getLogger().debug("<< :: "+isValid);
		return isValid;
	}
	 
	/**
	  * @Description
	  *	   checking uri number is valid or not
	  *
	  * @param uri
	  *	   string contains uri
	  *
	  * @return
	  * 	true if it is valid else it returns false
	  */
	 public static boolean isValidUriNumber(String uri){

		 Pattern p = Pattern.compile(URI_NUMBER); 
		 // String.valueOf turns null into "null", whose letters fail the pattern, so null returns
		 // false instead of throwing. The empty string returns true.
		 Matcher m = p.matcher(String.valueOf(uri)); 
		 boolean isValid = m.matches();

		 if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG))
			 RTCLogger.getLogger().debug("<< :: "+isValid);
		 return isValid;

	 }

	/**
	 * The range is 0 to 20 inclusive.
	 */
	public static boolean isValidInitialKeyFrameCount(int num){
		return num>=0 && num<=20;
	}

	/**
	 * The range is 1 to 100 inclusive.
	 */
	public static boolean isValidKeyFrameInterval(int num){
		return num>=1 && num<=100;
	}

	/**
	 * The range is 1 to 3600 inclusive.
	 */
	public static boolean isValidRelockTime(int val){
		return val>=1 && val<=3600;
	}
}
