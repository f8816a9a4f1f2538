/*
 * Mutable holder for one directory search result: a name, a phone-number string and an e-mail
 * address. Each starts as an empty string and is replaced by its setter, which takes any value
 * including null.
 */
package com.alnevex.zalderel.gui.ldap;

public class LDAPContact {

    private String name_ = "";
    private String number_ = "";
    private String email_ = "";

    public void setName(String name){
        name_ = name;
    }

    public String getName(){
        return name_;
    }

    public void setPhoneNumber(String number){
        number_ = number;
    }

    public String getPhoneNumber(){
        return number_;
    }

    public void setEmailID(String email){
        email_ = email;
    }

    public String getEmailID(){
        return email_;
    }
}
