/*
 * Holds settings as private fields with plain getters and setters that store and return values
 * without validation. Each setter writes the field named in its method name, whatever its
 * parameter is called; for example, setLDAPAdminHost(String password) stores the host. Defaults
 * differ per field: most strings start as "", the admin host has a preset name, the port starts at
 * -1 and SSL starts enabled.
 */
package com.alnevex.zalderel.gui.settings;

public class BizRTCLDAPSettings
{
	private String ldapUsername_ = "";
	/**
	 * Passwords are held as plain Strings and returned unchanged by their getters.
	 */
	private String ldapPassword_ = "";
	private String ldapHost_ = "";
	private String genOTAServer_ = "";
	private String ldapContactAttributes_ = "";
	private String ldapAdminServer_ = "";
	
	/**
	 * This is the only string field that starts non-empty.
	 */
	private String ldapAdminHost_ = "ldapadmin.example";
	private String ldapAdminUsername_ = "";
	private String ldapAdminPassword_ = "";
	private String ldapContactBase_ = "";
	private String ldapFilter_ = "";
	private String filterRepString_ = "";
	private String contactNameDisp_ = "";
	private String contactNumberDisp_ = "";
	private String contactEmailID_ = "";
	
	/**
	 * The scope is a plain int whose values are interpreted by callers; it is stored without a
	 * range check.
	 */
	private int ldapContactScope_ = 0;
	/**
	 * Starts at -1, outside the TCP port range 0 to 65535, until a setter stores a value. Any int
	 * is accepted.
	 */
	private int ldapPort_ = -1;
	
	/**
	 * This is the only boolean here, and it starts true, unlike the other settings classes.
	 */
	private boolean useSSL_ = true;
	
	
	public void setLDAPUsername(String username) { ldapUsername_ = username; }
	public String getLDAPUsername() { return ldapUsername_; }
	
	public void setLDAPPassword(String password) { ldapPassword_ = password; }
	public String getLDAPPassword() { return ldapPassword_; }
	
	public void setLDAPHost(String host) { ldapHost_ = host; }
	public String getLDAPHost() { return ldapHost_; }
	
	public void setGenOTAServer(String genOTAServer){ genOTAServer_ = genOTAServer;}
	public String getGenOTAServer(){ return genOTAServer_;}
	
	public void setLDAPAdminServer(String username) { ldapAdminServer_ = username; }
	public String getLDAPAdminServer() { return ldapAdminServer_; }
	
	public void setLDAPAdminHost(String password) { ldapAdminHost_ = password; }
	public String getLDAPAdminHost() { return ldapAdminHost_; }
	
	public void setLDAPAdminUsername(String host) { ldapAdminUsername_ = host; }
	public String getLDAPAdminUsername() { return ldapAdminUsername_; }
	
	public void setLDAPAdminPassword(String adminPassword) { ldapAdminPassword_ = adminPassword; }
	public String getLDAPAdminPassword() { return ldapAdminPassword_; }
	
	public void setLDAPContactAttributes(String attributes) { ldapContactAttributes_ = attributes; }
	public String getLDAPContactAttributes() { return ldapContactAttributes_; }
	
	public void setLDAPContactBase(String contactsBase) { ldapContactBase_ = contactsBase; }
	public String getLDAPContactBase() { return ldapContactBase_; }
	
	public void setLDAPFilter(String filters) { ldapFilter_ = filters; }
	public String getLDAPFilter() { return ldapFilter_; }
	
	public void setFilterRepString(String repString) { filterRepString_ = repString; }
	public String getFilterRepString() { return filterRepString_; }
	
	public void setContactNameDisplay(String conactName) { contactNameDisp_ = conactName; }
	public String getContactNameDisplay() { return contactNameDisp_;}
	
	public void setContactNumberDisplay(String contactNum) { contactNumberDisp_ = contactNum; }
	public String getContactNumberDisplay() { return contactNumberDisp_; }
	
	public void setContactEmailID(String contactEmailID) { contactEmailID_ = contactEmailID; }
	public String getContactEmailID() { return contactEmailID_; }
	
	public void setLDAPContactScope(int contactScope_) { ldapContactScope_ = contactScope_; }
	public int getLDAPContactScope() { return ldapContactScope_; }
	
	public void setLDAPServerPort(int serverPort_) { ldapPort_ = serverPort_; }
	public int getLDAPServerPort() { return ldapPort_; }
	
	public void setUseSSL(boolean sslStatus) { useSSL_ = sslStatus; }
	public boolean getUseSSL() { return useSSL_; }
}
