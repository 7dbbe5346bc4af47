package com.talralor.analyzeyourgames.stockfish;

/**
 * Thrown when a GameTree can not read a PGN text or a move.
 */
public class ChessParseError extends Exception {

	private static final long serialVersionUID = -6051856171275301175L;

	/**
	 * Constructor that receives the error message
	 * @param message the error message
	 */
	public ChessParseError(String message) {
		super(message);
	}

	/**
	 * Constructor that receives the error message and the original exception
	 * @param message the error message
	 * @param cause the original exception
	 */
	public ChessParseError(String message, Throwable cause) {
		// Keeps the parser's exception as the cause, so its message and stack trace stay
		// reachable.
		super(message, cause);
	}
}
