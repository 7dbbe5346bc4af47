package com.talralor.analyzeyourgames;

/**
 * One ply of a PGN game, or the end-of-game marker that holds the result token closing the
 * move list (1-0, 0-1, 1/2-1/2 or *).
 */
public class PGNMove {

	/**
	 * Holds the SAN that chessgame writes for the played move, not the token as typed, so 0-0 or
	 * e8Q arrive rewritten.
	 */
	private final String fullMove;
	private final String fromSquare;
	private final String toSquare;
	private final String promotion;
	private final PieceColor color;
	private final boolean kingSideCastle;
	private final boolean queenSideCastle;
	/**
	 * Set only on the marker, which has empty squares, no promotion and no castling flag.
	 */
	private final boolean endGameMarked;

	PGNMove(String fullMove, String fromSquare, String toSquare, String promotion, PieceColor color,
			boolean kingSideCastle, boolean queenSideCastle, boolean endGameMarked) {
		this.fullMove = fullMove;
		this.fromSquare = fromSquare;
		this.toSquare = toSquare;
		this.promotion = promotion;
		this.color = color;
		this.kingSideCastle = kingSideCastle;
		this.queenSideCastle = queenSideCastle;
		this.endGameMarked = endGameMarked;
	}

	/**
	 * @return The move in standard algebraic notation, such as "Nf3", "O-O" or "exd8=Q+"; for
	 * the end-of-game marker, the result token.
	 */
	public String getFullMove() {
		return fullMove;
	}

	/**
	 * @return The square the piece leaves, in lower case such as "e2"; "" for the end marker.
	 */
	public String getFromSquare() {
		return fromSquare;
	}

	/**
	 * @return The square the piece reaches, in lower case such as "e4"; "" for the end marker.
	 */
	public String getToSquare() {
		return toSquare;
	}

	/**
	 * @return The piece a pawn is promoted to ("Q", "R", "B" or "N"), or "" if none.
	 */
	public String getPromotion() {
		return promotion;
	}

	public boolean isPromoted() {
		// The parser passes "" rather than null when there is no promotion, so this length check
		// holds for its moves.
		return promotion.length() > 0;
	}

	public boolean isKingSideCastle() {
		return kingSideCastle;
	}

	public boolean isQueenSideCastle() {
		return queenSideCastle;
	}

	/**
	 * @return True for the marker of the result token that closes the move list.
	 */
	public boolean isEndGameMarked() {
		return endGameMarked;
	}

	/**
	 * @return The side that plays this move; for the end marker, the side that would move next.
	 */
	public PieceColor getColor() {
		return color;
	}
}
