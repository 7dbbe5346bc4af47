/*
 * Holds one game's engine analysis as parallel per-side lists, where index i is that side's move
 * i+1: the evaluation after the played move, the evaluation of the engine's best move, and the
 * played and best move text. Evaluations are from white's side, so white's loss is best minus
 * played and black's is played minus best. calcQuality averages these losses, skipping moves up to
 * openingInfo.lastPly, into 0–100 quality scores and a last evaluation that the getters then
 * return, so it must run before they mean anything. The blunder, best-move and skipped-tactic
 * lists pair each side's loss with the opponent's neighbouring move. Skipped tactics are turned
 * into algebraic notation by replaying the moves through a generated PGN in a GameTree.
 */
package com.talralor.analyzeyourgames;

import android.util.Pair;

import com.talralor.analyzeyourgames.stockfish.ChessParseError;
import com.talralor.analyzeyourgames.stockfish.GameTree;
import com.talralor.analyzeyourgames.stockfish.PGNOptions;

import java.util.ArrayList;
import java.util.List;

public class GameInfo {
	/**
	 * All eval and move lists must stay the same length per side, since the methods below index
	 * the best and played lists with the same i.
	 */
	public ArrayList<Double> whiteEval = new ArrayList<Double>();
	public ArrayList<Double> blackEval = new ArrayList<Double>();
	public ArrayList<Double> qWhite = new ArrayList<Double>();
	public ArrayList<Double> qBlack = new ArrayList<Double>();
	
	public ArrayList<Double> whiteBestEval = new ArrayList<Double>();
	public ArrayList<Double> blackBestEval = new ArrayList<Double>();
	public ArrayList<String> whiteBest = new ArrayList<String>();
	public ArrayList<String> blackBest = new ArrayList<String>();
	public ArrayList<String> whiteMove = new ArrayList<String>();
	public ArrayList<String> blackMove = new ArrayList<String>();
	public OpeningInfo openingInfo = new OpeningInfo();
	public String pgnFile = "";
	public int pgnIndex = 0;
	public String whiteName = "";
	public String blackName = "";
	public String whiteElo = "";
	public String blackElo = "";
	public String result = "*";
	public String event = "";
	public String date = "";
	
	/**
	 * Results cached by calcQuality; clear() resets lastEval but leaves both quality scores as
	 * last computed.
	 */
	private double lastEval = 0;
	private double qWhiteGlobal = 100;
	private double qBlackGlobal = 100;
	
	public void clear() {
		whiteBest.clear();
		blackBest.clear();
		whiteMove.clear();
		blackMove.clear();
		whiteEval.clear();
		blackEval.clear();
		whiteBestEval.clear();
		blackBestEval.clear();
		qWhite.clear();
		qBlack.clear();
		lastEval = 0;
	}

	/**
	 * Ply to index, for example lastPly 5 gives white index 2 and black index 2, and lastPly 0
	 * gives (-1)/2, which is 0 under Java's truncating division; both are then capped at the last
	 * list index and floored at 0 for empty lists.
	 */
	public void calcQualityUntilPly(int lastPly, boolean bIncludeAllMoves, float threshold) {
		int lastMoveWhite = lastPly / 2;
		int lastMoveBlack = (lastPly - 1) / 2;
		lastMoveWhite = Math.min(lastMoveWhite, whiteEval.size() - 1);
		lastMoveBlack = Math.min(lastMoveBlack, blackEval.size() - 1);
		lastMoveWhite = Math.max(lastMoveWhite, 0);
		lastMoveBlack = Math.max(lastMoveBlack, 0);
		calcQuality(lastMoveWhite, lastMoveBlack, bIncludeAllMoves, threshold);
	}	

	public void calcQuality(boolean bIncludeAllMoves, float threshold) {
		int lastMoveWhite = whiteEval.size() - 1;
		int lastMoveBlack = blackEval.size() - 1;
		lastMoveWhite = Math.max(lastMoveWhite, 0);
		lastMoveBlack = Math.max(lastMoveBlack, 0);
		calcQuality(lastMoveWhite, lastMoveBlack, bIncludeAllMoves, threshold);
	}
	
	/**
	 * Each counted loss is clamped to 0–3, scaled by 100 and averaged, and quality is 100 minus
	 * that average, floored at 0. For example, losses 0.2 and 0.6 give 20 + 60 = 80, an average of
	 * 40 and a quality of 60. An empty list or no counted moves leaves the quality at 100.
	 */
	public void calcQuality(int lastMoveWhite, int lastMoveBlack, boolean bIncludeAllMoves, float threshold) {
		int firstMoveWhite = openingInfo.lastPly / 2;
		int firstMoveBlack = (openingInfo.lastPly - 1) / 2;
        double diff;
        double dWhite = 0;
        lastEval = 0;
        int nEvalMoves = 0;
        if (whiteEval.size() > 0) {
        	for (int w = firstMoveWhite; w <= lastMoveWhite; ++w) {
        		// Skip moves where the position is already clearly decided
        		if (bIncludeAllMoves || ((!(whiteBestEval.get(w) > threshold) || !(whiteEval.get(w) > threshold)) && (!(whiteBestEval.get(w) < -threshold) || !(whiteEval.get(w) < -threshold)))) {
	                // With threshold 3, best 5.0 and played 4.0 are both above it, so the move is
	                // skipped; best 5.0 and played 2.0 is counted with a loss of 3.0.
	                diff = Math.min(whiteBestEval.get(w) - whiteEval.get(w), 3.0d);
	                diff = Math.max(diff, 0.0);
	                dWhite += 100.0d * diff;
	                nEvalMoves += 1;
        		}
            }
        }
        if (nEvalMoves > 0)
        	dWhite /= nEvalMoves;
        qWhiteGlobal = 100.0d - dWhite;
        qWhiteGlobal = Math.max(0.0d, qWhiteGlobal);
        
        double dBlack = 0;
        nEvalMoves = 0;
        if (blackEval.size() > 0) {
        	for (int b = firstMoveBlack; b <= lastMoveBlack; ++b) {
        		// Like the white loop, a move is skipped when the position was decided by more than
        		// the threshold before and after it, unless bIncludeAllMoves.
        		if (bIncludeAllMoves || ((!(blackBestEval.get(b) > threshold) || !(blackEval.get(b) > threshold)) && (!(blackBestEval.get(b) < -threshold) || !(blackEval.get(b) < -threshold)))) {
	                // Sign is reversed from white's because a lower evaluation is better for
	                // black.
	                diff = Math.min(blackEval.get(b) - blackBestEval.get(b), 3.0d);
	                diff = Math.max(diff, 0.0);
	                dBlack += 100.0d * diff;
	                nEvalMoves += 1;
        		}
            }
        }
        if (nEvalMoves > 0)
        	dBlack /= nEvalMoves;
        qBlackGlobal = 100.0d - dBlack;
        qBlackGlobal = Math.max(0.0f, qBlackGlobal);
        
        //Get last eval seen
        if (lastMoveWhite > lastMoveBlack)
        	lastEval = whiteEval.get(lastMoveWhite);
        else {
        	// When both last indices are 0, neither branch reads an eval, so lastEval stays at the
        	// 0 set above.
        	if (lastMoveBlack > 0)
        		lastEval = blackEval.get(lastMoveBlack);
        } 
	}

	/**
	 * Returns the value cached by the most recent calcQuality call.
	 */
	public double getLastEval() {
		return lastEval;
	}
	
	public double getWhiteQuality() {
		return qWhiteGlobal;
	}
	
	public double getBlackQuality() {
		return qBlackGlobal;
	}
	
	/**
	 * Lists white moves losing at least threshold, labelled by move number, such as "12.Nf3" for
	 * index 11.
	 */
	public ArrayList<String> getWhiteBlunders(double threshold) {
		ArrayList<String> blunderList = new ArrayList<String>();
		for (int i = 0; i < whiteEval.size(); ++i) {
			double diff = whiteBestEval.get(i) - whiteEval.get(i);
			if (diff >= threshold)
				blunderList.add((i+1) + "." + whiteMove.get(i));
		}
		return blunderList;
	}
	
	/**
	 * A black mistake at index i is answered by white's move i+1, labelled i+2; it counts only if
	 * white's evaluation equals the best one exactly.
	 */
	public ArrayList<String> getWhiteBestMoves(double threshold) {
		ArrayList<String> bestList = new ArrayList<String>();
		for (int i = 0; i < blackEval.size(); ++i) {
			double diff = blackEval.get(i) - blackBestEval.get(i);
			if (diff >= threshold && (i + 1) < whiteEval.size()) {
				double diffWhite = whiteBestEval.get(i + 1) - whiteEval.get(i + 1);
				if (diffWhite == 0) {
					bestList.add((i+2) + "." + whiteMove.get(i + 1));
				}
			}
		}
		return bestList;
	}
	
	/**
	 * Counts moves within 0.01 of best; with no white evals the division is 0/0f and the result is
	 * NaN.
	 */
	public float getWhiteBestMovesPercentage() {
		int nBestMoves = 0;
		for (int i = 0; i < whiteEval.size(); ++i) {
			if (Math.abs(whiteBestEval.get(i) - whiteEval.get(i)) < 0.01f)
				nBestMoves++;
		}
		float perc = (nBestMoves * 100) / (float)whiteEval.size();
		return perc;
	}
	
	/**
	 * Reports positions where black erred and white's next move also lost at least threshold,
	 * giving the engine's refutation instead of the move played.
	 */
	public ArrayList<String> getWhiteSkippedTactics(double threshold) {
		ArrayList<String> skippedList = new ArrayList<String>();
		for (int i = 0; i < blackEval.size(); ++i) {
			double diff = blackEval.get(i) - blackBestEval.get(i);
			if (diff >= threshold && (i + 1) < whiteEval.size()) {
				//Check if white missed it
				double diffWhite = whiteBestEval.get(i + 1) - whiteEval.get(i + 1);
				if (diffWhite >= threshold) {
					// Black's move i is ply i * 2 + 2 from the start, so the replay stops just
					// before white's reply, and the engine's best answer to black's move (stored
					// with it) is played from that position.
					String algebraicMove = addUCIMoveAndGetAlgebraicMove(i * 2 + 2, blackBest.get(i));
					skippedList.add((i + 2) + "." + algebraicMove);
				}
			}
		}
		return skippedList;
	}
	
	/**
	 * Black moves use the "12...e5" label form.
	 */
	public ArrayList<String> getBlackBlunders(double threshold) {
		ArrayList<String> blunderList = new ArrayList<String>();
		for (int i = 0; i < blackEval.size(); ++i) {
			double diff = blackEval.get(i) - blackBestEval.get(i);
			if (diff >= threshold)
				blunderList.add((i+1) + "..." + blackMove.get(i));
		}
		return blunderList;
	}
	
	/**
	 * A white mistake at index i is answered by black's move i, which has the same move number.
	 */
	public ArrayList<String> getBlackBestMoves(double threshold) {
		ArrayList<String> bestList = new ArrayList<String>();
		for (int i = 0; i < whiteEval.size(); ++i) {
			double diff = whiteBestEval.get(i) - whiteEval.get(i);
			if (diff >= threshold && i < blackEval.size()) {
				double diffBlack = blackEval.get(i) - blackBestEval.get(i);
				if (diffBlack == 0) {
					bestList.add((i+1) + "..." + blackMove.get(i));
				}
			}
		}
		return bestList;
	}
	
	public float getBlackBestMovesPercentage() {
		int nBestMoves = 0;
		for (int i = 0; i < blackEval.size(); ++i) {
			if (Math.abs(blackBestEval.get(i) - blackEval.get(i)) < 0.01f)
				nBestMoves++;
		}
		float perc = (nBestMoves * 100) / (float)blackEval.size();
		return perc;
	}
	
	/**
	 * The white mistake at index i is replayed to ply i*2+1, for example ply 1 for i 0, and
	 * whiteBest.get(i) is played there. Entries where black actually played that move are dropped.
	 */
	public ArrayList<String> getBlackSkippedTactics(double threshold) {
		ArrayList<String> skippedList = new ArrayList<String>();
		for (int i = 0; i < whiteEval.size(); ++i) {
			double diff = whiteBestEval.get(i) - whiteEval.get(i);
			if (diff >= threshold && i < blackEval.size()) {
				//Check if black missed it
				double diffBlack = blackEval.get(i) - blackBestEval.get(i);
				if (diffBlack >= threshold) {
					String algebraicMove = addUCIMoveAndGetAlgebraicMove(i * 2 + 1, whiteBest.get(i));
					if (!blackMove.get(i).equals(algebraicMove)) {
						skippedList.add((i + 1) + "..." + algebraicMove);
					}
				}
			}
		}
		return skippedList;
	}
	
	public int getGameIndex() {
		return pgnIndex;
	}
	
	public String getPgnFile() {
		return pgnFile;
	}

	/**
	 * Builds a one-line summary such as "A (2100) - B : 1-0", omitting empty ratings and the
	 * result when it is empty.
	 */
	public String getGameInfo() {
		String wElo = "";
		if (!"".equals(whiteElo))
			wElo = " (" + whiteElo + ")";
		String bElo = "";
		if (!"".equals(blackElo))
			bElo = " (" + blackElo + ")";
		String res = "";
		if (!"".equals(result))
			res = " : " + result;
		return whiteName + wElo + " - " + blackName + bElo + res;
	}
	
	/**
	 * Alternates white and black for lastPly plies, for example 3 plies give "1.e4 e5 2.Nf3 " with
	 * a trailing space. lastPly must not exceed the stored moves.
	 */
	public String getPgnString(int lastPly) {
		String pgn = "";
		boolean bWhite = true;
		int nWhite = 0;
		int nBlack = 0;
		for (int i = 0; i < lastPly; ++i) {
			if (bWhite) {
				pgn = pgn + (nWhite+1) + "." + whiteMove.get(nWhite) + " ";
				nWhite++;
			} else {
				pgn = pgn + blackMove.get(nBlack) + " ";
				nBlack++;
			}
			if (bWhite)
				bWhite = false;
			else
				bWhite = true;
		}
		return pgn;
	}
	
	/**
	 * Placeholder headers only make the move text parseable as a full PGN game.
	 */
	private String generatePgn(int lastPly) {
		String retval = "[Event \"Test\"]\n";
		retval = retval + "[White \"Player1\"]\n";
		retval = retval + "[Black \"Player2\"]\n";
		retval = retval + "[Result \"*\"]\n\n";
		retval = retval + getPgnString(lastPly);
		return retval;
	}
	
	/**
	 * Goes to the last node of the main line, adds the move there, then reads the text of the new
	 * last node. On a parse error the stack trace is printed and "" is returned.
	 */
	private String addUCIMoveAndGetAlgebraicMove(int lastPly, String uciMove) {
		String pgnString = generatePgn(lastPly);
		String algebraicMove = "";
		GameTree tree = new GameTree(null);
		PGNOptions options = new PGNOptions();
		try {
			tree.readPGN(pgnString, options);
			Pair<List<GameTree.Node>, Integer> list = tree.getMoveList();
			List<GameTree.Node> moveList = list.first;
			GameTree.Node n = moveList.get(moveList.size() - 1);
			tree.goNode(n);
			tree.addMove(uciMove, "", 0, "", "");
			moveList = tree.getMoveList().first;
			n = moveList.get(moveList.size() - 1);
			tree.goNode(n);
			algebraicMove = tree.getCurrentNode().getMoveStr();
		} catch (ChessParseError e) {
			e.printStackTrace();
		}  
		return algebraicMove;
	}	
	
	/**
	 * Replays the parsed main line with "1. " style numbering before white's moves, unlike
	 * getPgnString's "1.e4"; on a parse error it returns whatever was built so far.
	 */
	public static String getPgnFromUciMoves(String uciMoves) {
		String pgnMoves = "";
		GameTree tree = new GameTree(null);
		PGNOptions options = new PGNOptions();
		try {
			tree.readPGN(uciMoves, options);
			Pair<List<GameTree.Node>, Integer> list = tree.getMoveList();
			List<GameTree.Node> moveList = list.first;
			boolean bWhite = true;
			int nMove = 1;
			for (int i = 0; i < moveList.size(); ++i) {
				GameTree.Node n = moveList.get(i);
				tree.goNode(n);
				if (bWhite) {
					pgnMoves = pgnMoves + nMove + ". ";
					nMove++;
				}
				pgnMoves = pgnMoves + tree.getCurrentNode().getMoveStr() + " "; 
				if (bWhite)
					bWhite = false;
				else
					bWhite = true;
			}
		} catch (ChessParseError e) {
			e.printStackTrace();
		}  
		return pgnMoves;
	}
}
