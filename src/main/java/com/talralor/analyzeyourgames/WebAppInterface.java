/*
 * Connects JavaScript in a WebView to InteractiveActivity. The page calls the annotated methods to
 * report moves on the board or in the PGN, to save or refresh PGN text, and to switch the
 * synchronisation and rotation flags, which Java code reads back through synchronizeBoard and
 * boardRotated.
 */
package com.talralor.analyzeyourgames;

import android.webkit.JavascriptInterface;

public class WebAppInterface
{    
	InteractiveActivity mActivity;
	private boolean bSynchronize = true;
	private boolean bRotateBoard = false;
	/** Instantiate the interface and set the activity */
    WebAppInterface(InteractiveActivity activity) 
    {
        mActivity = activity;
    }
    
    public boolean synchronizeBoard()
    {
    	return bSynchronize;
    }
    
    public boolean boardRotated()
    {
    	return bRotateBoard;
    }

    @JavascriptInterface
    public void movementChangedinBoard(String ply) 
    {
    	// Move events reach the activity only while synchronisation is on, which it is at start;
    	// PGN saves and refreshes are passed on either way.
    	if( bSynchronize )
    	{
    		if( mActivity != null )
    			mActivity.movementChangedinBoard(ply);    	
    	}
    }
    
    @JavascriptInterface
    public void movementChangedinPgn(String ply) 
    {
    	if( bSynchronize )
    	{    		
    		if( mActivity != null )
    			mActivity.movementChangedinPgn(ply);    	
    	}
    }
    
    @JavascriptInterface
    public void setSynchronize(boolean bSynchronize)
    {
		System.out.println("Synchronized: "+bSynchronize);
    	this.bSynchronize = bSynchronize;
    	
    }
    
    @JavascriptInterface
    public void rotateBoard( boolean bRotate )
    {
    	this.bRotateBoard = bRotate;
    }
    

    
    @JavascriptInterface
    public void savePgn(String pgn) 
    {
    	if( mActivity != null )
    		mActivity.savePgn(pgn);
    }
    
    @JavascriptInterface
    public void refreshPgnText(String pgn) 
    {
    	if( mActivity != null )
    		mActivity.refreshPgnText(pgn);
    }
     
}
