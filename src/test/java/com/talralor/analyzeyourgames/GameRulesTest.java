package com.talralor.analyzeyourgames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.res.AssetManager;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules the analysis and its results rest on: quality, the move lists, Elo, engine scores. */
@RunWith(RobolectricTestRunner.class)
public class GameRulesTest {

	/** Plies alternate White and Black; each takes its move, the engine's answer, bestEval and eval. */
	private static GameInfo game(int bookPlies, Object... plies) {
		GameInfo info = new GameInfo();
		info.openingInfo.lastPly = bookPlies;
		for (int i = 0; i < plies.length; i += 4) {
			// i / 4 is the ply index, so plies 0, 2, 4 and so on are White's.
			boolean white = (i / 4) % 2 == 0;
			(white ? info.whiteMove : info.blackMove).add((String) plies[i]);
			(white ? info.whiteBest : info.blackBest).add((String) plies[i + 1]);
			(white ? info.whiteBestEval : info.blackBestEval).add((Double) plies[i + 2]);
			(white ? info.whiteEval : info.blackEval).add((Double) plies[i + 3]);
		}
		return info;
	}

	@Test
	public void qualityLeavesOutTheBookAndDecidedPositionsAndCapsEachLoss() {
		GameInfo info = game(2,
				"d4", "", 0.0, -2.0, "d5", "", 0.0, 0.0, // the book: White's loss is not counted
				"c4", "", 0.5, 0.3, "e6", "", 0.0, 5.0, // 20 lost; Black's 500 counts as 300
				"Nc3", "", 0.3, -1.0, "Nf6", "", 0.3, 0.3, // 130 lost
				"Bg5", "", 5.3, 4.4, "Be7", "", 0.5, 0.1, // decided: left out under threshold 4
				"e3", "", 0.0, 0.4);
		info.calcQuality(false, 4);
		assertEquals(50, info.getWhiteQuality(), 1e-9);
		assertEquals(25, info.getBlackQuality(), 1e-9);
		info.calcQuality(true, 4);
		assertEquals(40, info.getWhiteQuality(), 1e-9);
		info.calcQuality(false, 5);
		assertEquals(40, info.getWhiteQuality(), 1e-9);
	}

	@Test
	public void blundersBestMovesAndSkippedTacticsNameTheirMoves() {
		// 2...Qh4?? hangs the queen and 3.d3?? misses Nxh4.
		GameInfo missed = game(0, "e4", "e7e5", 0.3, 0.3, "e5", "g1f3", 0.3, 0.3, "Nf3", "d8h4", 0.3, 0.3,
				"Qh4", "f3h4", 0.3, 9.0, "d3", "", 9.0, 0.2);
		// Threshold 3.0 pawns. Qh4 loses 8.7 for Black and d3 loses 8.8 for White.
		assertEquals(Arrays.asList("2...Qh4"), missed.getBlackBlunders(3.0));
		assertEquals(Arrays.asList("3.d3"), missed.getWhiteBlunders(3.0));
		// The tactic comes from the engine answer stored on Black's blunder, f3h4, written as
		// White's next move.
		assertEquals(Arrays.asList("3.Nxh4"), missed.getWhiteSkippedTactics(3.0));
		assertEquals(Collections.emptyList(), missed.getWhiteBestMoves(3.0));
		GameInfo found = game(0, "e4", "e7e5", 0.3, 0.3, "e5", "g1f3", 0.3, 0.3, "Nf3", "d8h4", 0.3, 0.3,
				"Qh4", "f3h4", 0.3, 9.0, "Nxh4", "", 9.0, 9.0);
		assertEquals(Arrays.asList("3.Nxh4"), found.getWhiteBestMoves(3.0));
		assertEquals(Collections.emptyList(), found.getWhiteSkippedTactics(3.0));

		// 2.Qg4?? hangs the queen and 2...Nf6?? misses Bxg4.
		GameInfo blackMissed = game(0, "e4", "d7d5", 0.3, 0.3, "d5", "d1g4", 0.3, 0.3, "Qg4", "c8g4", 0.3, -8.0,
				"Nf6", "", -8.0, 0.5);
		assertEquals(Arrays.asList("2.Qg4"), blackMissed.getWhiteBlunders(3.0));
		assertEquals(Arrays.asList("2...Bxg4"), blackMissed.getBlackSkippedTactics(3.0));
		assertEquals(Collections.emptyList(), blackMissed.getBlackBestMoves(3.0));
		GameInfo blackFound = game(0, "e4", "d7d5", 0.3, 0.3, "d5", "d1g4", 0.3, 0.3, "Qg4", "c8g4", 0.3, -8.0,
				"Bxg4", "", -8.0, -8.0);
		assertEquals(Arrays.asList("2...Bxg4"), blackFound.getBlackBestMoves(3.0));
		assertEquals(100f, blackFound.getBlackBestMovesPercentage(), 0);
		assertEquals(Collections.emptyList(), blackFound.getBlackSkippedTactics(3.0));
	}

	@Test
	public void eloFollowsTheQualityIndexTable() throws Exception {
		AssetManager assets = RuntimeEnvironment.getApplication().getAssets();
		assertEquals(2872, ResultsActivity.getEloFromQuality(100, assets), 0);
		// Quality 65 is index 35 (64.6 too: the fraction is dropped) and reads that row, on each screen.
		assertEquals(2150, ResultsActivity.getEloFromQuality(65, assets), 0);
		assertEquals(2150, ResultsActivity.getEloFromQuality(64.6, assets), 0);
		assertEquals(2150, EloGraphActivity.getEloFromQuality(65, assets), 0);
		assertEquals(2150, AnalyzedGameActivity.getEloFromQuality(65, assets), 0);
		assertEquals(2150, EvalGraphActivity.getEloFromQuality(65, assets), 0);
		assertEquals(900, ResultsActivity.getEloFromQuality(0, assets), 0);
		// Elo must fall strictly as quality falls, and never below 900.
		double last = 3000;
		for (int q = 0; q <= 100; q += 5) {
			double elo = EloGraphActivity.getEloFromQuality(100 - q, assets);
			assertTrue(elo < last && elo >= 900);
			last = elo;
		}
	}

	@Test
	public void engineScoresAreReadInPawnsAndMatesFarOutside() throws Exception {
		Stockfish engine = new Stockfish();
		// Needs a Stockfish binary at this path on the machine running the tests.
		assertTrue(engine.startEngine("/usr/games/stockfish"));
		engine.sendCommand("uci");
		// A depth search far longer than its wait is stopped then: its score (White is a knight up)
		// is read, and none of its output is left for the next command.
		assertTrue(engine.getEvalScore("r1bqkbnr/pppppppp/8/8/8/8/PPPPPPPP/RNBQKBNR w KQkq - 0 1", 500, 99) > 1);
		assertEquals("", engine.getOutput(1500));
		StringBuffer best = new StringBuffer();
		float eval = engine.getEvalScoreForMoves("e2e4", 100, 20, best);
		assertTrue(Math.abs(eval) < 2 && eval != 0);
		assertTrue(best.toString().matches("[a-h][1-8][a-h][1-8]"));
		// After 1.f3 e5 2.g4 Black mates in one: 100010 - 1 centipawns.
		best = new StringBuffer();
		// (100010 - 1) / 100 = 1000.09 pawns. The value is positive though Black mates, since
		// Black is the side to move after 2.g4.
		assertEquals(1000.09f, engine.getEvalScoreForMoves("f2f3 e7e5 g2g4", 100, 20, best), 0.001f);
		assertEquals("d8h4", best.toString());
		engine.stopEngine();
	}
}
