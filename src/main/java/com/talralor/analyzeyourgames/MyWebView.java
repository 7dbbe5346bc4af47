/*
 * Renders chess games inside a WebView as generated HTML. Its display setters only store flags and
 * a ply number, which take effect on the next loadGame. loadGame reads an analyzed game file and
 * builds a page with hidden PGN text, an optional board, buttons and arrow overlay, and a
 * colour-coded move list. The page is loaded against the asset folder so its relative scripts,
 * styles and images resolve. createGame instead loads a bundled board page scaled to the screen
 * size, and header getters return fields of the last game read.
 */
package com.talralor.analyzeyourgames;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.FloatMath;
import android.view.WindowManager;
import android.webkit.WebView;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

import javax.xml.parsers.ParserConfigurationException;

import org.afree.data.xy.XYSeries;
import org.xml.sax.SAXException;

public class MyWebView
extends
WebView
{
    /**
     * The context must be an Activity, because the window manager is taken from it; any other
     * Context makes the cast throw.
     */
    public MyWebView(Context context)
    {
        this(context, null);
        myContext = context;
        wm = ((Activity) context).getWindowManager();
    }
    
    public MyWebView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
        myContext = context;
        wm = ((Activity) context).getWindowManager();
    }

    public MyWebView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        myContext = context;
        wm = ((Activity) context).getWindowManager();
    }

    public void setAssetManager(AssetManager am)
    {
    }

    public void showArrow(boolean bShow)
    {
    	bShowArrow = bShow;
    }

    public void showButtons(boolean bShow)
    {
    	bShowButtons = bShow;
    }
    
    public void showBoard(boolean bShow)
    {
    	bShowBoard = bShow;
    }

    public void rotateBoard(boolean bRotate)
    {
    	bRotateBoard = bRotate;
    }

    public void showPgn(boolean bShow)
    {
    	bShowPgn = bShow;
    }
    
    public void setInteractive(boolean interactive)
    {
    	bInteractive = interactive;
    }
    
    /**
     * The ply is written into the page's onLoad call, so it only applies to pages built after this
     * call.
     */
    public void goToPly(int nPly)
    {
    	activePly = nPly;
    }
	
	public void loadGame(String analyzedFilePath)
	{
		String docContents = genWebPageFromAnalyzedGame(analyzedFilePath); 
		
	    // The base URL lets relative references such as pgn4web.js and buttons/rotate.png load
	    // from the app's assets.
	    loadDataWithBaseURL("file:///android_asset/", 
	    		docContents, "text/html", "UTF-8", null);
	}
	
	public void createGame()
	{
	    try
		{
			// The whole asset is read into one string line by line, with each line ended by CRLF,
			// before it is edited and loaded.
			InputStream html = myContext.getAssets().open("JavascriptChess.html");
			InputStreamReader ir = new InputStreamReader(html);
			BufferedReader br = new BufferedReader(ir);
			String line = "", readHTML = "";
			
			while((line = br.readLine()) != null)
				readHTML += line+"\r\n";
			br.close();
			ir.close();

			// Cargamos antes una página vacía
			loadUrl("file:///android_asset/empty.html");
			
			// Screens of 8 inches or more get initChess(700), screens from 7 up to 8 get 500, and
			// smaller ones keep the asset's own text. Example: 7.5 gives 500. The replacement only
			// acts on the exact text initChess(300).
			if (getScreenInches() >= 8)
		    {
		    	readHTML = readHTML.replace("initChess(300)", "initChess(700)");
		    }
		    else if (getScreenInches() >= 7)
		    {
		    	readHTML = readHTML.replace("initChess(300)", "initChess(500)");
		    }

		    loadDataWithBaseURL("file:///android_asset/", 
		    		readHTML, "text/html", "UTF-8", null);

	        try {
	        	Thread.sleep(1000);
	        } catch (InterruptedException e) {
	        	e.printStackTrace();
	        }
		}
		catch (IOException e1)
		{
			e1.printStackTrace();
		}
	}

	/**
	 * Any exception while reading the game is only printed. The page is still built with an empty
	 * PGN and whatever move spans were appended before the failure.
	 */
	private String genWebPageFromAnalyzedGame(String analyzedFilePath)
	{
	    String pgn = "";
	    StringBuffer htmlPgn = new StringBuffer("");
	    
		try {
			pgn = getPGNFromAnalyzedFile(analyzedFilePath, htmlPgn);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (PGNParseException e) {
			e.printStackTrace();
		} catch (MalformedMoveException e) {
			e.printStackTrace();
		}
		
	    String retval = "<html>";
    	retval += "<meta name='viewport' content='width=device-width, user-scalable=no'>";
	    retval += "<head>";
    	retval += "<script src='pgn4web.js' type='text/javascript'></script>";
    	retval += "<script src='chesster.js' type='text/javascript'></script>";
	    retval += "<link type='text/css' rel='stylesheet' href='pgn2web.css' />";
	    retval += "</head>";
	    
	    // The onLoad handler calls showBoard with size 45 on screens of 7 inches or more and 26
	    // otherwise, plus 1 or 0 for rotation. It then calls goToPly with the stored ply.
	    if (getScreenInches() >= 7)
	    {
		    retval += "<body class='calibre' onLoad=\"javasript:showBoard('45','" + (bRotateBoard == true ? 1 : 0) + "');javascript:goToPly('" + activePly + "')\" ";
	    }
	    else
	    {
	    	retval += "<body class='calibre' onLoad=\"javasript:showBoard('26','" + (bRotateBoard == true ? 1 : 0) + "');javascript:goToPly('" + activePly + "')\" ";
	    }
	    
	    if (bShowPgn)
	    	retval += "id='margen' overflow='scroll'>";
	    else
	    	retval += ">";

	    if (bShowBoard)
	    {
	    	retval += "<div id='GameBoard'></div>";
	    }
	    else
	    {
	    	// The board div exists in both branches, only hidden when off, so an element with that
	    	// id is always on the page.
	    	retval += "<div id='GameBoard' style='display: none;'></div>";
	    }

	    retval += "<form style='display: none;'><textarea style='display: none;' id='pgnText'>";
	    // The plain movetext is HTML-escaped so that characters like < or & inside it cannot break
	    // the surrounding markup.
	    retval += TextUtils.htmlEncode(pgn);
	    retval += "</textarea></form>";
	    
	    // Si hay tablero, y hay botones ponemos la botonera
	    if (bShowButtons && bShowBoard)
	    {
	    	// Buttons are added only when both buttons and board are enabled.
	    	retval += "<div id='botonera' align='center'>";
	    	retval += "<button id='flip' onclick='javascript:FlipBoard()' style='right: 250px;'><img src='buttons/rotate.png' /></button>";
	    	retval += "<button id='backward' onclick='javascript:backButton(event)' style='right: 107px;'><img src='buttons/backward.png' /></button>";
	    	retval += "<button id='forward' onclick='javascript:forwardButton(event)'  style='right: 53px;'><img src='buttons/forward.png' /></button>";
	    	retval += "<button onclick='javascript:synchronizeButton(event)'  style='right: 0px;'><img id='synchronize' src='buttons/sincronizar.png' /></button>";
	    	retval += "</div>";
	    }
	    
        // htmlPgn holds the coloured move spans appended by getPGNFromAnalyzedFile.
        retval += "<br><b>" + htmlPgn + "</b></br>";

	    // Si hay flecha
	    if (bShowArrow)
	    { 
            retval += getHtmlArrow();
	    }

        retval += "</body></html>";
        
        return retval;
	}

	public String getHtmlArrow()
	{
		String htmlArrow = "<div id='boxID' style='height: 1px'>";
		
	    // An empty SVG whose clicks pass the event to drawArrow; it only defines a green arrowhead
	    // marker for the page's scripts to use.
	    htmlArrow += "<svg id='mySVG' onclick='drawArrow(evt);' >";
	    htmlArrow += "<defs>";
	    htmlArrow += "<marker id='endofarrow' markerWidth='10' markerHeight='10' refx='2' refy='3' orient='auto'>";
	    htmlArrow += "<path d='M2 2 L2 4 L4 3 L2 2' style='fill:green;' />";
	    htmlArrow += "</marker>";
	    htmlArrow += "</defs>";
	    htmlArrow += "</svg>";
	    htmlArrow += "</div>";

	    return htmlArrow;
	}
	
	public String getGameInfo()
	{
		return gameHeader;
	}

	public String getWhiteName()
	{
		return whiteName;
	}
	
	public String getBlackName()
	{
		return blackName;
	}

	public String getWhiteElo()
	{
		return whiteElo;
	}
	
	public String getBlackElo()
	{
		return blackElo;
	}
	
	public String getOpeningName()
	{
		return openingName;
	}
	
	/**
	 * Computes the diagonal once and caches it under prefBoardSize in the default preferences; any
	 * non-empty stored value is used as is, and a non-numeric one makes parseFloat throw. Example:
	 * 1200 px over xdpi 160 gives 7.5, 1920 px over ydpi 160 gives 12, and the root of 200.25 is
	 * 14.15, truncated to 14 and stored as "14.0".
	 */
	public float getScreenInches()
	{
        // --------------------------------------------------------
        // Obtenemos las preferencias
        // --------------------------------------------------------
        SharedPreferences sharedPrefs = PreferenceManager
            .getDefaultSharedPreferences(myContext);
        if (sharedPrefs.getString("prefBoardSize", "").equals(""))
        {
            DisplayMetrics dm = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(dm);
            float x = dm.heightPixels/dm.xdpi;
            float y = dm.widthPixels/dm.ydpi;
            float inches = (int)FloatMath.sqrt(x*x + y*y);

        	SharedPreferences.Editor edit = sharedPrefs.edit();
        	edit.putString("prefBoardSize", "" + inches);
			edit.commit();
		}
        
        return Float.parseFloat(sharedPrefs.getString("prefBoardSize", "7"));
	}
	
	/**
	 * Loads the game using the prefEvaluateAlways and prefThreshold settings (threshold defaults
	 * to 4), then copies its header fields. It returns plain movetext such as "1.e4 e5 2.Nf3 " and
	 * appends one span per move to htmlString.
	 */
	public String getPGNFromAnalyzedFile(String analyzedFile, StringBuffer htmlString)
    throws
    ParserConfigurationException,
    FileNotFoundException,
    SAXException,
    IOException,
    NullPointerException,
    PGNParseException,
    MalformedMoveException
    {
        SharedPreferences sharedPrefs = PreferenceManager
            .getDefaultSharedPreferences(myContext);
        boolean bIncludeAllMoves = sharedPrefs.getBoolean("prefEvaluateAlways", false);
        float threshold = Float.parseFloat(sharedPrefs.getString("prefThreshold", "4"));

        XYSeries wSeries = new XYSeries("White");
        XYSeries bSeries = new XYSeries("Black");
        
        // -----------------------------------------------------------------------------------------
        // Fetch del juego
        // -----------------------------------------------------------------------------------------
        gameInfo.clear();
        // gameInfo is reused across calls and is cleared just before this load, so moves from an
        // earlier game are not mixed in.
        AnalyzerActivity.loadAnalyzedGame(analyzedFile, wSeries, bSeries, gameInfo, bIncludeAllMoves, threshold);

        String retval = "";
        
        // Always 0, so span ids come out as Var0Mv followed by the ply.
        int nRef = 0;
        String filename = gameInfo.getPgnFile();
        String pgnGame = "" + gameInfo.getGameIndex();

        // ---------------------------------------------
        // Cargamos la información del juego
        // ---------------------------------------------
        gameHeader = gameInfo.getGameInfo();
        
        // -----------------------------------------
        // Leemos los nombres para facilitar las cosas
        // -----------------------------------------
        whiteName = gameInfo.whiteName;
        blackName = gameInfo.blackName;
        whiteElo = gameInfo.whiteElo;
        blackElo = gameInfo.blackElo;
        openingName = gameInfo.openingInfo.name;

        // ---------------------------------------------
        // Leemos el juego
        // ---------------------------------------------
        boolean bWhite = true;
        int nWhite = 0, nBlack = 0, ply = 1;
        // Moves alternate starting with white, so whiteMove must hold as many entries as blackMove
        // or one more; otherwise a get call runs past the end.
        int nMoves = gameInfo.whiteMove.size() + gameInfo.blackMove.size();
        for (int i = 0; i < nMoves; i++)
        {
        	double diff = 0.0;
        	if (bWhite)
        	{
        		// Plies up to the opening's lastPly are book moves, drawn dark green with no best
        		// move attached.
        		if (ply <= gameInfo.openingInfo.lastPly)
        		{
                    htmlString.append("<font color='DarkGreen'>");
                    htmlString.append(getHtmlFromMove(ply, nRef, gameInfo.whiteMove.get(nWhite), "", bWhite));
        		}
        		else
        		{
                    if (gameInfo.whiteEval.size() > nWhite)
                    {
                        // Loss is best eval minus played eval, clamped to 0..4. Example: best 1.2
                        // and played -0.5 give 1.7; a played eval above best gives 0.
                        diff = Math.max(Math.min(gameInfo.whiteBestEval.get(nWhite) - gameInfo.whiteEval.get(nWhite), 4.0), 0.0);
                        htmlString.append("<font color='" + AnalyzerActivity.getQualityColor(diff) + "'>");
            
                        htmlString.append(getHtmlFromMove(ply, nRef, gameInfo.whiteMove.get(nWhite), gameInfo.whiteBest.get(nWhite), bWhite));
                    }
                    else
                    {
                        // Without an evaluation the span is written before the black font tag
                        // opens, so that tag does not colour this move.
                        htmlString.append(getHtmlFromMove(ply, nRef, gameInfo.whiteMove.get(nWhite), "", bWhite));
                        htmlString.append("<font color='black'>");
                    }
        		}

    	        // Numbered by white's move index: index 0 with e4 gives "1.e4 ".
    	        retval += (nWhite + 1) + "." + gameInfo.whiteMove.get(nWhite) + " ";
    	        htmlString.append("</font>");

        		nWhite++;
        	}
        	else
        	{
        		if (ply <= gameInfo.openingInfo.lastPly)
        		{
                    htmlString.append("<font color='DarkGreen'>");
                    htmlString.append(getHtmlFromMove(ply, nRef, gameInfo.blackMove.get(nBlack), "", bWhite));
        		}
        		else 
        		{
	                if (gameInfo.blackEval.size() > nBlack)
	                {
                        // Black's loss is played minus best, the reverse of white's order, clamped
                        // the same way. Example: played 0.8 and best -0.3 give 1.1.
                        diff = Math.max(Math.min(gameInfo.blackEval.get(nBlack) - gameInfo.blackBestEval.get(nBlack), 4.0), 0.0);
                        htmlString.append("<font color='" + AnalyzerActivity.getQualityColor(diff) + "'>");
	                	
        		        htmlString.append(getHtmlFromMove(ply, nRef, gameInfo.blackMove.get(nBlack), gameInfo.blackBest.get(nBlack), bWhite));
	                }
	                else
	                {
                        htmlString.append(getHtmlFromMove(ply, nRef, gameInfo.blackMove.get(nBlack), "", bWhite));
                        htmlString.append("<font color='black'>");
	                }
        		}

    	        retval += gameInfo.blackMove.get(nBlack) + " ";
        		nBlack++;

    	        htmlString.append("</font>");
        	}

        	// ply counts half-moves from 1, and the side to move flips after each one.
        	ply++;
        	if (bWhite)
        		bWhite = false;
        	else
        		bWhite = true;
        }

        return retval;
    }

	private String getHtmlFromMove(int ply, int pgnNumber, String fullMove, String bestMove, boolean bWhite)
	{
		// Span ids are Var, then pgnNumber, then Mv, then the ply. Interactive pages also call
		// Init and onClickPly on click.
		String html = (bInteractive == true) ? "<span onClick=\"javascript:Init('" + pgnNumber + "');javascript:onClickPly('" + ply + "',0)\"" : "<span ";
	    html+= " onfocus=\"this.blur();\" class=\"move notranslate\" ";
	    html+= " bestMove=\"" + TextUtils.htmlEncode(bestMove) + "\" ";
	    html+= "id=\"Var" + pgnNumber + "Mv" + ply + "\">";
	    
	    if (bShowPgn)
	    {
		    if (bWhite)
		    {
		    	// White moves fall on odd plies, so ply 1 gives 1. and ply 3 gives 2.
		    	html += (ply/2 + 1) + ".";
		    }
	    
            html += AnalyzerActivity.addChessFont(TextUtils.htmlEncode(fullMove)) + " ";
	    	html += "</span>";
	    }
	    else
	    {
	    	// With PGN hidden the span stays empty, so ids and best moves remain on the page but
	    	// no move text shows.
	    	html += "</span>";
	    }
	    
	    return html;
	}
	
	/**
	 * Reads the stream as UTF-8 in 1024-char chunks until read returns no more data; the stream is
	 * not closed here, so the caller keeps ownership.
	 */
	public String getFileContent (FileInputStream fis) throws IOException
	{
	    StringBuilder sb = new StringBuilder();
	    Reader r = new InputStreamReader (fis, "UTF-8");
	    int amt = 0;
	    char[] buf = new char[1024];
	    amt = r.read (buf);
	    while (amt > 0)
	    {
	    	sb.append (buf, 0, amt);
	    	amt = r.read (buf);        
	    }
	    return sb.toString(); 
	}	
    private GameInfo gameInfo = new GameInfo();

	private String gameHeader = "";
	private String whiteName = "";
	private String blackName = "";
	private String whiteElo = "";
	private String blackElo = "";
	private String openingName = "";

	private boolean bShowArrow = false;
	private boolean bShowButtons = false;
	private boolean bInteractive = false;
	/**
	 * By default the board and PGN text are shown and every other option is off.
	 */
	private boolean bShowBoard = true;
	private boolean bShowPgn = true;
	private int activePly = 0;
	private boolean bRotateBoard = false;
	
    /**
     * Used to open assets and reach the default shared preferences.
     */
    Context myContext;
    private WindowManager wm;
}
