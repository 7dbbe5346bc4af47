/*
 * Checks the PGN reading layer on inline PGN text. PGNSource and PGNParser turn text into PGNGame
 * objects, and the tests assert their tags, ply-indexed moves and result markers; AnalyzerActivity
 * turns those moves into engine coordinate notation. Illegal moves and an unclosed comment are
 * either skipped or thrown, depending on the boolean passed to the parser. GameTree reads SAN or
 * coordinate moves and records the moves added to it in SAN.
 */
package com.talralor.analyzeyourgames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.talralor.analyzeyourgames.stockfish.ChessParseError;
import com.talralor.analyzeyourgames.stockfish.GameTree;
import com.talralor.analyzeyourgames.stockfish.PGNOptions;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;

/**
 * The PGN layer and GameTree, on the chess rules they hand to chessgame.
 */
public class PgnLayerTest {

	/**
	 * Two games: the first has zero-style castling, a variation in parentheses, a brace comment, a
	 * $1 glyph, an unmarked promotion and CRLF line ends; the second has only a White tag, LF line
	 * ends, a dotted move number for Black, a ! suffix and a ; comment running to the end of its
	 * line.
	 */
	private static final String TWO_GAMES = "[Event \"Club\"]\r\n[White \"Ann\"]\r\n[Black \"Bob\"]\r\n"
			+ "[Result \"1-0\"]\r\n\r\n1.e4 {best by test} e5 2.Nf3 (2.f4 exf4) Nc6 $1 3.Bc4 Nf6\r\n"
			+ "4.0-0 Be7 5.d4 exd4 6.e5 Ne4 7.Re1 d5 8.exd6 O-O 9.dxc7 Bg4 10.cxd8Q 1-0\r\n\r\n"
			+ "[White \"Cy\"]\n\n1. d4 d5 2. c4 e5 3. dxe5 d4 4. e3 Bb4+ 5. Bd2 dxe3 6. Bxb4 exf2+ 7. Ke2\n"
			+ "7... fxg1=N+! ; Lasker's trap\n8. Rxg1 Bg4+ 1/2-1/2\n";

	@Test
	public void readsMovesCastlingPromotionResultAndTags() throws Exception {
		// Written to a temporary UTF-8 file so that the File constructor of PGNSource is the one
		// exercised.
		File file = File.createTempFile("games", ".pgn");
		Files.write(file.toPath(), TWO_GAMES.getBytes("UTF-8"));
		List<PGNGame> games = new PGNSource(file).listGames(true);
		assertEquals(2, games.size());

		PGNGame game = games.get(0);
		assertEquals("Ann", game.getTag("White"));
		assertEquals("1-0", game.getTag("Result"));
		assertEquals("", game.getTag("WhiteElo"));
		// The count is 19 plies and leaves out the result marker, which getMove(20) still returns.
		assertEquals(19, game.getMovesCount());
		// Each move is written as from and to squares with a lower-case promotion piece, and
		// castling is written as the king's move, as in e1g1.
		assertEquals("e2e4 e7e5 g1f3 b8c6 f1c4 g8f6 e1g1 f8e7 d2d4 e5d4 e4e5 f6e4 f1e1 d7d5 e5d6 e8g8 d6c7 c8g4 c7d8q  ",
				AnalyzerActivity.getPgnStringWithEngineNotation(game));
		// getMove is indexed by ply from 1, so White's 4th move is ply 2*4-1 = 7; the 0-0 in the
		// text comes back as O-O.
		assertEquals("O-O", game.getMove(7).getFullMove());
		assertTrue(game.getMove(7).isKingSideCastle());
		// Black's 8...O-O is ply 16.
		assertTrue(game.getMove(16).isKingSideCastle());
		assertEquals(PieceColor.black, game.getMove(16).getColor());
		PGNMove promotion = game.getMove(19);
		// 10.cxd8Q is ply 19 and comes back with '=' inserted before the piece.
		assertEquals("cxd8=Q", promotion.getFullMove());
		assertEquals("Q", promotion.getPromotion());
		assertTrue(game.getMove(20).isEndGameMarked());
		assertEquals("1-0", game.getMove(20).getFullMove());

		game = games.get(1);
		assertEquals("Cy", game.getTag("White"));
		// The second game has no Result tag, so getTag gives an empty string even though the moves
		// end in 1/2-1/2.
		assertEquals("", game.getTag("Result"));
		// 7... fxg1=N+! is ply 14; the ! suffix is dropped from the move text, and the words after
		// ; are not read as moves.
		assertEquals("fxg1=N+", game.getMove(14).getFullMove());
		assertEquals(PieceColor.black, game.getMove(14).getColor());
		assertEquals("f2g1n", AnalyzerActivity.getPgnStringWithEngineNotation(game.getMove(14)));
		assertEquals("Bg4+", game.getMove(16).getFullMove());
		// After 8.Rxg1 at ply 15 and Bg4+ at ply 16, the marker is ply 17.
		assertEquals("1/2-1/2", game.getMove(17).getFullMove());
	}

	@Test
	public void boardTextQueenSideCastlingAndGameWithoutResult() throws Exception {
		// Here the * marker is ply 4, following three moves.
		PGNGame game = PGNParser.parse("[Event \"Unknown\"]\n[Site \"?\"]\n1.e4 e5 2.Nf3 *", true).get(0);
		assertEquals(3, game.getMovesCount());
		assertEquals("*", game.getMove(4).getFullMove());
		assertTrue(game.getMove(4).isEndGameMarked());

		// PGNSource also takes PGN text directly; the two 0-0-0 castlings are plies 9 and 10, and
		// each maps to its king's move two files toward the a-file.
		game = new PGNSource("1.d4 d5 2.Nc3 Nc6 3.Bf4 Bf5 4.Qd2 Qd7 5.0-0-0 0-0-0 *").listGames(true).getFirst();
		assertTrue(game.getMove(9).isQueenSideCastle());
		assertEquals("e1c1", AnalyzerActivity.getPgnStringWithEngineNotation(game.getMove(9)));
		assertEquals("O-O-O", game.getMove(10).getFullMove());
		assertEquals("e8c8", AnalyzerActivity.getPgnStringWithEngineNotation(game.getMove(10)));

		// With no result marker, the count is just the seven plies, and the last of them is the
		// mate.
		game = new PGNSource("1. e4 e5 2. Qh5 Nc6 3. Bc4 Nf6?? 4. Qxf7#").listGames(true).getFirst();
		assertEquals(7, game.getMovesCount());
		assertEquals("Qxf7#", game.getMove(7).getFullMove());
		assertFalse(game.getMovesIterator().next().isEndGameMarked());
	}

	@Test
	public void illegalMoveIsLeftOutOrThrown() throws Exception {
		// 2. Ke3 is illegal because the king cannot move two squares, so the first game is bad and
		// the second is legal.
		String pgn = "[White \"A\"]\n\n1. e4 e5 2. Ke3 Nc6 *\n\n[White \"B\"]\n\n1. d4 Nf6 *\n";
		// With true, the game holding the illegal move is left out of the list.
		List<PGNGame> games = PGNParser.parse(pgn, true);
		assertEquals(1, games.size());
		assertEquals("B", games.get(0).getTag("White"));
		try {
			// With false, the same text throws MalformedMoveException at the bad move.
			PGNParser.parse(pgn, false);
			fail("an illegal move must throw");
		} catch (MalformedMoveException e) {
			// expected
		}
		try {
			// An unclosed brace comment throws PGNParseException.
			PGNParser.parse("[White \"A\"]\n\n1. e4 {unclosed e5 *", false);
			fail("an unterminated comment must throw");
		} catch (PGNParseException e) {
			// expected
		}
		// No White knight can reach f6 on move 2, so the only game is dropped and the list is
		// empty.
		assertEquals(0, new PGNSource("1. e4 e5 2. Nf6 *").listGames(true).size());
	}

	@Test
	public void gameTreeReadsSanAndCoordinatesAndAddsMovesInSan() throws Exception {
		GameTree tree = new GameTree(null);
		// Coordinate moves are accepted and stored as SAN, so g1f3 reads back as Nf3 and e1g1 as
		// O-O.
		tree.readPGN("1.e2e4 e7e5 g1f3 b8c6 f1c4 g8f6 e1g1", new PGNOptions());
		List<GameTree.Node> moves = tree.getMoveList().first;
		assertEquals(7, moves.size());
		assertEquals("Nf3", moves.get(2).getMoveStr());
		assertEquals("O-O", moves.get(6).getMoveStr());
		// The second value of getMoveList is 6 here, which is the index of the last of the seven
		// nodes.
		assertEquals(6, (int)tree.getMoveList().second);

		// Reading again replaces the tree; in the new list, index 4 is 3.Bc4.
		tree.readPGN("[Event \"Test\"]\n[Result \"*\"]\n\n1.e4 e5 2.Nf3 Nc6 3.Bc4 ", new PGNOptions());
		moves = tree.getMoveList().first;
		tree.goNode(moves.get(4));
		tree.addMove("g8f6", "", 0, "", "");
		// addMove leaves the current node where it was, so goNode is called before each later
		// addMove.
		assertEquals("Bc4", tree.getCurrentNode().getMoveStr());
		moves = tree.getMoveList().first;
		assertEquals("Nf6", moves.get(5).getMoveStr());
		tree.goNode(moves.get(5));
		tree.addMove("c4f7", "", 0, "", "");
		moves = tree.getMoveList().first;
		// The capture and check signs are worked out from the position.
		assertEquals("Bxf7+", moves.get(6).getMoveStr());
		tree.goNode(moves.get(3));
		tree.addMove("Bb5", "", 0, "", "");
		moves = tree.getMoveList().first;
		// Going back to 2...Nc6 at index 3 and adding Bb5 makes the move list follow the new move:
		// the four earlier nodes plus Bb5.
		assertEquals(5, moves.size());
		assertEquals("Bb5", moves.get(4).getMoveStr());
		try {
			// The current node is still Nc6, and e2 is empty after 1.e4, so this coordinate move
			// is rejected with ChessParseError.
			tree.addMove("e2e5", "", 0, "", "");
			fail("an illegal move must throw");
		} catch (ChessParseError e) {
			// expected
		}
	}
}
