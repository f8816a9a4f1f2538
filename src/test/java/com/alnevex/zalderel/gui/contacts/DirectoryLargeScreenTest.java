/*
 * Checks that on a large screen the directory tab's detail pane starts out empty and then follows
 * the contact chosen last. The test starts the in-memory directory from DirectorySearchTest and
 * points the account's uLDAP address at port 1, where nothing is started. It then launches the app
 * and opens the directory tab. After a sync for "smith" it clicks two rows in turn and reads the
 * pane again. The app and the directory are shut down in a finally block, so port 389 is freed
 * even when an assertion fails.
 */
package com.alnevex.zalderel.gui.contacts;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alnevex.zalderel.ZaldeRelStart;
import com.quaverex.umobility.R;
import com.unboundid.ldap.listener.InMemoryDirectoryServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * On a large screen the directory tab opens with its detail pane beside the list, empty until a contact is chosen;
 * then it shows the contact chosen last (the directory of DirectorySearchTest, no uLDAP service).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "large", instrumentedPackages = { ZaldeRelStart.LOGGER, "process.DirectoryLargeScreenTest" })
public class DirectoryLargeScreenTest {

	@Test
	public void detailPaneIsEmptyThenShowsTheChosenContact() throws Exception {
		ZaldeRelStart start = new ZaldeRelStart().eulaAccepted().provisionedAccount("alice", "localhost");
		InMemoryDirectoryServer directory = DirectorySearchTest.startDirectory();
		try {
			DirectorySearchTest.directoryAccount("127.0.0.1:1");
			start.launch();
			ContactActivity2 contacts = start.openTab(ContactActivity2.class);
			contacts.findViewById(R.id.contact_ldap).performClick();
			start.settle();
			// The pane's view is found by its fragment tag, the class name, and only this one
			// reference is read after the clicks. The final assertions therefore pass only if the
			// detail fragment updates this view in place.
			View pane = contacts.getFragmentManager().findFragmentByTag(LDAPContactDetailFragment.class.getName()).getView();
			assertEquals(View.VISIBLE, pane.findViewById(R.id.ldap_empty).getVisibility());

			DirectorySearchTest.sync(start, LDAPContactListFragment.getInstance(), "smith");
			ListView list = (ListView) LDAPContactListFragment.getInstance().getView().findViewById(R.id.ld_contact_list);
			// Anna is chosen first and Ben second, each followed by a settle, so the pane has to
			// show the later choice, not the first.
			list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0); // Anna Smith
			start.settle();
			list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1); // Ben Smith
			start.settle();
			assertEquals("Ben Smith", ((TextView) pane.findViewById(R.id.ldap_contact_name)).getText().toString());
			ListView emails = (ListView) pane.findViewById(R.id.ldapEmailID);
			assertEquals("ben@corp.example",
					((TextView) emails.getAdapter().getView(0, null, emails).findViewById(R.id.emailID)).getText().toString());
		} finally {
			// The app is shut down before the directory, each in turn, so neither is left running
			// if the other's shutdown happens first.
			start.shutdown();
			directory.shutDown(true);
		}
	}
}
