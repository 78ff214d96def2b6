/*
 * Sends one click report per execution. sendClick requests the tracking path for the first ad id
 * on a background thread, reads the reply through the activity and returns it. The reply then goes
 * to handleResult, which does nothing with it.
 */
package com.gallebex;

import android.os.AsyncTask;
import android.util.Log;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Report a click on an ad to the tracking server
 */
class ClickTrackingTask extends AsyncTask<Integer, Void, String> {

    final LockActivity activity;

    @Override
    protected String doInBackground(Integer... adIds) {
        return sendClick(adIds);
    }

    @Override
    protected void onPostExecute(String result) {
        handleResult(result);
    }

    ClickTrackingTask(LockActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void onPreExecute() {

    }

    protected String sendClick(Integer... adIds) {
        Log.i(activity.callerTag(), "doInBackground starting");



        // Starts empty rather than null, so a failed request returns an empty string.
        String  result = "";




        try {
            // Only adIds[0] is sent; with no ids, the index error is caught and the result stays
            // empty.
            URL url = new URL("http://tracking.example/ads/click/"+adIds[0]);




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
