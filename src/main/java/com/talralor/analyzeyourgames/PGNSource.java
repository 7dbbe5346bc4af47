package com.talralor.analyzeyourgames;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedList;

/**
 * A PGN file or text, whose games are read on request.
 * @see PGNParser
 */
public class PGNSource {

	private final File file;
	private final String text;

	/**
	 * @param file The PGN file; it is read when the games are listed.
	 */
	public PGNSource(File file) {
		this.file = file;
		this.text = null;
	}

	/**
	 * @param pgnText The PGN text.
	 */
	public PGNSource(String pgnText) {
		this.file = null;
		this.text = pgnText;
	}

	/**
	 * Lists the games of the source.
	 * @param skipMalformed True leaves out a game that can not be parsed or holds an illegal move;
	 * false throws on it.
	 * @return The games in their order.
	 * @throws IOException If the file can not be read.
	 * @throws PGNParseException If skipMalformed is false and a game is malformed.
	 * @throws NullPointerException If the file or the text is null.
	 * @throws MalformedMoveException If skipMalformed is false and a game holds an illegal move.
	 */
	public LinkedList<PGNGame> listGames(boolean skipMalformed) throws IOException, PGNParseException, NullPointerException, MalformedMoveException {
		String pgn = text;
		if (pgn == null) {
			// The whole file is read into memory; a source built with a null file or null text
			// fails here with NullPointerException.
			pgn = decode(Files.readAllBytes(file.toPath()));
		}
		// The cast holds because parse returns a LinkedList.
		return (LinkedList<PGNGame>)PGNParser.parse(pgn, skipMalformed);
	}

	/**
	 * Decodes a file as UTF-8 or, if it is not valid UTF-8, as ISO-8859-1, as many older PGN
	 * files are written.
	 */
	private static String decode(byte[] bytes) {
		try {
			// REPORT makes invalid bytes throw instead of becoming replacement characters, and
			// that throw is what lets the fallback run.
			return StandardCharsets.UTF_8.newDecoder()
					.onMalformedInput(CodingErrorAction.REPORT)
					.onUnmappableCharacter(CodingErrorAction.REPORT)
					.decode(ByteBuffer.wrap(bytes)).toString();
		} catch (CharacterCodingException e) {
			// ISO-8859-1 maps every byte to a character, so this step cannot fail.
			return new String(bytes, StandardCharsets.ISO_8859_1);
		}
	}
}
