/*
 * Runs the app end to end under Robolectric with the real engine. setUp writes a two-game PGN file
 * into external storage and stores engine settings in the default preferences before any activity
 * reads them. Each test then passes one activity's started intent, and its result, into the next
 * activity by hand. Progress is measured by polling the analyzer's .apgn XML output, counting the
 * movement elements that already carry an eval. The helpers analyze, waitFor, movements and
 * evaluated are static and package-visible; analyze simply builds the activity and calls waitFor.
 */
package com.talralor.analyzeyourgames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextSwitcher;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/** J3 and J4: a PGN file through the menu's chain, analysed by the real engine. */
@RunWith(RobolectricTestRunner.class)
public class AnalyzeGameTest {

	/**
	 * The first game has 12 plies (six full moves). The second has 26 plies (13 full moves) and
	 * carries Elo tags. Intents count games from 0, so the second game is index "1".
	 */
	static final String PGN = "[Event \"Club\"]\n[White \"Ann\"]\n[Black \"Bob\"]\n[Result \"1/2-1/2\"]\n\n"
			+ "1.d4 d5 2.c4 e6 3.Nc3 Nf6 4.Bg5 Be7 5.e3 O-O 6.Nf3 h6 1/2-1/2\n\n"
			+ "[Event \"Open\"]\n[White \"Carl\"]\n[Black \"Dora\"]\n[WhiteElo \"1850\"]\n[BlackElo \"1790\"]\n"
			+ "[Result \"1-0\"]\n\n1.e4 e5 2.Nf3 Nc6 3.Bc4 Bc5 4.c3 Nf6 5.d4 exd4 6.cxd4 Bb4+ 7.Nc3 Nxe4 8.O-O Bxc3\n"
			+ "9.d5 Bf6 10.Re1 Ne7 11.Rxe4 d6 12.Bg5 Bxg5 13.Nxg5 h6 1-0\n";

	/**
	 * Recreated by setUp before each test.
	 */
	private File pgnFile;

	@Before
	public void setUp() throws Exception {
		// The file is rewritten on every run, so each test starts from the same text even when an
		// earlier test wrote the .apgn beside it.
		File folder = new File(Environment.getExternalStorageDirectory(), "games");
		folder.mkdirs();
		pgnFile = new File(folder, "club.pgn");
		Files.write(pgnFile.toPath(), PGN.getBytes("UTF-8"));
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
				.edit().putString("prefAccuracy", "100").putString("prefThreads", "1").commit();
	}

	/**
	 * Matches the first item whose text starts with the given prefix: Option items are read by
	 * getName, and any other item by toString. The index is passed as both position and id. If
	 * nothing matches, an AssertionError is thrown so the test fails at the missing item.
	 */
	private static void click(ListView list, String startOfItem) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			String text = item instanceof Option ? ((Option) item).getName() : item.toString();
			if (text.startsWith(startOfItem)) {
				list.performItemClick(null, i, i);
				return;
			}
		}
		throw new AssertionError(startOfItem + " is not listed");
	}

	/** Runs the analysis that the intent asks for until the activity finishes. */
	static AnalyzerActivity analyze(Intent intent) throws Exception {
		// Passing -1 and null means only isFinishing ends the wait, so no .apgn file is read.
		return waitFor(Robolectric.buildActivity(AnalyzerActivity.class, intent).setup().get(), -1, null);
	}

	/**
	 * Reads the child the TextSwitcher is showing now, not the one it will switch to next.
	 */
	private static String shown(AnalyzerActivity analyzer, int switcher) {
		return ((TextView) ((TextSwitcher) analyzer.findViewById(switcher)).getCurrentView()).getText().toString();
	}

	/** Loops the main thread until the analyzer finishes or, with plies >= 0, saves that many evals. */
	static AnalyzerActivity waitFor(AnalyzerActivity analyzer, int plies, File apgn) throws Exception {
		// 1800 rounds of 100 ms sleeps cap the wait at about three minutes plus idle time. Each
		// round first runs the main looper's posted tasks, so the activity can update its views
		// and finish. With plies >= 0, apgn must be non-null, and its existence is checked before
		// it is parsed.
		for (int i = 0; i < 1800 && !analyzer.isFinishing(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (plies >= 0 && apgn.exists() && evaluated(apgn) >= plies) {
				break;
			}
			Thread.sleep(100);
		}
		return analyzer;
	}

	/**
	 * Returns every movement element below the document root, in document order, so item(i) is ply
	 * i+1.
	 */
	static NodeList movements(File apgn) throws Exception {
		return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(apgn).getDocumentElement()
				.getElementsByTagName("movement");
	}

	/**
	 * Counts the movements whose eval is anything but "N/A". Any exception while reading or
	 * parsing yields 0, so waitFor keeps waiting instead of failing.
	 */
	static int evaluated(File apgn) {
		try {
			NodeList moves = movements(apgn);
			int n = 0;
			for (int i = 0; i < moves.getLength(); i++) {
				n += ((Element) moves.item(i)).getAttribute("eval").equals("N/A") ? 0 : 1;
			}
			return n;
		} catch (Exception e) {
			return 0;
		}
	}

	@Test
	public void aGameFromTheMenuIsAnalysedByTheEngineIntoItsApgnThenTheResultsOpen() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		((ListView) main.findViewById(R.id.listView1)).performItemClick(null, 1, 1);
		// Menu position 1 starts FileActivity. Its result, the chosen file, is handed back to the
		// menu, which then starts the game selection.
		Intent fileIntent = shadowOf(main).getNextStartedActivity();
		FileActivity files = Robolectric.buildActivity(FileActivity.class, fileIntent).setup().get();
		click(files.getListView(), "games");
		click(files.getListView(), "club.pgn");
		shadowOf(main).receiveResult(fileIntent, Activity.RESULT_OK, shadowOf(files).getResultIntent());

		Intent selectIntent = shadowOf(main).getNextStartedActivity();
		SelectGameActivity select = Robolectric.buildActivity(SelectGameActivity.class, selectIntent).setup().get();
		ListView games = (ListView) select.findViewById(R.id.listView1);
		assertEquals(2, games.getAdapter().getCount());
		// List items are numbered from 1, so the second game's item starts with "2." while the
		// intent checked below carries index "1".
		click(games, "2. Carl - Dora");
		shadowOf(main).receiveResult(selectIntent, Activity.RESULT_OK, shadowOf(select).getResultIntent());

		Intent analyzeIntent = shadowOf(main).getNextStartedActivity();
		assertEquals("1", analyzeIntent.getStringExtra("game-index"));
		AnalyzerActivity analyzer = analyze(analyzeIntent);
		shadowOf(main).receiveResult(analyzeIntent, Activity.RESULT_OK, shadowOf(analyzer).getResultIntent());
		Intent resultsIntent = shadowOf(main).getNextStartedActivity();
		assertEquals(ResultsTabActivity.class.getName(), resultsIntent.getComponent().getClassName());

		File apgn = new File(resultsIntent.getStringExtra("filename"));
		Element game = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(apgn).getDocumentElement();
		assertEquals("Carl", game.getAttribute("whiteName"));
		assertEquals("1790", game.getAttribute("blackElo"));
		Element opening = (Element) game.getElementsByTagName("opening").item(0);
		assertTrue(opening.getAttribute("name").contains("Giuoco Piano"));
		int book = Integer.parseInt(opening.getAttribute("lastPly"));
		NodeList moves = movements(apgn);
		assertEquals(26, moves.getLength());
		assertTrue(26 - book >= 12);
		// The screen showed the engine's figures as it went: all plies done, quality, Elo, eval.
		assertEquals(100, ((ProgressBar) analyzer.findViewById(R.id.ProgressBar)).getProgress());
		// Expects a whole percentage followed by a three- or four-digit Elo in parentheses. The
		// decimal mark in the eval may be a dot or a comma, depending on locale.
		assertTrue(shown(analyzer, R.id.whiteswitcher).matches("W: \\d+% \\(\\d{3,4}\\)\\s*"));
		assertTrue(shown(analyzer, R.id.evalswitcher).matches("Eval: -?\\d+[.,]\\d"));
		for (int i = 0; i < moves.getLength(); i++) {
			Element move = (Element) moves.item(i);
			// parseDouble throws on "N/A" or an empty attribute, so this loop fails unless every
			// ply has numeric figures.
			Double.parseDouble(move.getAttribute("eval"));
			Double.parseDouble(move.getAttribute("bestEval"));
			Double.parseDouble(move.getAttribute("quality"));
			assertTrue(move.getAttribute("bestMove").matches("[a-h][1-8][a-h][1-8][qrbn]?"));
		}
	}

	@Test
	public void anAnalysisCutShortKeepsItsPliesAndTheNextRunResumesFromThem() throws Exception {
		Robolectric.buildActivity(MainActivity.class).setup();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AnalyzerActivity.class);
		intent.putExtra("filename", pgnFile.getAbsolutePath());
		intent.putExtra("game-index", "0");
		// The analyzer puts its result into the intent it was given, so each run gets a copy.
		AnalyzerActivity analyzer = Robolectric.buildActivity(AnalyzerActivity.class, new Intent(intent)).setup().get();
		// The analyzer names its output after the PGN file, with an .apgn extension, in the app's
		// external files folder.
		File apgn = new File(analyzer.getExternalFilesDir(null), "club.apgn");
		// Eight plies end the first game's book, as the third test also relies on. Waiting for 10
		// evaluated plies means the run has gone two plies past the book.
		int book = 8;
		waitFor(analyzer, book + 2, apgn);
		analyzer.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Joining the import thread ensures it has stopped writing before the looper is idled and
		// the file is read.
		analyzer.importThread.join();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(analyzer.isFinishing());
		int kept = evaluated(apgn);
		// At most 11 of the 12 plies may be kept, which proves the run was really cut short.
		assertTrue(kept >= book + 2 && kept < 12);

		// Mark a saved eval: a resumed run reuses it instead of asking the engine again.
		String marked = new String(Files.readAllBytes(apgn.toPath()), "UTF-8")
				.replaceFirst("(fullMove=\"Nf6\"[^>]*eval=\")[^\"]*", "$1-0.77");
		// Nf6 is 3...Nf6, the sixth ply, hence item(5) below. Because at least 10 plies were kept,
		// it was already evaluated.
		Files.write(apgn.toPath(), marked.getBytes("UTF-8"));
		// The resumed run must fill in the remaining plies to reach all 12, while keeping the
		// marked value untouched.
		analyze(new Intent(intent));
		assertEquals(12, evaluated(apgn));
		assertEquals("-0.77", ((Element) movements(apgn).item(5)).getAttribute("eval"));
	}

	@Test
	public void backWhileTheEngineWeighsTheLastBookPlySavesTheBookAndFinishes() throws Exception {
		// A higher accuracy than setUp's value slows each ply, so the back press below can land
		// during the search the next comment describes.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
				.edit().putString("prefAccuracy", "3000").commit();
		Robolectric.buildActivity(MainActivity.class).setup();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AnalyzerActivity.class);
		intent.putExtra("filename", pgnFile.getAbsolutePath());
		intent.putExtra("game-index", "0");
		AnalyzerActivity analyzer = Robolectric.buildActivity(AnalyzerActivity.class, intent).setup().get();
		File apgn = new File(analyzer.getExternalFilesDir(null), "club.apgn");
		// Ply 8, Black's 4...Be7, ends the book: the engine weighs it for some 3.5 s after ply 7 is saved.
		waitFor(analyzer, 7, apgn);
		// This sleep places the back press inside that roughly 3.5-second search.
		Thread.sleep(1500);
		analyzer.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		analyzer.importThread.join();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(analyzer.isFinishing());
		// Exactly 7 evaluated: the interrupted ply 8 is not saved, and no later ply is started.
		assertEquals(7, evaluated(apgn));
	}

	@Test
	public void aPgnOpenedFromAnotherAppGoesStraightToItsGames() throws Exception {
		// A file URI opened with ACTION_VIEW skips the menu and the file browser entirely.
		Intent view = new Intent(Intent.ACTION_VIEW, Uri.fromFile(pgnFile));
		MainActivity main = Robolectric.buildActivity(MainActivity.class, view).setup().get();
		Intent select = shadowOf(main).getNextStartedActivity();
		assertEquals(SelectGameActivity.class.getName(), select.getComponent().getClassName());
		assertEquals(pgnFile.getAbsolutePath(), select.getStringExtra("filename"));
		assertEquals(2, ((ListView) Robolectric.buildActivity(SelectGameActivity.class, select).setup().get()
				.findViewById(R.id.listView1)).getAdapter().getCount());

		File other = new File(pgnFile.getParentFile(), "notes.txt");
		Files.write(other.toPath(), "1.e4".getBytes("UTF-8"));
		MainActivity menu = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_VIEW, Uri.fromFile(other))).setup().get();
		// A .txt file starts no activity, even though its text holds a move.
		assertNull(shadowOf(menu).getNextStartedActivity());

		// A file whose only game holds an illegal move lists nothing and says so.
		File bad = new File(pgnFile.getParentFile(), "bad.pgn");
		Files.write(bad.toPath(), "[White \"A\"]\n\n1.e4 e5 2.Ke3 *\n".getBytes("UTF-8"));
		Intent badSelect = shadowOf(Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_VIEW, Uri.fromFile(bad)))
				.setup().get()).getNextStartedActivity();
		SelectGameActivity empty = Robolectric.buildActivity(SelectGameActivity.class, badSelect).setup().get();
		assertTrue(empty.isFinishing());
		assertEquals(empty.getString(R.string.wrong_pgn), ShadowToast.getTextOfLatestToast());
		// The screen finishes without returning RESULT_OK, so the menu is not told a game was
		// chosen.
		assertFalse(shadowOf(empty).getResultCode() == Activity.RESULT_OK);
	}
}
