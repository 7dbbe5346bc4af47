/*
 * Tests the board screens through their JavaScript bridge. page() fetches the object registered as
 * "Android" on the board view, and the tests call it the way the page's script would. After each
 * call they idle the main looper so posted UI work runs. For game creation, the buttons should
 * load matching chess.* javascript: URLs, and saving goes through an AlertDialog file form. For
 * the explorer, the tests feed move text and read its two text views.
 */
package com.talralor.analyzeyourgames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class BoardPagesTest {

	/** The "Android" object the activity hands to its board page, as the page's script sees it. */
	private static WebAppInterface page(Activity activity) {
		return (WebAppInterface) shadowOf((MyWebView) activity.findViewById(R.id.boardview)).getJavascriptInterface("Android");
	}

	/**
	 * Returns the dialog whose button was pressed, not any dialog that the click opened.
	 */
	private static AlertDialog press(int button) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return dialog;
	}

	/** The page's save: the file dialog opens on the remembered folder with "game.pgn"; OK is pressed. */
	private static AlertDialog saveAs(CreateActivity create, String moves, File folder) {
		// Form children 0 and 2 are the folder label and the file name field. After OK, the latest
		// dialog is either the same form or, if the file already exists, the overwrite question.
		page(create).savePgn(moves);
		LinearLayout form = (LinearLayout) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
		assertEquals(folder.getAbsolutePath(), ((TextView) form.getChildAt(0)).getText().toString());
		assertEquals("game.pgn", ((EditText) form.getChildAt(2)).getText().toString());
		press(AlertDialog.BUTTON_POSITIVE);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static String read(File file) throws Exception {
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
	}

	@Test
	public void createdGameIsSavedAsPgnWithNamesAndAskedBeforeOverwriting() throws Exception {
		CreateActivity create = Robolectric.buildActivity(CreateActivity.class).setup().get();
		MyWebView board = (MyWebView) create.findViewById(R.id.boardview);
		// buttons and calls are parallel arrays: each button must load its matching call.
		int[] buttons = { R.id.buttonFirst, R.id.buttonPrevious, R.id.buttonNext, R.id.buttonLast, R.id.buttonSave };
		String[] calls = { "backToStart()", "navigate(-1)", "navigate(1)", "returnToEnd()", "savePgn()" };
		for (int i = 0; i < buttons.length; i++) {
			create.findViewById(buttons[i]).performClick();
			assertEquals("javascript:chess." + calls[i] + ";", shadowOf(board).getLastLoadedUrl());
		}

		((EditText) create.findViewById(R.id.editText1)).setText("Anna White");
		((EditText) create.findViewById(R.id.editText2)).setText("Bob Black");
		File folder = Environment.getExternalStorageDirectory();
		File pgn = new File(folder, "game.pgn");
		File stale = new File(create.getExternalFilesDir(null), "game.apgn");
		Files.write(stale.toPath(), "old analysis".getBytes(StandardCharsets.UTF_8));

		AlertDialog first = saveAs(create, "1.e4 e5 2.Nf3", folder);
		// A closed form shows that no overwrite question was asked, since the file did not exist
		// yet.
		assertFalse(first.isShowing());
		String text = read(pgn);
		// The empty Event tag falls back to "Unknown", and an unfinished game's result is "*".
		assertTrue(text, text.startsWith("[Event \"Unknown\"]\n"));
		assertTrue(text, text.contains("[White \"Anna White\"]\n[Black \"Bob Black\"]\n[Result \"*\"]\n\n1.e4 e5 2.Nf3 *"));
		assertFalse(stale.exists());

		// Saving again under the same name asks first; Cancel keeps the file, OK replaces it.
		AlertDialog ask = saveAs(create, "1.d4 d5", folder);
		// The file now exists, so OK on the form brings up the overwrite question instead.
		assertEquals(create.getString(R.string.overwrite_file), shadowOf(ask).getTitle());
		press(AlertDialog.BUTTON_NEGATIVE);
		assertEquals(text, read(pgn));
		saveAs(create, "1.d4 d5", folder);
		// The first press is OK on the form, inside saveAs; this second press is OK on the
		// overwrite question.
		press(AlertDialog.BUTTON_POSITIVE);
		assertTrue(read(pgn), read(pgn).endsWith("[Result \"*\"]\n\n1.d4 d5 *"));
	}

	@Test
	public void explorerListsTheOpeningsThatContinueThePlayedMoves() {
		Robolectric.buildActivity(MainActivity.class).setup();
		OpeningExplorerActivity explorer = Robolectric.buildActivity(OpeningExplorerActivity.class).setup().get();
		TextView moves = (TextView) explorer.findViewById(R.id.TextView03);
		TextView openings = (TextView) explorer.findViewById(R.id.TextView04);

		page(explorer).refreshPgnText("1.e4 c5");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("1.e4 c5", moves.getText().toString());
		String listed = openings.getText().toString();
		assertTrue(listed, listed.contains("B20 Sicilian defence"));
		// Continuations are listed in chess-font form, so the expected text is built with the same
		// addChessFont.
		assertTrue(listed, listed.contains(AnalyzerActivity.addChessFont("1. e4 c5 2. Nf3")));
		assertFalse(listed, listed.contains("French"));

		// Empty move text clears both the moves and the opening list.
		page(explorer).refreshPgnText("");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("", moves.getText().toString());
		assertEquals("", openings.getText().toString());
	}
}
