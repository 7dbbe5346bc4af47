/*
 * Drives the screens for analysed games under Robolectric, each test working on a fresh copy of a
 * bundled .apgn file. The first test goes from the main menu to the file list and checks the
 * folder and file rows. It then opens the file in ResultsTabActivity through the activity results
 * and deletes it through the confirm dialog. The second test builds each of the five tabs from its
 * content intent and compares what the dials, graphs and game page show with figures computed
 * directly by AnalyzerActivity.loadAnalyzedGame and GameInfo. The third checks that a file that is
 * not XML leaves the screens empty.
 */
package com.talralor.analyzeyourgames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TabHost;
import android.widget.TextSwitcher;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.afree.data.xy.XYSeries;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** J5 and J6 on an .apgn that the app's own analysis made: the list of analysed games, and the five result tabs. */
@RunWith(RobolectricTestRunner.class)
public class ResultsTest {

	private static File apgn(String name) throws Exception {
		File file = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), name);
		// Overwrites any earlier copy, so each test starts from the same file content.
		Files.copy(ResultsTest.class.getResourceAsStream("/carl-dora.apgn"), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
		return file;
	}

	/** Draws a view as laid out on its screen; returns its calls, e.g. "text 64.5%", "oval ff0000ff", "path 13 ffff0000". */
	private static List<String> drawn(View view) {
		// Runs pending main-looper work first so the view has been laid out; a zero width or
		// height would make createBitmap throw.
		shadowOf(Looper.getMainLooper()).idle();
		List<String> calls = new ArrayList<>();
		// This Canvas subclass records text, ovals, rects and paths instead of drawing them.
		// Colours are hex ARGB, so ff0000ff is blue and ffff0000 is red, and a path is reported by
		// the number of points its shadow holds.
		view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)) {
			@Override public void drawText(String text, float x, float y, Paint paint) { calls.add("text " + text); }
			@Override public void drawOval(RectF oval, Paint paint) { calls.add("oval " + Integer.toHexString(paint.getColor())); }
			@Override public void drawRect(RectF rect, Paint paint) { calls.add("rect " + Integer.toHexString(paint.getColor())); }
			@Override public void drawPath(Path path, Paint paint) {
				calls.add("path " + shadowOf(path).getPoints().size() + " " + Integer.toHexString(paint.getColor()));
			}
		});
		return calls;
	}

	/** A TextView's text; a TextSwitcher's is both its children's, as Robolectric's switcher loses which one shows. */
	private static String text(View parent, int id) {
		View view = parent.findViewById(id);
		// The two children are joined with '|', so assertions on a switcher use contains rather
		// than equals.
		if (view instanceof TextSwitcher) {
			TextSwitcher both = (TextSwitcher) view;
			return ((TextView) both.getChildAt(0)).getText() + "|" + ((TextView) both.getChildAt(1)).getText();
		}
		return ((TextView) view).getText().toString();
	}

	@Test
	public void analysedGamesAreListedWithPlayersAndProgressOpenOnTapAndAreDeletedAfterAsking() throws Exception {
		File file = apgn("carl-dora.apgn");
		// An empty subfolder beside the file gives the list a folder row at position 0, ahead of
		// the file.
		new File(file.getParentFile(), "club").mkdirs();
		// After setup, item 2 of the main menu is clicked, and the intent it starts is reused to
		// build the file list.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		((ListView) main.findViewById(R.id.listView1)).performItemClick(null, 2, 2);
		Intent listIntent = shadowOf(main).getNextStartedActivity();
		ConvertedFileActivity files = Robolectric.buildActivity(ConvertedFileActivity.class, listIntent).setup().get();
		ListView list = files.getListView();
		// One folder row and one file row.
		assertEquals(2, list.getAdapter().getCount());
		View folder = list.getAdapter().getView(0, null, list), game = list.getAdapter().getView(1, null, list);
		assertEquals("club\n" + files.getString(R.string.directory), text(folder, R.id.TextView01) + "\n" + text(folder, R.id.TextView02));
		// A file row shows the file name, then the players with their ratings and the result, all
		// read from the file.
		assertEquals("carl-dora.apgn\nCarl (1850) - Dora (1790) : 1-0", text(game, R.id.TextView01) + "\n" + text(game, R.id.TextView02));
		// A fully analysed file shows a progress of 100.
		assertEquals(100, ((ProgressBar) game.findViewById(R.id.ProgressBarFiles)).getProgress());

		list.performItemClick(null, 1, 1);
		// Picking the file sets the list's result intent, which is handed back to MainActivity as
		// if the list had finished; MainActivity then starts the tabs with the file's absolute
		// path.
		shadowOf(main).receiveResult(listIntent, Activity.RESULT_OK, shadowOf(files).getResultIntent());
		Intent results = shadowOf(main).getNextStartedActivity();
		assertEquals(ResultsTabActivity.class.getName(), results.getComponent().getClassName());
		assertEquals(file.getAbsolutePath(), results.getStringExtra("filename"));

		// A long press on a folder asks nothing; on a file it asks: Cancel keeps the file, OK deletes it.
		assertFalse(list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0));
		// Cancel has to come first: OK deletes the file, after which there would be no file left
		// for Cancel to keep.
		for (int button : new int[] { AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_POSITIVE }) {
			list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
			AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals(files.getString(R.string.delete_file), shadowOf(ask).getTitle());
			ask.getButton(button).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			// The file survives the Cancel round only.
			assertEquals(button == AlertDialog.BUTTON_NEGATIVE, file.exists());
		}
		// After the deletion only the folder row is left.
		assertEquals(1, list.getAdapter().getCount());
	}

	@Test
	public void resultTabsShowTheFilesQualityEloAndGraphsAndTheReplayFollowsThePly() throws Exception {
		File file = apgn("carl-dora.apgn");
		GameInfo info = new GameInfo();
		// Computes the expected figures straight from the file; both qualities are copied at once
		// because info is recalculated for a single ply further down.
		AnalyzerActivity.loadAnalyzedGame(file.getPath(), new XYSeries("W"), new XYSeries("B"), info, false, 4f);
		double[] quality = { info.getWhiteQuality(), info.getBlackQuality() };
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ResultsTabActivity.class).putExtra("filename", file.getPath());
		TabHost tabs = (TabHost) Robolectric.buildActivity(ResultsTabActivity.class, intent).setup().get().findViewById(android.R.id.tabhost);
		int[] names = { R.string.statistics_tab, R.string.elo_tab, R.string.quality_tab, R.string.evaluation_tab, R.string.game_tab };
		Class<?>[] screens = { ResultsActivity.class, EloGraphActivity.class, QualityGraphActivity.class, EvalGraphActivity.class, AnalyzedGameActivity.class };
		Activity[] tab = new Activity[5];
		// Each tab must carry the tag of its string resource and a content intent for the expected
		// screen and file; that screen is then built from the intent so that its views can be
		// read.
		for (int i = 0; i < 5; i++) {
			tabs.setCurrentTab(i);
			assertEquals(tabs.getContext().getString(names[i]), tabs.getCurrentTabTag());
			Intent content = shadowOf(shadowOf(tabs).getSpecByTag(tabs.getCurrentTabTag())).getContentAsIntent();
			assertEquals(screens[i].getName() + " " + file.getPath(), content.getComponent().getClassName() + " " + content.getStringExtra("filename"));
			tab[i] = Robolectric.buildActivity(screens[i].asSubclass(Activity.class), content).setup().get();
		}

		// Statistics: each dial shows its side's quality and the Elo it maps to; the players and details beside them.
		for (int side = 0; side < 2; side++) {
			// meter1 is White's dial and meter2 is Black's; the quality is shown with one decimal,
			// and the Elo is truncated to an int.
			List<String> dial = drawn(tab[0].findViewById(side == 0 ? R.id.meter1 : R.id.meter2));
			assertTrue(dial.toString(), dial.contains(String.format("text %.1f%%", quality[side])));
			assertTrue(dial.toString(), dial.contains("text " + (int) ResultsActivity.getEloFromQuality(quality[side], tab[0].getAssets())));
		}
		View stats = tab[0].getWindow().getDecorView();
		// Each player's name is followed by the rating on its own line.
		assertEquals("Carl\n(1850) Dora\n(1790)", text(stats, R.id.TextView04) + " " + text(stats, R.id.TextView05));
		String details = text(stats, R.id.TextViewWhiteDetails);
		// White's details start with the engine-match percentage and report no blunders for this
		// game.
		assertTrue(details, details.startsWith(String.format("Engine matching: %.1f%%", info.getWhiteBestMovesPercentage())));
		assertTrue(details, details.contains("Blunders: none"));

		// The graphs draw the file's points, White blue and Black red: Elo lines, quality-loss dots, evaluation bars.
		List<String> elo = drawn(tab[1].findViewById(R.id.line1));
		// One path per side, holding as many points as that side's quality list.
		assertTrue(elo.toString(), elo.contains("path " + info.qWhite.size() + " ff0000ff") && elo.contains("path " + info.qBlack.size() + " ffff0000"));
		List<String> dots = drawn(tab[2].findViewById(R.id.scatter1));
		// The scatter draws one dot per evaluated move of each side, 26 in all.
		assertEquals(info.whiteEval.size(), Collections.frequency(dots, "oval ff0000ff"));
		assertEquals(info.blackEval.size(), Collections.frequency(dots, "oval ffff0000"));
		assertEquals(26, info.whiteEval.size() + info.blackEval.size());
		// The bar chart draws 26 blue rects, matching the evaluated plies of both sides together.
		assertEquals(26, Collections.frequency(drawn(tab[3].findViewById(R.id.barchart1)), "rect ff0000ff"));

		// Game: both pages hold the moves; a ply picked on the move list moves the board, and the figures follow it.
		View game = tab[4].getWindow().getDecorView();
		MyWebView board = (MyWebView) game.findViewById(R.id.boardview), pgn = (MyWebView) game.findViewById(R.id.pgnview);
		// The board page embeds the game's moves in its pgnText element, and the move-list page
		// holds them as well.
		assertTrue(shadowOf(board).getLastLoadDataWithBaseURL().data.contains("id='pgnText'>1.e4 e5 2.Nf3 Nc6"));
		assertTrue(shadowOf(pgn).getLastLoadDataWithBaseURL().data.contains("Nxe4"));
		int[] switchers = { R.id.whiteswitcher, R.id.blackswitcher, R.id.evalswitcher };
		// The switcher texts are read before any ply is picked, so the test can show that they
		// change.
		String[] atPly1 = { text(game, switchers[0]), text(game, switchers[1]), text(game, switchers[2]) };
		((WebAppInterface) shadowOf(pgn).getJavascriptInterface("Android")).movementChangedinPgn("14");
		// The JavaScript bridge call above acts as if ply 14 were picked on the move list; idling
		// runs whatever work it queued on the main thread.
		shadowOf(Looper.getMainLooper()).idle();
		// The board is told to go to the same ply.
		assertEquals("javascript:GoToMove(14,0);", shadowOf(board).getLastLoadedUrl());
		// The expected figures for ply 14 on the page come from calcQualityUntilPly with 13. The
		// switchers show the quality as a whole number with the Elo in brackets, and the last
		// evaluation with one decimal.
		info.calcQualityUntilPly(13, false, 4f);
		String[] atPly14 = { (int) info.getWhiteQuality() + "% (" + (int) ResultsActivity.getEloFromQuality(info.getWhiteQuality(), tab[4].getAssets()) + ")",
				(int) info.getBlackQuality() + "% (" + (int) ResultsActivity.getEloFromQuality(info.getBlackQuality(), tab[4].getAssets()) + ")",
				String.format("Eval: %.1f", info.getLastEval()) };
		for (int i = 0; i < 3; i++) {
			// Each switcher must differ from its ply-1 text and contain the expected value.
			assertNotEquals(atPly1[i], text(game, switchers[i]));
			assertTrue(text(game, switchers[i]), text(game, switchers[i]).contains(atPly14[i]));
		}

		// Back hands back the game's qualities from the statistics and graphs, and the shown ply's from the game tab.
		for (int i = 0; i < 5; i++) {
			// Back on tabs 0 to 3 returns the whole-game qualities saved earlier; on the game tab
			// it returns those of the shown ply, which match info after the recalculation.
			tab[i].onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			Intent back = shadowOf(tab[i]).getResultIntent();
			assertEquals("" + (i < 4 ? quality[0] : info.getWhiteQuality()), back.getStringExtra("qWhite"));
			assertEquals("" + (i < 4 ? quality[1] : info.getBlackQuality()), back.getStringExtra("qBlack"));
		}
	}

	@Test
	public void aFileThatIsNotXmlOpensTheResultsAndGraphsEmpty() throws Exception {
		File file = apgn("broken.apgn");
		// The copy is overwritten with plain text, so the loader finds no XML.
		Files.write(file.toPath(), "not xml".getBytes("UTF-8"));
		// The intent has no component; buildActivity fills in each screen's class.
		Intent intent = new Intent().putExtra("filename", file.getPath());
		// With nothing read, White's dial shows 100.0%.
		assertTrue(drawn(Robolectric.buildActivity(ResultsActivity.class, intent).setup().get().findViewById(R.id.meter1)).contains("text 100.0%"));
		List<String> elo = drawn(Robolectric.buildActivity(EloGraphActivity.class, intent).setup().get().findViewById(R.id.line1));
		// Both Elo paths are drawn with no points.
		assertTrue(elo.toString(), elo.contains("path 0 ff0000ff") && elo.contains("path 0 ffff0000"));
		assertFalse(drawn(Robolectric.buildActivity(QualityGraphActivity.class, intent).setup().get().findViewById(R.id.scatter1)).toString().contains("oval"));
		// No dots and no blue bars are drawn.
		assertFalse(drawn(Robolectric.buildActivity(EvalGraphActivity.class, intent).setup().get().findViewById(R.id.barchart1)).contains("rect ff0000ff"));
	}
}
