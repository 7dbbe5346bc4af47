package com.talralor.analyzeyourgames.stockfish;

/**
 * Options for reading PGN text into a GameTree. The defaults are all that is needed: the main
 * line is read, comments and variations are left out.
 */
public class PGNOptions {

	/**
	 * Holds no state; readPGN does not read it.
	 */
	public PGNOptions() {
	}
}
