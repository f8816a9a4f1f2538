/*
 * Extracts the remote media endpoint from an SDP body: connection address, audio port, chosen
 * audio payload type, packetization time, SRTP key, ICE credentials and candidates, and the video
 * port. The constructor parses with the JAIN SDP factory and sends each media line, by protocol
 * and media type, to the SRTP, RTP or video helper. All three helpers write into the same public
 * fields. The SRTP helper reuses the RTP helper after pulling out the key, so both paths fill the
 * same values. If parsing throws, a text scan of the raw SDP fills only the address, the port, the
 * codec and the DTMF flag, and the getters turn the stored strings into ints with fallbacks.
 */
package com.quaverex.umobility.core;

import android.text.TextUtils;
import android.util.Log;

import com.quaverex.umobility.util.Config;
import com.quaverex.umobility.util.LogWriter;

import java.util.ArrayList;
import java.util.Vector;

import javax.sdp.Attribute;
import javax.sdp.MediaDescription;
import javax.sdp.SdpFactory;
import javax.sdp.SessionDescription;

public class ConnectionInfo {
    public String ConnectionIP, ConnectionPort;
    private String VideoConnectionPort;
    public String codec = "";
    /**
     * Default comes from configuration; it is replaced only by a ptime attribute on the processed
     * audio line that is present and not "0".
     */
    public String ptime = Config.getValue("PacketizationTime");
    public String srtpProtocol = "";
    public String srtpKey = "";
    /**
     * Set when payload type 101 appears in the audio format list, in either the parsed path or the
     * manual path.
     */
    public Boolean bHasTelephonyEvent = false;
    public boolean bIsSecureRTP = false;
    public String uFrag, password, remoteCandidate;
    /**
     * Candidate attribute bodies of the processed audio line; left as before (null at first) when
     * that line has none.
     */
    public String candidates[];
    /**
     * Crypto suite name searched for in audio attributes to find the attribute that carries the
     * SRTP key.
     */
    public static String SRTP_PROTOCOL = "AES_CM_128_HMAC_SHA1_80";

    ConnectionInfo(String sdp) {
        SdpFactory sf = SdpFactory.getInstance();
        SessionDescription sd = null;

        try {
            if (LogWriter.isValidLevel(Log.INFO))
                LogWriter.write("SDP :: " + sdp);

            sd = sf.createSessionDescription(sdp);

            try {
                // Session-level address; a missing c= line is only logged, and a media-level
                // address can still set the field later.
                ConnectionIP = sd.getConnection().getAddress();
            } catch (Exception e) {
                LogWriter.err(e);
            }

            // get media descriptions
            Vector mediaDescriptions = sd.getMediaDescriptions(true);
            // Once set, later RTP/AVP audio lines are ignored, so the first usable plain audio
            // line wins; an RTP/SAVP audio line does not check this flag and still overwrites the
            // fields.
            boolean isAudioMediaFount = false;
            for (int j = 0; j < mediaDescriptions.size(); j++) {
                MediaDescription md = (MediaDescription) mediaDescriptions
                        .get(j);

                if (md.getMedia().getProtocol().equalsIgnoreCase("RTP/SAVP")
                        && md.getMedia().getMediaType()
                        .equalsIgnoreCase("audio")) {
                    if (LogWriter.isValidLevel(Log.INFO))
                        LogWriter.write("SRTP media :: " + md);
                    // With Use_SRTP off, a secure audio line is skipped, and a later RTP/AVP audio
                    // line can still supply the media.
                    boolean isSrtpOn = Config
                            .getBooleanValue("Use_SRTP");

                    if (isSrtpOn && processSRTPAudioMedia(md, sd)) {
                        isAudioMediaFount = true;
                    }
                } else if (md.getMedia().getProtocol().equalsIgnoreCase("RTP/AVP")
                        && md.getMedia().getMediaType().equalsIgnoreCase("audio")) {
                    if (LogWriter.isValidLevel(Log.INFO))
                        LogWriter.write("RTP media :: " + md);
                    if (!isAudioMediaFount) {
                        processRTPAudioMedia(md, sd);
                        isAudioMediaFount = true;
                    }
                } else if (md.getMedia().getProtocol().equalsIgnoreCase("RTP/AVP")
                        && md.getMedia().getMediaType().equalsIgnoreCase("video")) {
                    if (LogWriter.isValidLevel(Log.INFO))
                        LogWriter.write("RTP media with Video :: " + md);
                    processRTPVideoMedia(md);
                }
            }
        } catch (Exception e) {
            LogWriter.err(e);

            if (LogWriter.isValidLevel(Log.INFO))
                LogWriter.write("Parser failed. Using manual method");

            int cindexstart = 0;
            int cindexend = 0;

            // Get connection info
            cindexstart = sdp.indexOf("c=", 0);
            if (cindexstart != -1)
                cindexstart = sdp.indexOf("IP4", cindexstart);
            // The +4 skips "IP4" and the following space, so the address runs from there to the
            // next carriage return.
            cindexstart += 4;
            if (cindexstart != -1)
                cindexend = sdp.indexOf('\r', cindexstart);
            ConnectionIP = sdp.substring(cindexstart, cindexend).trim();

            // Get port
            int mindexstart = 0;
            int mindexend = 0;
            mindexstart = sdp.indexOf("m=", 0);
            if (mindexstart != -1)
                mindexstart = sdp.indexOf("audio", mindexstart);
            mindexend = sdp.indexOf("RTP/AVP", mindexstart);
            // The port is whatever lies between "audio" and "RTP/AVP"; for "m=audio 4000 RTP/AVP 0
            // 8 101\r\n" this trims to "4000".
            ConnectionPort = sdp.substring(mindexstart + "audio".length(), mindexend).trim();

            // Skips the seven characters of "RTP/AVP" and one space, so mindexstart lands on the
            // first payload number.
            mindexstart = mindexend + 8;
            mindexend = sdp.indexOf('\r', mindexstart);

            String codecNo = "";
            if (mindexend != -1 && mindexend > mindexstart) {
                // Each space closes one payload number, read from mindexstart, and no codec config
                // flag is consulted here. For the line above, the first space yields "0" and sets
                // codec "0"; "8" is then read but codec is already set; scanning ends at the
                // carriage return.
                for (int k = mindexstart + 1;; k++) {
                    char c = sdp.charAt(k);
                    if (c == ' ') {
                        codecNo = sdp.substring(mindexstart, k).trim();
                        mindexstart = k + 1;
                        if (codecNo.equals("8") && codec.equals(""))
                            codec = "8";
                        else if (codecNo.equals("0") && codec.equals(""))
                            codec = "0";
                        else if (codecNo.equals("18") && codec.equals(""))
                            codec = "18";

                        if (codecNo.equals("101")) {
                            if (LogWriter.isValidLevel(Log.INFO))
                                LogWriter
                                        .write("Received telephony event for DTMF");
                            bHasTelephonyEvent = true;
                        }
                    } else if (c == '\r')
                        break;
                    else
                        continue;

                    if (k == mindexend)
                        break;
                }
            }
        }
    }

    // process audio media for RTP
    private boolean processRTPAudioMedia(MediaDescription md,
                                         SessionDescription sd) {
        // Fills the address, ptime, ICE data, port and codec from one audio media line, with each
        // attribute lookup in its own try so that one bad attribute is only logged. Returns false
        // only when reading the port or the format list throws.
        boolean result = true;
        if (LogWriter.isValidLevel(Log.INFO))
            LogWriter.write("ProcessRTPAudioMedia");
        try {

            try {
                // A media-level c= line overrides the session address when present; otherwise the
                // session value stays.
                ConnectionIP = md.getConnection().getAddress();
            } catch (Exception e) {
                LogWriter.err(e);
            }

            String pt = null;
            try {
                pt = md.getAttribute("ptime");

                if (pt != null && !pt.equals("0"))
                    ptime = pt;

                if (LogWriter.isValidLevel(Log.INFO))
                    LogWriter.write("ptime :: " + ptime);
            } catch (Exception e) {
                LogWriter.err(e);
            }

            // iterate media attribute

            try {
                Vector cands = md.getAttributes(true);
                setCandidates(cands);
            } catch (Exception e) {
                LogWriter.err(e);
            }

            try {
                uFrag = md.getAttribute("ice-ufrag");
                password = md.getAttribute("ice-pwd");
            } catch (Exception e) {
                LogWriter.err(e);
            }

            try {
                // Session-level ICE credentials are used only when both media-level values are
                // empty.
                if (TextUtils.isEmpty(uFrag) && TextUtils.isEmpty(password)) {
                    if (sd != null) {
                        uFrag = sd.getAttribute("ice-ufrag");
                        password = sd.getAttribute("ice-pwd");
                    }
                }
            } catch (Exception e) {
                LogWriter.err(e);
            }

            if (LogWriter.isValidLevel(Log.INFO))
                LogWriter.write("uFrag :: " + uFrag + ", password :: " + password);

            try {
                remoteCandidate = md.getAttribute("remote-candidates");
                if (LogWriter.isValidLevel(Log.INFO))
                    LogWriter.write("remoteCandidate :: " + remoteCandidate);
            } catch (Exception e) {
                LogWriter.err(e);
            }

            ConnectionPort = md.getMedia().getMediaPort() + "";

            Vector mediaFormats = md.getMedia().getMediaFormats(true);

            // Reset so that, of 8, 0 and 18, the first one listed whose flag (G711A, G711U, G729)
            // is on wins. Example: formats 18 0 8 101 with G729 off and G711U on: 18 leaves codec
            // empty, 0 sets "0", 8 is skipped, and 101 sets the DTMF flag.
            codec = "";
            for (int i = 0; i < mediaFormats.size(); i++) {
                if (LogWriter.isValidLevel(Log.INFO))
                    LogWriter.write("Connection value :: " + mediaFormats.get(i));
                if ((mediaFormats.get(i) + "").equals("8") && codec.equals("")) {
                    if (Config.getBooleanValue("G711A"))
                        codec = "8";
                } else if ((mediaFormats.get(i) + "").equals("0")
                        && codec.equals("")) {
                    if (Config.getBooleanValue("G711U"))
                        codec = "0";
                } else if ((mediaFormats.get(i) + "").equals("18")
                        && codec.equals("")) {
                    if (Config.getBooleanValue("G729"))
                        codec = "18";
                }

                if ((mediaFormats.get(i) + "").equals("101")) {
                    if (LogWriter.isValidLevel(Log.INFO))
                        LogWriter.write("Received telephony event for DTMF");
                    bHasTelephonyEvent = true;
                }
            }

        } catch (Exception e) {
            LogWriter.err(e);
            result = false;
        }
        return result;
    }

    /**
     * Keeps the trimmed text after the first colon of each attribute that mentions "candidate".
     * "remote-candidates" lines are excluded because they also contain that word. The array is
     * replaced only when at least one candidate is found.
     */
    private void setCandidates(Vector vcands) {
        ArrayList<String> psCandidates = new ArrayList<String>();

        for (int i = 0; i < vcands.size(); i++) {
            if (vcands.get(i).toString().contains("candidate") &&
                    !vcands.get(i).toString().contains("remote-candidates")) {
                String candidate[] = vcands.get(i).toString().split(":");
                if (LogWriter.isValidLevel(Log.INFO))
                    LogWriter.write("candidate :: " + candidate[1]);
                psCandidates.add(candidate[1].trim());
            }
        }

        if (psCandidates.size() > 0) {
            candidates = new String[psCandidates.size()];
            candidates = psCandidates.toArray(candidates);
        }
    }

    // process audio media for SRTP
    private boolean processSRTPAudioMedia(MediaDescription md,
                                          SessionDescription sd) {
        // Scans the attributes for the crypto suite; a match yields the key and then runs RTP
        // processing, and the method returns true if that succeeds. A match that fails moves on to
        // the next attribute; the result is false when none succeeds.
        boolean result = true;
        Vector attributes = md.getAttributes(true);
        Attribute at;
        for (int i = 0; i < attributes.size(); i++) {
            try {
                at = (Attribute) attributes.get(i);
                if (at.hasValue()) {
                    String atValue = at.getValue();
                    if (atValue.contains(SRTP_PROTOCOL)) {
                        if (LogWriter.isValidLevel(Log.INFO))
                            LogWriter.write("Found SRTP SDP");
                        srtpKey = parseSrtpKey(at.getValue());
                        if (processRTPAudioMedia(md, sd))
                            return result;
                    }
                }
            } catch (Exception e) {
                LogWriter.err(e);
            }
        }
        return false;
    }

    // process video media for RTP
    private void processRTPVideoMedia(MediaDescription md) {
        try {
            // Only the port is read; on failure the field stays null and getVideoPort returns 0.
            VideoConnectionPort = md.getMedia().getMediaPort() + "";
        } catch (Exception e) {
        }
    }

    /**
     * Takes the text after "inline:" up to the first '|': "1 AES_CM_128_HMAC_SHA1_80
     * inline:abc|2^31" gives "abc". When there is no '|', the rest of the value is returned.
     */
    private static String parseSrtpKey(String attributeValue) {
        String tag = "inline:";
        String ret = attributeValue.substring(attributeValue.indexOf(tag)
                + tag.length(), attributeValue.length());
        if (ret.indexOf("|") != -1)
            ret = ret.substring(0, ret.indexOf("|"));
        return ret;
    }

    public void printConnection() {
        if (LogWriter.isValidLevel(Log.INFO)) {
            LogWriter.write("Connection IP :: " + ConnectionIP + ":"
                    + ConnectionPort);
            LogWriter.write("Video Port :: " + VideoConnectionPort);
            LogWriter.write("Codec :: " + codec);
        }
    }

    /**
     * Returns 0 when the port is unset or not numeric.
     */
    public int getPort() {
        int port = 0;
        try {
            port = Integer.parseInt(ConnectionPort);
        } catch (Exception e) {
        }
        return port;
    }

    /**
     * Returns 0 when no codec was chosen or the stored text is not numeric.
     */
    public int getCodec() {
        int iCodec = 0;
        try {
            iCodec = Integer.parseInt(codec);
        } catch (Exception e) {
        }
        return iCodec;
    }

    public int getPtime() {
        // Starts from the configured value, so a ptime that cannot be parsed falls back to it.
        int iPTime = Config.getIntValue("PacketizationTime");
        try {
            iPTime = Integer.parseInt(ptime);
        } catch (Exception e) {
        }
        return iPTime;
    }

    public int getVideoPort() {
        int port = 0;
        try {
            port = Integer.parseInt(VideoConnectionPort);
        } catch (Exception e) {
        }
        if (LogWriter.isValidLevel(Log.INFO))
            LogWriter.write("Return VideoPort : " + port);
        return port;
    }
}
