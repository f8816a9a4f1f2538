package com.alnevex.zalderel.gui.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.alnevex.zalderel.Screens;
import com.alnevex.zalderel.ZaldeRelStart;
import com.alnevex.zalderel.gui.Account;
import com.alnevex.zalderel.gui.DataStorage.AccountInterface;
import com.alnevex.zalderel.gui.DeviceMobilityList;
import com.alnevex.zalderel.gui.GUIController;
import com.alnevex.zalderel.gui.ldap.LDAPContact;
import com.alnevex.zalderel.gui.settings.AccountSettings;
import com.alnevex.zalderel.gui.settings.SettingsActivity;
import com.quaverex.umobility.R;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * A search in the LDAP tab of the contacts posts the account's directory settings (acc 136..148) to the uLDAP
 * service at https://&lt;acc143&gt;/uldap/searchcontact/; the contacts it answers are listed through MainActivity (941).
 * The uLDAP service is on this machine, with a certificate of its own that the device trusts (the default trust store;
 * the JDK's TLS, as Robolectric's Conscrypt keeps the first default trust manager of the whole run).
 * The directory sync button of the tab sends the directory settings to the engine (940), which searches the
 * directory itself (an in-memory one on 127.0.0.1:389, the port the code fixes without SSL) and answers 941.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = { ZaldeRelStart.LOGGER, "process.DirectorySearchTest" })
@ConscryptMode(ConscryptMode.Mode.OFF)
public class DirectorySearchTest {

	// One password serves the key store, its private key and the trust store, as keytool and
	// serverContext both use it.
	private static final String STORE_PASSWORD = "uldap-test";
	// The JSSE properties certificate() overwrites; tearDown puts each back from savedTrust,
	// clearing it where it was unset (null).
	private static final String[] TRUST_PROPERTIES = { "javax.net.ssl.trustStore", "javax.net.ssl.trustStorePassword",
			"javax.net.ssl.trustStoreType" };

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	// Filled in certificate() before the properties are changed; a null value means the property
	// had not been set.
	private final Map<String, String> savedTrust = new HashMap<String, String>();
	private ZaldeRelStart start;
	private HttpsServer uldap;
	// Written by the HTTPS handler on the server's thread and read by the test thread, hence
	// volatile.
	private volatile Map<String, String> posted;
	// Set only by the tests that start the directory; tearDown skips the shutdown while it is
	// null.
	private InMemoryDirectoryServer directory;

	@Before
	public void setUp() throws Exception {
		// Must run first: it makes the key store the server needs, and it sets the trust
		// properties before the app opens any TLS connection.
		File keyStore = certificate();
		// Port 0 lets the system pick a free port, which is read back below and written into the
		// account.
		uldap = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		uldap.setHttpsConfigurator(new HttpsConfigurator(serverContext(keyStore)));
		// Whatever the filter is, the handler records the decoded form fields and answers the same
		// single contact, Carol, with the body length sent before the body.
		uldap.createContext("/uldap/searchcontact/", exchange -> {
			posted = form(exchange.getRequestBody());
			byte[] body = ("{\"Contacts\":[{\"cn\":\"Carol Client\",\"telephoneNumber\":\"4100\",\"mail\":\"carol@corp.example\"}]}")
					.getBytes("UTF-8");
			exchange.sendResponseHeaders(200, body.length);
			OutputStream out = exchange.getResponseBody();
			out.write(body);
			out.close();
		});
		uldap.start();

		start = new ZaldeRelStart().eulaAccepted().provisionedAccount("alice", "localhost");
		// Runs after provisionedAccount because it edits the active account that call creates.
		directoryAccount("127.0.0.1:" + uldap.getAddress().getPort());
	}

	// the active account's directory settings: the uLDAP service at this address, the directory on 127.0.0.1
	static void directoryAccount(String uldap) {
		Account account = AccountInterface.getObject().getActiveAccount();
		account.setStringValues(143, uldap);
		account.setStringValues(136, "127.0.0.1");
		account.setBooleanValues(139, false);
		account.setStringValues(137, "cn=reader,dc=corp");
		account.setStringValues(138, "read-pw");
		account.setStringValues(140, "dc=corp");
		account.setINTValues(141, 2);
		account.setStringValues(142, "cn,telephoneNumber,mail");
		account.setStringValues(144, "(cn=*%s*)");
		account.setStringValues(145, "%s");
		account.setStringValues(146, "cn");
		account.setStringValues(147, "telephoneNumber");
		account.setStringValues(148, "mail");
		AccountInterface.getObject().updateAccount(account);
	}

	@After
	public void tearDown() {
		// The nested finally stops both servers and restores the trust properties even if the
		// app's shutdown throws.
		try {
			start.shutdown();
		} finally {
			uldap.stop(0);
			if (directory != null)
				directory.shutDown(true);
			for (String property : TRUST_PROPERTIES) {
				if (savedTrust.get(property) == null)
					System.clearProperty(property);
				else
					System.setProperty(property, savedTrust.get(property));
			}
		}
	}

	@Test
	public void searchListsTheDirectoryContacts() {
		start.launch();
		ContactActivity2 contacts = start.openTab(ContactActivity2.class);
		contacts.findViewById(R.id.contact_ldap).performClick();
		start.settle();

		// This local variable, the list fragment, hides the field of the same name that holds the
		// directory server.
		LDAPContactListFragment directory = LDAPContactListFragment.getInstance();
		((SearchView) directory.getView().findViewById(R.id.ld_searchView)).setQuery("carol", true);
		start.settle();

		// The host comes from account value 136; the port 389 is not taken from the account.
		assertEquals("ldap://127.0.0.1:389", posted.get("ldapURI"));
		assertEquals("cn=reader,dc=corp", posted.get("uldapUsername"));
		assertEquals("read-pw", posted.get("ldapPassword"));
		assertEquals("dc=corp", posted.get("basedn"));
		assertEquals("(cn=*carol*)", posted.get("filter"));

		ListView list = (ListView) directory.getView().findViewById(R.id.ld_contact_list);
		// One row, because the handler always answers exactly one contact.
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("Carol Client",
				((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.text1)).getText().toString());
		LDAPContact found = GUIController.ldapContacts_.get(0);
		// The number keeps its attribute name as a prefix, as getPhoneNumber returns it.
		assertEquals("telephoneNumber:4100", found.getPhoneNumber());
		assertEquals("carol@corp.example", found.getEmailID());
	}

	@Test
	@Config(instrumentedPackages = "process.DirectorySearchTest.sync")
	public void syncListsTheDirectoryMatchesAndTheirDetails() throws Exception {
		directory = startDirectory();
		start.launch();
		ContactActivity2 contacts = start.openTab(ContactActivity2.class);
		contacts.findViewById(R.id.contact_ldap).performClick();
		start.settle();
		LDAPContactListFragment tab = LDAPContactListFragment.getInstance();
		ListView list = (ListView) tab.getView().findViewById(R.id.ld_contact_list);
		TextView none = (TextView) tab.getView().findViewById(R.id.ld_no_contact);

		// the search lists what the uLDAP service answers (Carol); the sync, what the directory holds
		sync(start, tab, "nobody");
		assertEquals(View.VISIBLE, none.getVisibility());
		assertEquals("No Active Directory contacts", none.getText().toString());

		// The filter becomes (cn=*smith*): Anna Smith and Ben Smith match, Dan Doe does not, so
		// there are 2 rows, Anna first.
		sync(start, tab, "smith");
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("Anna Smith", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.text1)).getText().toString());
		assertEquals("Ben Smith", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.text1)).getText().toString());
		// Row 1 is Ben Smith, whose only number, 4102, becomes the first row of the detail pane's
		// numbers list.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		start.settle();
		ListView numbers = (ListView) LDAPContactDetailFragment.getInstance().getView().findViewById(R.id.ldapNumbersList);
		assertEquals("4102", ((TextView) numbers.getAdapter().getView(0, null, numbers).findViewById(R.id.phoneNumber)).getText().toString());

		// rotated, the screen is made again from its saved fragments, the contact's details among them
		assertEquals(View.VISIBLE, start.recreate(contacts).findViewById(R.id.contact_ldap).getVisibility());
	}

	/** The device mobility list's contact button opens the contacts; a directory number tapped there fills the focused field. */
	@Test
	@Config(instrumentedPackages = "process.DirectoryForDeviceMobility")
	public void directoryNumberFillsTheDeviceMobilityList() throws Exception {
		directory = startDirectory();
		start.launch();
		SettingsActivity settings = start.openTab(SettingsActivity.class);
		Screens.clickItem((ListView) settings.findViewById(R.id.listView1), settings.getString(R.string.SETTING_LIST_ACCOUNT));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the account list takes no tap within 1 s
		Screens.clickItem((ListView) settings.findViewById(R.id.listView_aoount), "alice");
		Screens.clickPreference(start.open(AccountSettings.class), null, R.string.ACCOUNT_CATAGORY_DEVICE_MOBILITY_LIST);
		DeviceMobilityList mobility = start.open(DeviceMobilityList.class);
		EditText first = (EditText) mobility.findViewById(R.id.number);
		// The number picked later goes into the field that has focus, so the focus has to be set
		// before the contacts are opened.
		first.requestFocus();
		mobility.findViewById(R.id.contactfetchlist).performClick();
		// The started activity is not run by Robolectric: the request intent is kept so the
		// contacts' result can be delivered against it by hand.
		Intent asked = shadowOf(mobility).peekNextStartedActivityForResult().intent;

		ContactActivity2 contacts = start.open(ContactActivity2.class);
		contacts.findViewById(R.id.contact_ldap).performClick();
		start.settle();
		sync(start, LDAPContactListFragment.getInstance(), "smith");
		ListView list = (ListView) LDAPContactListFragment.getInstance().getView().findViewById(R.id.ld_contact_list);
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1); // Ben Smith
		start.settle();
		ListView numbers = (ListView) LDAPContactDetailFragment.getInstance().getView().findViewById(R.id.ldapNumbersList);
		// Tapping a number finishes the contacts screen with a result intent.
		numbers.performItemClick(numbers.getAdapter().getView(0, null, numbers), 0, 0);
		assertTrue(contacts.isFinishing());
		// Hands the finished screen's result intent to the mobility list as the answer to the
		// request kept above.
		shadowOf(mobility).receiveResult(asked, Activity.RESULT_OK, shadowOf(contacts).getResultIntent());
		assertEquals("4102", first.getText().toString());
	}

	// the directory on 127.0.0.1:389: the reader the account binds as, two Smiths (Ben with an e-mail) and a Doe
	static InMemoryDirectoryServer startDirectory() throws Exception {
		InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig("dc=corp");
		config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap", InetAddress.getByName("127.0.0.1"), 389, null));
		InMemoryDirectoryServer directory = new InMemoryDirectoryServer(config);
		directory.add("dn: dc=corp", "objectClass: domain", "dc: corp");
		directory.add("dn: cn=reader,dc=corp", "objectClass: person", "cn: reader", "sn: reader", "userPassword: read-pw");
		directory.add("dn: cn=Anna Smith,dc=corp", "objectClass: inetOrgPerson", "cn: Anna Smith", "sn: Smith", "telephoneNumber: 4101");
		directory.add("dn: cn=Ben Smith,dc=corp", "objectClass: inetOrgPerson", "cn: Ben Smith", "sn: Smith", "telephoneNumber: 4102",
				"mail: ben@corp.example");
		directory.add("dn: cn=Dan Doe,dc=corp", "objectClass: inetOrgPerson", "cn: Dan Doe", "sn: Doe", "telephoneNumber: 4103");
		directory.startListening();
		return directory;
	}

	// the search is answered on a thread of its own: the sync waits for it, so that its own answer comes last
	static void sync(ZaldeRelStart start, LDAPContactListFragment tab, String text) throws InterruptedException {
		((SearchView) tab.getView().findViewById(R.id.ld_searchView)).setQuery(text, true);
		for (long end = System.currentTimeMillis() + 10000L; !tab.getView().findViewById(R.id.ld_contact_list).isEnabled()
				&& System.currentTimeMillis() < end; Thread.sleep(20L))
			start.settle();
		tab.getView().findViewById(R.id.syncButton).performClick();
		start.settle();
	}

	// a key pair for 127.0.0.1 made by the JDK's keytool, and a trust store holding its certificate
	private File certificate() throws Exception {
		File keyStore = new File(folder.getRoot(), "uldap.p12");
		File cert = new File(folder.getRoot(), "uldap.cer");
		File trustStore = new File(folder.getRoot(), "trust.p12");
		keytool("-genkeypair", "-alias", "uldap", "-keyalg", "RSA", "-keysize", "2048", "-validity", "2", "-dname", "CN=127.0.0.1",
				"-ext", "SAN=ip:127.0.0.1", "-keystore", keyStore.getPath(), "-storetype", "PKCS12", "-storepass", STORE_PASSWORD);
		keytool("-exportcert", "-alias", "uldap", "-keystore", keyStore.getPath(), "-storepass", STORE_PASSWORD, "-file", cert.getPath());
		keytool("-importcert", "-noprompt", "-alias", "uldap", "-file", cert.getPath(), "-keystore", trustStore.getPath(), "-storetype",
				"PKCS12", "-storepass", STORE_PASSWORD);
		// The earlier values are saved before any property is overwritten, so tearDown can restore
		// them.
		for (String property : TRUST_PROPERTIES)
			savedTrust.put(property, System.getProperty(property));
		System.setProperty("javax.net.ssl.trustStore", trustStore.getPath());
		System.setProperty("javax.net.ssl.trustStorePassword", STORE_PASSWORD);
		System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
		return keyStore;
	}

	// Runs keytool from the running JDK's bin directory, with its errors merged into its output.
	// The output is read in full ("\\A" makes the whole stream one token) before waitFor, so a
	// full pipe cannot block the process. An empty output gives "", and a non-zero exit throws
	// with the first argument and the output.
	private static void keytool(String... args) throws Exception {
		String[] command = new String[args.length + 1];
		command[0] = new File(System.getProperty("java.home"), "bin/keytool").getPath();
		System.arraycopy(args, 0, command, 1, args.length);
		Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
		Scanner output = new Scanner(process.getInputStream(), "UTF-8").useDelimiter("\\A");
		String text = output.hasNext() ? output.next() : "";
		if (process.waitFor() != 0)
			throw new IllegalStateException("keytool " + args[0] + ": " + text);
	}

	// The key password is the store password, as keytool was given only -storepass. The null trust
	// managers and random source take the defaults, and the server asks for no client certificate.
	private static SSLContext serverContext(File keyStore) throws Exception {
		java.security.KeyStore keys = java.security.KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(keyStore)) {
			keys.load(in, STORE_PASSWORD.toCharArray());
		}
		KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keyManagers.init(keys, STORE_PASSWORD.toCharArray());
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(keyManagers.getKeyManagers(), null, null);
		return context;
	}

	// Splits the whole body on '&' and keeps pairs that have a '=' after at least one character.
	// Only the value is URL-decoded, e.g. "filter=%28cn%3D*carol*%29" gives filter "(cn=*carol*)".
	// Pairs without a name or without '=' are dropped, a repeated name keeps its last value, and
	// an empty body yields no fields.
	private static Map<String, String> form(InputStream body) throws IOException {
		Map<String, String> fields = new HashMap<String, String>();
		Scanner scanner = new Scanner(body, "UTF-8").useDelimiter("\\A");
		for (String pair : (scanner.hasNext() ? scanner.next() : "").split("&")) {
			int equals = pair.indexOf('=');
			if (equals > 0)
				fields.put(pair.substring(0, equals), URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
		}
		return fields;
	}
}
