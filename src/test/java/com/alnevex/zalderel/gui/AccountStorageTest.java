/*
 * Checks that the account table behind AccountInterface keeps what the settings screens write. One
 * test adds two accounts, edits one, makes it the only active account and deletes it. The other
 * writes every string, int and boolean key of an Account and reads each back. FreshData.reset runs
 * before and after each test, so no test sees another's rows.
 */
package com.alnevex.zalderel.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.alnevex.zalderel.FreshData;
import com.alnevex.zalderel.gui.DataStorage.AccountInterface;
import com.alnevex.zalderel.utility.UtilityManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Add, edit, switch and delete SIP accounts in the account table, as the settings screens do. */
@RunWith(RobolectricTestRunner.class)
public class AccountStorageTest {

	private final AccountInterface accounts = AccountInterface.getObject();

	@Before
	@After
	public void freshData() throws Exception {
		FreshData.reset();
	}

	@Test
	public void addEditSwitchAndDelete() throws Exception {
		long office = add("Office", true);
		long home = add("Home", false);

		// edit (AccountSettings save)
		Account edited = accounts.getAccountFromID(home);
		edited.setStringValues(7, "home.example");
		edited.setStringValues(3, "2002");
		accounts.updateAccount(edited);

		// switch (AccountListing "set active")
		Account chosen = accounts.getAccountFromID(home);
		chosen.setBooleanValues(10, true);
		// The flag is cleared on every row before it is set on the chosen one. In the other order
		// the reset would clear the chosen account too, and Office, added active, would stay
		// active.
		accounts.resetAllAccount("isAccountActive", "0");
		accounts.updateAccount(chosen, "isAccountActive", "1");

		assertEquals(1, accounts.getActiveAccounts().size());
		// Utility type 1, event 2000 is expected to return the active account. Its long key 1 is
		// the id insertAccount returned.
		Account pulled = (Account) new UtilityManager().onReceive(1, 2000, null);
		assertEquals(home, pulled.getLongValues(1));
		assertEquals("home.example", pulled.getStringValues(7));
		// "2002" is the key 3 value written in the edit above, read back through the active
		// account.
		assertEquals("2002", accounts.getActivatedUser());

		// delete the active one
		accounts.deleteAccount(home);
		assertEquals(1, accounts.getAllAccounts().size());
		assertEquals(office, accounts.getAllAccounts().get(0).getLongValues(1));
		// Office remains, but the switch cleared its flag, so deleting Home leaves no active
		// account.
		assertNull(accounts.getActiveAccount());
	}

	@Test
	public void everyAccountFieldSurvivesTheTable() throws Exception {
		Account saved = new Account();
		Account defaults = new Account();
		// Keys 2 to 169. Each boolean is set to the opposite of a fresh Account's default, so a
		// key the table drops reads back as the default and fails.
		for (int key = 2; key < 170; key++) {
			saved.setStringValues(key, "s" + key);
			saved.setINTValues(key, 1000 + key);
			saved.setBooleanValues(key, !defaults.getBooleanValues(key));
		}
		saved.setLongValues(92, 4242L);
		Account read = accounts.getAccountFromID(accounts.insertAccount(saved));
		for (int key = 2; key < 170; key++) {
			assertEquals("string " + key, saved.getStringValues(key), read.getStringValues(key));
			assertEquals("int " + key, saved.getINTValues(key), read.getINTValues(key));
			assertEquals("boolean " + key, saved.getBooleanValues(key), read.getBooleanValues(key));
		}
		assertEquals(4242L, read.getLongValues(92));
	}

	private long add(String name, boolean active) {
		Account account = new Account();
		account.setStringValues(2, name);
		account.setBooleanValues(10, active);
		return accounts.insertAccount(account);
	}
}
