package com.talralor.analyzeyourgames;

/**
 * Callbacks passing board positions as FEN and game text as PGN between views.
 */
public interface InteractiveActivity {
	public void movementChangedinBoard(String fen);
	public void movementChangedinPgn(String pgnText);
	public void savePgn(String pgnText);
	public void refreshPgnText(String pgnText);
}
