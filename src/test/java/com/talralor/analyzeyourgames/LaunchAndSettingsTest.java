/*
 * Starts the app from its splash screen, advancing the main looper's clock by hand to control
 * timing. It then checks that the five menu entries each start their expected screen. It also
 * checks that the settings screen shows the seven preferences, with defaults that match the
 * fallbacks the readers use. Finally, it confirms that a choice made there is written to the
 * default SharedPreferences.
 */
package com.talralor.analyzeyourgames;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.widget.ListView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchAndSettingsTest {

	/**
	 * Ordered by menu position, 0 to 4.
	 */
	private static final Class<?>[] ENTRIES = { CreateActivity.class, FileActivity.class,
			ConvertedFileActivity.class, OpeningExplorerActivity.class, SettingsActivity.class };

	private MainActivity launch() {
		SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
		// Nothing is started after 4 seconds, but the menu is after 5, so the splash delay lies
		// between the two.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		assertNull(shadowOf(splash).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());
		return Robolectric.buildActivity(MainActivity.class, next).setup().get();
	}

	/**
	 * Each call takes the next started intent, so each entry's check sees only its own launch.
	 */
	private Intent choose(MainActivity main, int position) {
		ListView menu = (ListView) main.findViewById(R.id.listView1);
		menu.performItemClick(null, position, position);
		return shadowOf(main).getNextStartedActivity();
	}

	@Test
	public void splashLeadsToMenuWhoseEntriesOpenTheirScreens() {
		MainActivity main = launch();
		ListView menu = (ListView) main.findViewById(R.id.listView1);
		assertEquals(5, menu.getAdapter().getCount());
		assertEquals(main.getString(R.string.create_pgn_game), menu.getAdapter().getItem(0));
		assertEquals(main.getString(R.string.action_settings), menu.getAdapter().getItem(4));
		for (int i = 0; i < ENTRIES.length; i++) {
			assertEquals(ENTRIES[i].getName(), choose(main, i).getComponent().getClassName());
		}
	}

	@Test
	public void settingsShowTheSevenPreferencesAndAChoiceReachesTheReaders() {
		MainActivity main = launch();
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, choose(main, 4)).setup().get();

		ListPreference accuracy = (ListPreference) settings.findPreference("prefAccuracy");
		// The accuracy choices come from resources: the stored values and the labels must be the
		// same arrays, of equal length.
		assertArrayEquals(settings.getResources().getStringArray(R.array.accuracyValues), accuracy.getEntryValues());
		assertEquals(settings.getResources().getStringArray(R.array.accuracy).length, accuracy.getEntries().length);
		for (String key : new String[] { "prefThreshold", "prefThreads", "prefBoardSize" }) {
			assertTrue(settings.findPreference(key) instanceof ListPreference);
		}
		// The defaults shown are the ones the readers fall back on.
		assertEquals("5000", accuracy.getValue());
		assertEquals("4", ((ListPreference) settings.findPreference("prefThreshold")).getValue());
		assertEquals("4", ((ListPreference) settings.findPreference("prefThreads")).getValue());
		assertTrue(((CheckBoxPreference) settings.findPreference("prefScreenOn")).isChecked());
		assertTrue(((CheckBoxPreference) settings.findPreference("prefBackgroundOn")).isChecked());
		assertFalse(((CheckBoxPreference) settings.findPreference("prefEvaluateAlways")).isChecked());

		// The values set here differ from those fallbacks, so the reads below can only pass if
		// setValue really wrote them.
		accuracy.setValue("100");
		((ListPreference) settings.findPreference("prefThreshold")).setValue("2");
		assertEquals("100", PreferenceManager.getDefaultSharedPreferences(main).getString("prefAccuracy", "5000"));
		assertEquals(2f, Float.parseFloat(PreferenceManager.getDefaultSharedPreferences(main).getString("prefThreshold", "4")), 0);
	}
}
