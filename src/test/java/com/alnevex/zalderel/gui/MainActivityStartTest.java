/*
 * Resolves the launcher activity from the package manager and builds it with the same launch
 * intent. It then checks that the first thing shown is the EULA dialog, with its title and a
 * non-empty message, while the EULA is still not accepted.
 */
package com.alnevex.zalderel.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.TextView;

import com.quaverex.umobility.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

/** Starts the program as the launcher does and shows what its first screen holds (the README's start command). */
@RunWith(RobolectricTestRunner.class)
public class MainActivityStartTest {

	@Test
	public void firstStartShowsTheEula() throws Exception {
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0);
		// Exactly one launcher entry must exist in this package, and it must be MainActivity.
		assertEquals(1, found.size());
		String start = found.get(0).activityInfo.name;
		assertEquals(MainActivity.class.getName(), start);

		// The activity is built from the resolved name, with the intent's class set to it, so the
		// test follows what the launcher resolves rather than naming the class directly.
		Activity activity = Robolectric.buildActivity(Class.forName(start).asSubclass(Activity.class),
				launch.setClassName(RuntimeEnvironment.getApplication(), start)).setup().get();

		AlertDialog eula = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(eula.isShowing());
		CharSequence title = activity.getString(R.string.STRING_EULA_TITLE);
		CharSequence text = ((TextView) eula.findViewById(android.R.id.message)).getText();
		// Prints the activity name, dialog title and text to standard output for whoever reads the
		// test run; no assertion depends on this output.
		System.out.println("First screen: " + start + "\n  dialog: " + title + "\n  " + text);
		assertEquals(title, org.robolectric.Shadows.shadowOf(eula).getTitle());
		assertFalse(text.toString().isEmpty());
		assertFalse(GUIController.isEulaAccepted());
	}
}
