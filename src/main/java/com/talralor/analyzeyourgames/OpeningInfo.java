/*
 * Mutable holder for a name and a ply count, starting empty and zero.
 */
package com.talralor.analyzeyourgames;

public class OpeningInfo {

	public String name;
	public int lastPly;
	
	public OpeningInfo() {
		name ="";
		lastPly = 0;
	}
}
