/*
 * Checks end to end that entries seeded into a fake contacts provider reach both the contacts tab
 * and the engine's reverse lookup. setUp provisions the app, installs and seeds the provider and
 * grants READ_CONTACTS, all before the test calls launch(). The test waits for the contact thread,
 * then reads the list rows and queries the utility handler, and tearDown shuts the app down after
 * each test.
 */
package com.alnevex.zalderel.gui.contacts;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alnevex.zalderel.Screens;
import com.alnevex.zalderel.ZaldeRelStart;
import com.alnevex.zalderel.utility.UtilityHandler;
import com.quaverex.umobility.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/**
 * At start the contact thread reads the phone book (ContactsContract) into GUIController.contactList_, which the
 * contacts tab lists; the engine's reverse lookup (utility CONTACT 3000) gets the name for a number written another way.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = { ZaldeRelStart.LOGGER, "process.PhoneContactsTest" })
public class PhoneContactsTest {

	private ZaldeRelStart start;

	@Before
	public void setUp() throws Exception {
		start = new ZaldeRelStart().eulaAccepted().provisionedAccount("alice", "localhost");
		// Installed and seeded before launch(), so the contact thread finds these rows when the
		// app starts.
		PhoneContactsProvider phoneBook = PhoneContactsProvider.install();
		phoneBook.add("Dave Desk", "4002", Phone.TYPE_WORK);
		// Seeded second and in lower case, yet expected first in the list, so the list does not
		// keep insertion order; the formatted number is later looked up as "+15550100100".
		phoneBook.add("carol Client", "+1 (555) 010-0100", Phone.TYPE_MOBILE);
		shadowOf(start.app).grantPermissions(Manifest.permission.READ_CONTACTS);
	}

	@After
	public void tearDown() {
		start.shutdown();
	}

	@Test
	public void contactsAreListedAndNamedForTheEngine() throws Exception {
		start.launch();
		// The thread is read by reflection under its field name as it stands and joined, so the
		// list below is filled before it is checked.
		Screens.join((Thread) ReflectionHelpers.getField(start.service().getGUIController(), "contactThead_"));

		ListView list = (ListView) start.openTab(ContactActivity2.class).findViewById(R.id.contact_list);
		assertEquals(View.VISIBLE, list.getVisibility());
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("carol Client", name(list, 0));
		assertEquals("Dave Desk", name(list, 1));

		UtilityHandler engineSide = start.service().getUtilityManager();
		// The lookup gets the number without spaces, brackets or dash and must still find carol.
		assertEquals("carol Client", engineSide.onReceive(2, 3000, "+15550100100"));
		assertEquals("Dave Desk", engineSide.onReceive(2, 3000, "4002"));
		// An unknown number yields the empty string, not null.
		assertEquals("", engineSide.onReceive(2, 3000, "4003"));
	}

	private static String name(ListView list, int position) {
		// Builds the row with a null convertView and reads its text1 label.
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.text1)).getText().toString();
	}
}
