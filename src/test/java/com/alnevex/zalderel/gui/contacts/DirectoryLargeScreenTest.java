package com.alnevex.zalderel.gui.contacts;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.alnevex.zalderel.ZaldeRelStart;
import com.quaverex.umobility.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** On a large screen the directory tab opens with its detail pane beside the list, empty until a contact is chosen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "large", instrumentedPackages = { ZaldeRelStart.LOGGER, "process.DirectoryLargeScreenTest" })
public class DirectoryLargeScreenTest {

	@Test
	public void directoryTabOpensWithAnEmptyDetailPane() throws Exception {
		ZaldeRelStart start = new ZaldeRelStart().eulaAccepted().provisionedAccount("alice", "localhost");
		try {
			start.launch();
			ContactActivity2 contacts = start.openTab(ContactActivity2.class);
			contacts.findViewById(R.id.contact_ldap).performClick();
			start.settle();
			assertEquals(View.VISIBLE, contacts.getFragmentManager().findFragmentByTag(LDAPContactDetailFragment.class.getName())
					.getView().findViewById(R.id.ldap_empty).getVisibility());
		} finally {
			start.shutdown();
		}
	}
}
