package com.alnevex.zalderel.gui;

/**
 * One row of the devicemobility table. Both ids start at -1, meaning not yet set, and the number
 * starts as "" so length() works on a fresh instance.
 */
public class DeviceMobility {

    private String number_ = "";

    private long accountId_ = -1;

    private long mobilityId_ = -1;

    public DeviceMobility() {
        super();
    }

    /**
     * @return the number_
     */
    public String getNumber() {
        return number_;
    }


    /**
     * @param number the number to set
     */
    public void setNumber(String number) {
        this.number_ = number;
    }

    /**
     * @return the mobilityId_
     */
    public long getMobilityId() {
        return mobilityId_;
    }

    /**
     * @param mobilityId the mobilityId to set
     */
    public void setMobilityId(long mobilityId) {
        this.mobilityId_ = mobilityId;
    }

    /**
     * @return the accountId_
     */
    public long getAccountId() {
        return accountId_;
    }

    /**
     * @param accountId the accountId to set
     */
    public void setAccountId(long accountId) {
        this.accountId_ = accountId;
    }


}
