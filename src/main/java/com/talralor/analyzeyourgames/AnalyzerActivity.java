/*
 * Analyses one game of a PGN file with a chess engine on a background thread and shows the
 * progress on a landscape screen with a board view, a move-list view, a log text and three text
 * switchers. onCreate starts RunnableImport, which parses the file, copies and starts the engine,
 * reloads any stored analysis to resume it, then evaluates ply by ply into the static gameInfo
 * lists. After each ply the analysis is saved as XML and a refresh is posted to mHandler; the
 * worker reaches the views only through such messages. Saving, loading and appending results all
 * lock the static bFileInUse.
 */
package com.talralor.analyzeyourgames;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.util.Xml;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.afree.data.xy.XYSeries;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;
import org.xmlpull.v1.XmlSerializer;

/**
 * Implementing ViewSwitcher.ViewFactory lets makeView build the TextView children of the three
 * switchers.
 */
public class AnalyzerActivity extends Activity implements InteractiveActivity, ViewSwitcher.ViewFactory {
	
	/**
	 * Static, so it is shared by every instance: the import thread sets it while analysing,
	 * onCreate checks it to refuse a second analysis, and onKeyDown checks it to decide whether
	 * back must save and finish.
	 */
	private static boolean bAnalyzing = false;
	
	// Message handler codes
	private final int MSG_SET_TEXT = 1;
	private final int MSG_FINISH_OK = 2;
	
	private final int MSG_FINISH_FAIL = 3;
	private final int MSG_UPDATE_COLORS = 4;
	private final int MSG_MOVEMENT_IN_BOARD = 5;
	private final int MSG_MOVEMENT_IN_PGN = 6;
	/**
	 * The path of the PGN to import
	 */
	private static String fileToImport;
	/**
	 * Index of the game inside the PGN file, read from the "game-index" extra; 0 selects the first
	 * game and also the flat file name in getAnalyzedFilePath.
	 */
	private static int gameToImport = 0;
	/**
	 * The text to be set in the text view
	 */
	protected String finalText = "";
	/**
	 * Static, so the handler writes to whichever TextView prepareLayout bound last.
	 */
	private static TextView text;
	private MyWebView boardView;
	private MyWebView pgnView;
	private ProgressBar progress;
	/**
	 * Empty until loadAnalyzedGame or saveAnalyzedGame computes it; prepareLayout loads the board
	 * only when it is non-empty, and MSG_FINISH_OK returns it as "filename".
	 */
	private String targetFilePath = "";
	/**
	 * Import thread used to read the PGN file in background and not freeze the UI
	 */
	protected Thread importThread;
	/**
	 * Indicates when the analysis thread has to finish
	 */
	boolean closeThread = false;
	/**
	 * The White player's average quality
	 */
	private String sAvgWhite;
	/**
	 * The Black player's average quality
	 */
	private String sAvgBlack;
	/**
	 * The White player's current estimated Elo
	 */
	double whiteElo = 0;
	/**
	 * The Black player's current estimated Elo
	 */
	double blackElo = 0;
	private Stockfish engine;
	/**
	 * Evaluation after the previous ply; it becomes the best-eval entry of the next
	 * engine-evaluated ply and starts at 0.36 before the first move.
	 */
	private double lastEval;
	private String pgnString;
	/**
	 * Text for the eval switcher, either an "Eval:" number or a mate count, set after each ply.
	 */
	private String sLastEval;
	/**
	 * Static store of the analysis: parallel per-colour lists (eval, best eval, best move,
	 * quality, move text) indexed by that colour's move number, plus the opening found.
	 */
	private static GameInfo gameInfo = null;
	/**
	 * Used only as a monitor: saving, loading and appending engine results all synchronize on this
	 * static object.
	 */
	private static Boolean bFileInUse = false;
	OpeningManager om;
	private static PGNGame game = null;

	/**
	 * Set by onPause when background analysis is off; the analysis loop polls it every 500 ms and
	 * waits until onResume clears it.
	 */
	private boolean bOnPause = false;
	
	private WebAppInterface wInterface = null;
	
	private TextSwitcher mWhiteSwitcher;
	private TextSwitcher mBlackSwitcher;
	private TextSwitcher mEvalSwitcher;

	/**
	 * Quality threshold passed to calcQuality; onCreate replaces it with the "prefThreshold"
	 * preference, which must parse as a float.
	 */
	float threshold = 4;

	private ScreenReceiver screenReceiver = null;

	/**
	 * Handler to send messages to the UI thread and so to be able to update its content
	 */
	private Handler mHandler = new Handler() {
		// Runs on the looper of the thread that created the handler, the UI thread for this field
		// initializer, so code on the import thread changes the views only by posting one of these
		// codes.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// if the code is MSG_SET_TEXT, get the text and post it to the TextView
			case MSG_SET_TEXT:
				text.setText((CharSequence) msg.obj);
				break;
			// Returns the two quality averages and the analysis file path to the caller; setting
			// closeThread stops the analysis loop and turns later saveAnalyzedGame calls into
			// no-ops.
			case MSG_FINISH_OK:
				progress.setVisibility(View.GONE);
				Intent intent = getIntent();
				setResult(RESULT_OK, intent);
				intent.putExtra("chessquality.white", sAvgWhite);
				intent.putExtra("chessquality.black", sAvgBlack);
				intent.putExtra("filename", targetFilePath);
				setResult(RESULT_OK, intent);
				closeThread = true;
				finish();
				break;
			// Reached when parsing or analysis threw; the caller still gets RESULT_OK, but without
			// the quality and file-name extras.
			case MSG_FINISH_FAIL:
				// Show proper message
				Toast t = Toast.makeText(getBaseContext(),
						   getString(R.string.wrong_pgn),
						   Toast.LENGTH_SHORT);
				t.show();
				progress.setVisibility(View.GONE);
				intent = getIntent();
				setResult(RESULT_OK, intent);
				closeThread = true;
				finish();
				break;
			// Finds nLastEvalPly, the latest ply past the book that already has an evaluation, so
			// both views open there. Example: lastPly 6 with 5 white and 4 black evaluations makes
			// plies 7, 8 and 9 evaluated (white indexes 3 and 4, black index 3), so the views go
			// to ply 9.
			case MSG_UPDATE_COLORS:
				Iterator<PGNMove> i = game.getMovesIterator();
				boolean bWhiteTurn = true;
				int nWhiteMove = 0;
				int nBlackMove = 0;
				text.setText("");

				// Move the board to the last known position
				int nPly = 1;
				int nLastEvalPly = gameInfo.openingInfo.lastPly;
				while (i.hasNext()) {
					PGNMove move = i.next();
					// The end-of-game marker is not a ply, so counting stops there.
					if (move.isEndGameMarked()) {
						break;
					}
					if (bWhiteTurn) {
						if (nPly > gameInfo.openingInfo.lastPly && gameInfo.whiteEval.size() > nWhiteMove) {
							nLastEvalPly = nPly;
						}
						nWhiteMove++;
					} else {
						if (nPly > gameInfo.openingInfo.lastPly && gameInfo.blackEval.size() > nBlackMove) {
							nLastEvalPly = nPly;
						}
						nBlackMove++;
					}

					if (bWhiteTurn) {
						bWhiteTurn = false;
					} else {
						bWhiteTurn = true;
					}

					nPly++;
				}

				// Go to the last available ply
				if (wInterface.synchronizeBoard()) {
					boardView.rotateBoard(wInterface.boardRotated());
					boardView.goToPly(nLastEvalPly);
					boardView.loadGame(targetFilePath);
				}
				pgnView.goToPly(nLastEvalPly);
				pgnView.loadGame(targetFilePath);
				
				// Obtain data for the Log textview
				String textString = "";
				
				textString += "<br>" + gameInfo.getGameInfo() + "</br>";
				textString += "<br>" + gameInfo.openingInfo.name + "</br>";
				textString += "<br>";

				text.setText(Html.fromHtml(textString), TextView.BufferType.SPANNABLE);
				
				int seconds = 10*game.getMovesCount() - 10*gameInfo.whiteEval.size() - 10*gameInfo.blackEval.size();
				getDurationString(seconds);
				int nTotalMoves = game.getMovesCount();
				// Share of moves that have an evaluation, as a percent: 29 evaluations over a move
				// count of 40 gives 72.
				int perc = (int)(100.0f*(gameInfo.whiteEval.size() + gameInfo.blackEval.size()) / nTotalMoves);
				progress.setProgress(perc);
				// Quality is shown as a whole percent followed by the estimated Elo, both
				// truncated by the int casts.
				mWhiteSwitcher.setText(getString(R.string.white_letter) + (int)gameInfo.getWhiteQuality() + "% (" + (int)whiteElo + ")  ");
				mBlackSwitcher.setText(getString(R.string.black_letter) + (int)gameInfo.getBlackQuality() + "% (" + (int)blackElo + ")");
				mEvalSwitcher.setText(sLastEval);
				break;
			// Mirrors a move chosen on the board into the move list through its JavaScript
			// GoToMove; MSG_MOVEMENT_IN_PGN does the reverse.
			case MSG_MOVEMENT_IN_BOARD:
				pgnView.loadUrl("javascript:GoToMove(" + msg.obj + ",0);");
				break;
			case MSG_MOVEMENT_IN_PGN:
				boardView.loadUrl("javascript:GoToMove(" + msg.obj + ",0);");
				break;
			}
		}
	};

	/**
	 * Posts instead of calling the WebView directly, so the JavaScript call runs on the handler's
	 * thread whichever thread reports the move.
	 */
	@Override
	public void movementChangedinBoard(String nPly) {
		// set the message to be sent
		Message msg = new Message();
		// set the code
		msg.what = MSG_MOVEMENT_IN_BOARD;
		msg.obj = nPly;
		// send the message
		mHandler.sendMessage(msg);
	}

	@Override
	public void movementChangedinPgn(String nPly) {
		// set the message to be sent
		Message msg = new Message();
		// set the code
		msg.what = MSG_MOVEMENT_IN_PGN;
		msg.obj = nPly;
		// send the message
		mHandler.sendMessage(msg);
	}

	/**
	 * Both PGN callbacks ignore their argument on this screen.
	 */
	@Override
	public void savePgn(String pgn) {
		return;
	}
	
	@Override
	public void refreshPgnText(String pgn) {
		return;
	}
	
	/**
	 * Reapplies the fullscreen flag each time the window gains focus, since the system can clear
	 * that flag.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		    super.onWindowFocusChanged(hasFocus);
		    if (hasFocus) {
		        setFullScreen();
	}
	}

	/**
	 * SYSTEM_UI_FLAG_FULLSCREEN exists from API 16 on, hence the runtime check; earlier versions
	 * keep only the no-title window from onCreate.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void setFullScreen() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
		    View decorView = getWindow().getDecorView();
		        int uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN;
		        decorView.setSystemUiVisibility(uiOptions);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content view is set, so this runs ahead of
		// prepareLayout.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		threshold = Float.parseFloat(sharedPrefs.getString("prefThreshold", "4"));
		
		// Ensure that two "AnalyzerActivity" are never running
		if (bAnalyzing) {
			Intent intent = this.getIntent();
			setResult(RESULT_CANCELED, intent);
			finish();
		} else {
			wInterface = new WebAppInterface(this);
			
			// The receiver is registered here and unregistered in onDestroy; the finishing branch
			// leaves it null, which onDestroy checks.
			screenReceiver = new ScreenReceiver();
			IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
			filter.addAction(Intent.ACTION_SCREEN_OFF);
			registerReceiver(screenReceiver, filter);
			
			// A fresh GameInfo is created before the import thread starts; that thread fills it
			// and may first load a stored analysis into it.
			gameInfo = new GameInfo();
			prepareLayout();
			
			Runnable runnable = new RunnableImport();
			this.importThread = new Thread(runnable);
			// closeThread is cleared before the start so the loop in analyzeSelectedGame does not
			// exit at once.
			closeThread = false;
			this.importThread.start();
		}
	}
	
	/**
	 * Builds the whole screen; it runs from onCreate and again from onConfigurationChanged,
	 * rebinding every view field and rereading the intent extras each time.
	 */
	private void prepareLayout() {
		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		
		// Stay on (prevent device from going to sleep)
		boolean bScreenOn = sharedPrefs.getBoolean("prefScreenOn", true);
		if (bScreenOn) {
			getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		} else {
			getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
		
		setContentView(R.layout.activity_analyzer_tablet);
		// Landscape is forced whatever the device orientation.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		
		setFullScreen();
		
		mWhiteSwitcher = (TextSwitcher) findViewById(R.id.whiteswitcher);
		mWhiteSwitcher.setFactory(this);
		// One fade-in and one fade-out animation are shared by all three switchers.
		Animation in = AnimationUtils.loadAnimation(this, android.R.anim.fade_in);
		Animation out = AnimationUtils.loadAnimation(this, android.R.anim.fade_out);
		mWhiteSwitcher.setInAnimation(in);
		mWhiteSwitcher.setOutAnimation(out);
		mWhiteSwitcher.setText("");

		mBlackSwitcher = (TextSwitcher) findViewById(R.id.blackswitcher);
		mBlackSwitcher.setFactory(this);
		mBlackSwitcher.setInAnimation(in);
		mBlackSwitcher.setOutAnimation(out);
		mBlackSwitcher.setText("");
		
		mEvalSwitcher = (TextSwitcher) findViewById(R.id.evalswitcher);
		mEvalSwitcher.setFactory(this);
		mEvalSwitcher.setInAnimation(in);
		mEvalSwitcher.setOutAnimation(out);
		mEvalSwitcher.setText("");
		
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		float f = (metrics.widthPixels / 3 - 60) / 2.0f;
		
		text = (TextView)findViewById(R.id.TextView04);
		text.setMovementMethod(new ScrollingMovementMethod());
		text.setText("");
		
		// Read the PGN file and the game index to analyze
		Intent intent = getIntent();
		// Both extras are expected: "game-index" is a string that Integer.parseInt turns into the
		// index, and a missing value makes it throw NumberFormatException.
		if (intent != null) {
			Bundle extras = intent.getExtras();
			if (extras != null) {
				fileToImport = extras.getString("filename");
				gameToImport = Integer.parseInt(extras.getString("game-index"));
			}
		}

		progress = (ProgressBar)findViewById(R.id.ProgressBar);
		progress.setVisibility(View.VISIBLE);
		progress.setMax(100);
		progress.setMinimumWidth(400);
	
		initBoardView(true);
		initPgnView(true);
		
		// Both views get the same interface object under the JavaScript name "Android", so scripts
		// in either page call into this activity.
		boardView.addJavascriptInterface(wInterface, "Android");
		pgnView.addJavascriptInterface(wInterface, "Android");
		
		// A path is known only when the layout is rebuilt; on first creation it is still empty and
		// MSG_UPDATE_COLORS loads the game later.
		if (!targetFilePath.equals("")) {
			boardView.loadGame(targetFilePath);
		}
	}

	/**
	 * With "prefBackgroundOn" off, pausing makes the analysis loop wait; with it on, the analysis
	 * keeps running while the activity is paused.
	 */
	@Override
	protected void onPause() {
		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		boolean bBackgroundOn = sharedPrefs.getBoolean("prefBackgroundOn", true);
		if (!bBackgroundOn) {
			System.out.println("Entrando en pausa y parando análisis");
			bOnPause = true;
		} else {
			System.out.println("Entrando en pausa y procesando en segundo plano");
		}
		
		 if (ScreenReceiver.wasScreenOn) {
		     System.out.println("SCREEN TURNED OFF");
		 }
		
		super.onPause();
	}
	
	/**
	 * Clearing bOnPause lets a waiting analysis loop continue within its 500 ms poll.
	 */
	@Override
	protected void onResume() {
		bOnPause = false;
				
		if (!ScreenReceiver.wasScreenOn) {
		    System.out.println("SCREEN TURNED ON");
		}
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		if (screenReceiver != null) {
			unregisterReceiver(screenReceiver);
		}
		super.onDestroy();
	}
	
	/**
	 * Configures the board WebView: board and buttons shown, move list and arrow hidden,
	 * JavaScript on.
	 */
	private void initBoardView(boolean bTablet) {
		boardView = (MyWebView) findViewById(R.id.boardview);
		boardView.setAssetManager(getAssets());
		boardView.setWebViewClient(new WebViewClient() {
			public void onPageStarted(WebView view, String url, Bitmap favicon) {}
			@SuppressLint("NewApi")
			public void onPageFinished(WebView view, String url) { view.invalidate(); }
		});

		// Returning true for ACTION_MOVE consumes drags so the WebView never scrolls; every other
		// event passes through.
		boardView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_MOVE) {
					return true;
				}
				return false;
			}
		});

		boardView.clearCache(true);
		boardView.showArrow(false);
		boardView.showButtons(true);
		boardView.setInteractive(true);
		boardView.showBoard(true);
		boardView.showPgn(false);

		WebSettings webSettings = boardView.getSettings();
		webSettings.setJavaScriptEnabled(true);
	}
	
	/**
	 * Mirror of initBoardView for the move list: only the PGN is shown, no buttons or board, and
	 * no touch filter.
	 */
	private void initPgnView(boolean bTablet) {
		pgnView = (MyWebView) findViewById(R.id.pgnview);
		pgnView.setAssetManager(getAssets());
		pgnView.setWebViewClient(new WebViewClient() {
			public void onPageStarted(WebView view, String url, Bitmap favicon) {}
			@SuppressLint("NewApi")
			public void onPageFinished(WebView view, String url) { view.invalidate(); }
		});

		pgnView.clearCache(true);
		pgnView.showArrow(false);
		pgnView.showButtons(false);
		pgnView.setInteractive(true);
		pgnView.showBoard(false);
		pgnView.showPgn(true);

		WebSettings webSettings = pgnView.getSettings();
		webSettings.setJavaScriptEnabled(true);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    // Back during an analysis first writes what is done, then clears the flag and stops the
	    // engine through finishTask; the flag being false is what lets the analysis thread treat
	    // the engine's closed output as a normal stop.
	    if (keyCode == KeyEvent.KEYCODE_BACK && bAnalyzing) {
	    	try {
				saveAnalyzedGame();
			} catch (IOException e) {
				e.printStackTrace();
			}
	    	finally {
	    		bAnalyzing = false;
	    		finishTask(true);
	    	}
	    }
	    return super.onKeyDown(keyCode, event);
	}

	/**
	 * When this callback runs the activity is not recreated, so the layout is rebuilt here.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		System.out.println("Cambio de configuración");
		
		prepareLayout();
	}

	/**
	 * Stops the engine first, then posts the finish message, so the finish handling runs on the UI
	 * thread after the engine has been told to stop.
	 */
	private void finishTask(boolean ok) {
		if (engine != null) {
			engine.stopEngine();
		}
		// set the message to be sent
		Message msg = new Message();

		// set the code
		if (ok) {
			msg.what = MSG_FINISH_OK;
		}
		else {
			msg.what = MSG_FINISH_FAIL;
		}

		// send the message
		mHandler.sendMessage(msg);
	}
	
	/**
	 * Posts a refresh and then blocks the calling thread for 100 ms, spacing out the refreshes
	 * sent from the analysis loop.
	 */
	private void updateColors() {
		// set the message to be sent
		Message msg = new Message();
		msg.what = MSG_UPDATE_COLORS;
		msg.obj = null;

		// send the message
		mHandler.sendMessage(msg);
		
		try {
			Thread.sleep(100);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Obtains the path of the PGN file that contains the analyzed game from the original PGN and the game index.
	 * @param pgnFile The original PGN file that contains the game.
	 * @param nGame The index of the game in the PGN file.
	 * @return The path of the analyzed game file.
	 */
	public String getAnalyzedFilePath(String pgnFile, int nGame) {
		// The name between the last '/' and the last ".pgn" becomes the file or folder name; a
		// path without ".pgn" makes lastIndex -1 and substring throws.
		int index = pgnFile.lastIndexOf("/");
		int lastIndex = pgnFile.lastIndexOf(".pgn");
		String strIndex;
		String retval;
	
		String folderPath = getExternalFilesDir(null).getAbsolutePath() + "/";
		
		// Games after the first go into a folder named after the PGN, with each space in the
		// folder path turned into '_': index 2 of "/x/My games.pgn" gives
		// "<files>/My_games/Game_3.apgn". Index 0 gives "<files>/My games.apgn", spaces kept.
		if (nGame > 0) {
			strIndex = "Game_" + (nGame+1);
			folderPath += pgnFile.substring(index+1, lastIndex) + "/";
			folderPath = folderPath.replaceAll(" ", "_");
			
			File folder = new File(folderPath);
			if (!folder.exists()) {
				// mkdir creates only this last folder; its parent is the app's external files
				// directory.
				folder.mkdir();
			}
			retval = folderPath + strIndex + ".apgn";
		} else {
			retval = folderPath + pgnFile.substring(index+1, lastIndex) + ".apgn";
		}
		
		return retval;
	}

	/**
	 * Resumes an earlier analysis: if the file for this game exists it is read into gameInfo; XML
	 * errors are only printed, so analysis then goes on from whatever was read.
	 */
	private void loadAnalyzedGame() throws IOException {
		// The static overload locks the same object again, which Java allows because monitors are
		// reentrant.
		synchronized(bFileInUse) {
			SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
			boolean bIncludeAllMoves = sharedPrefs.getBoolean("prefEvaluateAlways", false);
			
			targetFilePath = getAnalyzedFilePath(fileToImport, gameToImport);
			
			File targetFile = new File(targetFilePath);

			if (targetFile.exists()) {
				XYSeries wSeries = new XYSeries("White");
				XYSeries bSeries = new XYSeries("Black");
				
				try {
					loadAnalyzedGame(targetFilePath, wSeries, bSeries, gameInfo, bIncludeAllMoves, threshold);
				} catch (SAXException e) {
					e.printStackTrace();
				} catch (ParserConfigurationException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Reads back a stored analyzed game
	 * @param filename The path of the file from which the analysis has to be read.
	 * @param whiteSeries Series data for the White player.
	 * @param blackSeries Series data for the Black player.
	 * @param info GameInfo object with the analyzed game data.
	 * @param bIncludeAllMoves True to include all moves in the analysis, or false to exclude them.
	 * @param threshold The threshold used to calculate the quality.
	 * @throws FileNotFoundException If the given file is not accessible.
	 * @throws SAXException Any SAX error.
	 * @throws IOException Any IO error.
	 * @throws ParserConfigurationException If the XML parser cannot be created.
	 */
	public static void loadAnalyzedGame(String filename, XYSeries whiteSeries, XYSeries blackSeries, GameInfo info, boolean bIncludeAllMoves, float threshold)
	 throws FileNotFoundException, SAXException, IOException, ParserConfigurationException {
	
		synchronized(bFileInUse) {
			// The GameInfo is cleared first, so reading replaces its contents and never merges.
			info.clear();
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			DocumentBuilder db = dbf.newDocumentBuilder();
			FileInputStream fin = new FileInputStream(filename);
	
			Element game;
			try {
				game = db.parse(fin).getDocumentElement();
			} finally {
				// The stream is closed even when parsing throws.
				fin.close();
			}
			info.pgnFile = game.getAttribute("filename");
			info.pgnIndex = Integer.parseInt(game.getAttribute("index"));
	
			info.whiteName = game.getAttribute("whiteName");
			info.blackName = game.getAttribute("blackName");
			info.whiteElo = game.getAttribute("whiteElo");
			info.blackElo = game.getAttribute("blackElo");
			info.result = game.getAttribute("result");
			info.event = game.getAttribute("event");
			info.date = game.getAttribute("date");
			
			// Only the first opening element is read; without one, item(0) is null and the cast's
			// getAttribute throws NullPointerException.
			NodeList openingList = game.getElementsByTagName("opening");
			Node openingNode = openingList.item(0);
			
			info.openingInfo.name = ((Element) openingNode).getAttribute("name");
			info.openingInfo.lastPly = Integer.parseInt(((Element) openingNode).getAttribute("lastPly"));
	
			NodeList gameMovements = game.getElementsByTagName("movement");
			
			// Colour comes from alternation in document order starting with White, not from the
			// color attribute, so movements must be stored in ply order.
			boolean bWhiteTurn = true;
			int nWhiteMove = 0;
			
			for (int i = 0; i < gameMovements.getLength(); i++) {
				Node mvt = gameMovements.item(i);
				String sEval = ((Element) mvt).getAttribute("eval");
				double eval = 0;
				// "N/A" marks an unevaluated ply: it adds only to the move list, so each eval list
				// holds only the evaluated plies of its colour.
				if (!sEval.equals("N/A")) {
					eval = Double.parseDouble(sEval);
				}
				String bestMove = ((Element) mvt).getAttribute("bestMove");
				String value = ((Element) mvt).getAttribute("bestEval");
				double bestEval = 0;
				if (!value.equals("N/A")) {
					bestEval = Double.parseDouble(value);
				}
				// quality is parsed even for "N/A" plies, so it must always be numeric;
				// saveAnalyzedGame writes "100" there.
				double quality = Double.parseDouble(((Element) mvt).getAttribute("quality"));
				String fullMove = ((Element) mvt).getAttribute("fullMove");
				
				double diffBestEval;

				if (bWhiteTurn) {
					nWhiteMove++;
					if (!sEval.equals("N/A")) {
						info.whiteBest.add(bestMove);
						info.whiteBestEval.add(bestEval);
						info.whiteEval.add(eval);
						info.qWhite.add(quality);
						// Loss against the best line from White's side: bestEval 0.5 and eval 0.2
						// give 0.3; results are clamped to 0..4.
						diffBestEval = bestEval-eval;
						diffBestEval = Math.min(diffBestEval, 4);
						diffBestEval = Math.max(diffBestEval, 0);
						
						whiteSeries.add(nWhiteMove, diffBestEval);
					}
					info.whiteMove.add(fullMove);
				} else {
					if (!sEval.equals("N/A")) {
						info.blackBest.add(bestMove);
						info.blackBestEval.add(bestEval);
						info.blackEval.add(eval);
						info.qBlack.add(quality);
						// Black's loss uses the opposite sign: bestEval 0.2 and eval 0.6 give 0.4,
						// also clamped to 0..4.
						diffBestEval = eval-bestEval;
						diffBestEval = Math.min(diffBestEval, 4);
						diffBestEval = Math.max(diffBestEval, 0);

						// Black's point uses the white move counter as x, so it shares the x of
						// the preceding white move.
						blackSeries.add(nWhiteMove, diffBestEval);
					}
					info.blackMove.add(fullMove);
				}
				if (bWhiteTurn) {
					bWhiteTurn = false;
				} else {
					bWhiteTurn = true;
				}
			}
			
			// Quality is computed once, after all entries are added.
			info.calcQuality(bIncludeAllMoves, threshold);
		}
	}
	
	/**
	 * Rewrites the whole analysis file from game and gameInfo; skipped once closeThread is set or
	 * before a game is parsed.
	 */
	private void saveAnalyzedGame() throws IOException {
		if (closeThread || game == null) {
			return;
		}
		synchronized(bFileInUse) {
			targetFilePath = getAnalyzedFilePath(fileToImport, gameToImport);
			File targetFile = new File(targetFilePath);
			// FileWriter truncates the file as soon as it opens; the XML is built in a
			// StringWriter and written in one call at the end.
			FileWriter fw = new FileWriter(targetFile);
			XmlSerializer serializer = Xml.newSerializer();
			StringWriter writer = new StringWriter();

			serializer.setOutput(writer);
			serializer.startDocument("UTF-8", true);
			serializer.startTag("", "game");
			serializer.attribute("", "filename", fileToImport);
			serializer.attribute("", "index", "" + gameToImport);
			serializer.attribute("", "event", "" + game.getTag("Event"));
			serializer.attribute("", "date", "" + game.getTag("Date"));
			serializer.attribute("", "whiteName", "" + game.getTag("White"));
			serializer.attribute("", "blackName", "" + game.getTag("Black"));
			serializer.attribute("", "whiteElo", "" + game.getTag("WhiteElo"));
			serializer.attribute("", "blackElo", "" + game.getTag("BlackElo"));
			serializer.attribute("", "result", "" + game.getTag("Result"));
			
			SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
			serializer.startTag("", "settings");
			
			// Store the version
			try {
				// The version attribute is left out if the package lookup fails.
				serializer.attribute("", "version", getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		
			serializer.attribute("", "evaluateAlways", "" + sharedPrefs.getBoolean("prefEvaluateAlways", false));
			serializer.attribute("", "analysisTime", sharedPrefs.getString("prefAccuracy", "5000"));
			serializer.attribute("", "threads", sharedPrefs.getString("prefThreads", "4"));
			serializer.endTag("", "settings");
			
			serializer.startTag("", "opening");
			serializer.attribute("", "name", gameInfo.openingInfo.name);
			serializer.attribute("", "lastPly", "" + gameInfo.openingInfo.lastPly);
			serializer.endTag("", "opening");
			
			serializer.startTag("", "movements");
			
			// Store current quality
			Iterator<PGNMove> i = game.getMovesIterator();
			boolean bWhiteTurn = true;
			int nWhiteMove = 0;
			int nBlackMove = 0;
			
			// Counters run per colour, so the n-th white movement uses white index n; plies with
			// no evaluation yet are written as "N/A" with quality "100", which loadAnalyzedGame
			// reads back as move-only entries.
			while (i.hasNext()) {
				PGNMove move = i.next();
				if (move.isEndGameMarked()) {
					break;
				}
				serializer.startTag("", "movement");
				serializer.attribute("", "fullMove", move.getFullMove());
				
				if (bWhiteTurn) {
					serializer.attribute("", "color", "white");
					
					// Both sizes are checked because book plies append the eval and the best eval
					// at different moments in analyzeSelectedGame.
					if (gameInfo.whiteEval.size() > nWhiteMove && gameInfo.whiteBestEval.size() > nWhiteMove) {
						serializer.attribute("", "bestMove", gameInfo.whiteBest.get(nWhiteMove));
						serializer.attribute("", "bestEval", "" + String.valueOf(gameInfo.whiteBestEval.get(nWhiteMove)));
						serializer.attribute("", "quality", "" + String.valueOf(gameInfo.qWhite.get(nWhiteMove)));
						serializer.attribute("", "eval", "" + String.valueOf(gameInfo.whiteEval.get(nWhiteMove)));
					} else {
						serializer.attribute("", "bestMove", "");
						serializer.attribute("", "bestEval", "N/A");
						serializer.attribute("", "quality", "100");
						serializer.attribute("", "eval", "N/A");
					}
					nWhiteMove++;
				} else {
					serializer.attribute("", "color", "black");
					
					if (gameInfo.blackEval.size() > nBlackMove && gameInfo.blackBestEval.size() > nBlackMove) {
						serializer.attribute("", "bestMove", gameInfo.blackBest.get(nBlackMove));
						serializer.attribute("", "bestEval", "" + String.valueOf(gameInfo.blackBestEval.get(nBlackMove)));
						serializer.attribute("", "quality", "" + String.valueOf(gameInfo.qBlack.get(nBlackMove)));
						serializer.attribute("", "eval", "" + String.valueOf(gameInfo.blackEval.get(nBlackMove)));
					} else {
						serializer.attribute("", "bestMove", "");
						serializer.attribute("", "bestEval", "N/A");
						serializer.attribute("", "quality", "100");
						serializer.attribute("", "eval", "N/A");
					}
					nBlackMove++;
					
					
				}
				serializer.endTag("", "movement");

				if (bWhiteTurn) {
					bWhiteTurn = false;
				} else {
					bWhiteTurn = true;
				}
			}
			serializer.endTag("", "movements");
			serializer.endTag("", "game");
			serializer.endDocument();
			fw.write(writer.toString());
			fw.close();
		}
	}

	/**
	 * Runs on the import thread: analyse, save and post the finish message; any exception posts
	 * the failure message, and the flag is cleared in finally whatever the outcome.
	 */
	class RunnableImport implements Runnable {
		@Override
		public void run() {
			if (!bAnalyzing) {
				bAnalyzing = true;
				try {
					analyzeGame(fileToImport, gameToImport);
					saveAnalyzedGame();
					finishTask(true);
				} catch (Exception e) {
					e.printStackTrace();
					finishTask(false);
				} finally {
					bAnalyzing = false;
				}
			}
		}
	}
	
	/**
	 * Joins every move's engine notation with a trailing space; an end-of-game marker adds an
	 * empty token, which String.split drops when it comes last.
	 */
	public static String getPgnStringWithEngineNotation(PGNGame game) {
		String pgn = "";

		Iterator<PGNMove> i = game.getMovesIterator();
		while (i.hasNext()) {
			PGNMove move = i.next();
			pgn += AnalyzerActivity.getPgnStringWithEngineNotation(move) + " ";
		}
		return pgn;
	}

	/**
	 * Converts one move to from-square plus to-square form: castling maps to the king's squares
	 * (e1g1, e1c1, e8g8, e8c8), a promotion appends its piece in lower case, and the end-of-game
	 * marker yields an empty string.
	 */
	public static String getPgnStringWithEngineNotation(PGNMove move) {
		String pgn = "";

		if (!move.isEndGameMarked()) {
			if (move.isKingSideCastle()) {
				if (move.getColor() == PieceColor.white) {
					pgn += "e1g1";
				} else {
					pgn += "e8g8";
				}
			} else if (move.isQueenSideCastle()) {
				if (move.getColor() == PieceColor.white) {
					pgn += "e1c1";
				} else {
					pgn += "e8c8";
				}
			} else if (move.isPromoted()) {
				pgn += move.getFromSquare() + move.getToSquare() + move.getPromotion().toLowerCase();
			} else {
				pgn += move.getFromSquare() + move.getToSquare();
			}
		}
		return pgn;
	}

	/**
	 * Grows a numbered prefix such as "1 <move> <move> 2 <move> " ply by ply and asks the manager
	 * after each; the last ply that still matches, with the first match's name, wins. With no
	 * match the OpeningInfo keeps its defaults.
	 */
	public static OpeningInfo getOpeningInfo(PGNGame game, OpeningManager openingManager) {
		OpeningInfo info = new OpeningInfo();
		String pgn = "";
		
		Iterator<PGNMove> i = game.getMovesIterator();
		boolean bWhiteTurn = true;
		int nWhiteMove = 1;
		int nPly = 1;

		while (i.hasNext()) {
			PGNMove move = i.next();

			if (!move.isEndGameMarked()) {
				if (bWhiteTurn) {
					pgn += nWhiteMove + " ";
					nWhiteMove++;
				}
				pgn += move.getFullMove() + " ";

				List<Opening> ol = openingManager.FindOpenings(pgn);
				if (ol.size() > 0) {
					info.name = ol.get(0).getName();
					info.lastPly = nPly;
				}

				if (bWhiteTurn) {
					bWhiteTurn = false;
				} else {
					bWhiteTurn = true;
				}
				nPly++;
			}
		}
		return info;
	}
	
	/**
	 * Same search on engine notation: the prefix starts as "1." and takes each move's from-to
	 * form, e.g. "1.e2e4 e7e5 ", with no further move numbers.
	 */
	public static OpeningInfo getOpeningInfoFromEngineNotation(PGNGame game, OpeningManager openingManager) {
		OpeningInfo info = new OpeningInfo();
		String pgn = "1.";
		
		Iterator<PGNMove> i = game.getMovesIterator();
		boolean bWhiteTurn = true;
		int nPly = 1;

		while (i.hasNext()) {
			PGNMove move = i.next();

			if (!move.isEndGameMarked()) {
				pgn += getPgnStringWithEngineNotation(move) + " ";

				List<Opening> ol = openingManager.FindOpeningsFromEngineNotation(pgn, true);
				if (ol.size() > 0) {
					info.name = ol.get(0).getName();
					info.lastPly = nPly;
				}

				if (bWhiteTurn) {
					bWhiteTurn = false;
				} else {
					bWhiteTurn = true;
				}
				nPly++;
			}
		}
		return info;
	}

	/**
	 * gameIndex is used directly as a list index, so a value past the file's games makes
	 * LinkedList.get throw, which RunnableImport reports as a failure.
	 */
	private void analyzeGame(String filename, int gameIndex) throws NullPointerException, IOException, PGNParseException, MalformedMoveException, SAXException, ParserConfigurationException {
		LinkedList<PGNGame> gameList;

		gameList = ParsePGNFile(filename);       
        
		game = gameList.get(gameIndex);
		
		// Start evaluating the selected game
		analyzeSelectedGame();
	}
	
	private void analyzeSelectedGame() throws SAXException, ParserConfigurationException, IOException {
		AssetManager assetManager = getAssets();
		int read;
		
		// Extract the engine
		try {
			// The engine binary is copied from the assets into app storage in 4 KB chunks before
			// it can be run.
			InputStream in = assetManager.open("stockfish-8-armeabi-v7a");
			FileOutputStream out = new FileOutputStream("/data/data/com.talralor.analyzeyourgames/engine.out");
			byte[] buffer = new byte[4096];
			while ((read = in.read(buffer)) > 0) {
				out.write(buffer, 0, read);
			}
			out.close();
			in.close();

			om = OpeningManager.getInstance();
			// The book depth in openingInfo.lastPly decides which plies are recorded without
			// asking the engine.
			gameInfo.openingInfo = AnalyzerActivity.getOpeningInfoFromEngineNotation(game, om);
			gameInfo.event = game.getTag("Event");
			gameInfo.date = game.getTag("Date");
			gameInfo.whiteName = game.getTag("White");
			gameInfo.blackName = game.getTag("Black");
			gameInfo.whiteElo = game.getTag("WhiteElo");
			gameInfo.blackElo = game.getTag("BlackElo");
			gameInfo.result = game.getTag("Result");

			// Set the output file executable
			Runtime.getRuntime().exec("/system/bin/chmod 744 /data/data/com.talralor.analyzeyourgames/engine.out").waitFor();

			engine = new Stockfish();
			engine.startEngine("/data/data/com.talralor.analyzeyourgames/engine.out");
			// UCI setup: handshake, thread count from "prefThreads", a new game and the start
			// position; "prefAccuracy" is passed as the time to each getEvalScoreForMoves call.
			engine.sendCommand("uci");
			
			SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
			int nThreads = Integer.parseInt(sharedPrefs.getString("prefThreads", "4"));
			int nMilliseconds = Integer.parseInt(sharedPrefs.getString("prefAccuracy", "5000"));
			
			engine.sendCommand("setoption name Threads value " + nThreads);
			engine.sendCommand("ucinewgame");
			engine.sendCommand("position startpos");
			pgnString = getPgnStringWithEngineNotation(game);
			
			lastEval = 0.36f;
			String sequence = "";
			StringBuffer bestMove = new StringBuffer("");
			boolean bWhiteTurn = true;
			
			// Loads any stored analysis before the loop, so plies already in gameInfo are reused
			// instead of evaluated again; saving and refreshing right after shows the resumed
			// state before a 2 s wait.
			loadAnalyzedGame();

			saveAnalyzedGame();
			updateColors();
			Thread.sleep(2000);
			
			String[] m = pgnString.split(" ");
			int nWhiteMove = 0;
			int nBlackMove = 0;
			int nPly = 1;
			
			boolean bIncludeAllMoves = sharedPrefs.getBoolean("prefEvaluateAlways", false);

			// One iteration per ply of the engine-notation list; closeThread, set by the finish
			// handler, ends both this loop and the pause wait.
			for (int i = 0; i < m.length && !closeThread; i++) {
				while (bOnPause && !closeThread) {
					System.out.println("Esperando a salir de la pausa...");
					Thread.sleep(500);
				}
				
				boolean bUpdate = false;
				
				double value = 0;
				System.out.println("Analizando ply " + (i+1));
				// sequence holds every ply so far, so each evaluation is of the position after the
				// whole game prefix.
				sequence += m[i] + " ";
				if (bWhiteTurn) {
					// A stored entry at this colour's index means the ply was done in an earlier
					// run; its value and best eval are reused.
					if (gameInfo.whiteEval.size() > nWhiteMove) {
						value = gameInfo.whiteEval.get(nWhiteMove);
						// We update the analysis for the next one
						lastEval = gameInfo.whiteBestEval.get(nWhiteMove);
					} else {
						// Record the full move of this ply, unless a resumed file listed it already
						if (gameInfo.whiteMove.size() <= nWhiteMove)
							gameInfo.whiteMove.add(game.getMove(nPly).getFullMove());
						// If we haven't exceeded the Book ply, then we simply add the book move
						if (nPly <= gameInfo.openingInfo.lastPly) {
							// Book plies get eval 0, the played move as best move and quality 100.
							value = 0;
							gameInfo.whiteEval.add(value);
							bestMove = new StringBuffer(m[i]);
							gameInfo.whiteBest.add(bestMove.toString());
							gameInfo.qWhite.add(100.0);

							// Only the last book ply asks the engine, so its best eval, and
							// through lastEval the next ply's best eval, carries a real score;
							// earlier book plies store 0.
							if (nPly == gameInfo.openingInfo.lastPly) {
								updateColors();
								int multiplier = 1;
								if (bWhiteTurn) {
									multiplier = -1;
								}
								value = multiplier * engine.getEvalScoreForMoves(sequence, nMilliseconds, 20, bestMove);
							}
							
							gameInfo.whiteBestEval.add(value);
						} else {
							bestMove = new StringBuffer("");
							// In White's branch bWhiteTurn is always true here, so the multiplier
							// is always -1.
							int multiplier = 1;
							if (bWhiteTurn) {
								multiplier = -1;
							}
							// The empty buffer is passed to the engine call and its text stored as
							// the best move afterwards.
							value = multiplier * engine.getEvalScoreForMoves(sequence, nMilliseconds, 20, bestMove);
							// The ply's entries are added under the file's lock, so a save from the
							// back key never reads them half added.
							synchronized(bFileInUse) {
								gameInfo.whiteBest.add(bestMove.toString());
								// The best eval stored is lastEval, the value after the previous
								// ply, so the loss computed on reload compares the position before
								// and after this move.
								gameInfo.whiteBestEval.add(lastEval);
								gameInfo.whiteEval.add(value);
								// The stored quality is the running quality before this ply's
								// calcQuality below.
								gameInfo.qWhite.add(gameInfo.getWhiteQuality());
							}

							bUpdate = true;
						}
					}
					// Quality, the Elo estimate and the file are all refreshed every ply, so an
					// interrupted run can resume from the last completed ply.
					gameInfo.calcQuality(bIncludeAllMoves, threshold);
					
					nWhiteMove++;
					whiteElo = ResultsActivity.getEloFromQuality(gameInfo.getWhiteQuality(), assetManager);
					saveAnalyzedGame();
					if (bUpdate) {
						updateColors();
					}
				} else {
					if (gameInfo.blackEval.size() > nBlackMove) {
						value = gameInfo.blackEval.get(nBlackMove);
						// We update the analysis for the next one
						lastEval = gameInfo.blackBestEval.get(nBlackMove);
					} else {
						// Record the full move of this ply, unless a resumed file listed it already
						if (gameInfo.blackMove.size() <= nBlackMove)
							gameInfo.blackMove.add(game.getMove(nPly).getFullMove());
						// If we haven't exceeded the Book ply, then we simply add the book move
						if (nPly <= gameInfo.openingInfo.lastPly) {
							value = 0;
							gameInfo.blackEval.add(value);
							bestMove = new StringBuffer(m[i]);
							gameInfo.blackBest.add(bestMove.toString());
							gameInfo.qBlack.add(100.0);

							if (nPly == gameInfo.openingInfo.lastPly) {
								updateColors();
								int multiplier = 1;
								if (bWhiteTurn) {
									multiplier = -1;
								}
								value = multiplier * engine.getEvalScoreForMoves(sequence, nMilliseconds, 20, bestMove);
							}
							
							gameInfo.blackBestEval.add(value);
						} else {
							bestMove = new StringBuffer("");
							int multiplier = 1;
							if (bWhiteTurn) {
								multiplier = -1;
							}
							// In Black's branch bWhiteTurn is false, so the multiplier stays 1.
							value = multiplier * engine.getEvalScoreForMoves(sequence, nMilliseconds, 20, bestMove);
							
							synchronized(bFileInUse) {
								gameInfo.blackBest.add(bestMove.toString());
								gameInfo.blackBestEval.add(lastEval);
								gameInfo.blackEval.add(value);
								gameInfo.qBlack.add(gameInfo.getBlackQuality());
							}

							bUpdate = true;
						}
					}
					gameInfo.calcQuality(bIncludeAllMoves, threshold);
					
					nBlackMove++;
					blackElo = ResultsActivity.getEloFromQuality(gameInfo.getBlackQuality(), assetManager);
					saveAnalyzedGame();
					if (bUpdate) {
						updateColors();
					}
				}
				
				
				// We mark an eventual Mate in #X
				if (Math.abs(value) > 1000) {
					// Mate score in Stockfish
					double n = (100000 + 10-100*Math.abs(value));
					// Just above 1000 the count is below 10 and it drops by one for each further
					// 0.01 of |value|; the int cast truncates.
					int nNumber = (int)n;
					sLastEval = this.getString(R.string.mate_in) + " " + nNumber;
				} else {
					// Other values are shown with one decimal.
					sLastEval = String.format("Eval: %.1f", value);
				}
				Thread.sleep(200);
				updateColors();
				// We store the last analysis previous to the update

				lastEval = value;
				
				if (bWhiteTurn) {
					bWhiteTurn = false;
				} else {
					bWhiteTurn = true;
				}
				nPly++;
				Thread.sleep(200);
			}

		} catch (IOException e) {
			e.printStackTrace();
			// The back key stops the engine, which ends its output; any other I/O error fails
			// the analysis.
			if (bAnalyzing)
				throw e;
		} catch (InterruptedException ex) {
			ex.printStackTrace();
		}

		try {
			Thread.sleep(1000);
		} catch (InterruptedException ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Maps a loss to a colour string through avg = 100 - 25*loss: a loss of 0.1 gives 97.5, the
	 * first tier; 1.0 gives 75, the fourth; 4 or more gives 0 or less, the last. A null argument
	 * throws on unboxing.
	 */
	public static String getQualityColor(Double accuracy) {
		String retval;
		double avg = 100-accuracy*100/4;
		
		if (avg > 95) {
			retval = "#0000FF";
		} else if (avg > 90) {
			retval = "#4A2EFF";
		} else if (avg > 80) {
			retval = "#CC2EFA";
		} else if (avg > 60) {
			retval = "#FA58D0";
		} else if (avg > 40) {
			retval = "#FE2E9A";
		} else {
			retval = "#FF0000";
		}
		return retval;
	}
	
	/**
	 * Parses a PGN file and returns a list of PGN games in it.
	 * @param pgnFile The PGN file name, with full path included.
	 * @return The list of games found in the file.
	 * @throws IOException On error parsing the file.
	 * @throws PGNParseException On error parsing the file.
	 * @throws NullPointerException On error parsing the file.
	 * @throws MalformedMoveException On error parsing the file.
	 */
	public static LinkedList<PGNGame> ParsePGNFile(String pgnFile) throws IOException, PGNParseException, NullPointerException, MalformedMoveException {
		File file = new File(pgnFile);
        PGNSource theFile = new PGNSource(file);
        // listGames(true) returns the file's games in order, which analyzeGame indexes by the game
        // number.
        LinkedList<PGNGame> gameArrayList = theFile.listGames(true);
		
        return gameArrayList;
	}
	
	/**
	 * Parses a PGN string and returns the last PGN game in it.
	 * @param pgn The PGN string.
	 * @return The last game found in the string, or null if there is none.
	 * @throws IOException On error parsing the string.
	 * @throws PGNParseException On error parsing the string.
	 * @throws NullPointerException On error parsing the string.
	 * @throws MalformedMoveException On error parsing the string.
	 */
	public PGNGame ParsePGNString(String pgn) throws IOException, PGNParseException, NullPointerException, MalformedMoveException {
		PGNSource theFile = new PGNSource(pgn);
		PGNGame game = null;
		
        Iterator<PGNGame> it = theFile.listGames(true).iterator();
        while (it.hasNext()) {
        		game = it.next();
        }
		
        return game;
	}

	/**
	 * Returns a string corresponding to the duration of an event.
	 * @param seconds The duration of the event.
	 * @return A string representing the duration and formatted like hh:mm:ss
	 */
	private String getDurationString(int seconds) {

		// Example: 3725 seconds gives 1, 2 and 5, formatted "01:02:05".
		int hours = seconds / 3600;
		int minutes = (seconds % 3600) / 60;
		seconds = seconds % 60;

		return twoDigitString(hours) + ":" + twoDigitString(minutes) + ":"
				+ twoDigitString(seconds);
	}
	
	/**
	 * Returns a two digit string.
	 * @param number The number that should be represented by two digits.
	 * @return A two digit string.
	 */
	private String twoDigitString(int number) {

		// Numbers 1 to 9 get a leading zero and numbers of 10 or more are returned as they are, so
		// 100 hours prints three digits.
		if (number == 0) {
			return "00";
		}

		if (number / 10 == 0) {
			return "0"+number;
		}

		return String.valueOf(number);
	}
	
	/**
	 * Replaces every N, B, R, K and Q anywhere in the text with single Unicode characters; on API
	 * levels up to JELLY_BEAN_MR2 the characters used for K and Q are swapped.
	 */
	public static String addChessFont(String txt) {
		int[] unicode = new int[1];

		unicode[0] = 0x2658;
		String ntext = txt.replace("N", new String(unicode, 0, 1));
		unicode[0] = 0x2657;
		ntext = ntext.replace("B", new String(unicode, 0, 1));
		unicode[0] = 0x2656;
		ntext = ntext.replace("R", new String(unicode, 0, 1));
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {
			unicode[0] = 0x2654;
			ntext = ntext.replace("K", new String(unicode, 0, 1));
			unicode[0] = 0x2655;
			ntext = ntext.replace("Q", new String(unicode, 0, 1));
		} else {
			unicode[0] = 0x2654;
			ntext = ntext.replace("Q", new String(unicode, 0, 1));
			unicode[0] = 0x2655;
			ntext = ntext.replace("K", new String(unicode, 0, 1));
		}

		return ntext;
	}

	/**
	 * Called by each TextSwitcher to build its two children: centred blue text at size 16.
	 */
	@Override
	public View makeView() {
		TextView t = new TextView(this);
		t.setGravity(android.view.Gravity.CENTER);
		t.setTextSize(16);
		t.setTextColor(android.graphics.Color.BLUE);

		return t;
	}
}
