/*
 * Reaches the submenu through the main-menu helpers, so its intent carries the real type and level
 * extras. Icons are compared by the image file each drawable id resolves to, so alias drawables
 * sharing a file compare equal. A puzzle flagged as solved in the "com.dalnelia.crossword"
 * preferences under its asset path shows as solved after pause and resume. Clicking a cell sends
 * that puzzle's path, which opens a 6-row crossword.
 */
package com.dalnelia.grecrossword;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.util.TypedValue;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SubMenuTest {

	/** The image file that a drawable id stands for, through aliases. */
	private static String file(int drawable) {
		TypedValue value = new TypedValue();
		// Passing true follows references through aliases to the final resource, whose string is
		// the file path.
		RuntimeEnvironment.getApplication().getResources().getValue(drawable, value, true);
		return value.string.toString();
	}

	private static String icon(GridView grid, int position) {
		View cell = grid.getAdapter().getView(position, null, grid);
		// Each cell is labelled "cw" plus its position; this is checked on the way to reading its
		// image.
		assertEquals("cw" + position, ((TextView) cell.findViewById(R.id.mainMenuItemLabel)).getText().toString());
		return file(shadowOf(((ImageView) cell.findViewById(R.id.mainMenuItemImage)).getDrawable()).getCreatedFromResId());
	}

	@Test
	public void gridShowsEachPuzzleAndItsSolvedStateOnResume() {
		Intent intent = MainMenuTest.openType(MainMenuTest.startApp(), 0);
		ActivityController<SubMenuActivity> submenu = Robolectric.buildActivity(SubMenuActivity.class, intent).setup();
		GridView grid = submenu.get().findViewById(R.id.subMenuGrid);
		assertEquals(2, grid.getAdapter().getCount());
		assertEquals(file(R.drawable.cwIcon), icon(grid, 0));
		assertEquals(file(R.drawable.cwIcon), icon(grid, 1));

		// The key is the puzzle's asset path and 1 marks it solved. commit writes synchronously,
		// so the resume below sees it.
		RuntimeEnvironment.getApplication().getSharedPreferences("com.dalnelia.crossword", Context.MODE_PRIVATE)
				.edit().putInt("crossword/WORD MEANING/Easy/1.xml", 1).commit();
		// The solved state is picked up across pause and resume, and the grid is then looked up
		// again before its icons are read.
		submenu.pause().resume();
		grid = submenu.get().findViewById(R.id.subMenuGrid);
		assertEquals(file(R.drawable.cwIcon), icon(grid, 0));
		assertEquals(file(R.drawable.cwIconSolved), icon(grid, 1));
	}

	@Test
	public void cellOpensItsPuzzle() {
		Intent intent = MainMenuTest.openType(MainMenuTest.startApp(), 1);
		SubMenuActivity submenu = Robolectric.buildActivity(SubMenuActivity.class, intent).setup().get();
		((GridView) submenu.findViewById(R.id.subMenuGrid)).performItemClick(null, 1, 0);
		Intent next = shadowOf(submenu).getNextStartedActivity();
		// Position 1 in the Easy Synonyms folder gives the folder path plus "/1.xml".
		assertEquals("crossword/Synonyms/Easy/1.xml", next.getStringExtra("crosswordFile"));

		CrosswordActivity puzzle = Robolectric.buildActivity(CrosswordActivity.class, next).setup().get();
		// The sent intent alone is enough to open the puzzle, whose table has 6 rows.
		assertEquals(6, ((TableLayout) puzzle.findViewById(R.id.crosswordTable)).getChildCount());
	}
}
