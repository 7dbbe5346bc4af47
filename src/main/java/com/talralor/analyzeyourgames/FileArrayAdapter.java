/*
 * Feeds a ListView from a list of Option entries: getView inflates a row from the layout id given
 * to the constructor, or reuses a recycled one, then fills it from the entry.
 */
package com.talralor.analyzeyourgames;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.List;

/**
 * One row of the file lists: the name, its data line and, for files, the part already analysed.
 */
public class FileArrayAdapter extends ArrayAdapter<Option> {

	private Context c;
	private int id;

	public FileArrayAdapter(Context context, int textViewResourceId, List<Option> objects) {
		super(context, textViewResourceId, objects);
		c = context;
		id = textViewResourceId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null) {
			// False leaves attaching to the ListView; the layout must hold TextView01, TextView02
			// and ProgressBarFiles.
			v = LayoutInflater.from(c).inflate(id, parent, false);
		}
		Option o = getItem(position);
		if (o != null) {
			((TextView) v.findViewById(R.id.TextView01)).setText(o.getName());
			((TextView) v.findViewById(R.id.TextView02)).setText(o.getData());
			ProgressBar bar = (ProgressBar) v.findViewById(R.id.ProgressBarFiles);
			// Set on every bind, since a recycled row may last have shown a folder.
			bar.setVisibility(o.isDirectory() ? View.GONE : View.VISIBLE);
			bar.setProgress(o.getPercAnalysis());
		}
		return v;
	}
}
