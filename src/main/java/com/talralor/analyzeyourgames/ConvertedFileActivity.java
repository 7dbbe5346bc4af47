/*
 * Lists the app's external files folder as a browsable list: folders first, then files ending in
 * "apgn", each shown with its game summary and the percentage of moves that carry an evaluation.
 * Tapping a folder or ".." refills the list for that folder. Tapping a file returns its path as
 * the "filename" result and finishes the activity. A long press on a file asks for confirmation
 * through DialogHandler, with a Runnable that deletes the file and refills the list.
 */
package com.talralor.analyzeyourgames;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import org.afree.data.xy.XYSeries;
import org.xml.sax.SAXException;

public class ConvertedFileActivity extends ListActivity {

	private FileArrayAdapter adapter;
	private File currentDir;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

		Intent intent = getIntent();
		if (intent != null) {
			File sdCard = new File(getExternalFilesDir(null).getAbsolutePath());
			currentDir = new File(sdCard.getAbsolutePath());

			ListView lv = getListView();
			lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

				@Override
				public boolean onItemLongClick(AdapterView<?> av, View v, int pos, long id) {
					return onLongListItemClick(v, pos, id);
				}
			});

			fill(currentDir);
		}
	}

	/**
	 * For a folder this returns false, leaving the long press unconsumed; files always report it
	 * handled.
	 */
	protected boolean onLongListItemClick(View v, int pos, long id) {
		DialogHandler dh = new DialogHandler();
		boolean result = true;
		Option o = adapter.getItem(pos);
		if (new File(o.getPath()).isDirectory()) {
			result = false;
		} else {
			// Ask for confirmation before deleting the file
			String sCancel = getString(R.string.cancel_button);
			// deleteFile and doNothing only build Runnables here and hand them to DialogHandler;
			// nothing is deleted by this call itself.
			dh.Confirm(this, getString(R.string.delete_file), getString(R.string.delete_analyzed_file),
					getString(R.string.cancel_button),
					getString(R.string.ok_button),
					deleteFile(this, o.getPath()), doNothing());
		}
		return result;
	}

	/**
	 * The returned Runnable deletes the file and rebuilds the list of currentDir, so the list
	 * reflects the deletion.
	 */
	public Runnable deleteFile(Context context, final String filename) {
		return new Runnable() {
			public void run() {
				File file = new File(filename);
				file.delete();
				fill(currentDir);
			}
		};
	}

	public Runnable doNothing() {
		return new Runnable() {
			public void run() {
			}
		};
	}

	private void fill(File f) {
		// Each listed "apgn" file is fully loaded through getGameInfo to work out its summary and
		// percentage, so filling a folder costs one load per game file.
		File[] dirs = f.listFiles();
		this.setTitle(getString(R.string.current_dir) + ": " + f.getName());
		List<Option> dir = new ArrayList<Option>();
		List<Option> fls = new ArrayList<Option>();
		try {
			for (File ff : dirs) {
				if (ff.isDirectory())
					dir.add(new Option(ff.getName(), getString(R.string.directory), ff.getAbsolutePath(), true, 0));
				else {
					if (ff.getName().endsWith("apgn")) {
						GameInfo gameInfo = getGameInfo(ff.getAbsolutePath());
						int nTotalMoves = gameInfo.whiteMove.size() + gameInfo.blackMove.size();
						int nMovesProcessed = gameInfo.whiteEval.size() + gameInfo.blackEval.size();
						// Example: 40 moves with 30 evaluated gives 75. With no moves, the float
						// division gives NaN, which the int cast turns into 0.
						int perc = (int) (100.0f * nMovesProcessed / nTotalMoves);
						fls.add(new Option(ff.getName(), gameInfo.getGameInfo(), ff.getAbsolutePath(), false, perc));
					}
				}
			}
		} catch (Exception e) {

		}
		Collections.sort(dir);
		Collections.sort(fls);
		dir.addAll(fls);
		// The ".." entry is put first in every folder except the starting one, compared by path
		// ignoring case.
		if (!f.getPath().equalsIgnoreCase(getExternalFilesDir(null).getAbsolutePath()))
			dir.add(0, new Option("..", getString(R.string.parent_dir), f.getParent(), true, 0));
		adapter = new FileArrayAdapter(this, R.layout.file_view, dir);
		this.setListAdapter(adapter);
	}

	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		Option o = adapter.getItem(position);
		if (o.getPath() != null) {
			// Whether an entry is a folder is decided by the data label set in fill, not by
			// checking the file system again.
			if (o.getData().equalsIgnoreCase(getString(R.string.directory))
					|| o.getData().equalsIgnoreCase(getString(R.string.parent_dir))) {
				currentDir = new File(o.getPath());
				fill(currentDir);
			} else {
				onFileClick(o);
			}
		}
	}

	private void onFileClick(Option o) {
		Intent intent = new Intent();
		intent.putExtra("filename", o.getPath());
		setResult(RESULT_OK, intent);
		finish();
	}

	private GameInfo getGameInfo(String targetFilePath) {
		// Create data
		GameInfo gameInfo = new GameInfo();
		XYSeries wSeries = new XYSeries("White");
		XYSeries bSeries = new XYSeries("Black");

		// Uses the same threshold preference as AnalyzedGameActivity, but always without the
		// include-all-moves option.
		float threshold = Float.parseFloat(PreferenceManager.getDefaultSharedPreferences(this).getString(
				"prefThreshold", "4"));

		try {
			AnalyzerActivity.loadAnalyzedGame(targetFilePath, wSeries, bSeries, gameInfo, false, threshold);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		}
		return gameInfo;
	}
}
