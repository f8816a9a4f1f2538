/*
 * Picks the SIP proxy host and port to use, either from up to three configured proxies or from DNS
 * through dnsjava (NAPTR, then SRV, then A records), and later moves back toward a higher-priority
 * proxy once it answers. Initialize reads configuration through SetProxyDetails into the three
 * slots Proxy1..3/Port1..3 and their availability flags, and setCurrProxy copies the slot named by
 * useProxy into currProxy/currPort and the static currentAddress. Names that need full resolution
 * are handed to a background runnable, which fills the slots through getProxyList and setProxyList
 * using aRecordList, portList and the position cursor. startProcess moves useProxy down a slot and
 * starts run, which sends a SIP REGISTER to higher slots between 10-second sleeps and moves back
 * up when one replies. Each slot change calls setTimerToReinit.
 */
package com.quaverex.umobility.core;

import android.text.TextUtils;
import android.util.Log;

import com.quaverex.umobility.util.Config;
import com.quaverex.umobility.util.InputValidator;
import com.quaverex.umobility.util.LogWriter;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.xbill.DNS.ARecord;
import org.xbill.DNS.DClass;
import org.xbill.DNS.Lookup;
import org.xbill.DNS.NAPTRRecord;
import org.xbill.DNS.Name;
import org.xbill.DNS.Record;
import org.xbill.DNS.SRVRecord;
import org.xbill.DNS.Type;

/**
 * Runnable so that the same instance serves as the failback thread started by startProcess; run
 * reads and writes the same fields that the calling thread changes.
 */
public class MultiProxy implements Runnable
{
	/**
	 * Lifecycle of the failback thread: startProcess sets RUNNING, and run sets STOP when it gives
	 * up or has returned to the primary; IDLE is set only by the constructor.
	 */
	interface State{
		int IDLE = 0;
		int RUNNING = 1;
		int STOP = 2;
	}
	
	/**
	 * Slot that setCurrProxy copies into currProxy/currPort; NONE matches no branch there, so the
	 * previous values are kept.
	 */
	interface InuseProxy{
		int NONE = 0;
		int PRIMARY = 1;
		int SECONDARY = 2;
		int TERTIARY = 3;
	}
	
	private static final int sleepTime = 10;
	
	/**
	 * Static "host:port" of the active slot, rebuilt by every setCurrProxy call and shared by all
	 * instances; with both parts empty it is just ":".
	 */
	public static String currentAddress = "";
	
	/**
	 * Slot 1 holds the primary proxy host and port; each slot's isXAvail flag records whether the
	 * slot has been filled, and ports stay as text until notifyReg parses them.
	 */
	@SuppressWarnings("unused")
	private String Proxy1 = "", Port1 = "";
	private String Proxy2 = "", Port2 = "";
	private String Proxy3 = "", Port3 = "";
	private String currProxy = "", currPort = "";
	
	/**
	 * Port for the address that setProxyList is placing: PrimaryProxyPort if set, else the SRV
	 * port at the same index in portList; "0" or empty falls back to 5060 or 5061, and an address
	 * with no portList entry keeps the previous value.
	 */
	private String DNS_Port = "";
	
	/**
	 * Results of the most recent lookups, kept between the steps of getIPsFromDNSLookup and
	 * cleared by Initialize.
	 */
	List<NAPTRRecord> naptr = null;
    List<SRVRecord> srv = null;
    List<ARecord> a = null;
    
    /**
     * Resolved IPv4 addresses in lookup order; portList holds the SRV port for the same index when
     * the addresses came from SRV targets.
     */
    ArrayList<String> aRecordList = new ArrayList<String>();
    ArrayList<String> portList = new ArrayList<String>();
    
    /**
     * Index in aRecordList of the next address not yet placed in a slot; setProxyList advances it
     * and checkForNextProxyList compares it with the list size to page through addresses three at
     * a time.
     */
    private int position = 0;
	
	private boolean isPrimaryAvail = false;
	private boolean isSecondaryAvail = false;
	private boolean isTertiaryAvail = false;
	
	/**
	 * Built by makeRegNotify and released by closeConnection; notifyReg sends nothing while any of
	 * the three is null.
	 */
	DatagramSocket socket = null;
	DatagramPacket packet = null;
	DatagramPacket receivePacket = null;
	Thread task = null;
	int state = State.IDLE;
	int useProxy = InuseProxy.NONE;
	/**
	 * Loop condition of run; run clears it when it decides to stop, and shutdown clears it before
	 * interrupting the thread.
	 */
	boolean isThreadRunning = false;
	int currentSRV = 0;
	int currentNAPTR = 0;
	
	/**
	 * Static, so a lookup running in any instance blocks lookups in every other instance until its
	 * runnable finishes.
	 */
	public static boolean isDNSLookupRunning = false; //Guards against running more than one DNS lookup at a time.
    
    /**
     * Delay in milliseconds passed to setTimerToReinit after each slot change.
     */
    final int timeToReinit = 2000;
    Runnable dnsLookup;
    
	/**
	 * Builds the lookup runnable and resets the selection state; no DNS or network work happens
	 * until Initialize or doDNSLookup is called.
	 */
	MultiProxy()
	{
		// Resolves a name and refills the slots off the calling thread. It chooses the name from
		// configuration: PrimaryProxy when that is a valid domain address, otherwise Domain.
		dnsLookup = new Runnable()
        {
                @Override
                public void run()
                {
                    // Returns at once when another lookup holds the flag.
                    if (isDNSLookupRunning)
                    {
                    	if (LogWriter.isValidLevel(Log.ERROR))
                    	LogWriter.write("doDNSLookup:: Thread already running");
                    
                    	return;                        
                    }
                    else
                    {
	                    // Set before the work and cleared after it, so doDNSLookup refuses to
	                    // start a second thread in the meantime.
	                    isDNSLookupRunning = true;
	                    // Skips resolution when all three slot hosts are already set.
	                    if(isNeedDNSLookupRequired())
	                    {
	                        String domain;
	                        String myProxy1 = "", myProxy2 = "", myProxy3 = "";
	                        myProxy1 = Config.getValue("PrimaryProxy");
	                        if (myProxy1.length() > 0 && InputValidator.isValidDomainAddress(myProxy1)) 
	                        	domain = myProxy1;
	                        else if (myProxy2.length() > 0 && InputValidator.isValidDomainAddress(myProxy2)) 
	                        	domain = myProxy2;
	                        else if (myProxy3.length() > 0 && InputValidator.isValidDomainAddress(myProxy3)) 
	                        	domain = myProxy3;
	                        else
	                        	domain = Config.getValue("Domain");
	                        
	                        // The name is empty when neither PrimaryProxy nor Domain yields one;
	                        // then only an error is logged.
	                        if (domain != null && !domain.equals(""))
	                        {
								// getProxyList fills the slots and flags; the highest filled slot
								// becomes active, setCurrProxy publishes it, and the reinit event
								// is queued 2000 ms later.
								if (getProxyList(domain)) //If records found
								{
									if (isPrimaryAvail)
										useProxy = InuseProxy.PRIMARY;
									else if(isSecondaryAvail)
										useProxy = InuseProxy.SECONDARY;		
									else if(isTertiaryAvail)
										useProxy = InuseProxy.TERTIARY; 
									
									setCurrProxy();
									setTimerToReinit(timeToReinit);
								}
								else
								{
									if (LogWriter.isValidLevel(Log.ERROR))
									LogWriter.write("doDNSLookup : fail : no record found");
								}
	                        }
	                        else
	                        {
	                        	if (LogWriter.isValidLevel(Log.ERROR))
	                        	LogWriter.write("doDNSLookup : fail : domain is empty");
	                        }
	                    }
	                    isDNSLookupRunning = false;
                    }
                }
        };
		state = State.IDLE;
		useProxy = InuseProxy.NONE;
		isPrimaryAvail = false;
		isSecondaryAvail = false; 
		isTertiaryAvail = false;
		isThreadRunning = false;
	}
	
	/**
	 * Rebuilds the slots from configuration and activates the highest-priority filled slot. The
	 * flags and useProxy are not reset here, so when SetProxyDetails hands the name to the
	 * background lookup, the earlier selection stays in place until that thread sets a new one.
	 */
	public void Initialize()
	{
		if (LogWriter.isValidLevel(Log.INFO))
		LogWriter.write("MultiProxy::Initialize");
		
		// Drops the cached lookup results so the next resolution does not reuse them.
		currentSRV = 0;
		currentNAPTR = 0;
		naptr = null;
	    srv = null;
	    a = null;
		
		SetProxyDetails();
		
		if (isPrimaryAvail)  //If primary available
			useProxy = InuseProxy.PRIMARY;
		else if(isSecondaryAvail)	//primary not available so check secondary
			useProxy = InuseProxy.SECONDARY;			
		else if(isTertiaryAvail)	//primary and secondary not available so check tertiary
			useProxy = InuseProxy.TERTIARY;
						
		setCurrProxy();
	}
	
	private void makeRegNotify() {
		int ilocalPort;
		String sipNumber = Config.getValue("SipUserName");
		String domainName = Config.getValue("Domain");
		String localIP = NetworkManager.getCurrentIPAddress();
		// The socket binds to this random port, and the Via header advertises the same port.
		ilocalPort = SipManager.getRandomLocalPort();

		String localPort = Integer.toString(ilocalPort);
		
        if (LogWriter.isValidLevel(Log.INFO))
        	LogWriter.write("SipNumber : " + sipNumber + " DomainName : " + domainName + " LocalIP : " + localIP + " LocalPort : " + localPort);
        
        if (!"0.0.0.0".equals(localIP) && !sipNumber.equals("")) {
	        try {
	        	// Call-ID, CSeq and branch are fixed, so every check sends the same text;
	        	// notifyReg accepts any reply containing "1 REGISTER", which the echoed "CSeq:
	        	// 1751 REGISTER" contains.
	        	StringBuffer registerPacket = new StringBuffer();
	
	        	registerPacket.append("REGISTER sip:")
	        					.append(sipNumber)
	                            .append("@")
	                            .append(domainName)
	                            .append(" SIP/2.0\r\n")
	                            .append("Call-ID: 8u6JQxyqoIdhyMNe2po1Y6Ucim1Uxj\r\n")
	                            .append("CSeq: 1751 REGISTER\r\n")
	                            .append("From: <sip:")
	                            .append(sipNumber)
	                            .append("@")
	                            .append(domainName)
	                            .append(">;tag=t8aqrkk1nlhc7h1c1h70\r\n")
	                            .append("To: <sip:")
	                            .append(sipNumber)
	                            .append("@")
	                            .append(domainName)
	                            .append(">\r\n")
	                            .append("Via: SIP/2.0/UDP ")
	                            .append(localIP)
	                            .append(":")
	                            .append(localPort)
	                            .append(";branch=z9hG4bKujuarkhlpdhc637b1h70ja1;rport\r\n")
	                            .append("Max-Forwards: 70\r\n")
	                            .append("Contact: <sip:")
	                            .append(sipNumber)
	                            .append("@")
	                            .append(localIP)
	                            .append(">;expires=0\r\n")
	                            .append("User-Agent: uMobility Android\r\n")
	                            .append("Content-Length: 0\r\n\r\n");

				// create a socket to listen at the local port
			socket = new DatagramSocket(ilocalPort);
			// Each receive in notifyReg waits at most 5 seconds, so a proxy that does not answer
			// holds one pass of run for about 5 s before the check returns false.
			socket.setSoTimeout(5000);
				// open a new datapacket packet
				byte[] buf = registerPacket.toString().getBytes();
				// Created without a destination; notifyReg sets address and port before each send,
				// so one packet serves every proxy.
				packet = new DatagramPacket(buf, buf.length);
				
				// 1500 bytes, a common Ethernet MTU; by DatagramPacket rules a longer reply is cut
				// to the buffer size.
				byte[] buffer1 = new byte[1500];
				receivePacket = new DatagramPacket(buffer1, buffer1.length);
	        }
	        catch (Exception e){
	        	if (LogWriter.isValidLevel(Log.ERROR))
	        	LogWriter.write("makeRegNotify e :: " + e.toString());
	        }
		}
	}

	/**
	 * Sends the prepared REGISTER to proxyIP:proxyPort and waits for one datagram. Returns true
	 * only when the reply text contains "1 REGISTER"; an empty argument, missing socket, unknown
	 * host, non-numeric port, send error or timeout returns false.
	 */
	private boolean notifyReg(String proxyIP, String proxyPort)
	{
		boolean retVal = false;
		
		if(proxyIP == null	|| proxyIP.length() == 0 || proxyPort == null || proxyPort.length() == 0)
		{
			if (LogWriter.isValidLevel(Log.INFO))
			LogWriter.write("Proxy IP or port is not valid");
			
			return false;
		}
		
		if (LogWriter.isValidLevel(Log.INFO))
		LogWriter.write("Datagram Socket : " + socket + ", Packet : " + packet + ", receivePacket : " + receivePacket);
		
		if(socket == null || packet == null || receivePacket == null)
		{
			if (LogWriter.isValidLevel(Log.INFO))
			LogWriter.write("Datagram Socket or Packet is not valid");
			return false;
		}		
		
		try {
			// getByName may run a blocking DNS lookup when proxyIP is a host name rather than an
			// IP literal.
			InetAddress remoteIP = InetAddress.getByName(proxyIP);
			int remotePort = Integer.parseInt(proxyPort);
			packet.setAddress(remoteIP);
			packet.setPort(remotePort);
				// send packet to proxy
			socket.send(packet);
			if (LogWriter.isValidLevel(Log.INFO))
			LogWriter.write("Packet send successfully");
					// receive packet from proxy
			socket.receive(receivePacket);
			// Any status counts as an answer, e.g. "SIP/2.0 401 Unauthorized" with "CSeq: 1751
			// REGISTER" returns true; only a reply from the proxy is needed.
			String x = new String(receivePacket.getData());
			if (x.length() > 0 && x.indexOf("1 REGISTER") >= 0) {
				
				retVal = true;
			}
		} catch (Exception e) {
			if (LogWriter.isValidLevel(Log.ERROR))
			LogWriter.write("UDP exception throw" + e.toString());
				
		}
		
		return retVal;
    }
	
	/**
	 * Fills the slots from configuration. With no proxy configured, Domain is used directly when
	 * isValidProxy accepts it and is otherwise resolved in the background. A configured proxy is
	 * taken as-is when isValidProxy accepts it; a domain-form primary is resolved in the
	 * background when MultiProxy is off, or replaced by its first A record when MultiProxy is on.
	 * Secondary and tertiary are read only with MultiProxy on and are resolved like a primary with
	 * MultiProxy on.
	 */
	private void SetProxyDetails()
	{
		String Domain = "";	
		String myProxy1 = "", myProxy2 = "", myProxy3 = "";

		myProxy1 = Config.getValue("PrimaryProxy");
		if(Config.getBooleanValue("MultiProxy"))
		{
			myProxy2 = Config.getValue("SecondaryProxy");
			myProxy3 = Config.getValue("TertiaryProxy");
		}
				
		// The transport decides the default port (5061 for TLS, 5060 otherwise) and whether a
		// configured port is raised by one.
		String transportType = Config.getValue("SIPTransportType");
		Domain = Config.getValue("Domain");
		
		if (LogWriter.isValidLevel(Log.INFO))
		LogWriter.write("Transport type :: " + transportType);
		
		if (!(myProxy1.length() > 0 || myProxy2.length() > 0 || myProxy3.length() > 0)) //If Primary, secondary, tertiary proxy not found 
		{
			if (LogWriter.isValidLevel(Log.INFO))
			LogWriter.write("Configured proxy not found. Use Domain as Proxy");
			
			if(Domain != null && Domain.length() > 0)
			{
				// When isValidProxy rejects Domain, the name goes to the lookup thread, which
				// reads Domain from configuration itself because PrimaryProxy is empty here.
				if (!InputValidator.isValidProxy(Domain)) 
					doDNSLookup(Domain); 
				else
				{
					Proxy1 = Domain; 
					Port1 = getDefaultPort(transportType);
					isPrimaryAvail = true;
				}
			}
		}
		else
		{
			if (LogWriter.isValidLevel(Log.INFO))
			LogWriter.write("Configurable value found of proxy. No need to take from DNS");
			
			String port = "";
			if(myProxy1.length() > 0)
			{
				if (InputValidator.isValidProxy(myProxy1)) 
				{
					Proxy1 = myProxy1;
				}
				else if (InputValidator.isValidDomainAddress(myProxy1)) 
				{
					if (LogWriter.isValidLevel(Log.INFO))
					LogWriter.write("Primary Proxy Configured as Domain");
					
					if(!Config.getBooleanValue("MultiProxy")) // if multiproxy is false then do the full NAPTR/SRV/A lookup in the background
					{
						if (LogWriter.isValidLevel(Log.INFO))
						LogWriter.write("MultiProxy disable and Primary Proxy Configured as Domain so, do NAPTR, SRV and ARecord with Primary Proxy");
						
						doDNSLookup(myProxy1);
					}
					else
					{
						if (LogWriter.isValidLevel(Log.INFO))
						LogWriter.write("MultiProxy enable & Primary Proxy Configured so take first IP Address from ARecord");
						
						// Synchronous lookup on this thread; with MultiProxy on,
						// getIPsFromDNSLookup makes only an A query, and just its first address is
						// kept.
						ArrayList<String> aRecords = getIPsFromDNSLookup(getAbsoluteName(myProxy1), transportType);
						
						if(aRecords != null && aRecords.size() > 0)
						{
							Proxy1 = aRecords.get(0);
							if (LogWriter.isValidLevel(Log.INFO))
							LogWriter.write("Proxy1 :: " + Proxy1);	
						}							
					}
				}

				// Proxy1 can still be empty here, when the lookup found nothing or was handed to
				// the background thread, and the slot is then left unavailable.
				if(!TextUtils.isEmpty(Proxy1))
				{
					// A configured TLS port is raised by one through getTLSPort, e.g. "5060"
					// becomes "5061"; without a configured port the transport default applies.
					port = Config.getValue("PrimaryProxyPort");
					
					if (port.length() > 0) 
					{
						if ("TLS".equals(transportType))
							Port1 = getTLSPort(port);
						else
							Port1 = port;
					}
					else
					{
						Port1 = getDefaultPort(transportType);
					}
					
					isPrimaryAvail = true;				
				}
			}
			//check for multiproxy. If true use secondary and tertairy proxy config
			if(Config.getBooleanValue("MultiProxy"))
			{
				// Same rules as the primary: take the value as-is if isValidProxy accepts it, else
				// keep the first A record of the name.
				if (myProxy2.length() > 0) 
				{
					if (InputValidator.isValidProxy(myProxy2)) 
					{
						Proxy2 = myProxy2;
					}
					else if (InputValidator.isValidDomainAddress(myProxy2)) 
					{
						if (LogWriter.isValidLevel(Log.INFO))
						LogWriter.write("MultiProxy disable and Secondary Proxy Configured as Domain so, do NAPTR, SRV and ARecord with Primary Proxy");
						
						ArrayList<String> aRecords = getIPsFromDNSLookup(getAbsoluteName(myProxy2), transportType);
						
						if(aRecords != null && aRecords.size() > 0)
						{
							Proxy2 = aRecords.get(0);
							if (LogWriter.isValidLevel(Log.INFO))
							LogWriter.write("Proxy2 :: " + Proxy2);	
						}
					}
					
					if(!TextUtils.isEmpty(Proxy2))
					{
						port = Config.getValue("SecondaryProxyPort");
						if (port.length() > 0) 
						{
							if ("TLS".equals(transportType))
								Port2 = getTLSPort(port);
							else
								Port2 = port;
						}
						else
						{
							Port2 = getDefaultPort(transportType);
						}
						
						isSecondaryAvail = true;
					}
				}

				if (myProxy3.length() > 0) 
				{
					if (InputValidator.isValidProxy(myProxy3)) 
					{
						Proxy3 = myProxy3;
					}
					else if (InputValidator.isValidDomainAddress(myProxy3)) 
					{
						if (LogWriter.isValidLevel(Log.INFO))
						LogWriter.write("MultiProxy disable and Tertiary Proxy Configured as Domain so, do NAPTR, SRV and ARecord with Primary Proxy");
						
						ArrayList<String> aRecords = getIPsFromDNSLookup(getAbsoluteName(myProxy3), transportType);
						
						if(aRecords != null && aRecords.size() > 0)
						{
							Proxy3 = aRecords.get(0);
							if (LogWriter.isValidLevel(Log.INFO))
							LogWriter.write("Proxy3 :: " + Proxy3);	
						}
					}

					if(!TextUtils.isEmpty(Proxy3))
					{
						port = Config.getValue("TertiaryProxyPort");
						if (port.length() > 0) 
						{
							if ("TLS".equals(transportType))
								Port3 = getTLSPort(port);
							else
								Port3 = port;
						}
						else
						{
							Port3 = getDefaultPort(transportType);
						}
						
						isTertiaryAvail = true;
					}
				}
				
				if (LogWriter.isValidLevel(Log.INFO))
				LogWriter.write("isPrimaryAvail :: " + isPrimaryAvail + ", isSecondaryAvail :: " + isSecondaryAvail + ", isTertiaryAvail :: " + isTertiaryAvail);	
			}			
		}
	}
	
	/**
	 * Returns the port plus one as text, e.g. "5080" gives "5081"; a non-numeric port is logged
	 * and gives "", which later makes notifyReg refuse the slot.
	 */
	private String getTLSPort(String sPort)
	{
		String retPort = "";
		try
		{
			int iPort = Integer.parseInt(sPort);
			iPort++;
			retPort = Integer.toString(iPort);
			
			if (LogWriter.isValidLevel(Log.INFO))
			LogWriter.write("Return TLSProxyPort :: " + retPort);
		}
		catch(Exception e)
		{
			if (LogWriter.isValidLevel(Log.WARN))
			LogWriter.write("getTLSPort e :: " + e.toString());
		}
		
		return retPort;
	}
	
	// Resolves the domain into up to three proxy addresses.
	private boolean getProxyList(String sdomain)
	{
		if (LogWriter.isValidLevel(Log.INFO))
		LogWriter.write("GetProxyList :: " + sdomain);
		
		// An empty name returns true without touching any slot, and an IP literal goes straight
		// into slot 1 with PrimaryProxyPort or the default port. Otherwise the result is that of
		// setProxyList, which is false when nothing was resolved.
		boolean ret = true;
		if (sdomain.length() > 0) {
			String transportType = Config.getValue("SIPTransportType");
			
			String port = Config.getValue("PrimaryProxyPort");
			if (InputValidator.isValidIP(sdomain))
			{
				if (LogWriter.isValidLevel(Log.INFO))
				LogWriter.write("Domain is IP Address so no need for DNS lookup. Save IP in primary address");
				
				Proxy1 = sdomain; 
				
				if(port.length() > 0)
					Port1 = port; 
				else if ("TLS".equals(transportType)) 
					Port1  = "5061"; 
				else
					Port1  = "5060"; 
				
				isPrimaryAvail = true;
				return ret;
			}
			
			ArrayList<String> aRecords = getIPsFromDNSLookup(getAbsoluteName(sdomain), transportType);
			if(port.length() > 0)
				DNS_Port = port;
			ret = setProxyList(aRecords);
		}
		return ret;
	}	
	
	/**
	 * The trailing dot makes the name absolute for dnsjava's Name.fromString, so no search domain
	 * is appended to it.
	 */
	private String getAbsoluteName(String domain)
	{
		return domain + ".";
	}
	
	/**
	 * Places the next valid addresses from aRecords, up to three starting at position, into slots
	 * 1 to 3 in order and returns true. It returns false with the slots untouched when the list is
	 * null, empty or used up. Example: five addresses at position 0 fill the slots from indexes 0
	 * to 2 and leave position at 3; the next call fills slots 1 and 2 from indexes 3 and 4 and
	 * leaves slot 3 unavailable.
	 */
	private boolean setProxyList(ArrayList<String> aRecords)
	{
		boolean ret = false;
		
		if(aRecords != null && aRecords.size() > 0)			//check for a records list is not empty
		{				
			String transportType = Config.getValue("SIPTransportType");
			String primaryPort = Config.getValue("PrimaryProxyPort");
			
			try
			{
				boolean usePrimaryPort = false;
				if(primaryPort.length() > 0)
					usePrimaryPort = true;		//if primary port is not empty so, use primary port
				
				if (LogWriter.isValidLevel(Log.INFO))
				LogWriter.write("Number of found IPAddress :: " + aRecords.size() + ", position : " + position);
				
				if(aRecords.size() - position == 0)			//If number of IP address and positions are same. It means all IP are processed for assigning into proxy and port
				{
					if (LogWriter.isValidLevel(Log.INFO))
					LogWriter.write("No IP available to process");
					
					return ret;
				}
				
				int end = aRecords.size();
				if((aRecords.size() - position) >= 3)	//Check only for 3 IP address. if more than 3 IP address find then limit to 3 IP save. As only three record available
					end = position + 3;
				
				//If positions are different means new IP address is find. So, Reset all three check variable
				if((aRecords.size() - position) != 0)
				{
					isPrimaryAvail = false;		//Reset if previous one is not used.
					isSecondaryAvail = false;
					isTertiaryAvail = false;
				}
					
				for(int i = position; i < end; i++)
				{
					if (LogWriter.isValidLevel(Log.INFO))
					LogWriter.write("Address :: " + i + " is : " + aRecords.get(i));
					
					// Advanced for every address looked at, including ones isValidProxy rejects,
					// so a rejected address still uses up one of the three places in the batch.
					position++;			//Move next position
					String ipAddr = aRecords.get(i); 
					
					// PrimaryProxyPort overrides the SRV ports for every address; portList is read
					// at the absolute index i, which matches aRecordList.
					if(usePrimaryPort)				// If primary port is available then use primary port 
							DNS_Port = primaryPort;
					else if(portList != null && portList.size() > i)	
						DNS_Port = portList.get(i);		//Get port
					
					if (InputValidator.isValidProxy(ipAddr))
					{
						if (LogWriter.isValidLevel(Log.INFO))
						LogWriter.write("Valid IPAddress :: " + i + " is " + ipAddr);
						
						if(!isPrimaryAvail)
						{
							if (LogWriter.isValidLevel(Log.INFO))
							LogWriter.write("Save IP in primary address");
							
							Proxy1 = ipAddr;
							
							// "0" or empty falls back to 5061 for TLS and 5060 otherwise; unlike
							// getTLSPort, no one is added to a port given here.
							if ("TLS".equals(transportType))
							{
								if(DNS_Port.equals("0") || DNS_Port.equals(""))
									Port1 = "5061";
								else
									Port1 = DNS_Port;
							}
							else
							{
								if(DNS_Port.equals("0") || DNS_Port.equals(""))
									Port1 = "5060";
								else
									Port1 = DNS_Port;
							}
							
							isPrimaryAvail = true;
						}
						else if(!isSecondaryAvail)
						{
							if (LogWriter.isValidLevel(Log.INFO))
							LogWriter.write("Save IP in secondary address");
							
							Proxy2 = ipAddr;
							
							if ("TLS".equals(transportType))
							{
								if(DNS_Port.equals("0") || DNS_Port.equals(""))
									Port2 = "5061";
								else
									Port2 = DNS_Port;
							}
							else
							{
								if(DNS_Port.equals("0") || DNS_Port.equals(""))
									Port2 = "5060";
								else
									Port2 = DNS_Port;
							}
														
							isSecondaryAvail = true;
						}
						else if(!isTertiaryAvail)
						{
							if (LogWriter.isValidLevel(Log.INFO))
							LogWriter.write("Save IP in tertairy address");
							
							Proxy3 = ipAddr;
							
							if ("TLS".equals(transportType))
							{
								if(DNS_Port.equals("0") || DNS_Port.equals(""))
									Port3 = "5061";
								else
									Port3 = DNS_Port;
							}
							else
							{
								if(DNS_Port.equals("0") || DNS_Port.equals(""))
									Port3 = "5060";
								else
									Port3 = DNS_Port;
							}
							
							isTertiaryAvail = true;
							// Stops once the third slot is filled; position already points past
							// the address just used.
							break;
						}
					}
				}
				ret = true;
			}
			catch(Exception e)
			{
				ret = false;
				LogWriter.err(e);
			}
		}
		return ret;
	}
	
	/**
	 * Maps a transport name to its SIP SRV service prefix, ignoring case; TLS maps to
	 * "_sips._tcp.". Any other value gives "", so the SRV query would go to the bare name.
	 */
	public String getSRVReplacementFromTransport(String transport)
    {
          String ret = "";
          String s = transport.toLowerCase();
          if (s.equals("udp"))
          {
                ret = "_sip._udp.";
          }
          else if (s.equals("tcp"))
          {
                ret = "_sip._tcp.";
          }
          else if (s.equals("tls"))
          {
                ret = "_sips._tcp.";
          }
          
          return ret;
    }
	
	/**
	 * "5061" for TLS in any case and "5060" for everything else, including an empty string; a null
	 * transport throws.
	 */
	public static String getDefaultPort(String transport)
    {
          String ret = "5060";
          if ("TLS".equals(transport.toUpperCase()))
          {
                ret = "5061";
          }
          return ret;
    }
	
	/**
	 * Resolves a name to IPv4 address strings and returns the aRecordList field. When any proxy is
	 * configured and MultiProxy is on, it makes only an A query. Otherwise it sorts NAPTR records
	 * by order and queries SRV at each replacement; with no NAPTR, it queries SRV directly under
	 * the transport prefix. SRV records sorted by priority give A records per target, with ports
	 * in portList; with no SRV at all, it makes a plain A query on the name.
	 */
	public ArrayList<String> getIPsFromDNSLookup(String domain, String transport)
	{
		if (LogWriter.isValidLevel(Log.INFO))
		LogWriter.write("getIPsFromDNSLookup Domain :: " + domain + ", PrimaryProxy :: " + Config.getValue("PrimaryProxy"));
		
		// The returned list is this field itself, so a caller holding it sees its contents
		// replaced by the next lookup.
		aRecordList.clear();
		
		Name aLookUpName = null;
		String myProxy2 = Config.getValue("SecondaryProxy"), myProxy3 = Config.getValue("TertiaryProxy");
			
		if (Config.getValue("PrimaryProxy").length() > 0 || myProxy2.length() > 0 || myProxy3.length() > 0)
		{
			if(Config.getBooleanValue("MultiProxy"))
			{
				try 
        		{ 
        			aLookUpName = Name.fromString(domain);
        		} 
        		catch (Exception e) 
        		{
        			e.printStackTrace();
        		}
			}
			else
			{
				String SRVReplacement = this.getSRVReplacementFromTransport(transport);
				try 
				{ 
					naptr = lookupNAPTRRecords(Name.fromString(domain)); 
					
					if (LogWriter.isValidLevel(Log.INFO))
					if(naptr != null)
						LogWriter.write("NAPTR Records :: " + naptr);

				} 
				catch (Exception e) 
				{
					e.printStackTrace();
				}
				
				if(naptr == null || naptr.isEmpty())
				{
					Name srvLookUpName = null;
					if (LogWriter.isValidLevel(Log.INFO))
					LogWriter.write("NAPTR result : null");					

					try 
					{
						srvLookUpName = Name.fromString(SRVReplacement + domain);
					} 
					catch (Exception e) 
					{
						e.printStackTrace();
					}
					
					if(srvLookUpName != null)
					{
						srv = lookupSRVRecords(srvLookUpName);
						
						if (LogWriter.isValidLevel(Log.INFO))
						LogWriter.write("SRV Records : " + srv);
					}						
				}
				else
				{
					// Ascending by NAPTR order only, so records with equal order keep their lookup
					// order, because Collections.sort is stable.
					Collections.sort(naptr, new Comparator<NAPTRRecord>()
				    {
				        public int compare(NAPTRRecord n1, NAPTRRecord n2)
				        {
				            // Order is a 16-bit value, so the subtraction cannot overflow.
				            return n1.getOrder() - n2.getOrder();
				        }
				    });
					
					if (LogWriter.isValidLevel(Log.INFO))
					LogWriter.write("Sorted NAPTR Records : " + naptr);
					
					// The replacement of every NAPTR record is queried as an SRV name, whatever
					// its service field says.
					srv = getSRVRecordList(naptr);
				}
				
				if(srv == null || srv.isEmpty())
				{
					if (LogWriter.isValidLevel(Log.INFO))
					LogWriter.write("SRV result : null");
					
					try 
					{
						aLookUpName = Name.fromString(domain);
					} 
					catch (Exception e) 
					{
						e.printStackTrace();
					}
				}
				else
				{
					// Ascending by SRV priority; weight does not affect the order, and equal
					// priorities keep the order in which they were collected.
					Collections.sort(srv, new Comparator<SRVRecord>()
				    {
				        public int compare(SRVRecord s1, SRVRecord s2)
				        {
				            // Priority is a 16-bit value, so the subtraction cannot overflow.
				            return s1.getPriority() - s2.getPriority();
				        }
				    });
					
					if (LogWriter.isValidLevel(Log.INFO))
					LogWriter.write("Sorted SRV Records : " + srv);
					
					// getARecordList appends to aRecordList; returning here skips the plain A
					// query below.
					getARecordList(srv);
					return aRecordList;
				}
			}
		}
		else 
		{
			String SRVReplacement = this.getSRVReplacementFromTransport(transport);
				
			try 
			{ 
				naptr = lookupNAPTRRecords(Name.fromString(domain)); 
				
				if (LogWriter.isValidLevel(Log.INFO))
				if(naptr != null)
					LogWriter.write("NAPTR Records :: " + naptr);
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
			}
			
			
			
			Name srvLookUpName = null;
			if(naptr == null || naptr.isEmpty())
			{
				if (LogWriter.isValidLevel(Log.INFO))
				LogWriter.write("NAPTR result : null");

				try 
				{
					srvLookUpName = Name.fromString(SRVReplacement + domain);
				} 
				catch (Exception e) 
				{
					e.printStackTrace();
				}
				
				if(srvLookUpName != null)
				{
					srv = lookupSRVRecords(srvLookUpName);
					if (LogWriter.isValidLevel(Log.INFO))
					LogWriter.write("SRV Records : " + srv);
				}						
			}
			else
			{
				Collections.sort(naptr, new Comparator<NAPTRRecord>()
				{
					public int compare(NAPTRRecord n1, NAPTRRecord n2)
					{
						return n1.getOrder() - n2.getOrder();
					}
				});
				
				if (LogWriter.isValidLevel(Log.INFO))
				LogWriter.write("Sorted NAPTR Records : " + naptr);
				
				srv = getSRVRecordList(naptr);
			}
			
			if(srv == null || srv.isEmpty())
			{
				if (LogWriter.isValidLevel(Log.INFO))
				LogWriter.write("SRV result : null");
				
				try 
				{
					aLookUpName = Name.fromString(domain);
				} 
				catch (Exception e) 
				{
					e.printStackTrace();
				}
			}
			else
			{
				Collections.sort(srv, new Comparator<SRVRecord>()
				{
					public int compare(SRVRecord s1, SRVRecord s2)
					{
						return s1.getPriority() - s2.getPriority();
					}
				});
				
				if (LogWriter.isValidLevel(Log.INFO))
				LogWriter.write("Sorted SRV Records : " + srv);
				
				getARecordList(srv);
				return aRecordList;
			}
		}
        
        // Reached with MultiProxy on, or when no SRV records were found; the addresses are
        // appended in answer order, and no ports are added to portList here.
        if (aLookUpName != null)
        {
        	a = lookupARecords(aLookUpName);
        	if(a != null && a.size() > 0)
        	{
        		for(int j=0; j<a.size();j++)
        		{
        			aRecordList.add(a.get(j).getAddress().getHostAddress());
        		}	
        	}
        	if (LogWriter.isValidLevel(Log.INFO))
        	LogWriter.write("A records : " + a);    
        }
		
		if (LogWriter.isValidLevel(Log.INFO))
		LogWriter.write("Get IPs From DNS Lookup : Return : " + a);
		return aRecordList;
	}
	
	/**
	 * Queries NAPTR records for Domain in class IN and returns copies whose owner name is Domain;
	 * when the query gives no records, Lookup.run returns null and the list stays empty.
	 */
	public List<NAPTRRecord> lookupNAPTRRecords(Name Domain)
    {
          List<NAPTRRecord> pointers = new ArrayList<NAPTRRecord>();
          Lookup naptrlookup = new Lookup(Domain,Type.NAPTR, DClass.IN);
          // A null cache makes each call send a fresh query instead of using dnsjava's shared
          // default cache.
          naptrlookup.setCache(null);
          Record[] records = naptrlookup.run();
          if(records != null)
          {
                NAPTRRecord naptr;
                int dclass;
                long ttl;
                int order;
                int preference;
                String flags;
                String service;
                String regexp;
                Name replacement;
               
                for (int i = 0; i < records.length; i++)
                {
                      naptr = (NAPTRRecord) records[i];
                      dclass = naptr.getDClass();
                      ttl = naptr.getTTL();
                      order = naptr.getOrder();
                      preference = naptr.getPreference();
                      flags = naptr.getFlags();
                      service = naptr.getService();
                      regexp = naptr.getRegexp();
                      replacement = naptr.getReplacement();
                      NAPTRRecord pointer = new NAPTRRecord(Domain,dclass,ttl,order, preference, flags, service, regexp, replacement);
                      pointers.add(pointer);
                }
          }
          return pointers;
    }
   
    /**
     * Same pattern for SRV records, keeping priority, weight, port and target; exceptions are not
     * caught here and reach the caller.
     */
    public List<SRVRecord> lookupSRVRecords(Name Domain)
    {
          List<SRVRecord> services = new ArrayList<SRVRecord>();
          Lookup srvlookup = new Lookup(Domain,Type.SRV, DClass.IN);
          srvlookup.setCache(null);
          Record[] records = srvlookup.run();
          if(records != null)
          {
                SRVRecord srv;
                int dclass;
                long ttl;
                int priority;
                int weight;
                int port;
                Name target;
               
                for (int i = 0; i < records.length; i++)
                {
                      srv = (SRVRecord) records[i];
                      dclass = srv.getDClass();
                      ttl = srv.getTTL();
                      priority = srv.getPriority();
                      weight = srv.getWeight();
                      port = srv.getPort();
                      target = srv.getTarget();
                      SRVRecord service = new SRVRecord(Domain,dclass,ttl,priority, weight, port, target);
                      services.add(service);
                }
          }
          return services;
    }
   
    /**
     * Same pattern for A records, but any exception is logged and the list built so far is
     * returned.
     */
    public List<ARecord> lookupARecords(Name Domain)
    {
          List<ARecord> addresses = new ArrayList<ARecord>();

          try
          {
        	Lookup alookup = new Lookup(Domain,Type.A, DClass.IN);
            alookup.setCache(null);
            Record[] records = alookup.run();
            if(records != null)
            {
                  ARecord a;
                  int dclass;
                  long ttl;
                  InetAddress ip;
                 
                  for (int i = 0; i < records.length; i++)
                  {
                        a = (ARecord) records[i];
                        dclass = a.getDClass();
                        ttl = a.getTTL();
                        ip = a.getAddress();
                        ARecord address = new ARecord(Domain,dclass,ttl, ip);
                        addresses.add(address);
                  }
            }
          }
          catch(Exception e)
          {
        	  LogWriter.err(e);
          }
          return addresses;
    }
	
	// Refresh to next registration address or proxy.
	public void setCurrProxy()
	{
		if (LogWriter.isValidLevel(Log.INFO))
		LogWriter.write("setCurrProxy useProxy :: " + useProxy + ", currIPPort :: " + currProxy + ":" + currPort);
		
		if (useProxy == InuseProxy.PRIMARY) //use primary 
		{
			currProxy = Proxy1;
			currPort = Port1;
		}
		else if (useProxy == InuseProxy.SECONDARY) //use secondary 
		{
			currProxy = Proxy2;
			currPort = Port2;			
		}	
		else if (useProxy == InuseProxy.TERTIARY) //use tertiary 
		{
			currProxy = Proxy3;
			currPort = Port3;			
		}
		// With useProxy NONE, currProxy and currPort keep their earlier values, so the rebuilt
		// address is unchanged.
		currentAddress = this.currProxy + ":" + this.currPort;
		
		if (LogWriter.isValidLevel(Log.INFO))
		LogWriter.write("Return setcurrproxy :: " + this.currProxy + ":" + this.currPort);
	}
	
	/**
	 * Returns the static field, so the value reflects whichever instance last called setCurrProxy.
	 */
	public String getProxyIPPort()
	{
         if (LogWriter.isValidLevel(Log.INFO))
		 LogWriter.write("getProxyIPPort :: " + currentAddress);
         
         return currentAddress;
	}
    
    public String getProxyIP()
    {
        return currProxy;
    }
    
    public String getProxyPort()
    {
        return currPort;
    }
	
	/**
	 * Moves the active slot down one level: from primary to secondary (or to tertiary if no
	 * secondary), or from secondary to tertiary. It then queues the reinit event and starts the
	 * failback thread if it is not running. currProxy must still hold the active slot's host and
	 * is not updated here. It returns false with nothing changed on tertiary, with no lower slot,
	 * or when currProxy no longer matches.
	 */
	public boolean startProcess()
	{
		if (LogWriter.isValidLevel(Log.INFO))
		LogWriter.write("startProcess proxy :: " + useProxy + ", Thread state :: " + state);
		
		boolean ret = true;
		try
		{
			if (useProxy == InuseProxy.PRIMARY && (isSecondaryAvail || isTertiaryAvail) && Proxy1.equals(currProxy))
			{
				if (LogWriter.isValidLevel(Log.INFO))
				LogWriter.write("Use proxy is primary and secondary or tertiary is available");
				
				if(isSecondaryAvail)
					useProxy = InuseProxy.SECONDARY;
				else
					useProxy = InuseProxy.TERTIARY;
				setTimerToReinit(timeToReinit);
				// A thread that is already RUNNING keeps going and reads the new useProxy on its
				// next pass; once run has set STOP, a new thread is started.
				if (state != State.RUNNING) 
				{
					state = State.RUNNING;
					isThreadRunning = true;
					task = new Thread(this);
					task.start();
				}
			}
			else if (useProxy == InuseProxy.SECONDARY && isTertiaryAvail && Proxy2.equals(currProxy))
			{
				if (LogWriter.isValidLevel(Log.INFO))
				LogWriter.write("Use proxy is Secondary and tertiary is available");
				
				useProxy = InuseProxy.TERTIARY;
				setTimerToReinit(timeToReinit);
				if (state != State.RUNNING) 
				{
					state = State.RUNNING;
					isThreadRunning = true;
					task = new Thread(this);
					task.start();
				}				
			}
			else
				ret = false;
		}
		catch(Exception e)
		{
			if (LogWriter.isValidLevel(Log.ERROR))
			LogWriter.write("startProcess e :: " + e.toString());
		}
		return ret;
	}
	
	/**
	 * Moves on to the next batch of resolved addresses: fills the slots from aRecordList at
	 * position, activates the highest filled slot, publishes it and queues the reinit event. It
	 * returns false and changes nothing once position reaches the end of the list.
	 */
	public boolean checkForNextProxyList()
	{
		boolean ret = false;
		if (LogWriter.isValidLevel(Log.INFO))
		LogWriter.write("position : " + position);
		
		if(position < aRecordList.size())				//check A records list is not ended
		{
			ret = setProxyList(aRecordList);
			if(ret)
			{
					if (isPrimaryAvail)  //If primary available
						useProxy = InuseProxy.PRIMARY;
					else if(isSecondaryAvail)	//primary not available so check secondary
						useProxy = InuseProxy.SECONDARY;			
					else if(isTertiaryAvail)	//primary and secondary not available so check tertiary
						useProxy = InuseProxy.TERTIARY;
					
					setCurrProxy();
					setTimerToReinit(timeToReinit);
			}
		}
		return ret;		
	}
	
	/**
	 * Disconnects and closes the socket and drops both packets, skipping any that are already
	 * null; run calls it first so that each new thread builds its own socket.
	 */
	public void closeConnection()
	{
		if (LogWriter.isValidLevel(Log.INFO))
		LogWriter.write("closeConnection");
		
		if(socket != null)
		{
			if(socket.isConnected())
				socket.disconnect();
			if (!socket.isClosed()) 
			socket.close();
			socket = null;
		}
		if(packet != null)
			packet = null;
		if(receivePacket != null)
			receivePacket = null;
	}
	
	@Override
	public void run() 
	{
		LogWriter.write("MultiPoxy Thread : run");
		
		closeConnection();
		
		makeRegNotify();

		// Marks that the primary answered in this pass, so the tertiary case does not also check
		// the secondary and overwrite useProxy.
		boolean isprevStart = false;
		
		while (isThreadRunning) 
		{
			try 
			{
				if (LogWriter.isValidLevel(Log.INFO))
				LogWriter.write("Thread is in process use proxy is : " + useProxy);
				
				isprevStart = false;
				if (NetworkManager.getCurrentIPAddress().equals("0.0.0.0"))
				{
					if (LogWriter.isValidLevel(Log.INFO))
					LogWriter.write("LocalIP not found in system. Stop thread");
					
					state = State.STOP;
					isThreadRunning = false;
					if (isPrimaryAvail)  //If primary available
						useProxy = InuseProxy.PRIMARY;
					else if(isSecondaryAvail)	//primary not available so check secondary
						useProxy = InuseProxy.SECONDARY;			
					else if(isTertiaryAvail)	//primary and secondary not available so check tertiary
						useProxy = InuseProxy.TERTIARY;
					
					setCurrProxy();
				}
				else 
				{
					// NONE has no case: the loop just sleeps and checks again until useProxy
					// changes or shutdown clears isThreadRunning.
					switch(useProxy)
					{
						case InuseProxy.PRIMARY:
								state = State.STOP;
								isThreadRunning = false;
								break;
						case InuseProxy.SECONDARY:	
								if (LogWriter.isValidLevel(Log.INFO))
								LogWriter.write("Use proxy is secondary. isPrimaryAvail : " + isPrimaryAvail);
								
								if(isPrimaryAvail)
								{				
									if (notifyReg(Proxy1, Port1))
									{
										if (LogWriter.isValidLevel(Log.INFO))
										LogWriter.write("Response receive from primary useproxy is : " + useProxy);
										useProxy = InuseProxy.PRIMARY;
										setTimerToReinit(timeToReinit);
									}
								}
								else
								{
									if (LogWriter.isValidLevel(Log.INFO))
									LogWriter.write("In secondary primary is not available stop thread");
									
									state = State.STOP;
									isThreadRunning = false;									
								}
								break;
						case InuseProxy.TERTIARY:	
								if (LogWriter.isValidLevel(Log.INFO))
								LogWriter.write("useproxy is tertary. isPrimaryAvail : " + isPrimaryAvail + ", isSecondaryAvail : " + isSecondaryAvail);
								
								if(isPrimaryAvail)
								{				
									if (notifyReg(Proxy1, Port1))
									{
										isprevStart = true;
										useProxy = InuseProxy.PRIMARY;
										if (LogWriter.isValidLevel(Log.INFO))
										LogWriter.write("Response recieve from primary use proxy is:" + useProxy);
										setTimerToReinit(timeToReinit);
									}
								}
								if(isSecondaryAvail && !isprevStart) 
								{
									if (notifyReg(Proxy2, Port2))
									{
										useProxy = InuseProxy.SECONDARY;
										if (LogWriter.isValidLevel(Log.INFO))
										LogWriter.write("Response recieve from secondary use proxy is:" + useProxy);
										setTimerToReinit(timeToReinit);
									}
									
								}
								// On tertiary with neither higher slot available there is nothing
								// to move back to, so the thread ends.
								if(!isPrimaryAvail && !isSecondaryAvail)
								{
									if (LogWriter.isValidLevel(Log.INFO))
									LogWriter.write("primary or secondary not available stop thread");
									
									state = State.STOP;
									isThreadRunning = false;									
								}
								break;
					}	
				}			
			
				// A pass that ends the loop has already set STOP, so the thread exits without the
				// 10-second wait; an interrupt from shutdown during the sleep is logged by the
				// catch, and then the loop condition ends the thread.
				if(state == State.RUNNING)
					Thread.sleep(10000);
			} 
			catch (Exception e) 
			{
				LogWriter.err(e);
			}
		}
	}
	
	/**
	 * True when any slot host is empty, e.g. a single configured primary with MultiProxy off still
	 * gives true, because Proxy2 and Proxy3 are empty.
	 */
	public boolean isNeedDNSLookupRequired()
	{
		return TextUtils.isEmpty(Proxy1) || 
			   TextUtils.isEmpty(Proxy2) ||
			   TextUtils.isEmpty(Proxy3);
	}
	
	/**
	 * Starts the dnsLookup runnable on a new thread unless a lookup is already running, and
	 * returns whether it started one; the runnable chooses its own name from configuration.
	 */
	public boolean doDNSLookup(String domain)
    {
		boolean started = false;

        if (!isDNSLookupRunning)
        {
        	if (LogWriter.isValidLevel(Log.INFO))
               LogWriter.write("start DNSLookup thread");
            new Thread(dnsLookup).start();
            started = true;
        }
        else
        {
        	if (LogWriter.isValidLevel(Log.WARN))
        	LogWriter.write("doDNSLookup Thread already running");
        }
        return started;        
    }
	
	/**
	 * Static: builds a RequestData with event_ 411 and passes it to a new timer object with the
	 * given delay in milliseconds.
	 */
	public static void setTimerToReinit(int miliseconds)
    {	    	
    	if (LogWriter.isValidLevel(Log.INFO))
        LogWriter.write("setTimerToReinit :: " + miliseconds);
    	
        RequestData msg = new RequestData();
        msg.event_ = 411;
        new uMobilityTimer(msg, miliseconds);
    }

	
	/**
	 * Clears the loop flag, interrupts the failback thread to cut short its sleep, and waits for
	 * it to end; it does nothing when no thread was started or the thread has already ended.
	 */
	public void shutdown()
    {
        if (LogWriter.isValidLevel(Log.INFO))
        	LogWriter.write("==> MultiProxy : shutdown");
        
        if(task != null && task.isAlive())
        {
        
            try
            {
                this.isThreadRunning = false;
                task.interrupt();
                task.join();               
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
        }
        
        if (LogWriter.isValidLevel(Log.INFO))
        	LogWriter.write("<== MultiProxy : shutdown");
    }
	

	/**
	 * Queries SRV at each NAPTR replacement in the given order and joins all the results into one
	 * new list, skipping null replacements; the caller then sorts the joined list by priority.
	 */
	public List<SRVRecord> getSRVRecordList(List<NAPTRRecord> naptr)
	{
		List<SRVRecord> srv;
		List<SRVRecord> srvRecordList = new ArrayList<>();
		Name srvLookUpName = null;
		List<SRVRecord> srvRecord = null;
		
		for(int i=0; i<naptr.size();i++)
	 	{
	         srvLookUpName = naptr.get(i).getReplacement();
	        if(srvLookUpName != null)
	         {
	               srv = lookupSRVRecords(srvLookUpName);
	               srvRecord = srv;
	    	
	              if (LogWriter.isValidLevel(Log.INFO))
	              LogWriter.write("SRV records : " + srvRecord);
	              
	              if(srvRecord != null && srvRecord.size() > 0)
	               {
	                     for(int j=0; j<srvRecord.size(); j++)
	                     {
	                           srvRecordList.add(srvRecord.get(j));
	                     }
	               } 
	         }
	 	}
		return srvRecordList;
	}
	
	/**
	 * Resolves each SRV target to A records and appends every address to aRecordList, with that
	 * SRV's port at the same index in portList; e.g. a target on port 5070 with two addresses adds
	 * two "5070" entries. portList is cleared first but aRecordList is not, so getIPsFromDNSLookup
	 * clears it before calling.
	 */
	public void getARecordList(List<SRVRecord> srv)
	{
		Name aLookUpName = null;
		List<ARecord> aRecord;
		int lookUpPort;
		portList.clear();
		
		for(int i=0; i<srv.size();i++)
 		 {
             aLookUpName = srv.get(i).getTarget();
             lookUpPort = srv.get(i).getPort();
             
	         if(aLookUpName != null)
	          {
	             aRecord = lookupARecords(aLookUpName);
	                 
	             if (LogWriter.isValidLevel(Log.INFO))
	             LogWriter.write("A records : " + aRecord);
	              
	             if(aRecord != null && aRecord.size() > 0)
	               {
	                     for(int j=0; j<aRecord.size();j++)
	                     {
	                           aRecordList.add(aRecord.get(j).getAddress().getHostAddress());
	                           portList.add(String.valueOf(lookUpPort));
	                     }    
	               }
	          }
 		 }
		
	}
}
