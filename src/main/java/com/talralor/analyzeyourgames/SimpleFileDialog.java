/*
 * Browses the file system one folder at a time: m_dir holds the current folder, and each click on
 * a list entry moves it up or down and calls updateDirectory, which refills m_subdirs in place and
 * retitles the dialog. OK hands the listener m_dir, or in FileSave mode m_dir joined with the
 * typed name; the New folder button creates a folder inside m_dir and enters it.
 */
package com.talralor.analyzeyourgames;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Dialog that browses folders and, in "FileSave" mode, takes a file name; the chosen path goes to
 * the listener.
 */
public class SimpleFileDialog {

	public interface SimpleFileDialogListener {
		public void onChosenDir(String chosenDir);
	}

	/**
	 * Copied into the name field by chooseFile_or_Dir, so set it before that call.
	 */
	public String Default_File_Name = "default.txt";

	private Context m_context;
	/**
	 * Only the exact string "FileSave" adds the name field; any other value returns the folder
	 * itself.
	 */
	private String m_type;
	private String m_dir;
	private SimpleFileDialogListener m_listener;
	private TextView m_titleView;
	private EditText m_nameView;
	private ArrayAdapter<String> m_adapter;
	/**
	 * Backs m_adapter, so updateDirectory edits it in place and then notifies the adapter.
	 */
	private List<String> m_subdirs = new ArrayList<String>();

	public SimpleFileDialog(Context context, String fileSelectType, String startFolder,
			SimpleFileDialogListener listener) {
		m_context = context;
		m_type = fileSelectType;
		m_dir = startFolder;
		m_listener = listener;
	}

	public void chooseFile_or_Dir() {
		File dir = new File(m_dir);
		// A start folder that is missing or is not a folder falls back to the root.
		if (!dir.isDirectory()) {
			m_dir = "/";
		}

		LinearLayout layout = new LinearLayout(m_context);
		layout.setOrientation(LinearLayout.VERTICAL);
		m_titleView = new TextView(m_context);
		layout.addView(m_titleView);
		ListView list = new ListView(m_context);
		m_adapter = new ArrayAdapter<String>(m_context, android.R.layout.simple_list_item_1, m_subdirs);
		list.setAdapter(m_adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> a, View v, int position, long id) {
				String item = m_subdirs.get(position);
				if (item.equals("..")) {
					// ".." is only listed when getParent is non-null, so m_dir never becomes null
					// here.
					m_dir = new File(m_dir).getParent();
				} else {
					m_dir = new File(m_dir, item).getAbsolutePath();
				}
				updateDirectory();
			}
		});
		layout.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		m_nameView = new EditText(m_context);
		m_nameView.setText(Default_File_Name);
		if (m_type.equals("FileSave")) {
			layout.addView(m_nameView);
		}
		// Must come after m_titleView and m_adapter exist, as updateDirectory writes to both.
		updateDirectory();

		AlertDialog.Builder builder = new AlertDialog.Builder(m_context);
		builder.setTitle(m_type.equals("FileSave") ? R.string.file_save_as : R.string.file_select_folder);
		builder.setView(layout);
		builder.setPositiveButton(R.string.ok_button, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				String chosen = m_dir;
				if (m_type.equals("FileSave")) {
					chosen = new File(m_dir, m_nameView.getText().toString()).getAbsolutePath();
				}
				m_listener.onChosenDir(chosen);
			}
		});
		builder.setNeutralButton(R.string.file_new_folder, null);
		builder.setNegativeButton(R.string.cancel_button, null);
		final AlertDialog dialog = builder.create();
		dialog.show();
		// Set after show so that the dialog stays open while the new folder is named.
		dialog.getButton(AlertDialog.BUTTON_NEUTRAL).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				askNewFolder();
			}
		});
	}

	private void askNewFolder() {
		final EditText input = new EditText(m_context);
		new AlertDialog.Builder(m_context).setTitle(R.string.file_new_folder_name).setView(input)
				.setPositiveButton(R.string.ok_button, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						File folder = new File(m_dir, input.getText().toString());
						// mkdir returns false when the name exists or the folder can not be made,
						// and then only a toast is shown; on success the new folder is entered.
						if (folder.mkdir()) {
							m_dir = folder.getAbsolutePath();
							updateDirectory();
						} else {
							Toast.makeText(m_context, m_context.getString(R.string.file_failed_to_create) + " "
									+ folder.getName(), Toast.LENGTH_SHORT).show();
						}
					}
				}).setNegativeButton(R.string.cancel_button, null).show();
	}

	private void updateDirectory() {
		m_subdirs.clear();
		File dir = new File(m_dir);
		// The root has no parent, so it gets no ".." entry.
		if (dir.getParent() != null) {
			m_subdirs.add("..");
		}
		List<String> names = new ArrayList<String>();
		// listFiles gives null for a folder that can not be read, which then lists only "..".
		File[] files = dir.listFiles();
		if (files != null) {
			for (File f : files) {
				if (f.isDirectory()) {
					names.add(f.getName());
				}
			}
		}
		Collections.sort(names, String.CASE_INSENSITIVE_ORDER);
		m_subdirs.addAll(names);
		m_titleView.setText(m_dir);
		m_adapter.notifyDataSetChanged();
	}
}
