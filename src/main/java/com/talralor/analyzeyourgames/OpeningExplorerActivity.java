/*
 * Landscape screen that shows a web-view chess board and, beside it, the library openings that
 * continue the moves played so far. The board page reports its move list through refreshPgnText,
 * which posts it to mHandler. The handler shows the moves, wraps them into a one-game PGN, parses
 * it, and asks getOpeningInfoFromEngineNotation for matching openings, which it renders as HTML in
 * a second text view. The navigation click handlers go the other way, running JavaScript functions
 * on the board page. OpeningManager must already hold a library, or a non-empty lookup throws a
 * NullPointerException, which the handler catches, leaving the opening list empty.
 */
package com.talralor.analyzeyourgames;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebSettings.LayoutAlgorithm;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.TextView.BufferType;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class OpeningExplorerActivity extends Activity implements InteractiveActivity {
	    
	private MyWebView boardView;
	private WebAppInterface wInterface = null;
	/**
	 * Message code for new move text; the handler ignores any other code.
	 */
	private final int MSG_SET_TEXT = 1;
	private TextView pgnText = null;
	private TextView text = null;
	
	/**
	 * Bound to the thread that constructs the activity, so handleMessage runs where the TextViews
	 * may be updated.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_SET_TEXT: {
				String sPgnText = new String((String)msg.obj);
				
				// An empty move list clears both views and skips parsing.
				if (sPgnText.equals("")) {
					pgnText.setText("");
					text.setText("");
				} else {
					pgnText.setText(AnalyzerActivity.addChessFont(sPgnText));
					
					String sOpenings = new String();
					// Two tag lines before the moves and the unfinished-game marker * after them
					// turn the bare move list into a complete one-game PGN for the parser.
					String headers = "[Event \"Unknown\"]\n";
					headers += "[Site \"?\"]\n";
					sPgnText = headers + sPgnText + " *";
	
					OpeningManager om = OpeningManager.getInstance();
					sOpenings += "<br/>";
					// Openings of an earlier position are cleared, in case this one fails to parse.
					text.setText("");
					try {
						// Only the first parsed game is used, since the text holds just one.
						PGNGame game = PGNParser.parse(sPgnText, true).get(0);
						List<Opening> lOpening = getOpeningInfoFromEngineNotation(game, om);
						int nOpenings = 0;
						for (Opening o : lOpening) {
							sOpenings += "<br>" + o.getName() +"</br>";
							sOpenings += "<br>" + AnalyzerActivity.addChessFont(GameInfo.getPgnFromUciMoves(o.toString())) + "</br>";
							++nOpenings;
							// Caps the output: after the 101st opening is appended, nOpenings is
							// 101, so the ellipsis is added and the loop stops.
							if (nOpenings > 100) {
								sOpenings += "<br>...</br>";
								break;
							}
						}
						text.setText(Html.fromHtml(sOpenings), BufferType.SPANNABLE);
					} catch (NullPointerException e) {
						e.printStackTrace();
					} catch (PGNParseException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					} catch (MalformedMoveException e) {
						e.printStackTrace();
					}
				}
			}
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
				
		// Created before prepareLayout because initBoardView registers it with the web view; the
		// other order would register null.
		wInterface = new WebAppInterface(this);
		
		prepareLayout();
		getPreferences(Context.MODE_PRIVATE);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus) {
			setFullScreen();
		}
	}
	
	/**
	 * Builds a query string of "1." followed by each move's engine notation and a space, and
	 * queries the library with prefix matching after every move, so the returned list comes from
	 * the last query, covering the whole sequence. Only the first move carries a number. Moves
	 * marked as game end add no text, but the query still runs. If the first move's text is e2e4,
	 * the trimmed query after it equals "1.e2e4" and the manager returns its whole e4 list. A game
	 * with no moves gives an empty list.
	 */
	public static List<Opening> getOpeningInfoFromEngineNotation(PGNGame game, OpeningManager openingManager) {
		String pgn = "1.";
		
		Iterator<PGNMove> movesIterator = game.getMovesIterator();	
		List<Opening> list = new ArrayList<Opening>();
		while (movesIterator.hasNext()) {
			PGNMove move = movesIterator.next();
			if (!move.isEndGameMarked()) {
				pgn += AnalyzerActivity.getPgnStringWithEngineNotation(move) + " ";
			}	
			list = openingManager.FindOpeningsFromEngineNotation(pgn, false);
		}
		return list;
	}
	
	public void onClickFirst(View view) {
		// Each navigation button calls a function of the page's chess object through a javascript:
		// URL.
		boardView.loadUrl("javascript:chess.backToStart();");
	}

	public void onClickPrevious(View view) {
		boardView.loadUrl("javascript:chess.navigate(-1);");
	}

	public void onClickNext(View view) {
		boardView.loadUrl("javascript:chess.navigate(1);");
	}
		
	public void onClickLast(View view) {
		boardView.loadUrl("javascript:chess.returnToEnd();");
	}
	
	public void onClickSave(View view) {		
		
	}
	
	private void prepareLayout() {
	    // The keep-screen-on preference defaults to true when it has never been set.
	    boolean bScreenOn = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("prefScreenOn", true);
	    if (bScreenOn) {
		    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	    } else {
	    	getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	    }
	    
	    setContentView(R.layout.activity_opening_explorer);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		
		// TextView03 shows the moves and TextView04 the openings; both scroll within themselves.
		pgnText = (TextView)findViewById(R.id.TextView03);
		pgnText.setMovementMethod(new ScrollingMovementMethod());
		pgnText.setTextColor(Color.parseColor("#669900"));
		pgnText.setText("");
		text = (TextView)findViewById(R.id.TextView04);
		text.setMovementMethod(new ScrollingMovementMethod());
		text.setText("");
		
		setFullScreen();
		
		initBoardView(true);
		boardView.createGame();
	}
	
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void setFullScreen() {
		// SYSTEM_UI_FLAG_FULLSCREEN exists only from API 16, so older devices keep the status bar;
		// onWindowFocusChanged reapplies the flag whenever the window regains focus.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) { 
			getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
		} 
	}
	
	private void initBoardView(boolean bTablet) {
		boardView = (MyWebView)findViewById(R.id.boardview);
		boardView.setAssetManager(getAssets());
		
		boardView.setWebViewClient(new WebViewClient()
        {
            public void onPageStarted(WebView view, String url, Bitmap favicon) 
            {
            }

            @SuppressLint("NewApi")
			public void onPageFinished(WebView view, String url)
            {
				// Forces a redraw once the board page has loaded.
				view.invalidate();            	
            }
        });
		
		// Consume drag gestures on the board
		boardView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Only drag moves are consumed, so the web view does not scroll; taps and other
				// events still reach the page.
				if(event.getAction() == MotionEvent.ACTION_MOVE) {
				    return true;
				} else {
					return false;
				}
			}
		});
		
		
		// The page reaches wInterface as the JavaScript object named Android.
		boardView.addJavascriptInterface(wInterface, "Android");
   	    boardView.clearCache(true);
   	    boardView.showArrow(false);
   	    boardView.showButtons(true);
   	    boardView.setInteractive(true);
   	    boardView.showBoard(false);
   	    boardView.showPgn(false);
   	    
   	    WebSettings webSettings = boardView.getSettings();
   	    webSettings.setLayoutAlgorithm(LayoutAlgorithm.NARROW_COLUMNS);
		webSettings.setUseWideViewPort(false);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setSavePassword(true);
		webSettings.setSaveFormData(true);
		// Needed both for the Android interface and for the javascript: URLs sent by the buttons.
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(false);		
	}
	
	
	@Override
	public void movementChangedinBoard(String ply) {
	}
	
	@Override
	public void movementChangedinPgn(String ply) {
	}
	
	@Override
	public void refreshPgnText(final String pgn) {
		// Copies the text into a message so that a caller off the UI thread can have the handler
		// update the views.
		Message msg = new Message();
		msg.what = MSG_SET_TEXT;
		msg.obj = new String(pgn);
		mHandler.sendMessage(msg);
	}
	
	@Override
	public void savePgn(String pgn) {
	

	}	
	public Runnable doNothing() {
		return new Runnable() {
			  public void run() {
			  }
		};
	}
 
	public Runnable saveFile(final String fileName) {
		return new Runnable() {
			  public void run() {
					
			  }
		};
	}
}
