/*
 * Holds one shared instance, created on first request, with two string-to-boolean maps and two
 * Account slots that separate screens read and write. saveAccount ignores null, so getAccount
 * never returns null. saveLDAPAccount stores whatever it is given, null included.
 */
package com.alnevex.zalderel.gui;

import java.util.HashMap;

public class AccountSettingsShareStorage {
    private static AccountSettingsShareStorage obj;
    public HashMap<String, Boolean> settingsCheckMap_ = new HashMap<>();
    public HashMap<String, Boolean> registrationMap_ = new HashMap<>();
    private Account mAccount = new Account();
    private Account ldapAccount = new Account();

    AccountSettingsShareStorage() {
    }

    public static AccountSettingsShareStorage getUniqueInstance() {
        if (obj == null) {
            obj = new AccountSettingsShareStorage();
        }
        return obj;
    }

    public void saveAccount(Account account) {
        if (account != null) {
            mAccount = account;
        }
    }

    public Account getAccount() {
        return mAccount;
    }

    public void saveLDAPAccount(Account account) {
        ldapAccount = account;
    }

    public Account getLDAPAccount() {
        return ldapAccount;
    }

}
