package com.alnevex.zalderel;

import com.alnevex.zalderel.gui.DataStorage.AccountInterface;
import com.alnevex.zalderel.gui.DataStorage.CallLogInterface;
import com.alnevex.zalderel.gui.DataStorage.CustomRingtoneInterface;
import com.alnevex.zalderel.gui.DataStorage.DatabaseHelper;
import com.alnevex.zalderel.gui.DataStorage.DeviceInterface;
import com.alnevex.zalderel.gui.DataStorage.DialPlanInterface;
import com.alnevex.zalderel.gui.DataStorage.EmergencyListInterface;
import com.alnevex.zalderel.gui.DataStorage.ProxyListInterface;
import com.alnevex.zalderel.gui.DeviceMobilityInterface;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Test plumbing, not a test: the app keeps its database objects in statics made with the Application of the
 * first test, while Robolectric gives every test a new Application. Dropping them lets each test (and the
 * tests after it) start on its own empty database. FMS_ROOT stays where the first test put it.
 */
public final class FreshData {

	private FreshData() {
	}

	public static void reset() throws Exception {
		Class<?>[] holders = { DatabaseHelper.class, AccountInterface.class, CallLogInterface.class, CustomRingtoneInterface.class,
				DeviceInterface.class, DialPlanInterface.class, EmergencyListInterface.class, ProxyListInterface.class,
				DeviceMobilityInterface.class };
		for (Class<?> holder : holders) {
			for (Field field : holder.getDeclaredFields()) {
				// Only the singleton field, i.e. a static of the holder's own type.
				if (Modifier.isStatic(field.getModifiers()) && field.getType() == holder) {
					field.setAccessible(true);
					// Close its database first, so the old Application's connections are not left
					// open.
					close(field.get(null));
					// Dropping the instance is what lets the next test start on its own database.
					field.set(null, null);
				}
			}
		}
		// FMS_ROOT keeps the first test's path. Recreate the directory for this test; this does
		// nothing when it exists.
		new File(ZaldeRel.FMS_ROOT).mkdirs();
	}

	private static void close(Object holder) throws Exception {
		if (holder instanceof DatabaseHelper) {
			((DatabaseHelper) holder).close();
			return;
		}
		// A holder not created yet (null) has nothing to close. Only its instance fields of type
		// DatabaseHelper are closed.
		for (Field field : (holder == null) ? new Field[0] : holder.getClass().getDeclaredFields()) {
			if (!Modifier.isStatic(field.getModifiers()) && field.getType() == DatabaseHelper.class) {
				field.setAccessible(true);
				if (field.get(holder) != null)
					((DatabaseHelper) field.get(holder)).close();
			}
		}
	}
}
