package com.alnevex.zalderel;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/** Test plumbing, not a test: what a user does on a settings screen, and waiting for a thread the app started. */
public final class Screens {

	private Screens() {
	}

	/** Taps the preference with this key in the screen's list, as the user does. */
	public static void clickPreference(PreferenceActivity screen, String key) {
		clickPreference(screen, key, 0);
	}

	/** Taps the preference with this key, or (key null) with this title, in the screen's list, as the user does. */
	public static void clickPreference(PreferenceActivity screen, String key, int title) {
		// Run pending main-thread work first, so the list holds the screen's current preferences.
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = screen.getListView();
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			Object item = adapter.getItem(i);
			// Matches by key when one is given, otherwise by the title string resource, compared
			// as text.
			if (item instanceof Preference && ((key != null) ? key.equals(((Preference) item).getKey())
					: screen.getString(title).equals(String.valueOf(((Preference) item).getTitle())))) {
				// performItemClick goes through the list's item click listener, as a real tap
				// does.
				list.performItemClick(adapter.getView(i, null, list), i, adapter.getItemId(i));
				// Let the work the click started (a dialog, a new screen) run before returning.
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		fail("no preference " + ((key != null) ? key : screen.getString(title)) + " on " + screen.getClass().getSimpleName());
	}

	/** Taps the item with this title in a list whose rows show it in android.support.v4.R.id.title, as the user does. */
	public static void clickItem(ListView list, String title) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Each row is built fresh from the adapter, and its title view is the one compared.
			TextView item = (TextView) list.getAdapter().getView(i, null, list).findViewById(android.support.v4.R.id.title);
			if (title.equals(item.getText().toString())) {
				list.performItemClick(item, i, list.getAdapter().getItemId(i));
				return;
			}
		}
		fail("no item " + title);
	}

	/** Waits (bounded) for a thread the app started to end. */
	public static void join(Thread thread) throws InterruptedException {
		if (thread == null)
			return;
		// join returns after 30 s even if the thread still runs, so isAlive tells a timeout from
		// an end.
		thread.join(30000L);
		if (thread.isAlive())
			fail(thread.getName() + " did not end in 30 s");
	}
}
