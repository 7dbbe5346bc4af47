/*
 * Serves as the app's landscape home screen: a list of five actions, each of which opens a child
 * screen through startActivityForResult with its own request code. onActivityResult then chains
 * those screens. A PGN chosen in the file browser, or passed in through the launching intent's
 * data URI, goes to game selection. The chosen game goes to the analyzer, and the analyzer's
 * output goes to the results tabs. The last opened file and its folder live in this activity's
 * private preferences. They are read in onCreate and rewritten each time a PGN is sent to game
 * selection, so the create and browse screens can start in that folder.
 */
package com.talralor.analyzeyourgames;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Environment;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class MainActivity
extends
Activity
{
    boolean fileRequestLaunched = false;

    private static final String STATE_SELECTED_NAVIGATION_ITEM = "selected_navigation_item";
    /**
     * Request codes routed in onActivityResult, one for each child screen.
     */
    static final int FILE_REQUEST = 1;
    static final int ANALYZER_REQUEST = 2;
    static final int CONVERTED_FILE_REQUEST = 3;
    static final int RESULTS_REQUEST = 4;
    static final int DIAL_REQUEST = 5;
    static final int SELECT_GAME_REQUEST = 6;
    static final int SETTINGS_REQUEST = 7;
    static final int OPENING_EXPLORER_REQUEST = 8;
    static final int CREATE_REQUEST = 9;

    protected void onCreate(Bundle savedInstanceState)
    {
    	// Window features must be requested before any content is added, and prepareLayout calls
    	// setContentView, so this call has to stay ahead of it.
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        // ---------------------------------------------------------
        // Miembro de esta misma clase para, desde el display,
        // poder hacer Intent y pasarle referencia a este layout
        // ---------------------------------------------------------
        mainActivity = this;

        // The click listener built here uses mainActivity as its Intent context, because inside
        // the anonymous listener this refers to the listener rather than the activity.
        prepareLayout();

        // Stored values are loaded first; the external-launch branch below may then overwrite both
        // fields through saveLastOpenedDoc.
        readLastOpenedDoc();

        // ---------------------------------------------------------------
        // Cargamos la librería de Aperturas
        // ---------------------------------------------------------------
        try {
            // The asset stream is handed to the OpeningManager singleton and closed here once
            // SetOpeningLibrary returns; an IOException is only printed, so startup continues
            // either way.
            InputStream is = getAssets().open("chess_eco_codes.txt");
            OpeningManager openingManager = OpeningManager.getInstance();
            openingManager.SetOpeningLibrary(is);
            is.close();
        } catch (IOException e1) {
            e1.printStackTrace();
        }

        // ---------------------------------------------------------------
        // Leemos si arrancamos de desde fuera de la aplicación
        // ---------------------------------------------------------------
        Intent intent = getIntent();
        // Handles launches by another app with a data URI. Only a path ending in pgn is taken, and
        // the check is case-sensitive; anything else leaves the menu showing.
        if ((intent != null) && (intent.getData() != null))
        {
		    // The encoded path still carries percent escapes, which are decoded just below.
		    String filename = intent.getData().getEncodedPath();
		    if (filename.endsWith("pgn"))
		    {
		    	// Example: /sdcard/My%20Games/a+b.pgn becomes /sdcard/My Games/a+b.pgn, where
		    	// URLDecoder alone would have made the plus a space. If decoding fails, the
		    	// still-encoded path is used.
		    	try {
		    		// A plus sign is a plus in a path, not a form-encoded space.
		    		filename = URLDecoder.decode(filename.replace("+", "%2B"), "UTF-8");
		        }catch (UnsupportedEncodingException e){
		                    e.printStackTrace();
		        }

		    	// -----------------------------------------------------
		    	// Indicamos el fichero elegido 
		    	// -----------------------------------------------------
		    	Toast.makeText(getBaseContext(), filename, Toast.LENGTH_SHORT).show();

		        // ---------------------------------------------------------------
		        // Tenemos PGN, asi que abrimos el List de partidas
		        // ---------------------------------------------------------------
				Intent intentGames = new Intent(this, SelectGameActivity.class);        
				intentGames.putExtra("filename", filename);
				// The path must contain a slash, because saveLastOpenedDoc cuts the folder at the
				// last one.
				saveLastOpenedDoc(filename);
		        // The chosen game comes back under SELECT_GAME_REQUEST, which starts the analyzer.
		        startActivityForResult(intentGames, SELECT_GAME_REQUEST);
		    }
        }
    }

    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
    	System.out.println("Cambio de configuración");
    	// setContentView inside prepareLayout replaces the whole view tree, so the list and its
    	// click listener are rebuilt, not kept.
    	prepareLayout();
    }

    private void prepareLayout()
    {
        setContentView(R.layout.activity_main);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

		// The position of each entry here is the position the click switch below dispatches on, so
		// reordering these strings requires reordering the cases.
		String[] myStringArray = { 
    		getString(R.string.create_pgn_game),
    		getString(R.string.analyze_pgn_game),
    		getString(R.string.show_analyzed_game),
    		getString(R.string.opening_explorer),
    		getString(R.string.action_settings),
			};

        // -----------------------------------------------------------------
        // Componemos el ListView con las opciones
        // -----------------------------------------------------------------
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, myStringArray);
        ListView lv = (ListView)findViewById(R.id.listView1);
        lv.setAdapter(adapter);
    	
        // -----------------------------------------------------------------
        // Que hacer cuando se selecciona una opcion
        // -----------------------------------------------------------------
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() 
        { 
        	public void onItemClick(AdapterView<?> a, View v, int position, long id) 
        	{ 
        		// Positions 0 to 4 match the five entries; any other position does nothing.
        		switch (position)
        		{
        			case 0:
                        // -----------------------------------------------------
                        // Creamos un tablero
                        // -----------------------------------------------------
        				Intent createIntent = new Intent(mainActivity, CreateActivity.class);
        				// An empty folder (none known yet) is not passed on.
        				if (!lastOpenedFolder.equals(""))
        					createIntent.putExtra("chessquality.folder", lastOpenedFolder);
        				// CREATE_REQUEST results are handled only by closing that child.
        				startActivityForResult(createIntent, CREATE_REQUEST);
        			break;
        			case 1:
                        // -----------------------------------------------------
                        // Abriremos el Activity del FileBrowser para analizar los ficheros PGN
                        // -----------------------------------------------------
        				Intent fileIntent = new Intent(mainActivity, FileActivity.class);
        				if (!lastOpenedFolder.equals(""))
        					fileIntent.putExtra("chessquality.folder", lastOpenedFolder);
        				// onActivityResult reads the chosen path from the filename extra and
        				// forwards it to game selection only if it ends in pgn.
        				startActivityForResult(fileIntent, FILE_REQUEST);
        			break;
        			case 2:
                        // -----------------------------------------------------
                        // Abriremos el Activity para reproducir los juegos que ya hayamos analizado
                        // -----------------------------------------------------
        				Intent analyzedIntent = new Intent(mainActivity, ConvertedFileActivity.class);
        				// The filename this screen returns is passed straight to the results tabs.
        				startActivityForResult(analyzedIntent, CONVERTED_FILE_REQUEST);
        			break;
        			case 3:
                        // -----------------------------------------------------
                        // Vamos al explorador de aperturas
                        // -----------------------------------------------------
				        Intent openingExplorerIntent = new Intent(mainActivity, OpeningExplorerActivity.class);
				        startActivityForResult(openingExplorerIntent, OPENING_EXPLORER_REQUEST);
        			break;
        			case 4:
        				// ----------------------------------------------------
        				//  Estamos en preferences
        				//-----------------------------------------------------
				        Intent settingsIntent = new Intent(mainActivity, SettingsActivity.class);
				        startActivityForResult(settingsIntent, SETTINGS_REQUEST);
        			break;
        		}
    		}
        });
    }

    public void onRestoreInstanceState(Bundle savedInstanceState)
    {
        savedInstanceState.containsKey(STATE_SELECTED_NAVIGATION_ITEM);
    }
    
    public void onSaveInstanceState(Bundle outState)
    {
    }

    public boolean onCreateOptionsMenu(Menu menu)
    {
        return true;
    }

    /**
     * Only RESULT_OK is handled; a cancelled child leaves the menu showing. The chains are FILE to
     * SELECT_GAME to ANALYZER to RESULTS, and CONVERTED_FILE to RESULTS. Each branch first calls
     * finishActivity with its own code, which closes a child started with that code if it is still
     * running.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) 
    {
        if (resultCode == RESULT_OK) 
        {
            if (requestCode == OPENING_EXPLORER_REQUEST)
            {
            	finishActivity(OPENING_EXPLORER_REQUEST);

                // Re-reading preferences resets lastOpenedDoc and lastOpenedFolder to their stored
                // values.
                readLastOpenedDoc();
            }
            else if (requestCode == FILE_REQUEST)
            {
                // --------------------------------------------------------
                // Recupero el fichero PGN
                // --------------------------------------------------------
                Bundle extras = data.getExtras();
        	    // With no extras bundle the name stays empty, fails the pgn test below, and
        	    // nothing further opens.
        	    String filename = "";
        	    if (extras != null)
        	        filename = (String) extras.get("filename");
        	    
            	finishActivity(FILE_REQUEST);
            	findViewById(android.R.id.content).invalidate();
                
        	    if (filename.endsWith("pgn"))
        	    {
        	        // ---------------------------------------------------------------
        	        // Tenemos PGN, asi que abrimos el List de partidas
        	        // ---------------------------------------------------------------
        			Intent intent = new Intent(this, SelectGameActivity.class);        
        			intent.putExtra("filename", filename);
					saveLastOpenedDoc(filename);
        	        startActivityForResult(intent, SELECT_GAME_REQUEST);
        	    }
            }
            else if (requestCode == CONVERTED_FILE_REQUEST)
            {
        	    // --------------------------------------------------------
        	    // Recupero el fichero PGN
        	    // --------------------------------------------------------
        	    Bundle extras = data.getExtras();
        	    String filename = "";
        	    if (extras != null)
        	        filename = extras.getString("filename");

            	finishActivity(CONVERTED_FILE_REQUEST);
            	
                Intent intent = new Intent(this, ResultsTabActivity.class);
                intent.putExtra("filename", filename);
                try {
                    // Blocks the calling thread for one second before opening the results; an
                    // interrupt is only printed and the launch still happens.
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                startActivityForResult(intent, RESULTS_REQUEST);
            }
            else if (requestCode == SELECT_GAME_REQUEST)
            {
        	    // --------------------------------------------------------
        	    // Recupero el fichero PGN
        	    // --------------------------------------------------------
        	    Bundle extras = data.getExtras();
        	    // Without extras the analyzer gets game index "0" and the previous lastOpenedDoc.
        	    // With extras, both values come from the bundle, and getString yields null for an
        	    // absent key.
        	    lastOpenedGame = "0";
        	    if (extras != null)
        	    {
        	        lastOpenedDoc = extras.getString("filename");
        		lastOpenedGame = extras.getString("game-index");
        	    }

            	finishActivity(SELECT_GAME_REQUEST);
            	
        	    // -----------------------------------------------------
        	    // Si hemos elegido partida, la analizamos
        	    // -----------------------------------------------------
				Intent intent = new Intent(this, AnalyzerActivity.class);
				// If an AnalyzerActivity is already in the task, the activities above it are
				// cleared and it receives this intent instead of a new instance being stacked.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("filename", lastOpenedDoc);
				intent.putExtra("game-index", lastOpenedGame);
				startActivityForResult(intent, ANALYZER_REQUEST);
            }
            else if (requestCode == ANALYZER_REQUEST)
            {
        	    // --------------------------------------------------------
        	    // Recupero el fichero PGN
        	    // --------------------------------------------------------
        	    Bundle extras = data.getExtras();
        	    String filename = "";
        	    if (extras != null)
        	        filename = extras.getString("filename");

            	finishActivity(ANALYZER_REQUEST);
            	
            	// -----------------------------------------------------
            	// Hemos acabado de analizar, llamamos a los resultados
            	// -----------------------------------------------------
            	Intent intent = new Intent(this, ResultsTabActivity.class);
                intent.putExtra("filename", filename);
                // The results screen returns under RESULTS_REQUEST, which only closes it, so
                // control ends back on the menu.
                startActivityForResult(intent, RESULTS_REQUEST);
            }
            else if (requestCode == RESULTS_REQUEST)
            {
        	    // --------------------------------------------------------
        	    // Recupero las calidades
        	    // --------------------------------------------------------
        	    Bundle extras = data.getExtras();
        	    if (extras != null)
        	    {
        	    	String strQw = extras.getString("qWhite");
        	    	String strQb = extras.getString("qBlack");
        	    }

            	finishActivity(RESULTS_REQUEST);
            }
            else if (requestCode == CREATE_REQUEST)
            {
            	finishActivity(CREATE_REQUEST);
            }
            else if (requestCode == SETTINGS_REQUEST)
            {
            	finishActivity(SETTINGS_REQUEST);
            }
       }
    }

    // ------------------------------------------------------------------------
    // Dado un fichero PGN, cogemos su nombre sin extension, extrayendo el
    // path y valiendonos de los espacios en blanco, los sustituimos por '_'
    // ------------------------------------------------------------------------
    public String getPgnName(String filename)
    {
		// Obtenemos el fichero .pgn
    	filename = filename.substring(filename.lastIndexOf("/") + 1, filename.lastIndexOf("."));

    	// Example: /sdcard/pgn/My Games.pgn is cut between the last slash and the last dot to My
    	// Games, then becomes My_Games. The name needs a dot after its last slash, or substring
    	// throws.
    	filename = filename.replace(' ', '_');

    	return filename;
    }
    
    private String getTargetPath(String filename)
    {
    	// Example: My Games.pgn maps to a path ending in My_Games inside the app-specific external
    	// files directory.
    	return getExternalFilesDir(null).getAbsolutePath() + "/" + getPgnName(filename);
    }

    private void readLastOpenedDoc()
    {
        // getPreferences is this activity's own preference file, separate from the default shared
        // preferences that MyWebView reads.
        SharedPreferences prefs = getPreferences(MODE_PRIVATE);
        lastOpenedDoc = prefs.getString("lastOpenedDoc", "");

		// With nothing saved, the document is empty and the folder is the external storage root.
		lastOpenedFolder = prefs.getString("lastOpenedFolder", Environment.getExternalStorageDirectory().getAbsolutePath());
    }
    
    private void saveLastOpenedDoc(String filename)
    {
    	// The new filename becomes the last opened doc, and its folder the last opened folder.
    	lastOpenedDoc = filename;
    	// Example: /sdcard/pgn/games.pgn gives the folder /sdcard/pgn. A name with no slash makes
    	// lastIndexOf return -1, and substring then throws.
    	lastOpenedFolder = filename.substring(0, filename.lastIndexOf("/"));
        SharedPreferences prefs = getPreferences(MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putString("lastOpenedDoc", lastOpenedDoc);
        edit.putString("lastOpenedFolder", lastOpenedFolder);
        // commit writes synchronously before returning.
        edit.commit();
    }

    private String lastOpenedDoc = "";
    /**
     * Sent to the analyzer as the game-index extra together with lastOpenedDoc.
     */
    private String lastOpenedGame = "0";
    private String lastOpenedFolder = "";

    private MainActivity mainActivity;
}
