/*
 * Drives CrosswordActivity through Robolectric, first on one small puzzle and then on every
 * shipped puzzle. Helpers open the activity with the file extra, tap cells by dispatching
 * ACTION_DOWN, read the private keyboard listener by reflection, and read each cell's background
 * resource id. The tests check the grid layout, the clue text and direction toggling, typed and
 * saved letters, the solve and clear menu, and that Solve All fills each word with no wrong cell.
 * Answers persist in a per-puzzle SharedPreferences file that later steps read back or reopen.
 */
package com.dalnelia.grecrossword;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TableRow;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The puzzle used here is crossword/WORD MEANING/Easy/0.xml, 4 wide and 6 high:
 * LAUD across and LUCID down from the top left (clue 1), DEARTH down from the top right (clue 2).
 */
@RunWith(RobolectricTestRunner.class)
public class CrosswordTest {

	/**
	 * The 4 by 6 layout and the answers LAUD, LUCID and DEARTH in this file are what the
	 * assertions below are written against.
	 */
	private static final String PUZZLE = "crossword/WORD MEANING/Easy/0.xml";

	@Before
	public void resetDirection() {
		// selectedType is static, so a direction chosen in one test would otherwise carry into the
		// next and change which word a first touch picks.
		CrosswordActivity.selectedType = "";
	}

	/** Opens a puzzle with the extra that the submenu sends. */
	static CrosswordActivity open(String file) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CrosswordActivity.class);
		intent.putExtra("crosswordFile", file);
		// setup takes the activity through resume, so the grid, the keyboard and any restored
		// answers are in place when this returns.
		return Robolectric.buildActivity(CrosswordActivity.class, intent).setup().get();
	}

	private static void touch(CrosswordActivity puzzle, int row, int column) {
		// A lone ACTION_DOWN at (0,0) with no ACTION_UP; the tests rely on it alone to change the
		// clues and highlighting.
		puzzle.editTexts[row][column].dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
	}

	private static KeyboardView.OnKeyboardActionListener keyboard(CrosswordActivity puzzle) throws Exception {
		// The listener is a private field, so renaming it breaks these tests only at run time,
		// with NoSuchFieldException.
		Field listener = CrosswordActivity.class.getDeclaredField("mOnKeyboardActionListener");
		listener.setAccessible(true);
		return (KeyboardView.OnKeyboardActionListener) listener.get(puzzle);
	}

	private static int background(View cell) {
		// The shadow records which drawable resource a background came from, so highlight states
		// compare as resource ids rather than as pixel colours.
		return shadowOf(cell.getBackground()).getCreatedFromResId();
	}

	private static String text(CrosswordActivity puzzle, int row, int column) {
		return puzzle.editTexts[row][column].getText().toString();
	}

	/** The letters of the word of that length from (row, column), across or down. */
	private static String word(CrosswordActivity puzzle, int row, int column, boolean across, int length) {
		StringBuilder letters = new StringBuilder();
		// There is no bounds check, so a length running past the grid throws. For example, (0,3)
		// down with length 6 reads rows 0 to 5.
		for (int k = 0; k < length; k++) {
			letters.append(across ? text(puzzle, row, column + k) : text(puzzle, row + k, column));
		}
		return letters.toString();
	}

	private static SharedPreferences answers() {
		// This name must match the one the activity writes. Slashes become underscores, so this
		// puzzle's file is "com.dalnelia.crossword_crossword_WORD MEANING_Easy_0.xml".
		return RuntimeEnvironment.getApplication().getSharedPreferences(
				"com.dalnelia.crossword_" + PUZZLE.replace("/", "_"), Context.MODE_PRIVATE);
	}

	@Test
	public void gridIsDrawnFromThePuzzleWithTheLetterKeyboard() {
		CrosswordActivity puzzle = open(PUZZLE);
		TableLayout table = puzzle.findViewById(R.id.crosswordTable);
		// '.' marks an EditText and '#' a black cell. Column 0 holds LUCID in rows 0 to 4 and
		// column 3 holds DEARTH in rows 0 to 5, so row 5 reads "###.".
		String[] expected = {"....", ".##.", ".##.", ".##.", ".##.", "###."};
		assertEquals(expected.length, table.getChildCount());
		for (int i = 0; i < expected.length; i++) {
			TableRow row = (TableRow) table.getChildAt(i);
			StringBuilder cells = new StringBuilder();
			for (int j = 0; j < row.getChildCount(); j++) {
				View cell = row.getChildAt(j);
				if (cell instanceof EditText) {
					cells.append('.');
				} else {
					// Any non-EditText cell must have a black ColorDrawable background; a
					// background of another type fails the cast.
					assertEquals(Color.BLACK, ((ColorDrawable) cell.getBackground()).getColor());
					cells.append('#');
				}
			}
			assertEquals(expected[i], cells.toString());
		}
		// itemMatrix holds a Bundle per letter cell, and the start cells of clues 1 and 2 carry
		// their numbers under "index".
		assertEquals("1", puzzle.crossword.itemMatrix[0][0].getString("index"));
		assertEquals("2", puzzle.crossword.itemMatrix[0][3].getString("index"));

		List<Keyboard.Key> keys = ((KeyboardView) puzzle.findViewById(R.id.keyboardview)).getKeyboard().getKeys();
		// The keyboard has 26 letter keys, A to Z in order, followed by one key with code -5, the
		// delete code that onKey(-5) sends below.
		assertEquals(27, keys.size());
		assertEquals('A', keys.get(0).codes[0]);
		assertEquals('Z', keys.get(25).codes[0]);
		assertEquals(-5, keys.get(26).codes[0]);
	}

	@Test
	public void touchingANumberedCellShowsItsCluesAndTogglesDirection() {
		CrosswordActivity puzzle = open(PUZZLE);
		// Cell (0,3) starts only a down word, so the across clue line is left empty.
		touch(puzzle, 0, 3);
		assertEquals("", puzzle.acrossQuestion.getText().toString());
		assertEquals("2 DOWN(6) : Scarcity; a lack", puzzle.downQuestion.getText().toString());

		touch(puzzle, 0, 0);
		assertEquals("1 ACROSS(4) : Praise highly", puzzle.acrossQuestion.getText().toString());
		assertEquals("1 DOWN(5) : Clear and easy to understand", puzzle.downQuestion.getText().toString());
		assertEquals("Across", CrosswordActivity.selectedType);
		assertEquals(R.drawable.highlightedittext, background(puzzle.editTexts[0][1]));
		assertEquals(R.drawable.unhighlightedittext, background(puzzle.editTexts[1][3]));

		// A second touch on a cell that starts both words flips the direction from Across to Down,
		// and the highlight moves from row 0 to column 0.
		touch(puzzle, 0, 0);
		assertEquals("Down", CrosswordActivity.selectedType);
		assertEquals(R.drawable.highlightedittext, background(puzzle.editTexts[1][0]));
		assertEquals(R.drawable.unhighlightedittext, background(puzzle.editTexts[0][1]));
	}

	@Test
	public void firstTouchOnACellStartingBothWordsSelectsAcross() {
		CrosswordActivity puzzle = open(PUZZLE);
		touch(puzzle, 0, 0);
		assertEquals("Across", CrosswordActivity.selectedType);
		assertEquals(R.drawable.highlightedittext, background(puzzle.editTexts[0][2]));
	}

	@Test
	public void keyboardFillsChecksAndSavesTheFocusedCell() throws Exception {
		CrosswordActivity puzzle = open(PUZZLE);
		KeyboardView.OnKeyboardActionListener keys = keyboard(puzzle);
		touch(puzzle, 0, 0);

		// A correct letter fills the focused cell, is saved under "row_column", and moves focus
		// one cell along the selected direction, here from (0,0) to (0,1).
		keys.onKey('L', null);
		assertEquals("L", text(puzzle, 0, 0));
		assertTrue(puzzle.editTexts[0][1].isFocused());

		keys.onKey('X', null);
		assertEquals("X", text(puzzle, 0, 1));
		// A wrong letter stays in its cell but turns it red, sets "row_column_wrongAnswer" in
		// preferences, and leaves focus on that cell.
		assertEquals(R.drawable.rededittext, background(puzzle.editTexts[0][1]));
		assertTrue(puzzle.editTexts[0][1].isFocused());
		assertEquals("L", answers().getString("0_0", null));
		assertEquals("X", answers().getString("0_1", null));
		assertTrue(answers().getBoolean("0_1_wrongAnswer", false));

		// Delete (-5) clears the focused cell and stores an empty string under its key instead of
		// removing the entry.
		keys.onKey(-5, null);
		assertEquals("", text(puzzle, 0, 1));
		assertEquals("", answers().getString("0_1", null));
	}

	@Test
	public void reopeningRestoresSavedAnswersWithWrongOnesRed() throws Exception {
		CrosswordActivity puzzle = open(PUZZLE);
		touch(puzzle, 0, 0);
		keyboard(puzzle).onKey('L', null);
		keyboard(puzzle).onKey('Q', null);

		// A second activity on the same file reads what the first saved. The wrong letter comes
		// back red and the untyped cell (0,2) stays empty.
		CrosswordActivity reopened = open(PUZZLE);
		assertEquals("L", text(reopened, 0, 0));
		assertEquals("Q", text(reopened, 0, 1));
		assertEquals(R.drawable.rededittext, background(reopened.editTexts[0][1]));
		assertEquals("", text(reopened, 0, 2));
	}

	@Test
	public void menuSolvesMarksCompleteAndClears() {
		CrosswordActivity puzzle = open(PUZZLE);
		touch(puzzle, 0, 0);
		// Solve Letter writes the answer letter into the focused cell and advances focus like a
		// typed key.
		shadowOf(puzzle).clickMenuItem(R.id.solveLetter);
		assertEquals("L", text(puzzle, 0, 0));
		assertTrue(puzzle.editTexts[0][1].isFocused());

		// Solve Word needs focus on a numbered cell. (0,1) has none, so only a toast appears and
		// the cell stays empty.
		shadowOf(puzzle).clickMenuItem(R.id.solveWord);
		assertEquals("Please select a numbered box first", ShadowToast.getTextOfLatestToast());
		assertEquals("", text(puzzle, 0, 1));

		touch(puzzle, 0, 3);
		// From clue 2's cell, Solve Word fills DEARTH down column 3, while LUCID's cell (1,0)
		// stays empty.
		shadowOf(puzzle).clickMenuItem(R.id.solveWord);
		assertEquals("DEARTH", word(puzzle, 0, 3, false, 6));
		assertEquals("", text(puzzle, 1, 0));

		shadowOf(puzzle).clickMenuItem(R.id.solveAll);
		assertEquals("LAUD", word(puzzle, 0, 0, true, 4));
		assertEquals("LUCID", word(puzzle, 0, 0, false, 5));

		shadowOf(puzzle).clickMenuItem(R.id.markItComplete);
		// The completion mark is read through a fresh submenu adapter for this folder, whose icon
		// for puzzle 0 becomes the solved drawable.
		int solved = new SubMenuImageAdapter(puzzle, 2, "crossword/WORD MEANING/Easy").crosswordImages[0];
		assertEquals(R.drawable.cwIconSolved, solved);

		shadowOf(puzzle).clickMenuItem(R.id.clearCW);
		// Joining three cells checks that all of them are empty in one assertion. The reopened
		// activity shows the saved answers were cleared as well.
		assertEquals("", text(puzzle, 0, 0) + text(puzzle, 4, 0) + text(puzzle, 5, 3));
		CrosswordActivity reopened = open(PUZZLE);
		assertEquals("", text(reopened, 0, 0) + text(reopened, 0, 2) + text(reopened, 4, 0) + text(reopened, 5, 3));
	}

	@Test
	public void everyShippedPuzzleSolvesWithoutAWrongCell() throws Exception {
		String[] types = {"WORD MEANING", "Synonyms", "Antonyms"};
		String[] levels = RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.levels);
		int count = 0;
		for (String type : types) {
			for (String level : levels) {
				String folder = "crossword/" + type + "/" + level;
				String[] files = RuntimeEnvironment.getApplication().getAssets().list(folder);
				assertTrue(folder, files.length > 0);
				// Files are opened as 0.xml up to the listed count minus one, so the folder's
				// files must be numbered without gaps from 0.
				for (int n = 0; n < files.length; n++) {
					CrosswordActivity puzzle = open(folder + "/" + n + ".xml");
					// A focused cell is set before Solve All, as it was by the touch in the
					// single-puzzle test.
					puzzle.editTexts[0][0].requestFocus();
					shadowOf(puzzle).clickMenuItem(R.id.solveAll);
					assertSolved(folder + "/" + n + ".xml", puzzle);
					count++;
				}
			}
		}
		// With three types, and the two levels the main menu shows, 12 means at least two puzzles
		// per folder on average. An empty folder has already failed above.
		assertTrue(count >= 12);
	}

	/** Each word reads its answer along the grid after Solve All, and no cell is wrong. */
	private static void assertSolved(String file, CrosswordActivity puzzle) {
		// Set once any cell starts both an across and a down word; a puzzle with no such crossing
		// fails at the end.
		boolean bothDirections = false;
		Bundle[][] cells = puzzle.crossword.itemMatrix;
		for (int i = 0; i < cells.length; i++) {
			for (int j = 0; j < cells[i].length; j++) {
				// Blocked cells have no Bundle.
				if (cells[i][j] == null) {
					continue;
				}
				assertFalse(file, cells[i][j].getBoolean("wrongAnswer"));
				String across = cells[i][j].getString("acrossAnswer");
				String down = cells[i][j].getString("downAnswer");
				bothDirections |= across != null && down != null;
				if (across != null) {
					// The stored length must equal the answer's length, and the letters read along
					// the grid must spell the answer.
					assertEquals(file, across.length(), cells[i][j].getInt("acrossLength"));
					assertEquals(file, across, word(puzzle, i, j, true, across.length()));
				}
				if (down != null) {
					assertEquals(file, down.length(), cells[i][j].getInt("downLength"));
					assertEquals(file, down, word(puzzle, i, j, false, down.length()));
				}
			}
		}
		assertTrue(file, bothDirections);
	}
}
