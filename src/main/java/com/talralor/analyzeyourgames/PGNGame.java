package com.talralor.analyzeyourgames;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * A game read from PGN: its tags and its main line, the variations and comments left out.
 * @see PGNParser
 */
public class PGNGame {

	private final Map<String, String> tags;
	/** The plies in order, then the end-of-game marker if the move list closes with a result. */
	private final List<PGNMove> moves;
	/**
	 * Counts the plies alone: the list size, or one less when an end marker follows.
	 */
	private final int movesCount;

	PGNGame(Map<String, String> tags, List<PGNMove> moves, int movesCount) {
		this.tags = tags;
		this.moves = moves;
		this.movesCount = movesCount;
	}

	/**
	 * @return The plies from White's first move, then the end-of-game marker if there is one.
	 */
	public Iterator<PGNMove> getMovesIterator() {
		return Collections.unmodifiableList(moves).iterator();
	}

	/**
	 * @param ply The ply, counted from 1 (1 is White's first move).
	 * @return The move of that ply; one past the last ply gives the end-of-game marker.
	 */
	public PGNMove getMove(int ply) {
		// Ply 0 or below, or past the list, throws IndexOutOfBoundsException; ply movesCount + 1
		// exists only when a result token closed the move list.
		return moves.get(ply - 1);
	}

	/**
	 * @return The number of plies, the end-of-game marker not counted.
	 */
	public int getMovesCount() {
		return movesCount;
	}

	/**
	 * @param name The tag name, such as "White".
	 * @return The tag value, or "" if the game has no such tag.
	 */
	public String getTag(String name) {
		String value = tags.get(name);
		return value == null ? "" : value;
	}
}
