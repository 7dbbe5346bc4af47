/*
 * Builds a new chess game on a WebView board and saves it as a PGN file with generated headers.
 * The page's JavaScript drives the board through the "Android" interface object; the five onClick
 * methods send navigation and save commands back to it as javascript: URLs. When the page hands
 * over the move text through savePgn, a file dialog picks the target, an existing file must first
 * be confirmed, and the Runnable from saveFile writes the headers plus the moves. The last folder
 * used is kept in the activity's private preferences, so the next dialog opens there.
 */
package com.talralor.analyzeyourgames;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.method.ScrollingMovementMethod;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CreateActivity extends Activity implements InteractiveActivity {

	/**
	 * Kept so that anonymous listeners can pass this activity as the context for the overwrite
	 * dialog.
	 */
	private CreateActivity act;
	private static final int REQUEST_SAVE = 0;   
	private final int MSG_SET_TEXT = 1 ;
	private MyWebView boardView;
	private WebAppInterface wInterface = null;
	private EditText blackName;
	private EditText whiteName;
	private TextView text = null;
	/**
	 * Full path most recently picked in the save dialog, read again after writing to work out the
	 * folder to remember.
	 */
	private String m_chosen = "";
	/**
	 * Holds the move text from savePgn, and saveFile then replaces it with the whole file text,
	 * headers included, so every save must start with a fresh savePgn call.
	 */
	private String sPgnText = "";
	private SeekBar resultBar;
	private String lastOpenedFolder = "";
	/**
	 * Created on the thread that builds the activity, so messages sent from the JavaScript
	 * interface thread are handled on the UI thread, where the TextView may be touched.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case MSG_SET_TEXT:
				text.setText((CharSequence) msg.obj);
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		act = this;
        // Must come before setContentView, which prepareLayout calls, because window features
        // can't be requested once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);		
		super.onCreate(savedInstanceState);
		// Created before prepareLayout because initBoardView registers this object with the
		// WebView.
		wInterface = new WebAppInterface(this);
		prepareLayout();
		SharedPreferences prefs = getPreferences(MODE_PRIVATE);
		// Falls back to the external storage root when no save has finished yet.
		lastOpenedFolder = prefs.getString("lastOpenedFolder", Environment.getExternalStorageDirectory().getAbsolutePath());
	}	
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);	
		// Full screen is set again on every focus gain because the system clears the flag once the
		// user shows the status bar.
		if(hasFocus)
			setFullScreen();
	}		  	
	
	public void onClickFirst(View view) {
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
	
	/**
	 * Only asks the page to save; the page then returns the PGN through savePgn.
	 */
	public void onClickSave(View view) {
		boardView.loadUrl("javascript:chess.savePgn();");
	}
	
	private void prepareLayout() {
		//if the screen should not go off	
		 SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		 // When the setting is missing, the screen is kept on.
		 boolean bScreenOn = sharedPrefs.getBoolean("prefScreenOn",true);
		 if(bScreenOn)
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); 
		 else
		 	getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); 
		 
		setContentView(R.layout.activity_create);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		text = (TextView) findViewById(R.id.TextView04);
		text.setMovementMethod(new ScrollingMovementMethod());
		text.setText("");
		whiteName = (EditText) findViewById(R.id.editText1);
		blackName = (EditText) findViewById(R.id.editText2);
		setFullScreen();

		// boardView is only assigned inside initBoardView, so createGame has to come after it.
		initBoardView(true);
		boardView.createGame();
	}
	
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void setFullScreen(){
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
        	// Hides only the status bar; the navigation bar stays visible.
        	getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);	        					
		}
	}
	private void initBoardView(boolean bTablet) {
		boardView = (MyWebView) findViewById(R.id.boardview);
		boardView.setAssetManager(getAssets());
	    boardView.setWebViewClient(new WebViewClient() {  
	        public void onPageStarted(WebView view, String url,Bitmap favicon) {  
	        }  
	       
		    @SuppressLint("NewApi")
			public void onPageFinished(WebView view, String url) {  
	       	 	view.invalidate();
	        }  
	    });
		// Swallows ACTION_MOVE so that dragging doesn't scroll the page, while taps and other
		// events still reach the WebView.
		boardView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {			    
				switch (event.getAction()) {
			    case MotionEvent.ACTION_MOVE:
			    	return true;
				}
				return false;
			}
		});	
		// Scripts in the page reach wInterface under the name "Android", which is how savePgn and
		// refreshPgnText are called.
		boardView.addJavascriptInterface(wInterface, "Android");			
		
	    boardView.clearCache(true); 
		boardView.showArrow(false);
		boardView.showButtons(true);
		boardView.setInteractive(true);
		boardView.showBoard(false);
		boardView.showPgn(false);
		
		WebSettings webSettings = boardView.getSettings();
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS); 
		webSettings.setUseWideViewPort(false); 
		webSettings.setLoadWithOverviewMode(true);  
		webSettings.setSavePassword(true);
		webSettings.setSaveFormData(true);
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
		// May be called off the UI thread, so the decorated text goes through mHandler instead of
		// being set here.
		Message msg = new Message() ;
		msg.what = MSG_SET_TEXT ;
		msg.obj = AnalyzerActivity.addChessFont(new String(pgn));
		mHandler.sendMessage(msg);
	}
	
	/**
	 * Derives where the analysis of a PGN file is stored under the app's external files folder.
	 * For example, "/sdcard/My Games/club.pgn" with nGame 0 gives "<files>/club.apgn", and with
	 * nGame 2 gives "<files>/club/Game_3.apgn".
	 */
	public String getAnalyzedFilePath(String pgnFile, int nGame) {
		String sAbsolutePath = "", strIndex;
	
		int index, lastIndex;
		index = pgnFile.lastIndexOf("/");
		lastIndex = pgnFile.lastIndexOf(".pgn");
		// A path without ".pgn" yields an empty string, as does an unavailable external files
		// folder.
		if (lastIndex == -1)
			return "";	
		File fileDir = getExternalFilesDir(null);
		if (fileDir == null)
			return sAbsolutePath;
		sAbsolutePath = new String(fileDir.getAbsolutePath() + "/");
		// Only game numbers above 0 get a per-file subfolder; mkdir creates that one level and
		// ignores failure.
		if (nGame > 0) {
			strIndex = "Game_" + (nGame + 1);
			sAbsolutePath += pgnFile.substring(index + 1, lastIndex)+"/";
			// Spaces become underscores in the whole folder path, but only on this branch; the
			// nGame 0 name keeps its spaces.
			sAbsolutePath = sAbsolutePath.replaceAll(" ", "_");
			File folder = new File(sAbsolutePath);
			if (!folder.exists()) {
				folder.mkdir();
			}
			sAbsolutePath += strIndex + ".apgn";
		} else
			sAbsolutePath +=pgnFile.substring(index + 1,lastIndex) + ".apgn";
		return sAbsolutePath;
	}	
	
	/**
	 * Passed as the other action of the overwrite confirmation, so choosing it leaves the file
	 * untouched.
	 */
	public Runnable doNothing() {
	    return new Runnable() {			
			@Override
			public void run() {
				// do nothing
			}

	    };
	}	
	
    /**
     * Returns the write as a Runnable so it can either run at once or be handed to the
     * confirmation dialog.
     */
    public Runnable saveFile(String fileName) {
        final String sfileName = fileName;
 	    return new Runnable() {
 	        @Override
 	        public void run() {
 	        	FileWriter fw = null;
 	    		try {
 	    			// Any analysis cached for a file of the same name is deleted first so that it
 	    			// isn't shown for the new game.
 	    			String targetFilePath = getAnalyzedFilePath(sfileName, 0);
 	    			File analyzedFile = new File(targetFilePath);
 	    			//if there is an existing analysis file with same name -> remove it
 	    			if(analyzedFile.exists()) {
 	    				analyzedFile.delete();
 	    			}
 	    			File targetFile = new File(sfileName);
 	    			fw = new FileWriter(targetFile);
 	    			Date date = new Date();
					String result="*";
 	    			String headers = "[Event \"Unknown\"]\n";	
 	    			headers += "[Site \"?\"]\n";
 	    			// Uses the US locale so the date digits follow the PGN "yyyy.MM.dd" form
 	    			// whatever the device language.
 	    			headers += "[Date \""+new SimpleDateFormat("yyyy.MM.dd", Locale.US).format(date)+"\"]\n";
 	    			headers += "[White \""+whiteName.getText()+"\"]\n";
 	    			headers += "[Black \""+blackName.getText()+"\"]\n";
 	    			headers += "[Result \""+result+"\"]\n\n";

 	    			// The result "*" appears both in the Result tag and as the closing token after
 	    			// the moves.
 	    			sPgnText = headers + sPgnText+" "+result;

 	    			fw.write(sPgnText); 
 	    			fw.close();
 	    			
 	    			// Remembers only the folder part of the chosen path, so the next save dialog
 	    			// opens there.
 	    			lastOpenedFolder = m_chosen.substring(0, m_chosen.lastIndexOf("/"));
 	    			SharedPreferences prefs = getPreferences(MODE_PRIVATE);
 	    	        SharedPreferences.Editor edit = prefs.edit();
 	    	        edit.putString("lastOpenedFolder", lastOpenedFolder);
 	    	        edit.commit();
 	    		} catch (IOException e) {
 	    			e.printStackTrace();
 	    			// The user is told the game was not saved, and why.
 	    			Toast.makeText(CreateActivity.this, e.getLocalizedMessage(), Toast.LENGTH_LONG).show();
 	    		} finally {
 	    			// A writer left open by a failed write is closed too.
 	    			try {
 	    				if (fw != null)
 	    					fw.close();
 	    			} catch (IOException e) {
 	    				e.printStackTrace();
 	    			}
 	    		}
 	        }
 	    };
    }     
    
	@Override
	public void savePgn(String pgn) {
		// Stored before the dialog opens, because saveFile reads sPgnText later from the dialog
		// callback.
		sPgnText = pgn;
		SimpleFileDialog FileSaveDialog = 
			new SimpleFileDialog(CreateActivity.this, "FileSave",lastOpenedFolder,
					new SimpleFileDialog.SimpleFileDialogListener() {
				@Override
				public void onChosenDir(String chosenDir) {
 	    			m_chosen = chosenDir;
 	    			File targetFile = new File(m_chosen);
 	    			// An existing file needs confirmation: DialogHandler gets saveFile and
 	    			// doNothing as the two button actions.
 	    			if (targetFile.exists()) {
 	    				DialogHandler dh = new DialogHandler();
 	    				dh.Confirm(act, getString(R.string.overwrite_file),
 	    						getString(R.string.overwrite_existing_file),
 	    						getString(R.string.cancel_button),
 	    						getString(R.string.ok_button),
 	    						saveFile(m_chosen), doNothing());
 	    			} else {
 	    				// A new file is written at once, with no prompt.
 	    				saveFile(m_chosen).run();
 	    			}
 				}
			}
		);
		// Suggested name shown in the save dialog.
		FileSaveDialog.Default_File_Name = "game.pgn";
		FileSaveDialog.chooseFile_or_Dir(); 			

	}
}
