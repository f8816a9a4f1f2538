/*
 * Checks the Share logs screen. One test writes a small log into FMS_ROOT and starts ShareLogs
 * from the account's advanced settings. It waits for the zipping thread and then inspects the
 * chooser's send intent, the content URI and the zip's entries. The other test starts ShareLogs
 * over a 1 GiB log and pauses it at once, then expects no chooser. Each test uses its own app
 * start from setUp and shuts it down in tearDown.
 */
package com.alnevex.zalderel.gui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import com.alnevex.zalderel.Screens;
import com.alnevex.zalderel.ZaldeRel;
import com.alnevex.zalderel.ZaldeRelStart;
import com.alnevex.zalderel.gui.AccountSettingsShareStorage;
import com.alnevex.zalderel.gui.DataStorage.AccountInterface;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * "Share logs" in the account's advanced settings zips the logs in FMS_ROOT with an issue summary and offers
 * the zip to an e-mail app through a chooser, as a content URI of the app's FileProvider ("zaldeRel").
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = { ZaldeRelStart.LOGGER, "process.ShareLogsTest" })
public class ShareLogsTest {

	private ZaldeRelStart start;

	@Before
	public void setUp() throws Exception {
		start = new ZaldeRelStart().eulaAccepted().provisionedAccount("alice", "localhost");
		// The storage permission is granted before any test launches the app.
		shadowOf(start.app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
	}

	@After
	public void tearDown() {
		start.shutdown();
	}

	@Test
	public void logsAreZippedAndOfferedByMail() throws Exception {
		start.launch();
		// Exactly one log is written, so the zip is expected to hold 2 entries: this log and the
		// issue summary.
		new File(ZaldeRel.FMS_ROOT).mkdirs();
		try (FileWriter engineLog = new FileWriter(new File(ZaldeRel.FMS_ROOT, "zalderel.log"))) {
			engineLog.write("REGISTER sip:localhost\n");
		}

		// the account list's "Advanced" opens the account's settings with the advanced part
		AccountSettingsShareStorage.getUniqueInstance().saveAccount(AccountInterface.getObject().getActiveAccount());
		AccountSettings settings = Robolectric.buildActivity(AccountSettings.class,
				new Intent(start.app, AccountSettings.class).putExtra("Update", true).putExtra("ShowAdvanced", true)).setup().get();
		// Preference "21" is the Share logs entry; the click starts ShareLogs, which the next line
		// opens.
		settings.onPreferenceClick(settings.findPreference("21"));

		ShareLogs shareLogs = start.open(ShareLogs.class);
		// Waits for the zipping thread to finish; the settle then runs the main-thread work that
		// starts the chooser.
		Screens.join(shareLogs.sndThd_);
		start.settle();

		Intent chooser = shadowOf(start.app).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("application/zip", mail.getType());
		assertTrue((mail.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
		Uri zip = mail.getParcelableExtra(Intent.EXTRA_STREAM);
		assertEquals("content", zip.getScheme());
		assertEquals("zaldeRel", zip.getAuthority());

		// the URI is the zip (FileProvider's own answer; opening a file descriptor needs module access the JDK withholds)
		File file = new File(ZaldeRel.SEND_LOG_ZIP_FILE_NAME);
		// The provider's query answers the display name and size columns, which are compared with
		// the zip file on disk.
		try (Cursor shared = start.app.getContentResolver().query(zip, null, null, null, null)) {
			assertTrue(shared.moveToFirst());
			assertEquals(file.getName(), shared.getString(shared.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
			assertEquals(file.length(), shared.getLong(shared.getColumnIndex(OpenableColumns.SIZE)));
		}
		List<String> names = new ArrayList<String>();
		String issue = "";
		try (ZipInputStream in = new ZipInputStream(new FileInputStream(file))) {
			for (ZipEntry entry; (entry = in.getNextEntry()) != null;) {
				// Entry names are cut to their last path part, so a folder prefix in the zip does
				// not affect the checks.
				String name = new File(entry.getName()).getName();
				names.add(name);
				if (name.startsWith("issue_"))
					issue = read(in);
			}
		}
		// 2 entries: zalderel.log and the issue_ summary.
		assertEquals(2, names.size());
		assertTrue(names.toString(), names.contains("zalderel.log"));
		assertTrue(issue, issue.contains("User Name: alice\n"));
		assertTrue(shareLogs.isFinishing());
	}

	/** Leaving the screen while the logs are zipped stops the zipping: no chooser comes up afterwards. */
	@Test
	public void pausingWhileZippingOffersNoMail() throws Exception {
		start.launch();
		new File(ZaldeRel.FMS_ROOT).mkdirs();
		try (RandomAccessFile bigLog = new RandomAccessFile(new File(ZaldeRel.FMS_ROOT, "zalderel.log"), "rw")) {
			// 1L << 30 is 1,073,741,824 bytes; only the length is set, no data is written.
			bigLog.setLength(1L << 30); // zipping it takes seconds
		}
		// The screen is paused right after setup, while the zipping is still running.
		Robolectric.buildActivity(ShareLogs.class).setup().pause();
		start.settle();
		// Every started intent is drained and checked; an empty queue also passes.
		for (Intent started; (started = shadowOf(start.app).getNextStartedActivity()) != null;)
			assertNotEquals(Intent.ACTION_CHOOSER, started.getAction());
	}

	// Reads the current zip entry to its end, since ZipInputStream returns -1 there. With a
	// 1024-byte buffer a read never returns 0, so the loop stops only at the entry's end.
	private static String read(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		for (int n; (n = in.read(buffer)) > 0;)
			out.write(buffer, 0, n);
		return out.toString("UTF-8");
	}
}
