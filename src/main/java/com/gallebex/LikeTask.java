/*
 * Sends a like for the owning AdFragment's current ad asset as an HTTP GET on a background thread
 * and returns the body read by the fragment's readStream. It matches DislikeTask except for the
 * like=1 query flag. Errors are printed and give null, and no UI callback runs afterwards.
 */
package com.gallebex;

import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

 class LikeTask
        extends AsyncTask<Void, Void, String> {
    
    final AdFragment owner;

    LikeTask(AdFragment owner) {
        super();
        this.owner = owner;
    }

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected String doInBackground(Void... params) {
        Log.i("doLike", "doInBackground starting");

        String result = null;
          
        // Evaluated before the try, so a null owner.ad propagates as an exception rather than a
        // null result.
        String feedurl = "http://api.example/php/like.php?asset=" + this.owner.ad.getAsset() + "&like=1";
        try {
            Log.i("doLike", "feedurl = " + feedurl);        	
            URL endPoint = new URL(feedurl);
	        HttpURLConnection urlConnection = (HttpURLConnection)endPoint.openConnection();
	        InputStream in = urlConnection.getInputStream();
	        result = this.owner.readStream(in); 

        } catch (MalformedURLException e) {
        	e.printStackTrace(); 
        } catch (IOException e) {
			e.printStackTrace();
		}


        // A null here means the request failed with a malformed URL or an IOException.
        Log.v(this.owner.getCallerLocation(), "like result=" + result);
        return result;
    }

    @Override
    protected void onPostExecute(String result) {
    }

}
