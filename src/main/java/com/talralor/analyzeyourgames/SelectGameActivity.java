package com.talralor.analyzeyourgames;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Lists the games of a PGN file (players and result) and returns the file and the index of the
 * game picked.
 */
public class SelectGameActivity extends Activity {

	private String filename;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_game);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

		filename = getIntent().getStringExtra("filename");
		List<String> games = new ArrayList<String>();
		try {
			// The same parse as the analyzer's, so the index picked here is the one it analyses.
			LinkedList<PGNGame> gameList = AnalyzerActivity.ParsePGNFile(filename);
			for (PGNGame game : gameList) {
				// Numbered from 1 for display; a missing tag shows as empty text.
				games.add((games.size() + 1) + ". " + game.getTag("White") + " - " + game.getTag("Black")
						+ " : " + game.getTag("Result"));
			}
		} catch (Exception e) {
			// Any read or parse failure is logged and ends like a file with no games.
			e.printStackTrace();
		}
		if (games.isEmpty()) {
			Toast.makeText(getBaseContext(), getString(R.string.wrong_pgn), Toast.LENGTH_SHORT).show();
			// The caller gets a cancel with no game when nothing could be listed.
			setResult(RESULT_CANCELED);
			finish();
			return;
		}

		ListView lv = (ListView) findViewById(R.id.listView1);
		lv.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, games));
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> a, View v, int position, long id) {
				Intent intent = new Intent();
				intent.putExtra("filename", filename);
				// The 0-based position in the parsed list, sent as a string.
				intent.putExtra("game-index", "" + position);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}
}
