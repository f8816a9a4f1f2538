/*
 * Checks that the Enterprise DND entry in Settings loads the user page in a WebView. Three account
 * values are set before launch, and the loaded URL is compared as a whole string. That string
 * holds the https scheme, the SIP user, the encoded password and the id taken from the part of
 * value 9 after its colon.
 */
package com.alnevex.zalderel.gui.settings;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.ListView;

import com.alnevex.zalderel.Screens;
import com.alnevex.zalderel.ZaldeRelStart;
import com.alnevex.zalderel.gui.Account;
import com.alnevex.zalderel.gui.DataStorage.AccountInterface;
import com.quaverex.umobility.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Settings' Enterprise DND opens the UMC user page of the active account, signed in with its SIP user and password. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = { ZaldeRelStart.LOGGER, "process.EnterpriseDndTest" })
public class EnterpriseDndTest {

	@Test
	public void userPageGetsThePasswordAsOneQueryValue() throws Exception {
		ZaldeRelStart start = new ZaldeRelStart().eulaAccepted().provisionedAccount("alice", "localhost");
		Account account = AccountInterface.getObject().getActiveAccount();
		// The '&' and '=' appear encoded as %26 and %3D in the expected URL, so the password stays
		// one query value and cannot split into extra parameters.
		account.setStringValues(4, "p&w=1");
		// Only the part after the colon, 7, appears in the URL, as umc_id.
		account.setStringValues(9, "localhost:7");
		account.setStringValues(151, "localhost/umc/userlogin.jsp");
		AccountInterface.getObject().updateAccount(account);
		try {
			start.launch();
			SettingsActivity settings = start.openTab(SettingsActivity.class);
			Screens.clickItem((ListView) settings.findViewById(R.id.listView1), settings.getString(R.string.SETTING_LIST_ENTERPRISE_DND));
			FeatureSettingsUtility page = start.open(FeatureSettingsUtility.class);
			assertEquals("https://localhost/umc/userlogin.jsp?usrname=alice&pssword=p%26w%3D1&umc_id=7",
					shadowOf((WebView) page.findViewById(R.id.webBrowser)).getLastLoadedUrl());
		} finally {
			start.shutdown();
		}
	}
}
