package com.talralor.analyzeyourgames;

/**
 * Callbacks from the board pages: the ply a view has moved to, and the game text as PGN.
 */
public interface InteractiveActivity {
	public void movementChangedinBoard(String ply);
	public void movementChangedinPgn(String ply);
	public void savePgn(String pgnText);
	public void refreshPgnText(String pgnText);
}
