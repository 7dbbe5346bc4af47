/*
 * Shows one analyzed game in landscape: a board page and a move-list page, each a MyWebView loaded
 * from the same file, plus three animated text lines with each side's quality percentage, a rating
 * in brackets, and the latest evaluation. onCreate reads the file path from the launching Intent
 * and loads the game into gameInfo using the saved preferences. It then sets up both pages and
 * exposes one WebAppInterface to each. When either page reports a move, a Handler message moves
 * the other page to the same ply and recomputes the figures through refreshEvaluation. Pressing
 * back returns both qualities as result extras.
 */
package com.talralor.analyzeyourgames;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.afree.data.xy.XYSeries;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class AnalyzedGameActivity extends Activity implements InteractiveActivity, ViewSwitcher.ViewFactory {
	/**
	 * Message codes for mHandler, telling which page reported the move so the other one is moved.
	 */
	private final int MSG_MOVEMENT_IN_BOARD = 1;
	private final int MSG_MOVEMENT_IN_PGN = 2;

	private MyWebView boardView;
	private MyWebView pgnView;
	private WebAppInterface wInterface;

	private String filePath;
	GameInfo gameInfo = new GameInfo();

	AssetManager assetManager;
	double whiteElo = 0;
	double blackElo = 0;
	/**
	 * Both settings come from preferences in onCreate and are passed to the loader and to
	 * calcQualityUntilPly, so both quality calculations use the same rules.
	 */
	boolean bIncludeAllMoves = false;
	float threshold = 4;
	private TextSwitcher mWhiteSwitcher;
	private TextSwitcher mBlackSwitcher;
	private TextSwitcher mEvalSwitcher;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features have to be requested before setContentView, which is why this comes
		// first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_analyzed_game);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

		assetManager = getAssets();

		mWhiteSwitcher = (TextSwitcher) findViewById(R.id.whiteswitcher);
		/*
		 * Set the factory used to create TextViews to switch between.
		 */
		mWhiteSwitcher.setFactory(this);
		/*
		 * Set the in and out animations. Can be any Animations.
		 */
		Animation in = AnimationUtils.loadAnimation(this, android.R.anim.fade_in);
		// One pair of fade animations is shared by all three switchers.
		Animation out = AnimationUtils.loadAnimation(this, android.R.anim.fade_out);

		mWhiteSwitcher.setInAnimation(in);
		mWhiteSwitcher.setOutAnimation(out);

		mWhiteSwitcher.setText("");

		mBlackSwitcher = (TextSwitcher) findViewById(R.id.blackswitcher);
		/*
		 * Set the factory used to create TextViews to switch between.
		 */
		mBlackSwitcher.setFactory(this);

		mBlackSwitcher.setInAnimation(in);
		mBlackSwitcher.setOutAnimation(out);

		mBlackSwitcher.setText("");

		mEvalSwitcher = (TextSwitcher) findViewById(R.id.evalswitcher);
		/*
		 * Set the factory used to create TextViews to switch between.
		 */
		mEvalSwitcher.setFactory(this);

		mEvalSwitcher.setInAnimation(in);
		mEvalSwitcher.setOutAnimation(out);

		mEvalSwitcher.setText("");

		final boolean bTablet = true;

		Intent intent = getIntent();
		if (intent != null) {
			Bundle extras = intent.getExtras();
			if (extras != null) {
				// filePath stays null when the Intent carries no "filename" extra.
				filePath = extras.getString("filename");
			}
		}

		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		bIncludeAllMoves = sharedPrefs.getBoolean("prefEvaluateAlways", false);
		threshold = Float.parseFloat(sharedPrefs.getString("prefThreshold", "4"));

		XYSeries whiteSeries = new XYSeries("White");
		XYSeries blackSeries = new XYSeries("Black");
		try {
			// Fills gameInfo, which every later step reads; the two series are filled but not used
			// further here. A failure is only printed, and onCreate goes on with whatever gameInfo
			// holds.
			AnalyzerActivity.loadAnalyzedGame(filePath, whiteSeries, blackSeries, gameInfo, bIncludeAllMoves,
					threshold);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		}

		try {
			// These two values are replaced when refreshEvaluation(1) runs at the end of onCreate.
			whiteElo = AnalyzedGameActivity.getEloFromQuality(gameInfo.getWhiteQuality(), assetManager);
		} catch (IOException e1) {
			e1.printStackTrace();
		} catch (ParserConfigurationException e1) {
			e1.printStackTrace();
		} catch (SAXException e1) {
			e1.printStackTrace();
		}

		try {
			blackElo = AnalyzedGameActivity.getEloFromQuality(gameInfo.getBlackQuality(), assetManager);
		} catch (IOException e1) {
			e1.printStackTrace();
		} catch (ParserConfigurationException e1) {
			e1.printStackTrace();
		} catch (SAXException e1) {
			e1.printStackTrace();
		}

		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		float width = metrics.widthPixels / 3 - 60;
		if (bTablet) {
			width = width / 2;
		}
		initBoardView(bTablet);
		initPgnView(bTablet);

		this.wInterface = new WebAppInterface(this);
		// The interface is registered before loadGame so the loaded pages can call "Android"; both
		// pages share the same object.
		boardView.addJavascriptInterface(this.wInterface, "Android");
		pgnView.addJavascriptInterface(this.wInterface, "Android");

		boardView.loadGame(filePath);
		pgnView.loadGame(filePath);

		// This local String hides the gameInfo field for the rest of onCreate.
		String gameInfo = boardView.getGameInfo();
		TextView text = (TextView) findViewById(R.id.TextView04);
		text.setText(gameInfo + "\n" + boardView.getOpeningName());

		refreshEvaluation(1);
	}

	/**
	 * Recomputes both qualities from the first moves up to nPly, turns each into a rating, and
	 * updates the three switchers. A failure while reading the ratings skips the quality lines,
	 * but the evaluation line is still updated.
	 */
	private void refreshEvaluation(int nPly) {
		// Reload quality info based on new Ply
		try {
			gameInfo.calcQualityUntilPly(nPly, bIncludeAllMoves, threshold);
			whiteElo = ResultsActivity.getEloFromQuality(gameInfo.getWhiteQuality(), assetManager);
			blackElo = ResultsActivity.getEloFromQuality(gameInfo.getBlackQuality(), assetManager);

			mWhiteSwitcher.setText(getString(R.string.white_letter) + (int) gameInfo.getWhiteQuality() + "% ("
					+ (int) whiteElo + ")  ");
			mBlackSwitcher.setText(getString(R.string.black_letter) + (int) gameInfo.getBlackQuality() + "% ("
					+ (int) blackElo + ")");

		} catch (IOException e) {
			e.printStackTrace();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		}

		String sEval;
		double lastEval = gameInfo.getLastEval();
		if (Math.abs(lastEval) > 1000) {
			// Worked example: a lastEval of 1000.07 gives 100010 - 100007 = 3; the cast truncates
			// any fraction.
			int nMovesToMate = (int) (100010 - 100 * Math.abs(lastEval));
			sEval = getString(R.string.mate_in) + " " + nMovesToMate;
		} else {
			// String.format uses the default locale here, so the decimal separator can be a comma.
			sEval = String.format("Eval: %.1f", lastEval);
		}
		mEvalSwitcher.setText(sEval);
	}

	/**
	 * Created with the activity, so handleMessage runs on the main thread, where the views may be
	 * touched even when the movement callbacks are called from elsewhere.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String nPly;
			switch (msg.what) {
			case MSG_MOVEMENT_IN_BOARD:
				if (wInterface.synchronizeBoard()) {
					nPly = (String) msg.obj;
					// For an obj of "7" this runs GoToMove(7,0) in the move list and then
					// refreshEvaluation(6), one less than the reported ply.
					pgnView.loadUrl("javascript:GoToMove(" + nPly + ",0);");
					refreshEvaluation(Integer.parseInt(nPly) - 1);
				}
				break;
			case MSG_MOVEMENT_IN_PGN:
				if (wInterface.synchronizeBoard()) {
					nPly = (String) msg.obj;
					boardView.loadUrl("javascript:GoToMove(" + nPly + ",0);");
					refreshEvaluation(Integer.parseInt(nPly) - 1);
				}
				break;
			}
		}
	};

	@Override
	public void movementChangedinBoard(String nPly) {
		// Only queues the ply string; mHandler does the view work later.
		Message msg = new Message();
		msg.what = MSG_MOVEMENT_IN_BOARD;
		msg.obj = nPly;
		mHandler.sendMessage(msg);
	}

	@Override
	public void movementChangedinPgn(String nPly) {
		Message msg = new Message();
		msg.what = MSG_MOVEMENT_IN_PGN;
		msg.obj = nPly;
		mHandler.sendMessage(msg);
	}

	private void initBoardView(boolean bTablet) {
		boardView = (MyWebView) findViewById(R.id.boardview);

		boardView.setAssetManager(getAssets());
		boardView.setWebViewClient(new WebViewClient() {
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
			}

			@SuppressLint("NewApi")
			public void onPageFinished(WebView view, String url) {
				view.invalidate();
			}
		});

		boardView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning true for ACTION_MOVE consumes drag events, so the board page never
				// gets them; other events pass on to the WebView.
				return event.getAction() == MotionEvent.ACTION_MOVE;
			}
		});

		boardView.clearCache(true);
		boardView.showArrow(true);
		boardView.showButtons(true);
		boardView.setInteractive(true);
		boardView.showBoard(true);
		boardView.showPgn(false);

		WebSettings webSettings = boardView.getSettings();
		webSettings.setJavaScriptEnabled(true);
	}

	private void initPgnView(boolean bTablet) {
		pgnView = (MyWebView) findViewById(R.id.pgnview);
		pgnView.setAssetManager(getAssets());

		pgnView.setWebViewClient(new WebViewClient() {
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
			}

			@SuppressLint("NewApi")
			public void onPageFinished(WebView view, String url) {
				view.invalidate();
			}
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
	public void savePgn(String data) {
	}

	@Override
	public void refreshPgnText(String data) {

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Same as BACK key
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The qualities are sent as strings under "qWhite" and "qBlack" before the activity
			// finishes.
			Intent intent = new Intent();
			intent.putExtra("qWhite", "" + gameInfo.getWhiteQuality());
			intent.putExtra("qBlack", "" + gameInfo.getBlackQuality());
			setResult(RESULT_OK, intent);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Reads qualityIndex.xml on each call and maps a quality percentage to a rating. The loss 100
	 * - quality is truncated to a whole number and compared with each "index" entry in document
	 * order.
	 */
	public static double getEloFromQuality(double quality, AssetManager assetManager) throws IOException,
			ParserConfigurationException, SAXException {
		double elo = 200;
		InputStream input = assetManager.open("qualityIndex.xml");

		// Example: a quality of 87.6 gives 12.4, which the cast turns into 12.
		double qualityIndex = (int) (100 - quality);

		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		DocumentBuilder builder = factory.newDocumentBuilder();
		Document dom = builder.parse(input);

		NodeList indices = dom.getDocumentElement().getElementsByTagName("index");
		// Used as the previous elo when the first entry already matches.
		double lastElo = 2872;

		// Example: with a previous entry at elo 2000 and an entry of value 12.5 and elo 1800, an
		// index of 12 gives 1800 + 200 * 0.5 = 1900.
		for (int i = 0; i < indices.getLength(); i++) {
			Node index = indices.item(i);
			String idx = ((Element) index).getAttribute("value");
			elo = Integer.parseInt(((Element) index).getAttribute("elo"));

			if (Double.parseDouble(idx) >= qualityIndex) {
				// Interpolates between the current and previous entry: an index equal to this
				// entry's value gives its elo, and one further below moves toward lastElo.
				elo = elo + ((lastElo - elo) * (Double.parseDouble(idx) - qualityIndex));
				break;
			}
			lastElo = elo;
		}

		input.close();

		// If no entry reaches the index, the last entry's elo is returned; with no entries at all,
		// the result is 200.
		return elo;
	}

	@Override
	public View makeView() {
		TextView t = new TextView(this);
		t.setGravity(Gravity.CENTER);
		t.setTextSize(16);
		t.setTextColor(android.graphics.Color.BLUE);

		return t;
	}

}
