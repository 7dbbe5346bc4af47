package com.talralor.analyzeyourgames.stockfish;

import android.util.Pair;

import com.talralor.analyzeyourgames.MalformedMoveException;
import com.talralor.analyzeyourgames.PGNGame;
import com.talralor.analyzeyourgames.PGNMove;
import com.talralor.analyzeyourgames.PGNParseException;
import com.talralor.analyzeyourgames.PGNParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

/**
 * The main line of a game, read from PGN text whose moves are in SAN or in coordinates (such as
 * "1.e2e4 e7e5 g1f3"), with a current node after which moves can be added. Comments and
 * variations are left out. The chess rules are chessgame's, through PGNParser.
 */
public class GameTree {

	/** A move that can be added: one token, nothing PGNParser would read as anything else. */
	private static final Pattern MOVE_TOKEN = Pattern.compile("[^\\s\\[\\]{}();$\"%*]+");

	/**
	 * A move of the main line; the root node, before the first move, has no move.
	 */
	public static class Node {
		private final String moveStr;
		/** The move in coordinates, such as e2e4 or e7e8q, to play it again. */
		private final String coordinates;

		private Node(String moveStr, String coordinates) {
			this.moveStr = moveStr;
			this.coordinates = coordinates;
		}

		/**
		 * @return The move in SAN, such as "Nf3", "O-O" or "exd8=Q+"; "" for the root node.
		 */
		public String getMoveStr() {
			return moveStr;
		}
	}

	/**
	 * The root is never in nodes, so indexOf gives -1 for it and addMove then replays no moves.
	 */
	private final Node root = new Node("", "");
	/** The main line from the first move. */
	private final List<Node> nodes = new ArrayList<Node>();
	private Node current = root;

	/**
	 * @param listener Not used; the callers pass null.
	 */
	public GameTree(Object listener) {
	}

	/**
	 * Reads the first game of a PGN text, replacing the tree; its last move becomes the current
	 * node (the root if it has no moves).
	 * @param pgn The text: optional tags, then the moves in SAN or in coordinates.
	 * @param options The reading options.
	 * @throws ChessParseError If the text is malformed or holds an illegal move; the tree is then
	 * left as it was.
	 */
	public void readPGN(String pgn, PGNOptions options) throws ChessParseError {
		// Parsed before anything is cleared, so a ChessParseError leaves nodes and current as they
		// were.
		PGNGame game = parseFirstGame(pgn);
		nodes.clear();
		if (game != null) {
			Iterator<PGNMove> i = game.getMovesIterator();
			while (i.hasNext()) {
				PGNMove move = i.next();
				// Moves flagged as ending the game are not kept as nodes.
				if (!move.isEndGameMarked()) {
					nodes.add(toNode(move));
				}
			}
		}
		current = nodes.isEmpty() ? root : nodes.get(nodes.size() - 1);
	}

	/**
	 * @return The nodes of the main line from the first move, and the index among them of the
	 * current node (-1 for the root).
	 */
	public Pair<List<Node>, Integer> getMoveList() {
		// A copy, so callers can not change the main line through it. Node does not override
		// equals, so indexOf matches by identity.
		return new Pair<List<Node>, Integer>(new ArrayList<Node>(nodes), nodes.indexOf(current));
	}

	/**
	 * Makes a node of the main line, or the root, the current node.
	 * @param node The node.
	 */
	public void goNode(Node node) {
		// Identity check: a node from a line that readPGN or addMove has since replaced is
		// refused.
		if (node != root && !nodes.contains(node)) {
			throw new IllegalArgumentException("The node is not in the main line");
		}
		current = node;
	}

	public Node getCurrentNode() {
		return current;
	}

	/**
	 * Plays a move after the current node; the moves that followed it are dropped, so the new
	 * move becomes the last node. The current node stays where it was.
	 * @param move The move, in SAN (such as "Nf3") or in coordinates (such as "g1f3").
	 * @param playerAction Not used.
	 * @param nag Not used.
	 * @param preComment Not used.
	 * @param postComment Not used.
	 * @throws ChessParseError If the move can not be read or is illegal after the current node.
	 */
	public void addMove(String move, String playerAction, int nag, String preComment, String postComment) throws ChessParseError {
		String token = move == null ? "" : move.trim();
		// One token only. Text such as "e4 e5", a comment or a result mark would parse as more or
		// other moves, and the count check below would no longer hold.
		if (!MOVE_TOKEN.matcher(token).matches()) {
			throw new ChessParseError("Invalid move " + move);
		}
		// The line up to the current node is replayed in coordinates, then the new move
		StringBuilder text = new StringBuilder();
		// With current at index 2, moves 0 to 2 are replayed; with the root, nothing is replayed
		// and the new move is the first.
		int last = nodes.indexOf(current);
		for (int i = 0; i <= last; i++) {
			text.append(nodes.get(i).coordinates).append(' ');
		}
		text.append(token);
		PGNGame game = parseFirstGame(text.toString());
		// The parse must give the replayed moves plus one. With last = 2 that is 3 + 1 = 4.
		if (game == null || game.getMovesCount() != last + 2) {
			throw new ChessParseError("Invalid move " + move);
		}
		// Moves after the current node are dropped before the new one is appended. current is left
		// where it was.
		nodes.subList(last + 1, nodes.size()).clear();
		nodes.add(toNode(game.getMove(last + 2)));
	}

	private static PGNGame parseFirstGame(String pgn) throws ChessParseError {
		if (pgn == null) {
			throw new ChessParseError("No PGN text");
		}
		try {
			List<PGNGame> games = PGNParser.parse(pgn, false);
			// Only the first game is used. Text with no game gives null, which readPGN takes as an
			// empty line.
			return games.isEmpty() ? null : games.get(0);
		} catch (PGNParseException e) {
			throw new ChessParseError(e.getMessage(), e);
		} catch (MalformedMoveException e) {
			throw new ChessParseError(e.getMessage(), e);
		} catch (IOException e) {
			throw new ChessParseError(e.getMessage(), e);
		}
	}

	private static Node toNode(PGNMove move) {
		// The promotion piece is lower case, as in e7e8q.
		return new Node(move.getFullMove(), move.getFromSquare() + move.getToSquare() + move.getPromotion().toLowerCase());
	}
}
