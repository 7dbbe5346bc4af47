package com.talralor.analyzeyourgames;

/**
 * Thrown when a move of a PGN game can not be read or is not legal in its position.
 * @see PGNParser
 */
public class MalformedMoveException extends Exception {

	/**
	 * Kept fixed so serialized instances stay readable while the class is unchanged.
	 */
	private static final long serialVersionUID = 4920635128137846211L;

	/**
	 * Constructor that receives the error message
	 * @param message the error message
	 */
	public MalformedMoveException(String message) {
		super(message);
	}
}
