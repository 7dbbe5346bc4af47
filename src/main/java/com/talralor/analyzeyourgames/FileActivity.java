/*
 * Lets the user browse folders and pick a .pgn-style file, returning its path to the caller. fill
 * lists one folder: subfolders first, then matching files, each group sorted, with a ".." entry
 * unless at the storage root. A click on a folder entry calls fill again; a click on a file ends
 * the activity with the path and the current folder.
 */
package com.talralor.analyzeyourgames;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FileActivity extends ListActivity {
    private FileArrayAdapter adapter;
    private File currentDir;	
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);

  	 setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
  	 Intent intent = getIntent();
      if (intent != null) {
          Bundle extras = intent.getExtras();
          String folder = null;
          if(extras!=null) {
        	  // The start folder comes from the "chessquality.folder" extra; without it the
        	  // browser opens at the external storage root.
        	  folder = extras.getString("chessquality.folder");
          }
          if(folder != null)
        	  currentDir = new File(folder);
          else
        	  currentDir = new File(Environment.getExternalStorageDirectory().getPath());
          fill(currentDir);
      }
    }

    private void fill(File f) {
      // listFiles returns null for an unreadable folder; the for-each below then throws, and the
      // catch leaves an empty listing.
      File[] dirs = f.listFiles();
      this.setTitle(getString(R.string.current_dir)+": "+f.getName());
      List<Option> dir = new ArrayList<Option>();
      List<Option> fls = new ArrayList<Option>();
      try{
    	  for(File ff: dirs) { 
    		  if(ff.isDirectory())
    			  dir.add(new Option(ff.getName(),getString(R.string.directory),ff.getAbsolutePath(), true, 0));
    		  else  {
    			  // Matches any name ending in "pgn", with or without a dot before it.
    			  if(ff.getName().endsWith("pgn") ) {	
        			  fls.add(new Option(ff.getName(),getString(R.string.file_size)+": "+ff.length(),ff.getAbsolutePath(), false, 0));
    			  }
    		  }
    	  }
      }catch(Exception e) {
      }
      // Uses Option's own ordering within each group, then appends files after folders.
      Collections.sort(dir);
      Collections.sort(fls);
      dir.addAll(fls);
      // The ".." entry is left out at the external storage root and at "/mnt/sdcard", so browsing
      // can't go above them. A root folder has a null parent, and clicks on that entry are
      // ignored.
      if(!f.getPath().equalsIgnoreCase(Environment.getExternalStorageDirectory().getPath()) && !f.getPath().equalsIgnoreCase("/mnt/sdcard"))
        dir.add(0,new Option("..",getString(R.string.parent_dir),f.getParent(), true, 0));
      adapter = new FileArrayAdapter(FileActivity.this,R.layout.file_view,dir);
      this.setListAdapter(adapter); 
    }
    
    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
      super.onListItemClick(l, v, position, id);
      Option o = adapter.getItem(position);
      if(o.getPath()!=null) {
    	 // Entries are told apart by their label text, so a folder and a file are distinguished
    	 // only by the directory and parent_dir strings.
    	 if(o.getData().equalsIgnoreCase(getString(R.string.directory)) || o.getData().equalsIgnoreCase(getString(R.string.parent_dir))) {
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
    	// The folder goes back as a File, while onCreate reads this same key as a String.
    	intent.putExtra("chessquality.folder",currentDir);
    	setResult(Activity.RESULT_OK, intent);
        finish();
    }
}
