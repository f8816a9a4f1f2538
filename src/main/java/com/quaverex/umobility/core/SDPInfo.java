/*
 * Builds SDP bodies for one call's audio session by replacing placeholder words in fixed
 * templates. Each instance takes the next even media port from a counter shared by all instances,
 * an SRTP key, and a codec media line built from configuration while its fields initialise.
 * setNATCredentials and checkForIceMisMatch set the ICE state that getNATCredentials appends to
 * every body. getSDP, getHold and getOk each raise SessionVersion and store their output for
 * getLastSDP.
 */
package com.quaverex.umobility.core;

import android.text.TextUtils;
import android.util.Log;

import com.quaverex.umobility.util.Base64;
import com.quaverex.umobility.util.Config;
import com.quaverex.umobility.util.LogWriter;

/**
 * SDPInfo class manages SDP offers information.
 */
class SDPInfo {
    /**
     * Spliced into the SRTP templates' a=crypto line during field initialisation; since it is not
     * final, a change affects only instances created afterwards.
     */
    public static String SRTP_OFFER_LINE = "AES_CM_128_HMAC_SHA1_80";

    public String SipNumber = Config.getValue("SipUserName");
    public String OwnerIP = NetworkManager.getPreferredIPAddress();
    /**
     * Set only from a host candidate in setNATCredentials; while it is empty or EnableICE is off,
     * bodies use OwnerIP in its place.
     */
    public String ConnectionIP;
    public int ConnectionPort = 0;
    public String srtpKey = "";

    public String VideoPort = Config.getValue("VideoMediaPort");
    public String pTime = Config.getValue("PacketizationTime");
    /**
     * Last port handed out, shared by all instances; it starts at MediaPort when the class loads.
     */
    static int LastUsedConnectionPort = Config.getIntValue("MediaPort");
    static int LastMediaPort = LastUsedConnectionPort;

    /**
     * Answer template; placeholder words such as SipUserName, SessionID, ConnectionIP, PTIME and
     * SENDRECVTAG are replaced textually when a body is built. getCodecString runs here, so the m=
     * line reflects the SRTP and codec settings at construction. The Nec templates lack the
     * SENDRECVTAG line.
     */
    String sdpStartData = "v=0\r\no=SipUserName SessionID SessionVersion IN IP4 OwnerIP\r\ns=mysession session\r\nc=IN IP4 "
        + "ConnectionIP\r\nt=0 0\r\n"
        + getCodecString()
        + "a=rtpmap:101 telephone-event/8000\r\na=fmtp:101 0-11\r\na=ptime:PTIME\r\na=SENDRECVTAG\r\n";

    String sdpStartDataNec = "v=0\r\no=SipUserName SessionID SessionVersion IN IP4 OwnerIP\r\ns=mysession session\r\nc=IN IP4 ConnectionIP\r\nt=0 0\r\n"
        + getCodecString()
        + "a=rtpmap:101 telephone-event/8000\r\na=fmtp:101 0-11\r\na=ptime:PTIME\r\n";

    String srtpsdpStartData = "v=0\r\no=SipUserName SessionID SessionVersion IN IP4 OwnerIP\r\ns=mysession session\r\nc=IN IP4 "
        + "ConnectionIP\r\nt=0 0\r\n"
        + getCodecString()
        + "a=rtpmap:101 telephone-event/8000\r\na=fmtp:101 0-11\r\na=crypto:1 "+SRTP_OFFER_LINE+" inline:myKey\r\na=ptime:PTIME\r\na=SENDRECVTAG\r\n";

    String srtpsdpStartDataNec = "v=0\r\no=SipUserName SessionID SessionVersion IN IP4 OwnerIP\r\ns=mysession session\r\nc=IN IP4 ConnectionIP\r\nt=0 0\r\n"
        + getCodecString()
        + "a=rtpmap:101 telephone-event/8000\r\na=fmtp:101 0-11\r\na=crypto:1 "+SRTP_OFFER_LINE+" inline:myKey\r\na=ptime:PTIME\r\n";

    /**
     * Local candidate lines from setNATCredentials without the first three entries; null when none
     * were given.
     */
    public String[] candidate;
    public String remoteCandidate;
    public String localuFrag;
    public String localPassword;

    String lastSDP = null;
    public int mID = 0;
    /**
     * Random value from 0 to 99; SessionVersion starts equal and is incremented before each build,
     * so the first body carries SessionID plus 1.
     */
    public int SessionID = (int) (Math.random() * 100);
    public int SessionVersion = SessionID;
    static int counter = 0;

    /**
     * SDPInfo constructor
     */
    SDPInfo() {
        ConnectionPort = getNewPort();
        LastUsedConnectionPort = ConnectionPort;
        srtpKey = Base64.randomSRTPKey();
        if (LogWriter.isValidLevel(Log.ERROR))
            LogWriter.write("SrtpKey generated");
        // mID is the instance's 1-based creation number, counted across the class.
        mID = ++counter;
    }

    /**
     * Builds the m= line and its rtpmap lines. Entries of CodecPriorityList are trimmed,
     * upper-cased and kept in list order when they are G729, G711A or G711U and their own setting
     * is on; a repeated entry appears twice. Payload 101 always ends the list. Example: "g711u,
     * G729" with both on gives "m=audio ConnectionPort RTP/AVP 0 18 101", then a=rtpmap:0
     * PCMU/8000 and a=rtpmap:18 G729/8000.
     */
    private String getCodecString() {
        StringBuffer codecString = new StringBuffer();
        
        if (isSrtpOn()) {
            codecString.append("m=audio ConnectionPort RTP/SAVP ");
        } else {
            codecString.append("m=audio ConnectionPort RTP/AVP ");
        } 
        
            String[] codecs = Config.getValue("CodecPriorityList").split(",");
            // RTP codec string to be inserted in sdp
            StringBuffer codec = new StringBuffer();
            for (int i = 0; i < codecs.length; i++) {
                String codecText = codecs[i].trim().toUpperCase();
                if (codecText.length() > 0 && 
                      ((codecText.equals("G729") || 
                       codecText.equals("G711A") || 
                       codecText.equals("G711U")) && Config.getBooleanValue(codecText))) {
                           String codecType = getCodecType(codecText);
                           String codecName = getCodecName(codecText);
                           codec.append("a=rtpmap:" + codecType + " " + codecName + "/8000\r\n");
                           codecString.append(codecType + " ");
                }
            }
        codecString.append("101\r\n").append(codec.toString());

        return codecString.toString();
    }

    /**
     * Returns type for specified codecs.
     * 
     * @param codec
     *            codec name
     * @return String corresponding to codec name
     */
    private String getCodecType(String codec) {
        String type = "";
        if (codec.equals("G711U")) {
            type = "0";
        } else if (codec.equals("G711A")) {
            type = "8";
        } else if (codec.equals("G729")) {
            type = "18";
        }
        return type;
    }
    
    /**
     * Returns name for specified codecs.
     * 
     * @return String corresponding to codec
     */
    private String getCodecName(String codec) {
        String name = "";
        if (codec.equals("G711U")) {
            name = "PCMU";
        } else if (codec.equals("G711A")) {
            name = "PCMA";
        } else if (codec.equals("G729")) {
            name = "G729";
        }
        return name;
    }
    
    private boolean isSrtpOn() {
        return Config.getBooleanValue("Use_SRTP");
    }

    /**
     * Offer template without a direction line, plus the ICE block. The SRTP setting is read at
     * each call; with it off, srtpKey is emptied, so it reads empty afterwards whatever setSrtpKey
     * stored.
     */
    private String getRawSDP() {
        if (isSrtpOn())
            return new StringBuffer(srtpsdpStartDataNec).append(getNATCredentials()).toString();

        srtpKey = "";
        return new StringBuffer(sdpStartDataNec).append(getNATCredentials()).toString();
    }

    /**
     * Stores the local ICE credentials and candidates. Index 1 holds the ufrag, index 2 the password and
     * entries from index 3 onwards are candidates.
     */
    public void setNATCredentials(String[] candidates) {
        try {
            // All four fields are cleared first, so a null array or one of three entries or fewer
            // leaves no ICE data. Entry 0 is not read. An exception, such as a host line with
            // fewer than six fields, is logged and keeps what was stored before it.
            localuFrag = "";
            localPassword = "";
            remoteCandidate = "";
            candidate = null;

            if (candidates != null && candidates.length > 3) {
                // store local credentials
                localuFrag = candidates[1];
                localPassword = candidates[2];

                candidate = new String[candidates.length - 3];

                for (int i = 3; i < candidates.length; i++ ) {
                    candidate[i - 3] = candidates[i];
                    // On a line containing host, the fifth and sixth space-separated fields become
                    // ConnectionIP and ConnectionPort; with several such lines the last wins.
                    // Example: a sixth field of 4000 sets ConnectionPort to 4000.
                    if (candidates[i].contains("host")) {
                        String[] pcands = candidates[i].split(" ");
                        // store host candidate connection IP & Port
                        ConnectionIP = pcands[4].trim();
                        ConnectionPort = Integer.parseInt(pcands[5].trim());
                    }

                    if (LogWriter.isValidLevel(Log.INFO))
                        LogWriter.write("SDPInfo Candidate " + (i - 3) + " :: " + candidate[i - 3]);
                }
            }
        } catch (Exception e) {
            LogWriter.err(e);
        }

        if (LogWriter.isValidLevel(Log.INFO))
            LogWriter.write("SDPInfo localuFrag :: " + localuFrag + ", ConnectionIP :: "
                    + ConnectionIP + ", ConnectionPort :: " + ConnectionPort);
    }

    /**
     * Returns string with NAT traversal credentials based on type of NAT traversal
     */
    public String getNATCredentials() {
        // Full ICE lines are written only with EnableICE on, non-empty ufrag and password, at
        // least one candidate and no flagged mismatch. They come in the order ufrag, candidates,
        // password, then remote-candidates if set. A flagged mismatch writes only a=ice-mismatch,
        // even with EnableICE off. Otherwise the result is empty.
        if (LogWriter.isValidLevel(Log.DEBUG))
            LogWriter.write("getNATCredentials");

        StringBuffer scands = new StringBuffer("");
        try {
            if (Config.getBooleanValue("EnableICE") && !TextUtils.isEmpty(localuFrag) && !TextUtils.isEmpty(localPassword)
                    && candidate != null && candidate.length > 0 && !isIceMisMatch) {
                scands.append("a=ice-ufrag:" + localuFrag + "\r\n");

                for (int i = 0; i < candidate.length; i++ ) {
                    scands.append("a=candidate:").append(candidate[i] + "\r\n");
                }

                scands.append("a=ice-pwd:" + localPassword + "\r\n");

                if (!TextUtils.isEmpty(remoteCandidate))
                    scands.append("a=remote-candidates:" + remoteCandidate + "\r\n");

                if (LogWriter.isValidLevel(Log.ERROR))
                    LogWriter.write("localuFrag  :: " + localuFrag);
            } else if (isIceMisMatch) {
                scands.append("a=ice-mismatch\r\n");
            }
        } catch (Exception e) {
            LogWriter.err(e);
        }
        return scands.toString();
    }
    
    // To handle ice-mismatch case.
    public boolean isIceMisMatch = false;
    /**
     * Flags a mismatch unless some remote candidate's fifth and sixth space-separated fields equal
     * connIP and connPort, ignoring case; an empty array sets the flag. Each call replaces the
     * earlier result.
     */
    public void checkForIceMisMatch(String[] remotecandidates,String connIP, String connPort)
    {
      boolean found = false;
      for(int i=0; i< remotecandidates.length; i++)
      {
        if (LogWriter.isValidLevel(Log.DEBUG))
          LogWriter.write("remotecandidates : "+remotecandidates[i]);
        
        String[] cand  = remotecandidates[i].split(" ");
        if (cand[4].equalsIgnoreCase(connIP) && cand[5].equalsIgnoreCase(connPort))
        {
          found = true;
          break;
        }
      }

      if (found)
        isIceMisMatch = false;
      else
        isIceMisMatch = true;
    }

    /**
     * Answer template that keeps SENDRECVTAG for getOk; unlike getRawSDP, it leaves srtpKey as it
     * is.
     */
    private String getOkSDP() {
        if (isSrtpOn())
            return new StringBuffer(srtpsdpStartData).append(getNATCredentials()).toString();

        return new StringBuffer(sdpStartData).append(getNATCredentials()).toString();
    }

    /**
     * Sets srtp key
     * 
     * @param key
     */
    public void setSrtpKey(String key) {
        if (LogWriter.isValidLevel(Log.ERROR))
            LogWriter.write("setSrtpKey");

        srtpKey = key;
    }

    /**
     * Returns new port number to be used
     * 
     * @return port number
     */
    int getNewPort() {
        // Ports advance by two and are rounded up to even. When MediaPort differs from
        // LastMediaPort, the sequence restarts at MediaPort rounded up, without the step: a change
        // to 6001 returns 6002, then 6004. Otherwise the step applies: from a class-load MediaPort
        // of 5001, the first instance gets 5004 and the next 5006. No upper bound is applied.
        int orgPort = Config.getIntValue("MediaPort");
      
        if (LogWriter.isValidLevel(Log.WARN))
          LogWriter.write("LastPort :: "+LastUsedConnectionPort+", OrgPort :: "+orgPort);

        // If MediaPort changed, always start again from MediaPort
        if (LastMediaPort != orgPort)
        {
          LastMediaPort = orgPort;
          LastUsedConnectionPort = orgPort;
          if (LastUsedConnectionPort % 2 != 0)
          {
            LastUsedConnectionPort++;
          }
          return  LastUsedConnectionPort;
        }

        LastUsedConnectionPort +=2;
        if (LastUsedConnectionPort % 2 != 0)
        {
          LastUsedConnectionPort++;
        }

        return  LastUsedConnectionPort;
    }

    /**
     * Returns SDP offer after replacing additional information like owner IP, owner name etc. in template SDP string.
     */
    String getSDP() {
        // Each placeholder is replaced wherever it occurs. SessionVersion is incremented first, so
        // every call yields a higher version. The connection address is the ICE host address when
        // EnableICE is on and one is known, else OwnerIP. SENDRECVTAG does not occur in these
        // templates.
        String newSDP = getRawSDP();
        newSDP = newSDP.replaceAll("SipUserName", SipNumber);
        newSDP = newSDP.replaceAll("SessionID", "" + SessionID);
        newSDP = newSDP.replaceAll("SessionVersion", "" + ++SessionVersion);
        newSDP = newSDP.replaceAll("OwnerIP", OwnerIP);
        if (Config.getBooleanValue("EnableICE") && !TextUtils.isEmpty(ConnectionIP)) {
            newSDP = newSDP.replaceAll("ConnectionIP", ConnectionIP);
        } else {
          newSDP = newSDP.replaceAll("ConnectionIP", OwnerIP);
        }
        newSDP = newSDP.replaceAll("ConnectionPort", ""+ConnectionPort);
        newSDP = newSDP.replaceAll("VideoPort", VideoPort);
        newSDP = newSDP.replaceAll("myKey", srtpKey);
        newSDP = newSDP.replaceAll("PTIME", pTime);

        lastSDP = newSDP;

        return newSDP;
    }

    String getHold() {
        String newSDP = getRawSDP();
        newSDP = newSDP.replaceAll("SipUserName", SipNumber);
        newSDP = newSDP.replaceAll("SessionID", "" + SessionID);
        newSDP = newSDP.replaceAll("SessionVersion", "" + ++SessionVersion);
        newSDP = newSDP.replaceAll("OwnerIP", OwnerIP);
        newSDP = newSDP.replaceAll("ConnectionIP", "0.0.0.0");
        newSDP = newSDP.replaceAll("ConnectionPort", ""+ConnectionPort);
        newSDP = newSDP.replaceAll("VideoPort", VideoPort);
        newSDP = newSDP.replaceAll("myKey", srtpKey);
        newSDP = newSDP.replaceAll("PTIME", pTime);

        lastSDP = newSDP;
        return newSDP;
    }

    /**
     * As getSDP, but from the answer templates; attribute replaces the SENDRECVTAG placeholder.
     */
    String getOk(String attribute) {
        String newSDP = getOkSDP();
        newSDP = newSDP.replaceAll("SipUserName", SipNumber);
        newSDP = newSDP.replaceAll("SessionID", "" + SessionID);
        newSDP = newSDP.replaceAll("SessionVersion", "" + ++SessionVersion);
        newSDP = newSDP.replaceAll("OwnerIP", OwnerIP);
        if (Config.getBooleanValue("EnableICE") && !TextUtils.isEmpty(ConnectionIP)) {
            newSDP = newSDP.replaceAll("ConnectionIP", ConnectionIP);
        } else {
          newSDP = newSDP.replaceAll("ConnectionIP", OwnerIP);
        }
        newSDP = newSDP.replaceAll("ConnectionPort", ""+ConnectionPort);
        newSDP = newSDP.replaceAll("VideoPort", VideoPort);
        newSDP = newSDP.replaceAll("myKey", srtpKey);
        newSDP = newSDP.replaceAll("PTIME", pTime).replaceAll("SENDRECVTAG", attribute);

        lastSDP = newSDP;
        return newSDP;
    }

    /**
     * Returns last generated SDP offer. This special method is needed as many times we use same offer again in SIP protocol
     * sequencing.
     */
    String getLastSDP() {
        // Builds a new offer, raising SessionVersion, only when nothing has been built yet.
        return (lastSDP != null) ? lastSDP : getSDP();
    }
}
