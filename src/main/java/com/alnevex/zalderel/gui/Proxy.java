/*
 * A plain holder for one proxy entry linked to an account: an id, an index, a name, a domain name
 * and a transport value, each with a getter and a setter that does no validation. Unset id, index
 * and transport read as -1, the names read as empty strings, and AccountID reads as 0.
 */
package com.alnevex.zalderel.gui;

public class Proxy {

	private int ProxyID = -1;
	private String proxyName_ = "";
	private int ProxyIndex_ = -1;
	private long AccountID;
	private String domainName_ = "";
	private int Transport_ = -1;

	public void setProxyID(int pID) {
		ProxyID = pID;
	}

	public int getProxyID() {
		return ProxyID;
	}

	public void setProxyIndex(int pI) {
		ProxyIndex_ = pI;
	}

	public int getProxyIndex() {
		return ProxyIndex_;
	}

	public void setAccountID(long aID) {
		AccountID = aID;
	}

	public long getAccountID() {
		return AccountID;
	}

	public void setProxyName(String pn) {
		proxyName_ = pn;
	}

	public String getProxyName() {
		return proxyName_;
	}

	public void setTransport(int t) {
		Transport_ = t;
	}

	public int getTransport() {
		return Transport_;
	}

	public void setDomainName(String dn) {
		domainName_ = dn;
	}

	public String getDomainName() {
		return domainName_;
	}
}
