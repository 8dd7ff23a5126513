/*
 * Checks the launcher menu. The launch intent must name MainMenuActivity, the level spinner and
 * the type list must show their items, the AppFlood log lines must agree on one ad type, and a
 * type row must start the submenu with type and level extras. startApp and openType are
 * package-level so that SubMenuTest can reach the submenu the same way.
 */
package com.dalnelia.grecrossword;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {

	/** Starts the activity that the manifest names as the launcher. */
	static MainMenuActivity startApp() {
		Application app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(MainMenuActivity.class.getName(), launch.getComponent().getClassName());
		return Robolectric.buildActivity(MainMenuActivity.class, launch).setup().get();
	}

	/** Clicks a crossword type row and returns the intent that the main menu sent. */
	static Intent openType(MainMenuActivity menu, int row) {
		// The click passes no view, only the position, to the list's item listener. The shadow
		// then hands over the intent that was started, which is null if none was.
		menu.listView.performItemClick(null, row, 0);
		return shadowOf(menu).getNextStartedActivity();
	}

	@Test
	public void launcherShowsLevelsAndTheThreeCrosswordTypes() {
		MainMenuActivity menu = startApp();
		// There are two levels and Easy is selected first; the submenu tests that expect Easy
		// folders rest on this default.
		assertEquals(2, menu.levelSpinner.getCount());
		assertEquals("Easy", menu.levelSpinner.getSelectedItem());

		ListView list = menu.listView;
		String[] labels = new String[list.getAdapter().getCount()];
		for (int i = 0; i < labels.length; i++) {
			TextView label = list.getAdapter().getView(i, null, list).findViewById(R.id.mainMenuItemLabel);
			labels[i] = label.getText().toString();
		}
		assertArrayEquals(new String[] {"WORD MEANING", "Synonyms", "Antonyms"}, labels);
	}

	@Test
	public void adShowsTheTypeThatAppFloodWasInitialisedWith() {
		ShadowLog.clear();
		startApp();
		List<ShadowLog.LogItem> calls = ShadowLog.getLogsForTag("AppFlood");
		assertEquals(2, calls.size());
		// The first AppFlood line names the type passed to initialize, and the second line's third
		// word is the type shown. For example, "initialize type 8" must be followed by "show type
		// 8 …".
		String type = calls.get(0).msg.replace("initialize type ", "");
		assertTrue(type, Arrays.asList("8", "2", "128", "4").contains(type));
		assertEquals(type, calls.get(1).msg.split(" ")[2]);
	}

	@Test
	public void chosenLevelIsTheOneSentOn() {
		MainMenuActivity menu = startApp();
		menu.levelSpinner.setSelection(1);
		// Idling the main looper delivers the spinner's selection callback; without it the level
		// sent would still be Easy.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Hard", openType(menu, 0).getStringExtra("level"));

		// The listener is called directly to reach its nothing-selected branch, whose toast text
		// ends with a space.
		menu.levelSpinner.getOnItemSelectedListener().onNothingSelected(menu.levelSpinner);
		assertEquals("no level selected ", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void typeRowStartsTheSubmenuWithTypeAndLevel() {
		Intent next = openType(startApp(), 2);
		assertEquals(SubMenuActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("Antonyms", next.getStringExtra("crosswordType"));
		assertEquals("Easy", next.getStringExtra("level"));
	}
}
