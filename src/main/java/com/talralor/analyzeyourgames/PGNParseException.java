package com.talralor.analyzeyourgames;

/**
 * Represents an exception that occurred while parsing a PGN file or text 
 * @see PGNParser
 *
 */
public class PGNParseException extends Exception {

  /**
   * Fixed so serialized instances stay compatible.
   */
  private static final long serialVersionUID = -2253519940443925317L;


/**
 * Default constructor
 */
public PGNParseException() {
}

/**
 * Constructor that receives de error message
 * @param message the error message
 */
public PGNParseException(String message) {
  super(message);
}

/**
 * Constructor that receives the original exception
 * @param cause the original exception
 */
public PGNParseException(Throwable cause) {
  super(cause);
}

/**
 * Constructor that receives the error message and the original exception
 * @param message the error message
 * @param cause the original exception
 */
public PGNParseException(String message, Throwable cause) {
  super(message, cause);
}


}
