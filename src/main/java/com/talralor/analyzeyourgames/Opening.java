/*
 * Immutable pair of an opening's display name and its move text; toString returns the move text,
 * which lookups compare against.
 */
package com.talralor.analyzeyourgames;

public class Opening {
	
	private String m_sName;
	private String m_sOpening;
	
	public Opening(String sOpening, String sName) {
		m_sName = new String(sName);
		m_sOpening = new String(sOpening);
	}
	
	public String toString() {
		return m_sOpening;
	}

	public String getName() {
		return m_sName;
	}

}
