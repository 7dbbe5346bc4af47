/*
 * Two constants, white and black, naming the sides.
 */
package com.talralor.analyzeyourgames;

public enum Color {
	white, black;
}
