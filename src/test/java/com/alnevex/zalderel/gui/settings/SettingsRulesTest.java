/*
 * Checks the input rules directly, without a launched app. The address test calls FieldValidator's
 * static checks. The two long malformed inputs go through within, which runs the check on its own
 * thread and fails the test if no answer comes inside the limit, so a slow rejection fails instead
 * of hanging the run. The relock test calls ExternalSettings.onPreferenceChange and reads the
 * stored time back from GUIController.
 */
package com.alnevex.zalderel.gui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Intent;
import android.preference.Preference;

import com.alnevex.zalderel.ZaldeRelStart;
import com.alnevex.zalderel.gui.FieldValidator;
import com.alnevex.zalderel.gui.GUIController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/** The rules the settings screens check their entries with. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = { ZaldeRelStart.LOGGER, "process.SettingsRulesTest" })
public class SettingsRulesTest {

	/*
	 * Host names (the directory's LDAP server, proxies, the MDM domain): well-formed names, with or without port, pass,
	 * malformed ones do not, and a long malformed entry is refused at once, on the screen's thread.
	 */
	@Test
	public void addressesAreCheckedAtOnce() throws Exception {
		// These pass: names with dots, a hyphen and an underscore, and a dotted IPv4 address.
		assertTrue(FieldValidator.isValidDomainAddress("ldap.corp.example"));
		assertTrue(FieldValidator.isValidDomainAddress("pbx-1.corp_site.example"));
		assertTrue(FieldValidator.isValidDomainAddress("127.0.0.1"));
		assertTrue(FieldValidator.isValidProxy("sip.corp.example"));
		assertTrue(FieldValidator.isValidProxy("sip.corp.example:5070"));
		// These are refused: a single label, a leading dot, an empty label between dots, and an
		// embedded space.
		assertFalse(FieldValidator.isValidDomainAddress("x"));
		assertFalse(FieldValidator.isValidDomainAddress(".corp.example"));
		assertFalse(FieldValidator.isValidDomainAddress("ldap..corp.example"));
		assertFalse(FieldValidator.isValidDomainAddress("ldap corp.example"));
		// Port 70000 is above 65535, the highest TCP and UDP port.
		assertFalse(FieldValidator.isValidProxy("sip.corp.example:70000"));

		// The trailing "/ldap" makes this long name malformed, and it must be refused within 10
		// seconds.
		assertFalse(within(10, () -> FieldValidator.isValidDomainAddress("directory.branch-office.corp.example/ldap")));
		assertFalse(within(10, () -> FieldValidator.isValidProxy("voice-gateway.branch-office.corp.example;transport=tcp")));
	}

	// device settings: the in-call relock time is kept only within 1..3600 minutes
	@Test
	public void relockTimeIsKeptOnlyWithinItsRange() {
		ExternalSettings settings = Robolectric.buildActivity(ExternalSettings.class,
				new Intent(RuntimeEnvironment.getApplication(), ExternalSettings.class).putExtra("UnlockProfile", true)).setup().get();
		@SuppressWarnings("deprecation")
		Preference relockTime = settings.findPreference("incalllockTime");

		// The upper bound 3600 is stored first, so every refused value below is checked against an
		// unchanged 3600.
		settings.onPreferenceChange(relockTime, "3600");
		assertEquals(3600, GUIController.getIncallScreenLockTime());
		// "0" and "3601" lie one step outside each bound, "-5" is negative and "ten" is not
		// numeric. The refused value is used as the assertion message.
		for (String refused : new String[] { "0", "3601", "-5", "ten" }) {
			settings.onPreferenceChange(relockTime, refused);
			assertEquals(refused, 3600, GUIController.getIncallScreenLockTime());
		}
		// The lower bound 1 is accepted and replaces 3600.
		settings.onPreferenceChange(relockTime, "1");
		assertEquals(1, GUIController.getIncallScreenLockTime());
	}

	// This returns the check's result, or fails the test if the check takes longer than the given
	// number of seconds. Exceptions thrown by the check reach the caller wrapped in an
	// ExecutionException.
	private static boolean within(int seconds, Callable<Boolean> check) throws Exception {
		ExecutorService thread = Executors.newSingleThreadExecutor(runnable -> {
			Thread checker = new Thread(runnable, "address check");
			// A daemon thread cannot keep the JVM alive if a check never ends.
			checker.setDaemon(true);
			return checker;
		});
		try {
			Future<Boolean> result = thread.submit(check);
			return result.get(seconds, TimeUnit.SECONDS);
		} catch (TimeoutException e) {
			fail("the check did not end in " + seconds + " s");
			// fail throws an AssertionError, so this return only satisfies the compiler.
			return false;
		} finally {
			// shutdownNow interrupts the worker, and a check that ignores the interrupt keeps
			// running on its daemon thread.
			thread.shutdownNow();
		}
	}
}
