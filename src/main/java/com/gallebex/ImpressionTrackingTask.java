/*
 * Sends one impression report per execution. sendImpression requests the tracking path for the
 * first ad id on a background thread and returns the server's reply. handleResult receives that
 * reply on the UI thread and does nothing with it.
 */
package com.gallebex;

import android.os.AsyncTask;
import android.util.Log;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Report an ad impression to the tracking server
 */
class ImpressionTrackingTask extends AsyncTask<Integer, Void, String> {

    final LockActivity activity;

    @Override
    protected String doInBackground(Integer... adIds) {
        return sendImpression(adIds);
    }

    @Override
    protected void onPostExecute(String result) {
        handleResult(result);
    }

    ImpressionTrackingTask(LockActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void onPreExecute() {

    }

    protected String sendImpression(Integer... adIds) {
        Log.i(activity.callerTag(), "doInBackground starting");



        // Set to an empty string so that any failure in connecting or reading returns empty, never
        // null.
        String  result = "";




        try {
            // Only adIds[0] is reported; with no ids, the index error is caught and the result
            // stays empty.
            URL url = new URL("http://tracking.example/ads/impression/"+adIds[0]);




            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            InputStream in = urlConnection.getInputStream();
            result = activity.readStream(in);

        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.d(activity.callerTag(), "result=" + result);


        return result;
    }




    protected void handleResult(String result) {

    }


}
