/*
 * Drives a chess engine run as a child process, talking to it in UCI text lines. startEngine
 * launches the process and opens its streams, sendCommand writes one line, and getOutput collects
 * what the engine prints until it answers isready. Each query method sets a position, starts a
 * search or the d command, then parses the collected text. startEngine must succeed before the
 * queries do anything, and stopEngine ends the process.
 */
package com.talralor.analyzeyourgames;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

public class Stockfish 
{

	private Process engineProcess = null;
	private BufferedReader processReader;
	private OutputStreamWriter processWriter;

		
	
	public Stockfish()
	{
		
	}
	
	public boolean startEngine(String sPath)
	{
		boolean bRet = false;
		try 
		{
			engineProcess = Runtime.getRuntime().exec(sPath);
			processReader = new BufferedReader(new InputStreamReader(engineProcess.getInputStream()));
	        processWriter = new OutputStreamWriter(engineProcess.getOutputStream());	        
	        bRet = true;
		}
		catch (Exception e) 
		{
		}
		
		
		return bRet;
		
	}

	public void sendCommand(String command)
	{
		if (engineProcess == null) 
			return;        
		try 
		{
			// Each command ends with a newline and is flushed at once so the engine reads it
			// without delay; before start or after stop, calls do nothing.
			processWriter.write(command + "\n");
			processWriter.flush();
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
		}
		
	}	
	
	/**
	 * Reads the output from the engine
	 * @param waitTime 
	 * @return Output from engine
	 * @throws InterruptedException 
	 * @throws IOException 
	 */
	public String getOutput(int waitTime) throws InterruptedException, IOException
	{
		
		StringBuffer sb = new StringBuffer();
			
		// The sleep gives the search time to run. isready then serves as an end marker, because
		// readyok comes after the lines already printed, and all of those lines are returned.
		Thread.sleep(waitTime);
		sendCommand( "isready" );

		String line;
		while (true) 
		{
			line = processReader.readLine();			
			// If the engine stream closes before "readyok", the engine is gone: that is an I/O error.
			if (line == null)
				throw new IOException("The engine closed its output before readyok");
			if(line.equals("readyok"))
				break;
			else
				sb.append(line+"\n");
		}
		
		return sb.toString();
	}	
		
	public String getBestMove( String sFenString, int waitTime ) throws InterruptedException, IOException
	{
		sendCommand( "position fen " + sFenString );	
		sendCommand("go movetime " + waitTime);
		String sOutput = getOutput(waitTime+20);
		// The move is the token after "bestmove ": "bestmove e2e4 ponder e7e5" yields e2e4. The
		// extra 20 ms of waiting lets the timed search finish first.
		String sBestMove = sOutput.split( "bestmove " )[1].split(" ")[0];		
		return sBestMove;        
	}
	
	
	public void stopEngine()
	{
		try 
		{
			if (engineProcess != null) 
			{
				// quit is sent before the writer is closed, because sendCommand needs it open;
				// setting the process to null makes later sendCommand calls return at once.
				sendCommand("quit");
				processReader.close();
				processWriter.close();
				engineProcess.destroy();
				engineProcess = null;
			}
		} catch (IOException e) 
		{
			// Not much we'll want to do here
		}
		
	}
	
	
	public String getLegalMoves(String sFenString) throws InterruptedException, IOException 
	{

		sendCommand("position fen " + sFenString);
		sendCommand("d");

		String sOutput = getOutput(0);
		// Returns all text after "Legal moves: " in the d output, up to the end of the buffer.
		String sLegalMoves = sOutput.split("Legal moves: ")[1];
		return sLegalMoves;
	}
	
	
	
	public void drawBoard(String sFenString) throws InterruptedException, IOException 
	{

			sendCommand("position fen " + sFenString);
			sendCommand("d");
			String sBoardOutput = getOutput(0);
			String sBoardLines[] = sBoardOutput.split("\n");
			for (int i = 1; i < 18; i++) 
				System.out.println(sBoardLines[i]);

	}
	
	
	public float getEvalScore(String sFenString, int waitTime, int depth) throws InterruptedException, IOException
	{
		sendCommand( "position fen " + sFenString );
		sendCommand("go depth " + depth);	
		float fEval = 0;
		
		String sOutput = getOutput(waitTime+20);		
		// "readyok" comes at once even mid-search, so a search still running is stopped here and
		// read up to its "bestmove", leaving nothing of it for a later command.
		sendCommand("stop");
		String line;
		while (!sOutput.contains("bestmove") && (line = processReader.readLine()) != null)
			sOutput += line + "\n";
		String[] output = sOutput.split("\n");	
		
		// Scanning from the last line backwards picks the most recent score. A line "score cp 35
		// ..." gives 35, which is returned as 0.35 after the division by 100.
		for(int i = output.length -1; i >= 0; i-- )
		{
			 if( output[i].contains( "score cp" ) )
			 {
				 try
				 {
					 fEval =  Float.parseFloat(output[i].split("score cp ")[1].split(" ")[0]);				
					 break;
				 }
				 catch(Exception e )
				 {
					 //e.g. "score cp -104 upperbound nodes ..."
					 fEval = Float.parseFloat(output[i].split("score cp ")[1].split(" upperbound nodes")[0]);						 
					 break;
				 }
			 }
		}

		return fEval/100;
	}

	public float getEvalScoreForMoves(String sMoves, int waitTime, int depth, StringBuffer bestMove) throws InterruptedException, IOException 
	{
		
		sendCommand( "position startpos moves " + sMoves );
		sendCommand("go movetime " + waitTime);

		String sLanMoves[] = sMoves.split(" ");
		if( sLanMoves.length % 2 != 0 )
		{
		}

		float fCurrScore = 0;
		String sOutput = getOutput(waitTime+500);
		String[] output = sOutput.split("\n");

		for(int i = output.length-1; i >= 0; i-- )
		{
			
			if( output[i].contains( "score mate" ) )
			{
				System.out.println(output[i]);
				String sMateScore = output[i].split("score mate ")[1].split(" ")[0];		
				// With nMate = 3 the score is 100010 - 3 = 100007, returned as 1000.07. With nMate
				// = -2 it is -(100010 - 2) = -100008, returned as -1000.08. A nearer mate
				// therefore scores further from zero.
				int nMate = Integer.parseInt(sMateScore);	
			
				// Mate scores are mapped far outside the centipawn range
				if( nMate > 0 )
					fCurrScore = 100010 - nMate ;
				else
				if( nMate < 0 )
					fCurrScore = -(100010+nMate);
				else
					fCurrScore = -100010f;
				break;
			}
			else
			{
				if( output[i].contains( "score cp" ) )
				{
					try
					{
						String eval =  output[i].split("score cp ")[1].split(" ")[0];	
						fCurrScore = Float.parseFloat(eval);
						break;
					}
					catch(Exception e )
					{
						String eval = output[i].split("score cp ")[1].split(" upperbound nodes")[0];								
						System.out.println("Eval: "+eval);
						fCurrScore = Float.parseFloat(eval);	
						break;			 
					}
				}
				else
				{					
					// bestMove is appended to only when this line is reached before any score line
					// in the backward scan, because a score match ends the loop.
					if( output[i].contains( "bestmove" ) )
					{						
						bestMove.append(output[i].split("bestmove ")[1].split(" ")[0]);
					}
				}
			}
		}

		return fCurrScore/100;
	}
	
}
