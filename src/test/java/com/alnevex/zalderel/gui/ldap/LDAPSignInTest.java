/*
 * Runs a real LDAP bind through the licence-activation flow against an in-memory directory that
 * setUp starts. setUp first updates the provisioned account with USER in acc[131] and false in
 * acc[139], then builds a dc=corp directory with one user whose password is "secret". The test
 * signs in twice on LDAPLogin: a wrong password with the CMP address typed, then the right
 * password. tearDown stops the app and then the directory.
 */
package com.alnevex.zalderel.gui.ldap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alnevex.zalderel.ZaldeRelStart;
import com.alnevex.zalderel.gui.Account;
import com.alnevex.zalderel.gui.DataStorage.AccountInterface;
import com.alnevex.zalderel.gui.license.LicenseActivation;
import com.quaverex.umobility.R;
import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.net.InetAddress;

/**
 * "Activate" on the licence screen opens the LDAP login of the account (provisioned with its LDAP login, no SSL);
 * the login goes through LDAPProcess to the engine (931), which binds to the directory at the CMP address typed in
 * (an in-memory one on 127.0.0.1:389, the port the code fixes without SSL).
 * The directory refuses a wrong password: the login opens again with its error.
 * With the right one the sign-in succeeds and the active account keeps the password and the CMP address.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = { ZaldeRelStart.LOGGER, "process.LDAPSignInTest" })
public class LDAPSignInTest {

	// The same DN is the directory entry and the user name typed on the login screen.
	private static final String USER = "uid=alice.ldap,dc=corp";

	private ZaldeRelStart start;
	private InMemoryDirectoryServer directory;

	@Before
	public void setUp() throws Exception {
		start = new ZaldeRelStart().eulaAccepted().provisionedAccount("alice", "localhost");
		Account account = AccountInterface.getObject().getActiveAccount();
		account.setStringValues(131, USER);
		account.setBooleanValues(139, false);
		// Saved before launch(), so the app reads these values when it starts.
		AccountInterface.getObject().updateAccount(account);
		InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig("dc=corp");
		config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap", InetAddress.getByName("127.0.0.1"), 389, null));
		directory = new InMemoryDirectoryServer(config);
		// The base entry goes in first, since the in-memory server refuses an entry whose parent
		// does not exist.
		directory.add("dn: dc=corp", "objectClass: domain", "dc: corp");
		directory.add("dn: " + USER, "objectClass: inetOrgPerson", "uid: alice.ldap", "cn: Alice", "sn: Alice", "userPassword: secret");
		// Listening before the test, so the engine's bind finds the server.
		directory.startListening();
	}

	@After
	public void tearDown() {
		try {
			start.shutdown();
		} finally {
			directory.shutDown(true);
		}
	}

	@Test
	public void wrongPasswordIsRefusedAndTheRightOneSignsIn() {
		start.launch();
		start.open(LicenseActivation.class).findViewById(R.id.ActivateButton).performClick();
		start.settle();

		LDAPLogin login = start.open(LDAPLogin.class);
		// The error line is hidden before any attempt.
		assertEquals(View.GONE, login.findViewById(R.id.ldap_error_msg).getVisibility());
		signIn(login, USER, "wrong", "127.0.0.1");
		assertTrue(ZaldeRelStart.engineHandled(931));

		LDAPLogin again = start.open(LDAPLogin.class);
		TextView error = (TextView) again.findViewById(R.id.ldap_error_msg);
		assertEquals(View.VISIBLE, error.getVisibility());
		// Error code 49 is the LDAP result for invalid credentials.
		assertTrue(error.getText().toString(), error.getText().toString().startsWith("[LDAP: error code 49 - "));
		// A failed bind leaves acc[98] empty, so the CMP address is not saved on failure.
		assertEquals("", AccountInterface.getObject().getActiveAccount().getStringValues(98));

		signIn(again, USER, "secret", null);
		assertTrue(again.isFinishing());
		// Success must not reopen the login screen.
		assertNull(startedLogin());
		Account account = AccountInterface.getObject().getActiveAccount();
		// acc[3] keeps the provisioned name.
		assertEquals("alice", account.getStringValues(3));
		assertEquals("secret", account.getStringValues(132));
		assertEquals("127.0.0.1", account.getStringValues(98));
	}

	private Intent startedLogin() {
		Intent intent;
		// Drains the started-activity queue in order, returning the first intent aimed at
		// LDAPLogin, or null when none; what it drains is gone for later checks.
		while ((intent = shadowOf(start.app).getNextStartedActivity()) != null) {
			if (intent.getComponent() != null && LDAPLogin.class.getName().equals(intent.getComponent().getClassName()))
				return intent;
		}
		return null;
	}

	private void signIn(LDAPLogin login, String user, String password, String cmpAddress) {
		((EditText) login.findViewById(R.id.ldap_username)).setText(user);
		((EditText) login.findViewById(R.id.ldap_password)).setText(password);
		// cmp_addr is filled only after advancedButton is clicked.
		if (cmpAddress != null) {
			login.findViewById(R.id.advancedButton).performClick();
			((EditText) login.findViewById(R.id.cmp_addr)).setText(cmpAddress);
		}
		login.findViewById(R.id.LoginButton).performClick();
		// Settles so the engine's bind finishes before the caller asserts.
		start.settle();
	}
}
