/*
 * Manages one SIP call dialog for the app. It rings, answers, rejects, holds, resumes, ends and
 * transfers the call, and reports outcomes to the app through SipManager.callbackHandle. Each
 * instance registers itself in SipManager.hmSession under its id when built and sets itself as its
 * Dialog's application data, and Destroy removes the map entry. A received INVITE is handled
 * through the stored server transaction (RingCall, then AnswerCall or TerminateCall), while hold,
 * resume, INFO, REFER and BYE go out through the dialog. Transfers link two sessions by id: the
 * session that receives a REFER places a new call, and that call's connect or disconnect is
 * reported back as sipfrag NOTIFYs on the original dialog.
 */
package com.quaverex.umobility.core;

import android.text.TextUtils;
import android.util.Log;

import com.quaverex.media.MediaSession;
import com.quaverex.umobility.util.Config;
import com.quaverex.umobility.util.LogWriter;

import gov.nist.javax.sip.header.extensions.Replaces;
import gov.nist.javax.sip.header.extensions.ReplacesHeader;
import gov.nist.javax.sip.header.ims.PAssertedIdentityHeader;

import java.text.ParseException;

import javax.sip.ClientTransaction;
import javax.sip.Dialog;
import javax.sip.DialogState;
import javax.sip.InvalidArgumentException;
import javax.sip.RequestEvent;
import javax.sip.ResponseEvent;
import javax.sip.ServerTransaction;
import javax.sip.SipException;
import javax.sip.SipProvider;
import javax.sip.TransactionState;
import javax.sip.address.Address;
import javax.sip.address.SipURI;
import javax.sip.header.CSeqHeader;
import javax.sip.header.CallIdHeader;
import javax.sip.header.ContactHeader;
import javax.sip.header.ContentTypeHeader;
import javax.sip.header.EventHeader;
import javax.sip.header.ExpiresHeader;
import javax.sip.header.FromHeader;
import javax.sip.header.Header;
import javax.sip.header.SubscriptionStateHeader;
import javax.sip.header.ToHeader;
import javax.sip.header.ViaHeader;
import javax.sip.message.Request;
import javax.sip.message.Response;

public class Session extends BaseObject {
	
	/**
	 * Value that every constructor here passes to the BaseObject constructor.
	 */
	static final int SESSION = 0;
	
	/**
	 * Server transaction of the received INVITE. RingCall, AnswerCall and TerminateCall reply on
	 * it, and RingCall and AnswerCall act only while it is PROCEEDING. processRefer uses a local
	 * variable with the same name instead of this field.
	 */
	ServerTransaction st = null;
	/**
	 * Transaction of the request this side sent, set from outside. While the dialog is
	 * unconfirmed, TerminateCall cancels it, and without it TerminateCall falls back to a BYE.
	 */
	ClientTransaction clientTransaction = null;
	/**
	 * Remote media details that setConnectionInfo parses from the peer's SDP. AnswerCall reads its
	 * ICE fields directly, so it must be set before AnswerCall runs.
	 */
	ConnectionInfo cInfo = null;
	/**
	 * Local media description used for every SDP this session builds; getLocalSDP creates it when
	 * it is null.
	 */
	SDPInfo mlocalSdpInfo = null;
	
	Dialog dialog;
	SipManager sipManager;

	/**
	 * Dialog identifiers read back from the 200 OK that AnswerCall sends, with the to-tag also
	 * taken from RingCall's 180. The setters ignore null, so a missing tag never erases a stored
	 * value.
	 */
	String fromTag = null;
	String toTag = null;
	String callId = null;
	/**
	 * Contact put in the 202 to a REFER, in each NOTIFY from sendNotify and, as a clone, in the
	 * 200 to a NOTIFY. It stays null if building it threw a ParseException.
	 */
	ContactHeader myContact;
	              
	// For Refer                              
	String referTo;      
	/**
	 * When ICE is enabled, processRefer keeps the transfer target number, the Referred-By header
	 * and the Replaces data in these fields instead of placing the call itself.
	 */
	Header referByHeader;
	ReplacesHeader replacesHeader;
	/**
	 * Event header that processRefer builds from the REFER's CSeq. sendNotify copies it into every
	 * NOTIFY, so processRefer must run before any sendNotify call on this session.
	 */
	private EventHeader referEvent; 
	String sAttribute;
	/**
	 * AnswerCall sets this when an ICE re-INVITE has to wait for local candidates. While it is
	 * true, AnswerCall skips the app callbacks.
	 */
	boolean pendingResponse = false;
	
    private Session() {
		super(SESSION);
	}

	/**
	 * Builds a session around an existing dialog, using a caller-supplied local SDP and the
	 * manager's own contact, then registers the session in the shared map by id.
	 */
	public Session(Dialog dl, SipManager sipManager, SDPInfo sdp) {
		super(SESSION);
		this.sipManager = sipManager;
		dialog = dl;
		// Links the dialog back to this session, so code that holds only the Dialog can reach the
		// session.
		dialog.setApplicationData(this);
		
		try {
			myContact = sipManager.getContact();
		} catch (ParseException e) {
			LogWriter.err(e);
		}
		mlocalSdpInfo = sdp;
		
		// The session is keyed in the shared map by its id, and Destroy removes the same key.
		SipManager.hmSession.put(new Integer(getId()), this);	
	}
	
	/**
	 * Builds a session for a dialog opened by a received request. It keeps the server transaction
	 * for the later 180, 200 or rejection, takes the contact from that request and starts with a
	 * fresh local SDP object.
	 */
	public Session(Dialog dl, ServerTransaction st, SipManager sipManager) {
		super(SESSION);
		this.sipManager = sipManager;
		dialog = dl;
		this.st = st;
		dialog.setApplicationData(this);
		
		try {
			myContact = SipManager.getContactFromRequest(st.getRequest());
		} catch (ParseException e) {
			LogWriter.err(e);
		}
		mlocalSdpInfo = SDPFactory.getSDPInfoNewObject();
		
		SipManager.hmSession.put(new Integer(getId()), this);
	}
	           
	/**
	 * Transfer links by session id. On the session that got a REFER, referedSession names the call
	 * it placed; on that new call, refereeSession names the session that got the REFER. Both links
	 * are cleared by setting them to 0.
	 */
	int referedSession = 0;       
	int refereeSession = 0;      
	
	/**
	 * Rebinds the session to another dialog, manager and SDP without touching the session map, so
	 * its id and map entry stay the same.
	 */
	public void ReInitSession(Dialog dl, SipManager sipManager, SDPInfo sdp) {
		if (LogWriter.isValidLevel(Log.INFO)) {
			LogWriter.write("Reinitialize Session");
		}
		this.sipManager = sipManager;
		dialog = dl;
		dialog.setApplicationData(this);
		
		try {
			myContact = sipManager.getContact();
		} catch (ParseException e) {
			LogWriter.err(e);
		}
		mlocalSdpInfo = sdp;
	}
	
	public Dialog getDialog() {
		return dialog;
	}

	/**
	 * Unregisters the session and drops its dialog and client transaction. After this,
	 * TerminateCall returns at once because dialog is null.
	 */
	public void Destroy() {
		if (LogWriter.isValidLevel(Log.INFO)) {
			LogWriter.write("Destroy dialog for id : " + getId());
		}
		SipManager.hmSession.remove(new Integer(getId()));
		dialog = null;
		clientTransaction = null;
	}

	public ServerTransaction getServerTransaction() {
		return st;
	}

	public void setServerTransaction(ServerTransaction st) {
		this.st = st;
	}
	
	public ClientTransaction getClientTransaction() {
		return clientTransaction;
	}

	public void setClientTransaction(ClientTransaction ct) {
		clientTransaction = ct;
	}

	/**
	 * Parses the peer's SDP text into a new cInfo, replacing any earlier one, and logs it.
	 */
	public void setConnectionInfo(String strSDP) {
		cInfo = new ConnectionInfo(strSDP);
		cInfo.printConnection();
	}                      

	public ConnectionInfo getConnectionInfo() {
		return cInfo;
	}     
	
	/**
	 * Sends 180 Ringing on the stored server transaction, but only while it is still PROCEEDING.
	 * It saves the 180's To tag so AnswerCall can put the same tag on its 200. It returns 1
	 * whether or not anything was sent, and failures are only logged.
	 */
	public int RingCall() {
		if (dialog != null && st != null && st.getState() == TransactionState.PROCEEDING) {
			try {
				Request request = (Request) st.getRequest();
				Response response = SipManager.messageFactory.createResponse(
						180, request);
				response.setHeader(sipManager.getContact());
				ToHeader to = (ToHeader) response.getHeader(ToHeader.NAME);
    			setToTag(to.getTag());
    			if(LogWriter.isValidLevel(Log.INFO)) {
    				LogWriter.write("Ringing with ToTag :: " + to.getTag());
    			}
				st.sendResponse(response);
			} catch (Exception e) {
				LogWriter.err(e);
				if (LogWriter.isValidLevel(Log.INFO)) {
					LogWriter.write("RingCall e :: " + e.toString());
				}
			}
		}
		return 1;
	}
	
    /**
     * Sends a 200 OK with local SDP to the initial INVITE or re-INVITE held in st, then tells the
     * app the call was accepted or offered. It returns 1 when nothing threw, including when st is
     * missing or not PROCEEDING, and 0 on any exception.
     */
    public int AnswerCall(boolean isReinvite, boolean isWithoutOffer, String attribute, boolean isInviteWithoutSdp, String[] candidates, boolean isNeedToStartICE) {
        
       try {
	            // Answer incoming call
			if (dialog != null && st != null && st.getState() == TransactionState.PROCEEDING) {
				if (LogWriter.isValidLevel(Log.INFO))
				{
				LogWriter.write("Answer Call" + " isReinvite :: " + isReinvite + ", isWithoutOffer :: " + isWithoutOffer + ", candidates :: " + candidates + ", isNeedToStartICE :: " + isNeedToStartICE);
				}
				Request request = (Request) st.getRequest();
				FromHeader fromHeader = (FromHeader) request.getHeader(FromHeader.NAME);
		        Address fromAddress = fromHeader.getAddress();
		        String fromName = fromAddress.getDisplayName();
		        // A missing display name becomes empty, so the app callbacks never receive null
		        // here.
		        if(fromName == null) {
		        	fromName = "";
		        }
		        String fromNumber = ((SipURI)fromAddress.getURI()).getUser();
				
		        // For an ICE re-INVITE the 200 is held back: pendingResponse is set and the media
		        // core is sent a request instead. Because pendingResponse is now true, the
		        // callback block below is skipped as well.
		        if(isNeedToStartICE && isReinvite) {
		        	if (LogWriter.isValidLevel(Log.INFO)){
						LogWriter.write("Start ICE & gether candidate" );
						}
		        	pendingResponse = true;
		        	
		        	// Ask the core to gather local candidates
		        	RequestData req = new RequestData();
		        	req.event_ = 650;
					req.callID_ = id;
					req.SecondCallID_ = -1;
					req.DTMFMethod_ = 0;
					MediaSession.sendEventToCore(req);
		        }
		        else {
		            Response response = SipManager.messageFactory.createResponse(200, request);
	                
					ToHeader requestToHeader = (ToHeader) request.getHeader(ToHeader.NAME);
					if (LogWriter.isValidLevel(Log.INFO)) {
						LogWriter.write("requestToHeader getTag :: " + requestToHeader.getTag());
						LogWriter.write("stored ToTag :: " + getToTag());
					}
	                // If the INVITE had no To tag but RingCall stored one from its 180, the 200
	                // gets that same tag, so both responses belong to one dialog.
	                if((requestToHeader.getTag() == null || requestToHeader.getTag().length() <= 0)
	                		&& getToTag() != null && getToTag().length() > 0) {
	                	ToHeader responseToHeader = (ToHeader) response.getHeader(ToHeader.NAME);
	                	if (LogWriter.isValidLevel(Log.INFO)) {
							LogWriter.write("response ToTag :: " + responseToHeader.getTag());
						}
	                	responseToHeader.setTag(getToTag());
	                	response.removeHeader(ToHeader.NAME);
		                response.addHeader(responseToHeader);
	                }
	                
	                // The contact is rebuilt from this request on every answer, replacing the one
	                // the constructor stored.
	                myContact = SipManager.getContactFromRequest(request);
					response.setHeader(myContact);
					response.addHeader(sipManager.getPAssertedIdentity());
					ContentTypeHeader contentTypeHeader = SipManager.headerFactory
							.createContentTypeHeader("application", "sdp");
					         
					SDPInfo localSDP = getLocalSDP();
					// Candidates passed in go into the local SDP first. If the remote SDP carried
					// no candidates, the local NAT data is then set back to null, so a one-sided
					// ICE offer is answered without local NAT data.
					if(null != candidates) {
						localSDP.setNATCredentials(candidates);
					}
					
			        if(null == cInfo.candidates) {
			        	localSDP.setNATCredentials(null);
			        }
					//  if remote not send ICE details or Ice is disable in client set local ICE details to null in SDP
			        if(null == cInfo.remoteCandidate && null != cInfo.candidates && !fromNumber.equalsIgnoreCase("varaha_sca")) {
			        	localSDP.checkForIceMisMatch(cInfo.candidates, cInfo.ConnectionIP, cInfo.ConnectionPort);
			        }
					if (LogWriter.isValidLevel(Log.INFO)) {
						LogWriter.write("cInfo.remoteCandidate :: " + cInfo.remoteCandidate);
					}
					// The remote-candidates value is split on spaces, and tokens 1 and 2 become
					// the local connection IP and port: for "a b 5004" the IP is b and the port
					// 5004. The value is then cleared, so only one answer uses it. When it is
					// absent and there is no ufrag, password or candidate data, the IP is set to
					// null instead.
					if(null != cInfo.remoteCandidate) {
						String[] remoteCand = cInfo.remoteCandidate.split(" ");
						localSDP.ConnectionIP = remoteCand[1];
						localSDP.ConnectionPort = Integer.parseInt(remoteCand[2]);
						
						cInfo.remoteCandidate = null;
					}
					else if(TextUtils.isEmpty(cInfo.uFrag) && TextUtils.isEmpty(cInfo.password) && cInfo.candidates == null) {
						localSDP.ConnectionIP = null;
					}
					
					String sdpData ;
					if(isReinvite && (attribute.equals("sendonly") || attribute.equals("inactive"))) {
						sdpData = SDPFactory.getSDP(3, localSDP, attribute);
					}
					else if(isReinvite && attribute.equals("0.0.0.0")) {
						sdpData = SDPFactory.getSDP(1, localSDP);
					}
					else {
						sdpData = SDPFactory.getSDP(0, localSDP);
						if(isReinvite) {
							sdpData += "a=sendrecv\r\n";
						}
					}
					
	                FromHeader from = (FromHeader) response.getHeader(FromHeader.NAME);
	    			ToHeader to = (ToHeader) response.getHeader(ToHeader.NAME);
	    			CallIdHeader callId = (CallIdHeader) response.getHeader(CallIdHeader.NAME);
	    			// The dialog ids are read back from the response just built, so they match
	    			// what is sent.
	    			setFromTag(from.getTag());
	    			setToTag(to.getTag());
	    			setCallId(callId.getCallId());
	    			
	    			try {
	    				// Everything from the first a=remote-candidates: attribute to the end of
	    				// the SDP is cut off, including any lines that follow it.
	    				if(sdpData.contains("a=remote-candidates:")) {
	    					int startIndex = sdpData.indexOf("a=remote-candidates:");
	    					sdpData = sdpData.substring(0, startIndex);
	    				}
	    			}
	    			catch(Exception e) {
	    				LogWriter.err(e);
	    			}
	    			
	    			if (LogWriter.isValidLevel(Log.INFO)) {
						LogWriter.write("200 ok : SDP :: " + sdpData);
					}
					
					// getBytes encodes with the platform default charset.
					byte[] contents = sdpData.getBytes();

					response.setContent(contents, contentTypeHeader);
					st.sendResponse(response);
	                
		        }
	            
				// The app callbacks run only when the INVITE carried SDP and no ICE answer is
				// pending.
				if(!isInviteWithoutSdp && !pendingResponse) {
					
					String displayName = "";
					String number = "";
					try {
	                // Extract P-Asserted-Identity
	                	PAssertedIdentityHeader pAssertedHeader = (PAssertedIdentityHeader) request.getHeader(PAssertedIdentityHeader.NAME);
	                	
	                	displayName = pAssertedHeader.getAddress().getDisplayName();
	                	number = ((SipURI) pAssertedHeader.getAddress().getURI()).getUser();
			            
	                	// User parameters after the first semicolon are dropped, so "1001;x=y"
	                	// becomes "1001".
	                	int indexOfSemiColon = number.indexOf(";");
	        			if(-1 != indexOfSemiColon)
	        				number = number.substring(0, indexOfSemiColon);
			            
			            if (LogWriter.isValidLevel(Log.INFO)) {
							LogWriter.write("PAssertedIdentityHeader Display Name :: " + displayName + ", Number :: " + number);
						}
		        	} catch (Exception e) {
		        		if (LogWriter.isValidLevel(Log.INFO)) {
							LogWriter.write("PAssertedIdentityHeader e :: " + e.toString());
						}
		        	}
		            
		        	if(displayName != null && displayName.length() > 0) {
		        		fromName = displayName;
		        	}
			        	
		        	if(number != null && number.length() > 0) {
		        		fromNumber = number;
		        	}
		        	
		        	// A re-INVITE with an offer reports onOffer, a re-INVITE without one reports
		        	// nothing, and an initial INVITE reports onAccepted.
		        	if (isReinvite) {
						if (!isWithoutOffer) {
							SipManager.callbackHandle.onOffer(id, cInfo, fromName,
									fromNumber);
						}
					} else {
						SipManager.callbackHandle.onAccepted(id, cInfo, fromName,
								fromNumber);
					}
					if (LogWriter.isValidLevel(Log.INFO)) {
						LogWriter.write("Answer call completed");
					}
		       }
			   
			}else {
				if (LogWriter.isValidLevel(Log.ERROR)) {
					LogWriter.write("Not able to answer :: " + st + ", State :: " + (st != null ? st.getState() : null) );
				}
			}
		    return 1;
        } catch (Exception e) {
			LogWriter.err(e);
			if (LogWriter.isValidLevel(Log.INFO)) {
				LogWriter.write("Error in answering the call");
			}
		}
		return 0;
    }

	/**
	 * Creates the local SDP on first use, so callers never get null; a warning is logged when this
	 * happens.
	 */
	public SDPInfo getLocalSDP() {
		if(mlocalSdpInfo == null) {
			if (LogWriter.isValidLevel(Log.WARN)){
			LogWriter.write("null localSDP");
			}
			mlocalSdpInfo = SDPFactory.getSDPInfoNewObject();
		}
		return mlocalSdpInfo;
	}
	
	/**
	 * Sends a re-INVITE in the dialog carrying SDP form 1. Returns 1 once it is sent, and 0 if
	 * building or sending threw.
	 */
	public int HoldCall() {
		try {
			Request request = sipManager.createInvite(getDialog(), SDPFactory.getSDP(1, getLocalSDP()), null, null);
			ClientTransaction ct = SipManager.sipProvider.getNewClientTransaction(request);
			getDialog().sendRequest(ct);
		}
		catch (Exception e) {
			if (LogWriter.isValidLevel(Log.INFO)){
			LogWriter.write("Can not unhold call. e :: " + e.getMessage());
			}
			return 0;
		}
		return 1;
	}
	
	/**
	 * Works like HoldCall but sends SDP form 0, and it also logs the full exception on failure.
	 */
	public int UnholdCall() {
		try {	
			Request request = sipManager.createInvite(getDialog(), SDPFactory.getSDP(0, getLocalSDP()), null, null);
			ClientTransaction ct = SipManager.sipProvider.getNewClientTransaction(request);
			getDialog().sendRequest(ct);
		}
		catch (Exception e) {
			if (LogWriter.isValidLevel(Log.INFO)){
				LogWriter.write("Can not unhold call. Exception is "+e.getMessage());
			}
			LogWriter.err(e);
			return 0;
		}
		return 1;
	}
	
	/**
	 * Reports an offer that arrived in an ACK, passing an empty caller name and number.
	 */
	public void handleACKOffer() {
		if (LogWriter.isValidLevel(Log.INFO)){
		LogWriter.write("HandleAck Offer");
		}
		SipManager.callbackHandle.onOffer(id, cInfo, "", "");
	}
	
	/**
	 * Reports the call as accepted, using the remote party's display name and user part from the
	 * dialog; dialog must be non-null.
	 */
	public void handleAcceptedEvent() {
		SipManager.callbackHandle.onAccepted(id, cInfo, dialog.getRemoteParty().getDisplayName(),((SipURI)dialog.getRemoteParty().getURI()).getUser());
	}

	/**
	 * Blind transfer. Sends a REFER in the dialog whose Refer-To is the target at the configured
	 * Domain and whose Referred-By is the configured user name. For target 2002 and domain D,
	 * Refer-To is " <sip:2002@D>". Returns 0 only if building or sending threw; a null dialog
	 * still returns 1.
	 */
	public int transferCall(String transferTo) {
		if (dialog != null) {
			try {
				String transHeader = " <sip:" + transferTo + "@" +  Config.getValue("Domain") + ">";
				String transByHeader = " <sip:" + Config.getValue("SipUserName") + "@" +  Config.getValue("Domain") + ">";
				
				if (LogWriter.isValidLevel(Log.INFO)) {
					LogWriter.write("Transfer header :: " + transHeader);
				}
				Request refer = dialog.createRequest("REFER");
				refer.addHeader(sipManager.getUserAgent());
				SipManager.setRPortInRequest(refer);
				Header referTo = SipManager.headerFactory.createHeader("Refer-To",
						transHeader);
				Header referBy = SipManager.headerFactory.createHeader("Referred-By",
						transByHeader);
				refer.addHeader(referTo);
				refer.addHeader(referBy);
				ClientTransaction ct = SipManager.sipProvider.getNewClientTransaction(refer);
				dialog.sendRequest(ct);
			} catch (Exception e) {
				LogWriter.err(e);
				return 0;
			}
		}
		return 1;
	}

	/**
	 * Attended transfer. The Refer-To URI carries a Replaces of the given dialog in escaped form,
	 * the same form that processRefer decodes. Call-ID abc@h, to-tag t1 and from-tag f1 give
	 * "?Replaces=abc%40h%3Bto-tag%3Dt1%3Bfrom-tag%3Df1". Unlike transferCall, no User-Agent header
	 * is added.
	 */
	public int announcetransferCall(String callid, String fromtag, String totag, String transNumber) {
		
		if (LogWriter.isValidLevel(Log.INFO)) {
			LogWriter.write("announcetransferCall :: " + transNumber);
		}
		if (dialog != null) {
			try {
				String newcallid = callid.replace("@", "%40");
				String transHeader = " <sip:" + transNumber + "@" +  Config.getValue("Domain") + "?Replaces=" + newcallid + "%3Bto-tag%3D" + totag + "%3Bfrom-tag%3D" + fromtag + ">";
				
				String transByHeader = " <sip:" + Config.getValue("SipUserName") + "@" +  Config.getValue("Domain") + ">";
				
				Request refer = dialog.createRequest("REFER");
				SipManager.setRPortInRequest(refer);
				Header referTo = SipManager.headerFactory.createHeader("Refer-To",
						transHeader);
				Header referBy = SipManager.headerFactory.createHeader("Referred-By",
						transByHeader);
				refer.addHeader(referTo);
				refer.addHeader(referBy);
				ClientTransaction ct = SipManager.sipProvider.getNewClientTransaction(refer);
				dialog.sendRequest(ct);
			} catch (Exception e) {
				if (LogWriter.isValidLevel(Log.ERROR)) {
					LogWriter.write("announcetransferCall e :: " + e.toString());
				}
				return 0;
			}
		}
		return 1;
	}

	/**
	 * Handles a REFER on the receiving side. It accepts with 202, sends NOTIFY 100 Trying, then
	 * takes the target number and any Replaces data from Refer-To. It either places the new call
	 * or stores the target until local ICE candidates are gathered.
	 */
	public void processRefer(RequestEvent requestEvent) throws ParseException,
			SipException, InvalidArgumentException {
		SipProvider sipProvider = (SipProvider) requestEvent.getSource();
		Request refer = requestEvent.getRequest();

		if (LogWriter.isValidLevel(Log.INFO)) {
			LogWriter.write("referee :: got an REFER sending Accepted");
			LogWriter.write("Method :: " + refer.getMethod()); 
			LogWriter.write("Dialog :: " + requestEvent.getDialog());
		}

		Header refTo = (Header) refer.getHeader("Refer-To");
		if (LogWriter.isValidLevel(Log.INFO)) {
			LogWriter.write("Refer to header is: "+refTo);
		}

		// The 400 goes out through the provider directly, outside any server transaction.
		if (refTo == null) { //400 error response if not known or available
			Response bad = SipManager.messageFactory.createResponse(400, refer);
			bad.setReasonPhrase("Missing Refer-To");
			sipProvider.sendResponse(bad);

		} else {
			String refStr = refTo.toString();
			
			if (LogWriter.isValidLevel(Log.INFO)) {
				LogWriter.write("receive refer header is: "+refStr);
			}

			ServerTransaction st = requestEvent.getServerTransaction();
			if (st == null) {
				// if refer comes in dialog, the TX is null, so we make it.
				st = sipProvider.getNewServerTransaction(refer);
			}
			
			// Accept the refer
			Response response = SipManager.messageFactory.createResponse(202, refer);

			// The session's dialog is replaced by the REFER's dialog, so later NOTIFYs go out on
			// it. terminateOnBye(false) keeps that dialog alive after a BYE, so a final NOTIFY can
			// still be sent.
			dialog = st.getDialog();
			dialog.terminateOnBye(false);
			if(dialog != null) {
				if (LogWriter.isValidLevel(Log.INFO)) {
					LogWriter.write("Dialog : " + dialog);
					LogWriter.write("Dialog state : " + dialog.getState());
					LogWriter.write("local tag : " + dialog.getLocalTag());
					LogWriter.write("remote tag : " + dialog.getRemoteTag());
				}
			}
			
			ContactHeader contactHeader = myContact;
			response.addHeader(contactHeader);

			// Reuse the expires time provided by the sender, if any
			ExpiresHeader expires = (ExpiresHeader) refer.getHeader("Expires");
			// When the REFER has no Expires header, 30 seconds is used.
			if (expires == null) {
				expires = SipManager.headerFactory.createExpiresHeader(30);
			}
			response.addHeader(expires);

			st.sendResponse(response);

			// And let the other side know 
			referEvent = SipManager.headerFactory.createEventHeader("refer"); 
			// The event id is the REFER's CSeq number, so CSeq 5 gives Event refer with id 5. This
			// ties every NOTIFY to this REFER.
			long id = ((CSeqHeader)refer.getHeader(CSeqHeader.NAME)).getSeqNumber();
			referEvent.setEventId(Long.toString(id));
			sendNotify(100, "Trying");

			// Collect information from the Refer-To
			String number = "";
			String callid = "";
			String fromtag = ""; 
			String totag = "";
			if (refStr.length() > 0) {
				// Expect to receive
				//  <sip:username@192.168.10.30:5060;transport=udp>
				//  <sip:username@192.168.10.30:5060;transport=udp><transport=TLS> 
				//  <sip:username@192.168.10.30:5060;transport=udp><header parms>     
				// or
				//  <sip:username@192.168.10.30:5060;transport=udp><transport=TLS><header parms>    
				try {
					// Parsing works on the header's full text, for example "Refer-To:
					// <sip:1001@h?Replaces=abc%40h%3Bto-tag%3Dt1%3Bfrom-tag%3Df1>". The number is
					// the text between "sip:" and the first '@', here 1001. Any exception leaves
					// the values not yet parsed empty.
					refStr = refStr.trim();
					int sipindex = refStr.indexOf("sip");                        
					int domainindex = refStr.indexOf('@');                  
					number = refStr.substring(sipindex + 4, domainindex);

					// Collect the replaces if any
					if (refStr.indexOf("Replaces") > 0) {
						// The escapes are turned into marker characters: %40 becomes '@', %3B
						// becomes '<' and %3D becomes '>'. The example becomes
						// "Replaces=abc@h<to-tag>t1<from-tag>f1>", and the Call-ID runs from just
						// after "Replaces=" (9 characters) to the next '<', here abc@h.
						refStr = refStr.replaceAll("%40", "@"); 
						refStr = refStr.replaceAll("%3B", "<");
						refStr = refStr.replaceAll("%3D", ">");
						if (LogWriter.isValidLevel(Log.INFO)) {
							LogWriter.write("RefStr after formatting is: " + refStr);
						}                   
         
						int firstindex = refStr.indexOf("Replaces=");
						int lastindex = refStr.indexOf("<",firstindex + 9);
						callid = refStr.substring(firstindex+9, lastindex);

						/**                                   
						 * At this point, you may get a nested 
						 * "to-tag" and "from-tag" parameter. Need to figure out which one 
						 * comes first. if to-tag first, fromtag as next parameter... 
						 * usually at the end 
						 */
						if (refStr.indexOf("to-tag") == lastindex +1) { 
							// With to-tag first, the to-tag runs from just after "to-tag>" (7
							// characters) to "<from-tag", giving t1. The from-tag runs from just
							// after "from-tag>" (9 characters) to the next '&', or else the next
							// '>', or else the end, giving f1.
							firstindex = refStr.indexOf("to-tag");
							lastindex = refStr.indexOf("<from-tag");
							totag = refStr.substring(firstindex+7, lastindex);
							
							firstindex = refStr.indexOf("from-tag");
							lastindex = refStr.indexOf("&",firstindex + 9);
							if (LogWriter.isValidLevel(Log.INFO)) {
								LogWriter.write("lastindex : & :: " + lastindex + ", > :: " + refStr.indexOf(">", firstindex+9));
							}
							if(lastindex == -1) {
								lastindex = refStr.indexOf(">",firstindex + 9);
								if (LogWriter.isValidLevel(Log.INFO)) {
									LogWriter.write("lastindex : > :: " + lastindex);
								}
							}
							if(lastindex != -1) {
								fromtag = refStr.substring(firstindex+9, lastindex);
							}
							else {
								fromtag = refStr.substring(firstindex+9);
							}
					    } else {  // just in case if can be other way around
					    	if (LogWriter.isValidLevel(Log.INFO)) {
								LogWriter.write("First tag is from tag after receive replace");
							}
					    	// With from-tag first, the same offsets apply in the other order, and
					    	// the to-tag ends at the next '>' or at the end of the text.
					    	firstindex = refStr.indexOf("from-tag");
					    	int lastindex1 = refStr.indexOf("<to-tag");
							fromtag = refStr.substring(firstindex+9, lastindex1);

							firstindex = refStr.indexOf("to-tag");
							lastindex1 = refStr.indexOf(">",firstindex + 7);
							if(lastindex1 != -1) {
								totag = refStr.substring(firstindex+7, lastindex1);
							}
							else {
								totag = refStr.substring(firstindex+7);
							}
						} 
					    
					   if (LogWriter.isValidLevel(Log.INFO)) {
							LogWriter.write("Call-ID : " + callid + ", From-tag : " + fromtag + ", To-tag : " + totag);
						}
				    }
				} catch (Exception e) {
					LogWriter.write("Exception during parse Refer Header: " + e.toString());
				}
			}

			Replaces replaces = null;
			// A Replaces object is built only when a Call-ID was found; otherwise the new call
			// carries no Replaces.
			if (callid.length() > 0) {
				replaces = new Replaces();
				replaces.setCallId(callid);
				replaces.setFromTag(fromtag);
				replaces.setToTag(totag);
				if (LogWriter.isValidLevel(Log.INFO)) {
					LogWriter.write("Replaces :: " + replaces.toString());
				}
			}

			Header refBy = (Header)refer.getHeader("Referred-By");
			if (LogWriter.isValidLevel(Log.INFO)) {
				LogWriter.write("Referred-By :: " + refBy);
			}
			// With ICE enabled and a STUN server configured, the target, Referred-By and Replaces
			// data are stored in fields and the core is asked for candidates. No call is placed
			// here in that case.
			if (Config.getBooleanValue("EnableICE") && !TextUtils.isEmpty(Config.getValue("StunServerIP"))) {
				referTo = number;
				referByHeader = refBy;
				replacesHeader = replaces;
				if (LogWriter.isValidLevel(Log.DEBUG))
					LogWriter.write("sendEventToCore :: GETHER_LOCAL_CANDIDATE : id :: " + this.id);
				
				RequestData msg = new RequestData();
				msg.event_ = 650; // gather local candidates
				msg.DTMFMethod_ = 1;
				msg.callID_ = this.id;
				msg.SecondCallID_ = SipCall.dummyCallID;
				MediaSession.sendEventToCore(msg);
			}
			else {
				// Otherwise the new call is placed at once and the two sessions are linked both
				// ways by id. onConnected and onDisconnect use this link to send NOTIFYs back on
				// this dialog.
				referedSession = sipManager.MakeTransferCall(number, replaces, refBy, null);
				LogWriter.write("INVITE sent to refer number : dialog : " + number + ", referedSession : " + referedSession);
				Session tempSession = sipManager.getSession(referedSession);
				if(tempSession != null) {
					tempSession.refereeSession = getId();
				}
			}
		}
	}
	
	/**
	 * Builds and sends a NOTIFY in the current dialog with a sipfrag body reporting a status; code
	 * 100 with "Trying" gives the body "SIP/2.0 100 Trying". It needs referEvent from processRefer
	 * and a non-null dialog.
	 */
	private void sendNotify(int code, String reason) 
			throws SipException, ParseException {
		// Create the request.
		Request notifyRequest = dialog.createRequest("NOTIFY");
		notifyRequest.addHeader(sipManager.getUserAgent());
		SipManager.setRPortInRequest(notifyRequest);

		// Handle Subscription State.
		String state = "Pending";
		// Code 100 maps to Pending, 101 to 199 to Active, and 200 and above, failures included, to
		// Terminated with reason noresource. The reference comparison below matches because state
		// then holds the same literal that was assigned here.
		if (code > 100 && code < 200)
			state = "Active";
		else if (code >= 200)
			state = "Terminated";
		SubscriptionStateHeader sstate = SipManager.headerFactory
				.createSubscriptionStateHeader(state);
		if (state == "Terminated")
			sstate.setReasonCode("noresource");
		notifyRequest.addHeader(sstate);

		// Copy the event id.
		notifyRequest.setHeader((Header) referEvent);

		// Add a contact header
		ContactHeader contactHeader = myContact;
		notifyRequest.setHeader(contactHeader);

		// Create a new Client transaction.
		ClientTransaction ct2 = SipManager.sipProvider.getNewClientTransaction(notifyRequest);
		ContentTypeHeader ct = SipManager.headerFactory.createContentTypeHeader(
				"message", "sipfrag");
		ct.setParameter("version", "2.0");
		notifyRequest.setContent("SIP/2.0 " + code + " " + reason, ct);
		dialog.sendRequest(ct2);
		
		if(LogWriter.isValidLevel(Log.INFO)) {
			LogWriter.write("NOTIFY Branch ID :: " + ((ViaHeader)notifyRequest.getHeader(ViaHeader.NAME)).getParameter("branch"));
			LogWriter.write("Dialog :: " + dialog);
			LogWriter.write("Dialog state after NOTIFY :: " + dialog.getState());
		}
	}


	/**
	 * Handles a NOTIFY on the transferring side. It always answers 200, then reads the sipfrag
	 * status and, when the status is final, reports the transfer outcome to the app.
	 */
	public void processNotify(RequestEvent requestEvent) {
		// Always send okay.
		ServerTransaction serverTransactionId = requestEvent
				.getServerTransaction();

		SipProvider provider = (SipProvider) requestEvent.getSource();
		Request notify = requestEvent.getRequest();
		try {
			if (LogWriter.isValidLevel(Log.INFO)) {
				LogWriter.write("referer:  got a notify ");
			}

			if (serverTransactionId == null) {
				if (LogWriter.isValidLevel(Log.INFO)) {
					LogWriter.write("referer:  ull TID.");
				}
				serverTransactionId = provider.getNewServerTransaction(notify);
			}

			Dialog dialog = serverTransactionId.getDialog();
			if(LogWriter.isValidLevel(Log.INFO)) {
				LogWriter.write("Dialog :: " + dialog);
			}
			if(dialog != null) {
				if (LogWriter.isValidLevel(Log.INFO)) {
					LogWriter.write("Dialog State :: " + dialog.getState());
				}
			}
			
			// Accept the notify.
			Response response = SipManager.messageFactory.createResponse(200, notify);
			// Add a contact header
			ContactHeader contact = (ContactHeader) myContact.clone();
			((SipURI) contact.getAddress().getURI()).setParameter("id", "sub");
			// The contact added is a clone of myContact with an id=sub URI parameter, so the
			// stored contact does not gain that parameter.
			response.addHeader(contact);

			if (LogWriter.isValidLevel(Log.INFO)) {
				LogWriter.write("Transaction State :: " + serverTransactionId.getState());
			}
			serverTransactionId.sendResponse(response);
			if(dialog != null) {
				if (LogWriter.isValidLevel(Log.INFO)) {
					LogWriter.write("Dialog State :: " + dialog.getState());
				}
			}
			
			// Status code from the sipfrag body
			byte[] notifycontent = (byte[]) notify.getContent();
			String s = new String(notifycontent);
			// The status code is read at fixed offsets 8 to 11, just past "SIP/2.0 " (8
			// characters), so "SIP/2.0 180 Ringing" gives 180. A body in any other layout throws,
			// and the exception is only logged.
			String msg = s.substring(8, 11);
			int code = Integer.parseInt(msg);

			if (LogWriter.isValidLevel(Log.INFO)) {
				LogWriter.write("NOTIFY with sipfrag code :: " + code);
			}

			// A 2xx reports success and ends this call through TerminateCall. A code of 300 or
			// above reports failure. A 1xx changes nothing.
			if (code >= 200) {	    
				if (code < 300) {
					SipManager.callbackHandle.onTransferSuccess(id);
					TerminateCall(0);
				}
				else
					SipManager.callbackHandle.onTransferFaild(id, code);
			}
		} catch (Exception e) {
			LogWriter.err(e);
		}
	}
	
	/**
	 * Runs when this session's call ends. If this call was placed for a transfer, a code of 400 or
	 * above is sent as a NOTIFY on the session that got the REFER, and that session's link is
	 * cleared. The app is told and this session destroyed only when getSession finds nothing for
	 * referedSession.
	 */
	public void onDisconnect(int code) {
		LogWriter.write("Session:onDisconnect: referee : " + refereeSession + ", refered : " + referedSession);
		Session referee = sipManager.getSession(refereeSession);
		if (LogWriter.isValidLevel(Log.INFO)) {
			LogWriter.write("Session:onDisconnect: referee : " + referee);
		}
		if(referee != null) {
			if(code >= 400) {
				try {
					referee.sendNotify(code, "Unknown");
				} catch (Exception e) {
					LogWriter.err(e);
				}
			}
			// With the link cleared, the referee's own onDisconnect no longer looks up this
			// session.
			referee.referedSession = 0;
		}
		
		Session refereed = sipManager.getSession(referedSession);
		if (LogWriter.isValidLevel(Log.INFO)) {
			LogWriter.write("Session:onDisconnect: refered : " + refereed);
		}
		if(refereed == null) {
			SipManager.callbackHandle.onCallDisconnect(id, code);
			Destroy();
		}
	}

	/**
	 * Called as a transferred call progresses, and acts only if this call was placed for a REFER.
	 * On 180 the app hears of the replacement without media info. On 200 the app also gets the
	 * referee's connection info, a NOTIFY 200 Ok goes back on the referee's dialog, and the link
	 * is cleared. An empty name and number are filled in from this dialog's remote party.
	 */
	public void onConnected(int responce, String callerName, String callerNumber) {
		if (LogWriter.isValidLevel(Log.INFO)) {
			LogWriter.write("onConnected referee :: " + refereeSession + ", refered :: " + referedSession);
		}
		
		Session referee = sipManager.getSession(refereeSession);
		if (LogWriter.isValidLevel(Log.INFO)) {
			LogWriter.write("onConnect referee :: " + referee);
		}
		if(referee != null) {
			if (LogWriter.isValidLevel(Log.INFO)) {
				LogWriter.write("onConnect responce :: " + responce);
			}
			if(callerName == null) {
				callerName = "";
			}
			if(callerName.equals("") && callerNumber.equals("")) {
				callerName = dialog.getRemoteParty().getDisplayName();
				if(callerName == null) {
					callerName = "";
				}
				callerNumber = ((SipURI)dialog.getRemoteParty().getURI()).getUser();
			}
			if (LogWriter.isValidLevel(Log.INFO)) {
				LogWriter.write("onConnect callerName :: " + callerName + ", callerNumber :: " + callerNumber);
			}
			if(responce == 180) {
				SipManager.callbackHandle.onSessionReplaced(refereeSession, getId(), callerNumber, callerName, null, false);
			}
			else if(responce == 200) {
				SipManager.callbackHandle.onSessionReplaced(refereeSession, getId(), callerNumber, callerName, referee.getConnectionInfo(), false);
				try {
					referee.sendNotify(200, "Ok");
				} catch (Exception e) {
					LogWriter.err(e);
				}
				referee.referedSession = 0;
			}
		}
	}

	/**
	 * Ends the call in the way its dialog state allows, then notifies and destroys the session. It
	 * returns at once if Destroy has already run.
	 */
	public void TerminateCall(int rejectcode) {
		
		if(dialog == null) {
			if(LogWriter.isValidLevel(Log.ERROR)) {
				LogWriter.write("TerminateCall Dialog null, so return");
			}
			return;
		}
		
		if (LogWriter.isValidLevel(Log.INFO)) {
			LogWriter.write("TerminateCall rejectCode :: " + rejectcode + ", Dialog State :: " + dialog.getState());
		}
		
		// A dialog that is already terminated needs no message, only cleanup.
		if (dialog.getState() == DialogState.TERMINATED) {
			onDisconnect(0);
			Destroy();
		} else {
			// An unconfirmed dialog on the server side means the INVITE is still unanswered, so it
			// is rejected on st. A rejectcode of 0 becomes 500.
			if (dialog.isServer()
					&& dialog.getState() != DialogState.CONFIRMED) {
				try {
					if (rejectcode == 0) {
						if (LogWriter.isValidLevel(Log.INFO)) {
							LogWriter.write("Rejectcode zero so set 500");
						}
						rejectcode = 500;
					}
					Request request = (Request) st.getRequest();
					Response response = SipManager.messageFactory.createResponse(
							rejectcode, request);
					response.setHeader(sipManager.getContact());
					st.sendResponse(response);
					if (LogWriter.isValidLevel(Log.INFO)) {
						LogWriter.write("TerminateCall SendResponse :: " + response.getStatusCode());
					}
				} catch (Exception e) {
					if (LogWriter.isValidLevel(Log.ERROR)) {
						LogWriter.write("TerminateCall e :: " + e.toString());
					}
					LogWriter.err(e);
				}
			} else {
				try {
					// On the client side before confirmation, a CANCEL is built from
					// clientTransaction when there is one; otherwise a BYE is sent in the dialog.
					// Once the dialog is confirmed, a BYE is sent.
					if (dialog.getState() != DialogState.CONFIRMED) {
						if (LogWriter.isValidLevel(Log.INFO)) {
							LogWriter.write("TerminateCall Send Cancel Transaction :: " + clientTransaction);
						}
						if (null != clientTransaction) {
							try {
								Request cancelRequest = clientTransaction.createCancel();
								if (LogWriter.isValidLevel(Log.INFO)) {
									LogWriter.write("TerminateCall Send Cancel CancelRequest :: " + cancelRequest);
								}
								cancelRequest.addHeader(sipManager.getUserAgent());
								SipManager.setRPortInRequest(cancelRequest);
								ClientTransaction ct1 = SipManager.sipProvider.getNewClientTransaction(cancelRequest);
								if (LogWriter.isValidLevel(Log.INFO)) {
									LogWriter.write("TerminateCall Send Cancel :: " + ct1);
								}
								ct1.sendRequest();
							} catch (Exception e) {
								if (LogWriter.isValidLevel(Log.ERROR)) {
									LogWriter.write("sendCancel e :: " + e.toString());
								}
							}
						} else {
							if (LogWriter.isValidLevel(Log.INFO)) {
								LogWriter.write("TerminateCall Send Bye");
							}
							Request cancelRequest = dialog.createRequest("BYE");
							cancelRequest.addHeader(sipManager.getUserAgent());
							SipManager.setRPortInRequest(cancelRequest);
							ClientTransaction ct1 = SipManager.sipProvider.getNewClientTransaction(cancelRequest);
							if (LogWriter.isValidLevel(Log.INFO)) {
								LogWriter.write("TerminateCall Send Bye :: " + ct1);
							}
							dialog.sendRequest(ct1);
						}
					} else {
						Request byeRequest = dialog.createRequest("BYE");
						byeRequest.setHeader(sipManager.getUserAgent());
						SipManager.setRPortInRequest(byeRequest);
						ClientTransaction ct = SipManager.sipProvider
								.getNewClientTransaction(byeRequest);
						dialog.sendRequest(ct);
					}
				} catch (Exception e) {
					LogWriter.err(e);
				}
			}
			// onDisconnect(0) never sends a NOTIFY, because 0 is below 400, and it may already
			// call Destroy. The Destroy call that follows then removes an id that is already gone.
			onDisconnect(0); // Notify before destroy
			sipManager.resetSession();
			Destroy();
		}
	}

	/**
	 * Handles an INVITE that carries Replaces. It finds the session with that Call-ID, tells the
	 * app this session replaces it, answers this INVITE as a re-INVITE and then ends the replaced
	 * session. If no session matches, this session is ended instead, which on an unconfirmed
	 * server dialog sends a 500.
	 */
	public void processInviteWithReplace(Request request) {
		if (LogWriter.isValidLevel(Log.INFO)){
		
		LogWriter.write("Session::processInviteWithReplace");
		}
		
		ReplacesHeader replaceHeader = (ReplacesHeader)request.getHeader(ReplacesHeader.NAME);
		if(replaceHeader != null) {
			Session replaceSession = sipManager.findSessionFromCallId(replaceHeader.getCallId()); 
			if(replaceSession != null) {
				if (LogWriter.isValidLevel(Log.INFO)) {
					LogWriter.write("Session found replaceSession");
				}
				
				String callerName = dialog.getRemoteParty().getDisplayName();
				if(callerName == null) {
					callerName = "";
				}
				String callerNumber = ((SipURI)dialog.getRemoteParty().getURI()).getUser();
				SipManager.callbackHandle.onSessionReplaced(replaceSession.getId(), getId(), callerNumber, callerName, getConnectionInfo(), true);
				
				boolean isWithoutOffer = true;
				String attribute = "";
				if(request.getContentLength().getContentLength() > 0) {
					if (LogWriter.isValidLevel(Log.INFO)) {
						LogWriter.write("parse SDP content");
					}
					String strSDP = new String((byte[]) request.getContent());
					setConnectionInfo(strSDP);
					
					if (strSDP.contains("sendonly"))
					{
						attribute = "sendonly";
					}
					else if (strSDP.contains("inactive"))
					{
						attribute = "inactive";
					}
					else if (strSDP.contains("0.0.0.0"))
					{
						attribute = "0.0.0.0";
					}
					if (LogWriter.isValidLevel(Log.INFO)) {
						LogWriter.write("processInviteWithReplace attribute :: " + attribute);
					}
					isWithoutOffer = false;
				}
				
				// With ICE enabled and full remote ICE data, this session takes over the replaced
				// session's local SDPInfo object, so the answer uses its local NAT data.
				if(Config.getBooleanValue("EnableICE") && null != cInfo.candidates && !TextUtils.isEmpty(cInfo.uFrag) && !TextUtils.isEmpty(cInfo.password)) {
					mlocalSdpInfo = replaceSession.getLocalSDP();
					if (LogWriter.isValidLevel(Log.INFO)){
					LogWriter.write("NAT : mlocalSdpInfo :: " + mlocalSdpInfo);
					}
				}
				
				// Answered as a re-INVITE, so onOffer rather than onAccepted follows when the
				// INVITE carried SDP.
				AnswerCall(true, isWithoutOffer, attribute, false, null, false);
				
				replaceSession.TerminateCall(0);
			}
			else {
				TerminateCall(0);
			}
		}
	}
	
	/**
	 * Answers an INFO with 202 on the given transaction without reading its body.
	 */
	public void processInfo(ServerTransaction st, Request request) {
    	try {
    		Response response = SipManager.messageFactory.createResponse(202, request);
    		st.sendResponse(response);
		} catch (Exception e) {
			LogWriter.err(e);
		}
    }

	public void setDialog(Dialog dl) {
		dialog = dl;
	}

	public void setFromTag(String fromTag) {
		if (fromTag != null) {
			this.fromTag = fromTag;
		}
	}

	public void setToTag(String toTag) {
		if (toTag != null) {
			this.toTag = toTag;
		}
	}

	public void setCallId(String callId) {
		if (callId != null) {
			this.callId = callId;
		}
	}

	public String getCallId() {
		return callId;
	}

	public String getToTag() {
		return toTag;
	}

	public String getFromTag() {
		return fromTag;
	}

	/**
	 * Sends an INFO that the manager builds for the digit string, inside the dialog. Returns 1
	 * once sent and 0 if sending threw; an exception from createInfo is not caught here.
	 */
	public int SendInfo(String sDigit) {
		Request request = sipManager.createInfo(dialog, sDigit);

		try {
			ClientTransaction ct = SipManager.sipProvider.getNewClientTransaction(request);
			dialog.sendRequest(ct);
		} catch (Exception ce) {
			LogWriter.err(ce);
			return 0;
		}
		return 1;
	}
	
	/**
	 * Dispatches in-dialog NOTIFY and REFER requests. Other methods are ignored, and exceptions
	 * from REFER handling are only logged.
	 */
	@Override
	public void processRequest(RequestEvent requestEvent) {
		if (LogWriter.isValidLevel(Log.INFO)) {
			LogWriter.write("Session processRequest :: " + requestEvent.getRequest());
		}
		if (requestEvent.getRequest().getMethod().equals("NOTIFY")) {
			processNotify(requestEvent);
		}
		 	else if (requestEvent.getRequest().getMethod().equals("REFER")) {
	    	try {
				processRefer(requestEvent);
			} catch (Exception e) {
				LogWriter.err(e);
			}
	    }
	}

	@Override
	public void processResponse(ResponseEvent responseEvent) {
		
	}
}
