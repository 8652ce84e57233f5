/*
 * Checks AndroidPreferences against Android storage under Robolectric. Every create() call makes a
 * new instance on the same activity, so a value read back through a fresh instance shows it was
 * stored and not only held by the first object. The tests cover typed values, remove and clear,
 * string lists kept under one key, and reads made before initialize.
 */
package net.renroria.mobile.android.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import net.renroria.mobile.android.log.DesktopLogger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AndroidPreferencesTest {

    /**
     * One activity backs every create() call within a test, so all instances made there share the
     * same storage.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).create().get();

    private AndroidPreferences create() {
        AndroidPreferences preferences = new AndroidPreferences(new DesktopLogger());
        preferences.initialize(activity);
        return preferences;
    }

    @Test
    public void valuesSurviveReloadAndWrongTypeGivesDefault() {
        AndroidPreferences preferences = create();
        // Each put returns true on success, and the test asserts that result.
        assertTrue(preferences.putString("PREFERRED_LANGUAGE", "en"));
        assertTrue(preferences.putInt("count", 3));
        assertTrue(preferences.putLong("date", 5L));
        assertTrue(preferences.putBoolean("flag", true));

        AndroidPreferences reloaded = create();
        assertEquals("en", reloaded.getString("PREFERRED_LANGUAGE", null));
        assertEquals(3, reloaded.getInt("count", 0));
        assertEquals(5L, reloaded.getLong("date", 0));
        assertTrue(reloaded.getBoolean("flag", false));
        // Reading a string key as an int gives back the supplied default, 7, instead of failing.
        assertEquals(7, reloaded.getInt("PREFERRED_LANGUAGE", 7));

        assertTrue(reloaded.remove("count"));
        // Removing a key that was never stored returns false.
        assertFalse(reloaded.remove("missing"));
        // A fresh instance no longer sees the removed key, so the removal reached storage.
        assertEquals(0, create().getInt("count", 0));
        assertTrue(reloaded.clear());
        assertEquals("x", create().getString("PREFERRED_LANGUAGE", "x"));
    }

    @Test
    public void blockListIsKeptAcrossReload() {
        AndroidPreferences preferences = create();
        assertTrue(preferences.putToList("BLOCK_LIST", "42"));
        assertTrue(preferences.putToList("BLOCK_LIST", "43"));
        // A null element is refused, and the call returns false.
        assertFalse(preferences.putToList("BLOCK_LIST", null));

        AndroidPreferences reloaded = create();
        assertTrue(reloaded.existInList("BLOCK_LIST", "42"));
        assertTrue(reloaded.removeFromList("BLOCK_LIST", "42"));
        // A second removal of the same element returns false because it is already gone.
        assertFalse(reloaded.removeFromList("BLOCK_LIST", "42"));

        AndroidPreferences again = create();
        assertFalse(again.existInList("BLOCK_LIST", "42"));
        assertTrue(again.existInList("BLOCK_LIST", "43"));
        // Asking a list under an unused key finds nothing.
        assertFalse(again.existInList("other", "43"));
        // Clearing the settings takes the lists with them.
        assertTrue(again.clear());
        assertFalse(create().existInList("BLOCK_LIST", "43"));
    }

    @Test
    public void getsBeforeInitializeReturnDefault() {
        // When initialize has not been called, each getter returns the default it was given.
        AndroidPreferences preferences = new AndroidPreferences(new DesktopLogger());
        assertEquals("d", preferences.getString("k", "d"));
        assertEquals(4, preferences.getInt("k", 4));
    }
}
