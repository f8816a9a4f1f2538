/*
 * Tests MDM INI provisioning against a database that holds one Default account. Setup saves
 * GUIController's static LDAP fields, installs a new LDAPProcess and inserts that account;
 * teardown restores the fields, resets the data and deletes every .ini file left in FMS_ROOT. The
 * first test writes a full file and runs initiateProcess, then reads the account, proxy list, dial
 * plan and custom ringtones back through their storage interfaces. The second test calls
 * MDMFileParsing directly on files with a missing section, a missing domain or values that cannot
 * be parsed.
 */
package com.alnevex.zalderel.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alnevex.zalderel.FreshData;
import com.alnevex.zalderel.ZaldeRel;
import com.alnevex.zalderel.gui.DataStorage.AccountInterface;
import com.alnevex.zalderel.gui.DataStorage.CustomRingtoneInterface;
import com.alnevex.zalderel.gui.DataStorage.DialPlanInterface;
import com.alnevex.zalderel.gui.DataStorage.ProxyListInterface;
import com.alnevex.zalderel.gui.dialplan.DialPlan;
import com.alnevex.zalderel.gui.ldap.LDAPProcess;
import com.alnevex.zalderel.gui.mdm.MDMFileParsing;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;

/** An MDM *.ini left in FMS_ROOT becomes the active account at start, then the LDAP login goes out. */
@RunWith(RobolectricTestRunner.class)
public class MdmProvisioningTest {

	private GUIController gui;
	private long accountId;
	private LDAPProcess savedLdapProcess;
	private boolean savedMatched;
	private boolean savedAutoReq;

	@Before
	public void defaultAccount() throws Exception {
		FreshData.reset();
		gui = new GUIController();
		// These three fields are static and shared with other code in the same JVM, so they are
		// saved here and restored in dropData.
		savedLdapProcess = GUIController.ldapProcess_;
		savedMatched = GUIController.isLDAPAccountMatched_;
		savedAutoReq = GUIController.isAutoLDAPReqSend_;
		// For the length of the test, the shared LDAPProcess is replaced by one bound to this
		// test's GUIController.
		GUIController.ldapProcess_ = new LDAPProcess(gui);
		// the "Default" account GUIController.initialiseDefaultProfile() makes on a first start
		Account account = new Account();
		account.setStringValues(2, "Default");
		account.setBooleanValues(10, true);
		// The id is kept so the test can show that provisioning updates this same row rather than
		// adding a new one.
		accountId = AccountInterface.getObject().insertAccount(account);
	}

	@After
	public void dropData() throws Exception {
		FreshData.reset();
		GUIController.ldapProcess_ = savedLdapProcess;
		GUIController.isLDAPAccountMatched_ = savedMatched;
		GUIController.isAutoLDAPReqSend_ = savedAutoReq;
		// Only files ending in .ini are deleted; anything else in FMS_ROOT is left alone.
		for (File left : new File(ZaldeRel.FMS_ROOT).listFiles())
			if (left.getName().endsWith(".ini"))
				left.delete();
	}

	@Test
	public void mdmFileBecomesTheActiveAccount() throws Exception {
		File mdm = write("site.ini", "[BIZFMS]", "SipUserName=3001", "SipAuthName=auth3001", "Password=secret",
				"Domain=localhost", "Proxy=localhost", "Port=5070", "MultiProxy=1", "Proxy_2=localhost",
				"Proxy_1=localhost:5071", "Proxy_1_SIPTransport=1", "SiteTag=SITE42", "LDAPUsername=jdoe", "LDAPPassword=pw",
				"[Advanced]", "RegistrationExpiry=600", "SipDSCP=2E",
				"[DialPlan]", "DP_Exception=\"1,911\"", "DP_Rule1=\"Out,1,1,xxxx,9\"",
				"[Ringtone]", "RingToneURL=http://localhost/tones", "Ring_2001=boss.wav", "BluecodeRing_1*=code.wav");

		// initiateProcess finds the file in FMS_ROOT and removes it, which is why the file no
		// longer exists afterwards.
		gui.initiateProcess();

		assertFalse(mdm.exists());
		Account account = AccountInterface.getObject().getActiveAccount();
		assertEquals(accountId, account.getLongValues(1));
		assertEquals("3001", account.getStringValues(3));
		assertEquals("auth3001", account.getStringValues(6));
		assertEquals("secret", account.getStringValues(4));
		// Domain and Port are combined into a single server string, localhost:5070.
		assertEquals("localhost:5070", account.getStringValues(9));
		assertEquals("SITE42", account.getStringValues(90));
		assertEquals(600, account.getINTValues(27));
		// SipDSCP is read as hexadecimal, so 2E becomes 0x2E, which is 46.
		assertEquals(0x2E, account.getINTValues(34));

		ArrayList<Proxy> proxies = ProxyListInterface.getObject().getAllProxyLists(accountId);
		// With MultiProxy=1, both numbered proxies are stored, with Proxy_1 first. Proxy_2, given
		// without a port, comes back as localhost:5060.
		assertEquals(2, proxies.size());
		assertEquals("localhost:5071", proxies.get(0).getProxyName());
		assertEquals("localhost:5060", proxies.get(1).getProxyName());
		assertEquals(1, proxies.get(1).getTransport());

		DialPlan plan = DialPlanInterface.getObject().getActiveDialPlan(accountId);
		// A plan taken from the file is stored under the name Custom; its exception line and one
		// rule give two rules.
		assertEquals("Custom", plan.getName());
		assertEquals(2, plan.getRules().size());

		ArrayList<CustomRingtone> tones = CustomRingtoneInterface.getObject().getAllCustomRingData(accountId);
		assertEquals("http://localhost/tones", account.getStringValues(121));
		assertEquals(2, tones.size());
		// A Ring_ key gives a rule without the blue-code flag, and a BluecodeRing_ key gives one
		// with the flag set. The text after the underscore becomes the rule.
		assertEquals("2001", tones.get(0).getRingToneRule());
		assertFalse(tones.get(0).getIsBlueCodeRingEnable());
		assertEquals("1*", tones.get(1).getRingToneRule());
		assertTrue(tones.get(1).getIsBlueCodeRingEnable());

		assertEquals("jdoe", account.getStringValues(131));
		// The LDAP user name is saved on the account, and the automatic LDAP request flag is set.
		assertTrue(GUIController.isAutoLDAPReqSend_);
	}

	@Test
	public void invalidFilesAreDroppedAndBadValuesSkipped() throws Exception {
		File noSection = write("a.ini", "[Advanced]", "RegistrationExpiry=600");
		// A file without a [BIZFMS] section is rejected and also deleted.
		assertFalse(new MDMFileParsing(noSection.getPath(), gui).parseMDMINI());
		assertFalse(noSection.exists());

		File noDomain = write("b.ini", "[BIZFMS]", "SipUserName=3001");
		assertFalse(new MDMFileParsing(noDomain.getPath(), gui).parseMDMINI());
		// A file without a Domain is rejected, and the active account keeps its Default name.
		assertEquals("Default", AccountInterface.getObject().getActiveAccount().getStringValues(2));

		File badValues = write("c.ini", "[BIZFMS]", "SipUserName=3001", "Domain=localhost", "ProxyBehindNAT=yes",
				"LDAPUsername=jdoe", "LDAPPassword=pw", "[Advanced]", "RegistrationExpiry=ten", "SipDSCP=zz");
		// Bad values do not fail the file: it is accepted and the user name is applied, while
		// boolean 12 (ProxyBehindNAT=yes), int 27 (ten) and int 34 (zz) keep a new Account's
		// defaults.
		assertTrue(new MDMFileParsing(badValues.getPath(), gui).parseMDMINI());
		Account account = AccountInterface.getObject().getActiveAccount();
		Account defaults = new Account();
		assertEquals("3001", account.getStringValues(3));
		assertEquals(defaults.getBooleanValues(12), account.getBooleanValues(12));
		assertEquals(defaults.getINTValues(27), account.getINTValues(27));
		assertEquals(defaults.getINTValues(34), account.getINTValues(34));
	}

	private static File write(String name, String... lines) throws Exception {
		File file = new File(ZaldeRel.FMS_ROOT, name);
		FileWriter out = new FileWriter(file);
		// Lines are joined with newlines and the last line gets none, so the parser must accept a
		// final line that has no terminator.
		out.write(String.join("\n", lines));
		out.close();
		return file;
	}
}
