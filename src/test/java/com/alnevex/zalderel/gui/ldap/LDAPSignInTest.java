package com.alnevex.zalderel.gui.ldap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alnevex.zalderel.ZaldeRelStart;
import com.alnevex.zalderel.gui.Account;
import com.alnevex.zalderel.gui.DataStorage.AccountInterface;
import com.alnevex.zalderel.gui.license.LicenseActivation;
import com.quaverex.umobility.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Job 7: "Activate" on the licence screen opens the LDAP login; the login goes through LDAPProcess to the engine (931).
 * With no CMP address the engine can't reach the LDAP server: the login opens again with the engine's error.
 * With the address typed in, the sign-in succeeds and the active account keeps the LDAP login and the CMP address.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = { ZaldeRelStart.LOGGER, "process.LDAPSignInTest" })
public class LDAPSignInTest {

	private ZaldeRelStart start;

	@Before
	public void setUp() throws Exception {
		start = new ZaldeRelStart().eulaAccepted().provisionedAccount("alice", "localhost");
	}

	@After
	public void tearDown() {
		start.shutdown();
	}

	@Test
	public void failedSignInShowsTheErrorAndTheNextOneIsKept() {
		start.launch();
		String cmpAddress = start.app.getSharedPreferences("BizFMS", Context.MODE_PRIVATE).getString("ManagementAddress", "");
		// the CMP address was cleared (switching to an LDAP account stores that account's, which may be empty)
		start.app.getSharedPreferences("BizFMS", Context.MODE_PRIVATE).edit().putString("ManagementAddress", "").commit();
		start.open(LicenseActivation.class).findViewById(R.id.ActivateButton).performClick();
		start.settle();

		LDAPLogin login = start.open(LDAPLogin.class);
		assertEquals(View.GONE, login.findViewById(R.id.ldap_error_msg).getVisibility());
		signIn(login, "alice.ldap", "secret", null);
		assertTrue(ZaldeRelStart.engineHandled(931));

		LDAPLogin again = start.open(LDAPLogin.class);
		TextView error = (TextView) again.findViewById(R.id.ldap_error_msg);
		assertEquals(View.VISIBLE, error.getVisibility());
		assertEquals("Can't contact LDAP server", error.getText().toString());
		assertEquals("", AccountInterface.getObject().getActiveAccount().getStringValues(131));

		signIn(again, "alice.ldap", "secret", cmpAddress);
		assertTrue(again.isFinishing());
		assertNull(startedLogin());
		Account account = AccountInterface.getObject().getActiveAccount();
		assertEquals("alice", account.getStringValues(3));
		assertEquals("alice.ldap", account.getStringValues(131));
		assertEquals("secret", account.getStringValues(132));
		assertEquals(cmpAddress, account.getStringValues(98));
	}

	private Intent startedLogin() {
		Intent intent;
		while ((intent = shadowOf(start.app).getNextStartedActivity()) != null) {
			if (intent.getComponent() != null && LDAPLogin.class.getName().equals(intent.getComponent().getClassName()))
				return intent;
		}
		return null;
	}

	private void signIn(LDAPLogin login, String user, String password, String cmpAddress) {
		((EditText) login.findViewById(R.id.ldap_username)).setText(user);
		((EditText) login.findViewById(R.id.ldap_password)).setText(password);
		if (cmpAddress != null) {
			login.findViewById(R.id.advancedButton).performClick();
			((EditText) login.findViewById(R.id.cmp_addr)).setText(cmpAddress);
		}
		login.findViewById(R.id.LoginButton).performClick();
		start.settle();
	}
}
