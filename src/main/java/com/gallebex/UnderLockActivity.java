/*
 * Sits over the lock screen to open a link and then return control to LockActivity. onStart takes
 * the "url" extra from the current intent, and onResume calls doAction only when a url is present
 * and the keyguard no longer restricts input. doAction opens the url in a viewer once, guarded by
 * urlFollowed. Because onStop sets hasStopped, the next unlocked resume instead updates the
 * "GALLEBEX" preferences, starts LockActivity and finishes. onNewIntent swaps in the new intent
 * and clears urlFollowed, and it clears hasStopped as well when extras arrive.
 */
package com.gallebex;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

/**
 * Opens the "url" extra in a viewer once the keyguard is not locked. When it is resumed after a
 * stop with no new intent, it hands back to LockActivity and finishes.
 */
public class UnderLockActivity extends Activity {
	
	private String targetUrl;
	/**
	 * Set just before the viewer is started, so later resumes do not open the same url again; it
	 * is cleared by onNewIntent and when handing back to the lock screen.
	 */
	private boolean urlFollowed;
	/**
	 * Set in onStop, for example when the viewer covers this activity; the next unlocked resume
	 * sees it, and doAction returns to LockActivity rather than opening the url.
	 */
	private boolean hasStopped;

	private String logTag="UnderLockActivity";
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        com.c.a.v.a(this, "YOUR_API_KEY");
        Log.d(logTag, "onCreate Start UnderLock");
        urlFollowed =false;
        hasStopped=false;
        this.inflateLayout();

    }
    

    @Override
    protected void onStart() {
    	super.onStart();
		Bundle extra = getIntent().getExtras();
        if (extra != null) {
        	// Read on each start from getIntent, which onNewIntent replaces, so the latest url
        	// wins; with no extras the previous url is kept.
        	targetUrl =extra.getString("url");
        }    	    	
        Log.d(logTag, "onStart UnderLock url="+ targetUrl);
    }
    
    @Override
    protected void onResume() {
    	super.onResume();    	
        Log.d(logTag, "onResume UnderLock followedURL="+ urlFollowed);
        if (targetUrl!=null){
        	KeyguardManager km = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
        	boolean locked = km.inKeyguardRestrictedInputMode();
            Log.d(logTag, "onResume UnderLock KeyguardManager locked="+locked);

            // While locked nothing happens, and the check runs again on the next resume.
            if(!locked)
            	doAction();	
        }
    }
    
    
    /* (non-Javadoc)
     * @see android.app.Activity#onNewIntent(android.content.Intent)
     */
    @Override
    protected void onNewIntent(Intent intent) {
    	super.onNewIntent(intent);    	
        // keep the new intent so its url is used here and in onStart
        setIntent(intent);
        Log.d(logTag, "onNewIntent UnderLock called ");
        // Cleared so that a url arriving with the new intent is opened even if the previous one
        // was already followed, or this activity stopped behind the viewer.
        this.urlFollowed=false;
		Bundle extra = getIntent().getExtras();
        if (extra != null) {
        	this.targetUrl =extra.getString("url");                  	
        	// Only reset when extras arrive; an intent without extras leaves both the old url and
        	// the stopped state in place.
        	this.hasStopped=false;
            Log.e(logTag, "onNewIntent extras url is  "+targetUrl);       
        }
        else{
            Log.e(logTag, "onNewIntent extras is null ");               	        	
        }
        Log.d(logTag, "onNewIntent url="+ targetUrl);        
    }
    
    @Override
    protected void onPause() {
    	super.onPause();    	
        Log.d(logTag, "onPause UnderLock");
    }    
    
    @Override
    protected void onStop() {
    	super.onStop();    	
        Log.d(logTag, "onPause UnderLock");
        this.hasStopped=true;
    }
    
     

	protected View createView(LayoutInflater inflater) {
        View view = inflater.inflate(LayoutRes.underlock, null);
        return view;
    }
	
	private void inflateLayout() {
		final LayoutInflater inflater = LayoutInflater.from(this);
	 	
        View v = this.createView(inflater);

        setContentView(v);
        
	}    
    
	public void doAction(){
        Log.d(logTag, "doAction called UnderLock, followedURL="+ urlFollowed+", hasStopped="+hasStopped);
        if (hasStopped){
        	hasStopped=false;
        	urlFollowed=false;
        	this.fireLockScreen();
        }
        else if (!urlFollowed){
        	try {
                Log.d(logTag, "doAction url="+ targetUrl);
                    urlFollowed=true;
                    Intent intent=new Intent(Intent.ACTION_VIEW,Uri.parse(targetUrl));
                    startActivity(intent);	   
         
			} catch (Exception e) {
				e.printStackTrace();
			}
        } 			
	}
	

    private void fireLockScreen() {
        Log.d(logTag, "fireLockScreen UnderLock called .....");       
    	  	      
        final Context context = getBaseContext();
        final SharedPreferences appPrefs = context.getSharedPreferences(
                "GALLEBEX", MODE_PRIVATE);

        // Read from preferences what the current ID is
        int currentAdDisplayed = appPrefs.getInt("demoCount", 1)-1;  
        currentAdDisplayed=currentAdDisplayed>=0?currentAdDisplayed:0;
        Log.d(logTag, "fireLockScreen currentAdDisplayed set to "+currentAdDisplayed);       	        
        
        final SharedPreferences.Editor prefsEditor = appPrefs.edit();

        prefsEditor.putBoolean("shouldStartLocked", true);
        prefsEditor.putInt("demoCount", currentAdDisplayed);
        // commit writes synchronously, so both values are stored before LockActivity is started.
        prefsEditor.commit(); // Write the changes to disk
        	        
    	Intent i= new Intent(context,LockActivity.class);

       // NEW_TASK is needed because the start comes from the base context rather than this
       // activity; the other flags bring an existing LockActivity forward instead of stacking a
       // new copy.
       i.addFlags(	Intent.FLAG_ACTIVITY_NEW_TASK
    		        | Intent.FLAG_ACTIVITY_CLEAR_TOP
    		        | Intent.FLAG_ACTIVITY_SINGLE_TOP
    				| Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				
       i.putExtra("fromScreenRec", true);
       i.putExtra("screenOn", true);          
       context.startActivity(i);

        // Finishing removes this activity so it is not resumed again behind LockActivity.
        finish();
    }

}
