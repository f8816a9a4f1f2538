package com.alnevex.zalderel.gui.settings;

/**
 * <p>
 * ZaldeRelNetworkSettings is a POJO class to save all the network settings done
 * by user via GUI to be able to retrieve these settings to put them into the
 * account configuration settings.
 * </p>
 */
public class ZaldeRelNetworkSettings {

	/* SIP transport Type Settings */
	private int sipTransport = 0;

	/**
	 * Neither keep-alive type has an initializer, so both start at 0. The durations default to 30
	 * on Wi-Fi and 60 on mobile data.
	 */
	private int keepAliveTypeCellData;

	private int keepAliveTypeWifi;

	/* DNS Enable Settings */
	private boolean enableDNS = false;

	/* DNS Server Settings */
	private String DNSServer = "";

	/* Register Expiry Timeout Settings */
	private int registerExpiry = 3600;

	/* SIP local port Settings */
	private int sipLocalPort = 5090;

	/* SRTP Settings */
	private boolean secureRTP = false;

	/* RTP QoS Settings State */
	private boolean enableRtpQoS = false;

	/* RTP DSCP Settings State */
	private int RtpDscpValue = 46;

	/* SIP DSCP Settings State */
	private int SipDscpValue = 48;

	/* RTP PTime Settings */
	private int rtpPTime = 20;

	/* Connectivity Mode Settings type */
	private int connectivityMode = 1;

	/* Keep Alive Time in sec via Wi-Fi Settings */
	private int keepAliveDurationWifi = 30;

	/* keep Alive time int sec via Mobile Data Settings */
	private int keepAliveDurationCellData = 60;

	/* Mobile Adaptor Settings */
	private String mobileAdaptor = "Default";

	/* VPN Adaptor Settings */
	private String vpnAdaptor = "Default";

	/**
	 * Default constructor
	 */
	public ZaldeRelNetworkSettings() {
	}

	/**
	 * SIP Transport Type Settings getter
	 * 
	 * @return the sipTransport
	 */
	public int getSipTransport() {
		// The transport is an int code, default 0, stored with no range check.
		return sipTransport;
	}

	/**
	 * SIP Transport Type Settings setter
	 * 
	 * @param sipTransport
	 *            the sipTransport to set
	 */
	public void setSipTransport(int sipTransport) {
		this.sipTransport = sipTransport;
	}

	/**
	 * DNS Enable Settings getter
	 * 
	 * @return the enableDNS
	 */
	public boolean getIsDNSEnable() {
		// The accessors use the IsDNSEnable names for the enableDNS field, which starts false with
		// an empty server string.
		return enableDNS;
	}

	/**
	 * DNS Enable Settings setter
	 * 
	 * @param enableDns
	 *            the enableDNS to set
	 */
	public void setIsDNSEnable(boolean enableDns) {
		this.enableDNS = enableDns;
	}

	/**
	 * DNS Server Settings getter
	 * 
	 * @return the DNSServer
	 */
	public String getDNSServer() {
		return DNSServer;
	}

	/**
	 * DNS Server Settings setter
	 * 
	 * @param dnsServer
	 *            the DNSServer to set
	 */
	public void setDNSServer(String dnsServer) {
		this.DNSServer = dnsServer;
	}

	/**
	 * Register Expiry Timeout Settings getter
	 * 
	 * @return the registerExpiry
	 */
	public int getRegisterExpiry() {
		// Registration expiry defaults to 3600 and is stored as given.
		return registerExpiry;
	}

	/**
	 * Register Expiry Timeout Settings setter
	 * 
	 * @param registerExpiry
	 *            the registerExpiry to set
	 */
	public void setRegisterExpiry(int registerExpiry) {
		this.registerExpiry = registerExpiry;
	}

	/**
	 * SIP Local Port Settings getter
	 * 
	 * @return the sipLocalPort
	 */
	public int getSipLocalPort() {
		// The default local SIP port is 5090. The setter accepts any int.
		return sipLocalPort;
	}

	/**
	 * SIP Local Port Settings setter
	 * 
	 * @param sipPort
	 *            the sipLocalPort to set
	 */
	public void setSipLocalPort(int sipPort) {
		this.sipLocalPort = sipPort;
	}

	/**
	 * SRTP Settings getter
	 * 
	 * @return the secureRTP
	 */
	public boolean getSecureRTP() {
		return secureRTP;
	}

	/**
	 * SRTP Settings setter
	 * 
	 * @param secure
	 *            the secureRTP to set
	 */
	public void setSecureRTP(boolean secure) {
		this.secureRTP = secure;
	}

	/**
	 * RTP DSCP with QoS Enable Settings getter
	 * 
	 * @return the enableRtpQoS
	 */
	public boolean getEnableRtpQoS() {
		// The RTP DSCP value is stored whether or not this QoS flag is set. The flag starts false.
		return enableRtpQoS;
	}

	/**
	 * RTP DSCP with QoS Enable Settings setter
	 * 
	 * @param state
	 *            the enableRtpQoS to set
	 */
	public void setEnableRtpQoS(boolean state) {
		enableRtpQoS = state;
	}

	/**
	 * RTP DSCP Settings state getter
	 * 
	 * @return the RtpDscpValue
	 */
	public int getRtpDscpValue() {
		// Default 46 is the DSCP Expedited Forwarding code point.
		return RtpDscpValue;
	}

	/**
	 * RTP DSCP Settings state setter
	 * 
	 * @param state
	 *            the RtpDscpValue to set
	 */
	public void setRtpDscpValue(int state) {
		RtpDscpValue = state;
	}

	/**
	 * SIP DSCP Settings getter
	 * 
	 * @return the SipDscpValue
	 */
	public int getSIPDSCPValue() {
		// The accessors spell it SIPDSCPValue while the field is SipDscpValue. Default 48 is the
		// DSCP class selector 6 code point.
		return SipDscpValue;
	}

	/**
	 * SIP DSCP Settings setter
	 * 
	 * @param state
	 *            the SipDscpValue to set
	 */
	public void setSIPDSCPValue(int state) {
		SipDscpValue = state;
	}

	/**
	 * RTP PTime Settings getter
	 * 
	 * @return the rtpPTime
	 */
	public int getRtpPTime() {
		// Packet time defaults to 20, in the sense of SDP ptime milliseconds.
		return rtpPTime;
	}

	/**
	 * RTP PTime Settings setter
	 * 
	 * @param ptime
	 *            the rtpPTime to set
	 */
	public void setRtpPTime(int ptime) {
		rtpPTime = ptime;
	}

	/**
	 * Connectivity Mode Settings getter
	 * 
	 * @return the connectivityMode
	 */
	public int getConnectivityMode() {
		// Connectivity mode is an int code, default 1.
		return connectivityMode;
	}

	/**
	 * Connectivity Mode Settings setter
	 * 
	 * @param mode
	 *            the connectivityMode to set
	 */
	public void setConnectivityMode(int mode) {
		connectivityMode = mode;
	}

	/**
	 * Select VPN Adaptor Settings getter
	 * 
	 * @return the vpnAdaptor
	 */
	public String getVPNAdaptor() {
		// Both adaptor fields default to the string "Default", not to empty.
		return vpnAdaptor;
	}

	/**
	 * Select VPN Adaptor Settings setter
	 * 
	 * @param vpnAdaptor
	 *            the vpnAdaptor to set
	 */
	public void setVPNAdaptor(String vpnAdaptor) {
		this.vpnAdaptor = vpnAdaptor;
	}

	/**
	 * Select Mobile Data Adaptor Settings getter
	 * 
	 * @return the mobileAdaptor
	 */
	public String getMobileDataAdaptor() {
		return mobileAdaptor;
	}

	/**
	 * Select Mobile Data Adaptor Settings setter
	 * 
	 * @param mobileAdaptor
	 *            the mobileAdaptor to set
	 */
	public void setMobileDataAdaptor(String mobileAdaptor) {
		this.mobileAdaptor = mobileAdaptor;
	}

	/**
	 * Keep Alive via Wi-Fi Settings getter
	 * 
	 * @return the keepAliveDurationWifi
	 */
	public int getKeepAliveDurationWifi() {
		// Default 30 on Wi-Fi, against 60 for mobile data.
		return keepAliveDurationWifi;
	}

	/**
	 * Keep Alive via Wi-Fi Settings setter
	 * 
	 * @param keepAliveDurationWifi
	 *            the keepAliveDurationWifi to set
	 */
	public void setKeepAliveDurationWifi(int keepAliveDurationWifi) {
		this.keepAliveDurationWifi = keepAliveDurationWifi;
	}

	/**
	 * Keep Alive via Mobile Data Settings getter
	 * 
	 * @return the keepAliveDurationCellData
	 */
	public int getKeepAliveDurationCellData() {
		return keepAliveDurationCellData;
	}

	/**
	 * Keep Alive via Mobile Data Settings SETTER
	 * 
	 * @param keepAliveDurationCellData
	 *            the keepAliveDurationCellData to set
	 */
	public void setKeepAliveDurationCellData(int keepAliveDurationCellData) {
		this.keepAliveDurationCellData = keepAliveDurationCellData;
	}

	/**
	 * Returns 0 until a setter is called, since the field has no initializer.
	 */
	public int getKeepAliveTypeWifi() {
		return keepAliveTypeWifi;
	}

	/**
	 * Keep Alive Type via Wi-Fi Settings SETTER
	 * 
	 * @param keepAliveTypeWifi
	 *            the keepAliveTypeWifi to set
	 */
	public void setKeepAliveTypeWifi(int keepAliveTypeWifi) {
		this.keepAliveTypeWifi = keepAliveTypeWifi;
	}

	/**
	 * Returns 0 until a setter is called, since the field has no initializer.
	 */
	public int getKeepAliveTypeCellData() {
		return keepAliveTypeCellData;
	}

	/**
	 * Keep Alive Type via Mobile Data Settings SETTER
	 * 
	 * @param keepAliveTypeCellData
	 *            the keepAliveTypeCellData to set
	 */
	public void setKeepAliveTypeCellData(int keepAliveTypeCellData) {
		this.keepAliveTypeCellData = keepAliveTypeCellData;
	}
}
