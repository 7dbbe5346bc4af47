/*
 * Process-wide store of named openings, loaded from a text stream and searched by move text.
 * SetOpeningLibrary fills three lists, split by whether a move line starts with 1.d2d4, 1.e2e4 or
 * anything else. The finders pick a list by the same prefix test on the query, then scan it in
 * order, so each scan covers one bucket. Until a non-null stream has been loaded the lists are
 * null, and a non-empty query throws NullPointerException.
 */
package com.talralor.analyzeyourgames;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class OpeningManager {

	private static OpeningManager instance = null;
	 
	List<Opening> m_lOpening = null;
	List<Opening> m_ld4Opening = null;
	List<Opening> m_le4Opening = null;
	
	
	// Singleton: obtain the instance through getInstance()
	protected OpeningManager() {
	}

	public static OpeningManager getInstance() {
		if (instance == null) {
			instance = new OpeningManager();
		}
		return instance;
	}
	
	/**
	 * Lines beginning with -- are skipped without advancing the alternation, so of the remaining
	 * lines one is a name and the next holds its moves; a blank line still counts as one of the
	 * pair.
	 */
	public void SetOpeningLibrary(InputStream input) throws IOException {
		if (input!= null) {
			m_lOpening = new ArrayList<Opening>();
			m_ld4Opening = new ArrayList<Opening>();
			m_le4Opening = new ArrayList<Opening>();
			InputStreamReader ir = new InputStreamReader(input);
			BufferedReader br = new BufferedReader(ir);
			boolean bTitle = true;
			String sName = "";
			System.out.println("Buscando aperturas...");
			while (true) {
				String line = br.readLine();
				if (line == null) {
					break;
				}
				line = line.trim();
				if (line.startsWith("--")) {
					continue;
				}
				// Lines alternate between an opening name and its moves
				if (bTitle) {
					sName = line;
				} else {
					String sOpening = line;
					if (!sOpening.startsWith("1.")) {
						System.out.println("CAGADAAAAA: " + sOpening);
					}
					if (sOpening.startsWith("1.d2d4")) {
						m_ld4Opening.add(new Opening(sOpening, sName));
					} else if (sOpening.startsWith("1.e2e4")) {
						m_le4Opening.add(new Opening(sOpening, sName));
					} else {
						m_lOpening.add(new Opening(sOpening, sName));
					}
					sName = "";
				}
				if (bTitle) {
					bTitle = false;
				} else {
					bTitle = true;
				}
			}
			br.close();
			ir.close();
			System.out.println("Encontradas " + (m_lOpening.size() + m_ld4Opening.size() + m_le4Opening.size()) + " aperturas");
		}
	}
	
	public List<Opening> FindOpenings(String movements) {
		String s = movements.trim();
		// Turns castling written with the digit zero into the letter O: "0-0-0" becomes "O-O-0"
		// after the first replace and "O-O-O" after the second.
		s = s.replaceAll("0-", "O-");
		s = s.replaceAll("-0", "-O");
		List<Opening> lo = new ArrayList<Opening>();
		if (!s.equals("")) {
			List<Opening> lOpening;
			if (s.startsWith("1.e2e4")) {
				lOpening = m_le4Opening;
			} else if (s.startsWith("1.d2d4")) {
				lOpening = m_ld4Opening;
			} else {
				lOpening = m_lOpening;
			}
			// Exact match only, stopping at the first hit, so the result holds zero or one
			// opening.
			for(Opening o : lOpening) {
				if (o.toString().equals(s)) {
					lo.add(o);
					System.out.println("Encontrada apertura");
					System.out.println(o);
					break;
				}
			}
		}
		return lo;
	}
	
	public List<Opening> FindOpeningsFromEngineNotation(String movements, boolean bExact) {
		List<Opening> lo = new ArrayList<Opening>();
		String s = movements.trim();
		
		// For a bare first move, the stored list itself is returned rather than a copy, so a
		// caller that changes it changes the library.
		if (!bExact) {
			if (s.equals("1.e2e4")) {
				lo = m_le4Opening;
				return lo;
			}
			if (s.equals("1.d2d4")) {
				lo = m_ld4Opening;
				return lo;
			}
		} 
		if (!s.equals("")) {
			List<Opening> lOpening;
			if (s.startsWith("1.e2e4")) {
				lOpening = m_le4Opening;
			} else if (s.startsWith("1.d2d4")) {
				lOpening = m_ld4Opening;
			} else {
				lOpening = m_lOpening;
			}
			for(Opening o : lOpening) {
				boolean bFound = false;
				if (bExact) {
					bFound = o.toString().equals(s);
				} else {
					// A prefix match returns every line that continues the given moves, in library
					// order.
					bFound = o.toString().startsWith(s);
				}
				if (bFound) {
					lo.add(o);
					System.out.println("Encontrada apertura");
					System.out.println(o);
					if (bExact) {
						break;
					}
				}
			}
		}
		return lo;
	}
}
