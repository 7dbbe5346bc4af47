package com.talralor.analyzeyourgames;

import io.github.wolfraam.chessgame.ChessGame;
import io.github.wolfraam.chessgame.board.PieceType;
import io.github.wolfraam.chessgame.board.Side;
import io.github.wolfraam.chessgame.move.IllegalMoveException;
import io.github.wolfraam.chessgame.move.Move;
import io.github.wolfraam.chessgame.notation.NotationType;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the games of a PGN text: the tags, then the main line of moves up to the result token.
 * Comments ({...} and ;...), % escape lines, variations (...), NAGs ($n), move numbers (12. and
 * 12...), annotation and check suffixes are passed over. A move may be written in SAN (castling
 * also as 0-0, a promotion also as e8Q) or in coordinates (e2e4, e7e8q); the chess rules, and so
 * whether each move is legal, are left to chessgame.
 */
public class PGNParser {

	/**
	 * The half-sign draw is also read as a result token.
	 */
	private static final Set<String> RESULTS = new HashSet<String>(Arrays.asList("1-0", "0-1", "1/2-1/2", "*", "\u00bd-\u00bd"));
	/**
	 * A tag body: a name, then a quoted value in which a backslash escapes the next character.
	 */
	private static final Pattern TAG = Pattern.compile("\\s*([A-Za-z0-9_]+)\\s*\"((?:[^\"\\\\]|\\\\.)*)\"\\s*");
	/**
	 * Strips a number glued to a move, e.g. "12.Nf3" or "12...Nf3" becomes "Nf3".
	 */
	private static final Pattern MOVE_NUMBER = Pattern.compile("^\\d+\\.+");
	/**
	 * A token made only of digits, only of annotation or check symbols, or a lone "e.p." is not a
	 * move.
	 */
	private static final Pattern SKIPPED = Pattern.compile("\\d+|[!?+#]+|e\\.p\\.");
	private static final Pattern COORDINATES = Pattern.compile("[a-h][1-8][a-h][1-8][qrbnQRBN]?");
	/**
	 * e.g. "e8Q" becomes "e8=Q" and "dxe8q" becomes "dxe8=Q", the form SAN expects.
	 */
	private static final Pattern BARE_PROMOTION = Pattern.compile("([a-h](?:x[a-h])?[18])=?([qrbnQRBN])");

	/**
	 * Parses every game of a PGN text.
	 * @param pgn The PGN text.
	 * @param skipMalformed True leaves out a game that can not be parsed or holds an illegal move;
	 * false throws on it.
	 * @return The games in their order, in a LinkedList.
	 * @throws PGNParseException If skipMalformed is false and a game is malformed (tag, comment,
	 * variation or FEN).
	 * @throws MalformedMoveException If skipMalformed is false and a game holds a move that can not
	 * be read or is illegal.
	 * @throws IOException Declared for the callers that read PGN from a stream; a text does not
	 * throw it.
	 */
	public static List<PGNGame> parse(String pgn, boolean skipMalformed) throws IOException, PGNParseException, MalformedMoveException {
		LinkedList<PGNGame> games = new LinkedList<PGNGame>();
		// Games are replayed one by one, so with skipMalformed a bad game drops only itself.
		for (RawGame raw : split(pgn)) {
			try {
				games.add(raw.toGame());
			} catch (PGNParseException e) {
				if (!skipMalformed) {
					throw e;
				}
			} catch (MalformedMoveException e) {
				if (!skipMalformed) {
					throw e;
				}
			}
		}
		return games;
	}

	/**
	 * Splits the text into games, each with its tags and its main line tokens, not yet replayed.
	 * A game ends at its result token, or where the tags of the next game begin.
	 */
	private static List<RawGame> split(String text) {
		List<RawGame> raws = new ArrayList<RawGame>();
		RawGame game = new RawGame();
		int depth = 0;
		int i = 0;
		int n = text.length();
		while (i < n) {
			char c = text.charAt(i);
			// A byte order mark is passed over like whitespace.
			if (Character.isWhitespace(c) || c == '\uFEFF') {
				i++;
				continue;
			}
			if (c == '[') {
				// A tag that follows moves begins a new game even when no result token ended the
				// last one.
				if (game.started) {
					if (depth > 0) {
						game.fail("Unterminated variation");
						depth = 0;
					}
					game.addTo(raws);
					game = new RawGame();
				}
				int end = i + 1;
				boolean quoted = false;
				// Stops at ] outside quotes or at the line end; a backslash inside quotes skips
				// the next character, so \" does not close the value.
				while (end < n && text.charAt(end) != '\n' && text.charAt(end) != '\r' && (quoted || text.charAt(end) != ']')) {
					if (text.charAt(end) == '"') {
						quoted = !quoted;
					} else if (text.charAt(end) == '\\' && quoted) {
						end++;
					}
					end++;
				}
				Matcher m = TAG.matcher(text.substring(i + 1, Math.min(end, n)));
				if (end < n && text.charAt(end) == ']' && m.matches()) {
					// Unescapes the value, e.g. \" becomes " and \\ becomes \.
					game.tags.put(m.group(1), m.group(2).replaceAll("\\\\(.)", "$1"));
					i = end + 1;
				} else {
					game.fail("Malformed tag " + text.substring(i, Math.min(end, n)));
					// The rest of the line is dropped along with the bad tag.
					i = end;
				}
				continue;
			}
			game.started = true;
			// % starts an escape only in the first column of a line.
			if (c == ';' || (c == '%' && (i == 0 || text.charAt(i - 1) == '\n' || text.charAt(i - 1) == '\r'))) {
				// A comment or an escape up to the end of the line
				while (i < n && text.charAt(i) != '\n' && text.charAt(i) != '\r') {
					i++;
				}
			} else if (c == '{') {
				// Braces do not nest: the comment ends at the first }.
				int end = text.indexOf('}', i);
				if (end < 0) {
					game.fail("Unterminated comment");
					i = n;
				} else {
					i = end + 1;
				}
			} else if (c == '(') {
				depth++;
				i++;
			} else if (c == ')') {
				if (depth == 0) {
					game.fail("Unbalanced )");
				} else {
					depth--;
				}
				i++;
			} else if (c == '$') {
				i++;
				while (i < n && Character.isDigit(text.charAt(i))) {
					i++;
				}
			} else {
				int start = i;
				while (i < n && !Character.isWhitespace(text.charAt(i)) && "{}()[];$\"".indexOf(text.charAt(i)) < 0) {
					i++;
				}
				if (i == start) {
					game.fail("Unexpected " + c);
					i++;
				} else if (depth == 0) {
					String token = text.substring(start, i);
					if (RESULTS.contains(token)) {
						game.result = token;
						// depth is 0 here, so the next game starts clean.
						game.addTo(raws);
						game = new RawGame();
					} else {
						token = MOVE_NUMBER.matcher(token).replaceFirst("");
						if (token.length() > 0 && !SKIPPED.matcher(token).matches()) {
							game.moves.add(token);
						}
					}
				}
			}
		}
		if (depth > 0) {
			game.fail("Unterminated variation");
		}
		// addTo leaves out a game that holds nothing, so trailing blank text adds no game.
		game.addTo(raws);
		return raws;
	}

	/**
	 * Finds a move of the side to move, written in SAN or in coordinates.
	 * @throws MalformedMoveException If the move can not be read or is illegal there.
	 */
	private static Move toMove(ChessGame board, String token) throws MalformedMoveException {
		String s = token;
		if (s.endsWith("e.p.")) {
			s = s.substring(0, s.length() - 4);
		}
		s = s.replaceAll("[!?+#]+$", "");
		// Only castling written with zeros is rewritten, e.g. "0-0-0" becomes "O-O-O".
		if (s.startsWith("0-0")) {
			s = s.replace('0', 'O');
		}
		Matcher m = BARE_PROMOTION.matcher(s);
		if (m.matches()) {
			s = m.group(1) + "=" + m.group(2).toUpperCase();
		}
		Move move = null;
		try {
			if (COORDINATES.matcher(s).matches()) {
				// Lowercasing changes only the promotion letter, e.g. "e7e8Q" becomes "e7e8q".
				move = board.getMove(NotationType.UCI, s.toLowerCase());
			} else {
				move = board.getMove(NotationType.SAN, s);
			}
		} catch (IllegalMoveException e) {
			move = null;
		} catch (RuntimeException e) {
			move = null;
		}
		// The move is checked as legal in the current position before it is played.
		if (move == null || !board.isLegalMove(move)) {
			throw new MalformedMoveException("Illegal move " + token + " in position " + board.getFen());
		}
		return move;
	}

	private static String promotionLetter(PieceType type) {
		if (type == null) {
			return "";
		}
		switch (type) {
		case QUEEN:
			return "Q";
		case ROOK:
			return "R";
		case BISHOP:
			return "B";
		case KNIGHT:
			return "N";
		default:
			return "";
		}
	}

	private static PieceColor colorToMove(ChessGame board) {
		return board.getSideToMove() == Side.WHITE ? PieceColor.white : PieceColor.black;
	}

	/**
	 * A game as split from the text: tags, main line tokens, the result token if any, and the
	 * first error met while splitting it.
	 */
	private static class RawGame {
		Map<String, String> tags = new LinkedHashMap<String, String>();
		List<String> moves = new ArrayList<String>();
		String result = null;
		String error = null;
		/** Set once something past the tags is met, so the next tag begins another game. */
		boolean started = false;

		void fail(String message) {
			if (error == null) {
				error = message;
			}
		}

		void addTo(List<RawGame> raws) {
			if (!tags.isEmpty() || !moves.isEmpty() || result != null || error != null) {
				raws.add(this);
			}
		}

		/**
		 * Replays the moves from the start position, or from the FEN tag if there is one.
		 */
		PGNGame toGame() throws PGNParseException, MalformedMoveException {
			if (error != null) {
				throw new PGNParseException(error);
			}
			ChessGame board;
			try {
				board = tags.containsKey("FEN") ? new ChessGame(tags.get("FEN")) : new ChessGame();
			} catch (RuntimeException e) {
				// Any runtime failure while building the board from the FEN becomes a
				// PGNParseException.
				throw new PGNParseException("Invalid FEN " + tags.get("FEN"), e);
			}
			List<PGNMove> list = new ArrayList<PGNMove>();
			for (String token : moves) {
				// Read before playMove, which passes the turn to the other side.
				PieceColor color = colorToMove(board);
				Move move = toMove(board, token);
				// SAN depends on the position before the move, so it is taken before the move is
				// played.
				String san = board.getNotation(NotationType.SAN, move);
				board.playMove(move);
				list.add(new PGNMove(san, move.from.name, move.to.name, promotionLetter(move.promotion), color,
						san.startsWith("O-O") && !san.startsWith("O-O-O"), san.startsWith("O-O-O"), false));
			}
			if (result != null) {
				// The marker carries the side to move after the last ply.
				list.add(new PGNMove(result, "", "", "", colorToMove(board), false, false, true));
			}
			// A game with tags but no moves is still returned.
			return new PGNGame(tags, list, moves.size());
		}
	}
}
