/*
 * Holds a contact's names, numbers and mail addresses as three string arrays. The constructor and
 * copy() each give every field a new array of the source's length holding the same element
 * references. clearData() resets all three fields to empty arrays.
 */
package com.alnevex.zalderel.gui.ldap;

public class ADContactDetails {

    public  String name_[];
    public  String number_[];
    public  String mail_[];

    public ADContactDetails(){

    }
    /**
     * Reads .length of each argument before copying, so a null array argument throws
     * NullPointerException and leaves the object unbuilt.
     */
    public ADContactDetails( String name_[], String  number_[],  String mail_[])
    {
        this.name_ = new String[name_.length];
        this.number_ = new String[number_.length];
        this.mail_ = new String[mail_.length];

        for (int i = 0; i < name_.length; i++)
        {
            this.name_[i] = name_[i];
        }

        for (int i = 0; i < number_.length; i++)
        {
            this.number_[i] = number_[i];
        }
        for (int i = 0; i < mail_.length; i++)
        {
            this.mail_[i] = mail_[i];
        }
    }
    /**
     * A null argument leaves this object unchanged; a non-null argument whose array field is null
     * throws partway, after earlier fields were already replaced.
     */
    public void copy(ADContactDetails cdata_)
    {
        if(cdata_ != null) {
            /*Contact Name*/
            this.name_ = new String[cdata_.name_.length];
            for (int i = 0; i < cdata_.name_.length; i++) {
                this.name_[i] = cdata_.name_[i];
            }
            /*Contact Number*/
            this.number_ = new String[cdata_.number_.length];
            for (int i = 0; i < cdata_.number_.length; i++) {
                this.number_[i] = cdata_.number_[i];
            }
            /*Contact Mail*/
            this.mail_ = new String[cdata_.mail_.length];
            for (int i = 0; i < cdata_.mail_.length; i++) {
                this.mail_[i] = cdata_.mail_[i];
            }
        }
    }

    /**
     * Leaves each field as a zero-length array rather than null, so callers reading .length get 0.
     */
    public void clearData()
    {
        name_ = null;
        name_ = new String[0];
        number_ = null;
        number_ = new String[0];
        mail_ = null;
        mail_ = new String[0];
    }
}
