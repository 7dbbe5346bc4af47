/*
 * Enum with the two values white and black.
 */
package com.talralor.analyzeyourgames;

public enum PieceColor {
  white,
  black
}
