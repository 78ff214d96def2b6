/*
 * Hosts the first-run intro pager and the settings view, starts the lock and notification
 * services, and starts feed loading. State lives in the GALLEBEX preferences file. loadState reads
 * saved feeds and category subscriptions into the GallebexApplication object at creation.
 * saveState writes them back together with the two seen flags, both on pause and when the category
 * chooser closes. hasSeenIntro decides whether the intro or the settings appear first, and
 * showSettings opens the category chooser only until hasSeenChooseCategory is set.
 */
package com.gallebex;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.gallebex.dialogs.ChooseCategoryIntro;
import com.gallebex.dialogs.IntroListener;
import com.gallebex.activities.WebViewActivity;
import com.gallebex.datamodel.SearchFeed;
import com.gallebex.ui.CacheDatabase;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.io.IOUtils;
import org.codehaus.jackson.JsonGenerationException;
import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.TypeReference;

public class SettingsActivity extends Activity implements IntroListener {

    private LinearLayout preferencesView;
    ViewPager pager;
    /**
     * Set true by showSettings and persisted by saveState; while it is false, the activity opens
     * on the intro pager.
     */
    private boolean hasSeenIntro;
    /**
     * Set the first time showSettings opens the category chooser, so the chooser stops appearing
     * once this flag has been saved.
     */
    private boolean hasSeenChooseCategory;
    CacheDatabase dataHelper;
    ObjectMapper objectMapper;

    String appVersion;

    int ttlSeconds;

    /**
     * uid becomes a path segment of the fallback channel URL.
     */
    int uid;

    private String logTag = "SettingsActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.d(logTag, "onCreate Start");

        com.c.a.v.a(this, "YOUR_APP_ID");
        com.c.a.v.a(true);

        // The mapper must exist before loadState, which uses it to parse the saved feeds.
        objectMapper = new ObjectMapper();

        loadState();
        dataHelper = new CacheDatabase(this);

        // The layout must be set before the findViewById calls below for the pager and the
        // preferences view.
        setContentLayout();

        final Context context = getBaseContext();
        Intent mIntent = new Intent(context, LockService.class);
        // LockService is started on every creation; starting a running service only delivers
        // another onStartCommand, whose intent lacks fromScreenRec and so changes nothing.
        context.startService(mIntent);

        Resources resources = getResources();
        boolean showNotifications = resources.getBoolean(BoolRes.show_notifications);

        ttlSeconds = resources.getInteger(IntegerRes.cache_ttl_seconds);

        uid = resources.getInteger(IntegerRes.uid);

        // JELLY_BEAN_MR2 is API 18, the level NotificationService43 targets; below it, or when
        // show_notifications is false, that service is not started.
        if (showNotifications && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {

            final Context context2 = getBaseContext();
            Intent nIntent = new Intent(context2, NotificationService43.class);
            context2.startService(nIntent);
        }

        SharedPreferences settings = getSharedPreferences("GALLEBEX", Context.MODE_PRIVATE);

        // Missing keys mean a first run, so both flags default to false.
        hasSeenIntro = settings.getBoolean("hasSeenIntro", false);
        hasSeenChooseCategory = settings.getBoolean("hasSeenChooseCategory", false);


        // The pager is filled on every creation, even when the settings view is shown and the
        // pager stays hidden.
        List<Fragment> fragments = buildIntroFragments();

        NotificationPagerAdapter mNotificationPagerAdapter = new NotificationPagerAdapter(getFragmentManager(), fragments);
        pager = (ViewPager) findViewById(IdRes.pager);
        pager.setAdapter(mNotificationPagerAdapter);


        preferencesView = (LinearLayout) findViewById(IdRes.pref);

        // A first run shows the intro pager, and later runs go straight to the settings view.
        if (!hasSeenIntro) {
            showIntro();
        } else {
            showSettings();
        }

        try {
            appVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
            // This fallback version is used when the package cannot be found, and it also feeds
            // the default channel URL.
            appVersion = "1.0.6";
        }

        String url = resources.getString(StringRes.channel_url);
        // An empty channel_url resource falls back to a URL whose path ends with uid and
        // appVersion; for example, uid 42 and version 1.0.6 give a path ending in /42/1.0.6.
        if (url == null || url.length() == 0) {
            url = "http://channels.example/channels/" + uid + "/" + appVersion;
        }

        // Only the cached feed task receives the URL; the other two tasks start without arguments.
        new CachedFeedTask(this).execute(url);
        new FeedFetchTask(this).execute();
        new TopFeedFetchTask(this).execute();

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saving on pause persists the seen flags, categories and feeds whenever the activity
        // leaves the foreground.
        saveState();
    }

    protected View inflateLayout(LayoutInflater inflater) {
        return inflater.inflate(LayoutRes.activity_settings, null);
    }

    private void setContentLayout() {
        setContentView(inflateLayout(LayoutInflater.from(this)));
    }

    private List<Fragment> buildIntroFragments() {
        List<Fragment> fragments = new ArrayList<Fragment>();

        // intro_count caps the pages: 3 yields page1 to page3, 0 or less yields an empty list, and
        // anything above 6 still yields six.
        int introCount = getResources().getInteger(IntegerRes.intro_count);

        Log.d(logTag, "intro_count = " + introCount);

        if (introCount > 0)
            fragments.add(IntroFragment.newInstance(DrawableRes.page1));
        if (introCount > 1)
            fragments.add(IntroFragment.newInstance(DrawableRes.page2));
        if (introCount > 2)
            fragments.add(IntroFragment.newInstance(DrawableRes.page3));
        if (introCount > 3)
            fragments.add(IntroFragment.newInstance(DrawableRes.page4));
        if (introCount > 4)
            fragments.add(IntroFragment.newInstance(DrawableRes.page5));
        if (introCount > 5)
            fragments.add(IntroFragment.newInstance(DrawableRes.page6));

        return fragments;
    }

    public void showSettings() {
        // show the settings
        pager.setVisibility(View.GONE);
        preferencesView.setVisibility(View.VISIBLE);
        // This marks the intro as seen in memory only, and the next saveState writes it out.
        hasSeenIntro = true;
        getActionBar().show();

        FragmentTransaction ft = getFragmentManager().beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }

        ft.addToBackStack(null);

        // Create and show the dialog.
        if (!hasSeenChooseCategory) {
            // The flag is set before the dialog is shown, so a repeat call in the same session
            // does not open a second chooser.
            hasSeenChooseCategory = true;

            final ChooseCategoryIntro dialog = ChooseCategoryIntro.newInstance();
            dialog.setListener(this);
            dialog.setStyle(DialogFragment.STYLE_NORMAL, StyleRes.FullScreenDialog);
            dialog.show(ft, "ChooseCategoryIntro");
        }

    }

    public void nextIntroPage() {
        // Advances one page with smooth scrolling; ViewPager clamps the index, so on the last page
        // nothing moves.
        pager.setCurrentItem(pager.getCurrentItem() + 1, true);
    }

    public void showIntro() {
        // Jumps to the first page without animation before revealing the pager.
        pager.setCurrentItem(0, false);
        pager.setVisibility(View.VISIBLE);
        preferencesView.setVisibility(View.GONE);
        getActionBar().hide();
    }

    @Override
    public void onClosed() {
        Log.d(logTag, "returnData");

        Toast.makeText(this.getBaseContext(), "LockFeed is activated. " +
                "Press the home button and then lock your phone to see your new lock screen", Toast.LENGTH_LONG).show();

        // Saving here records hasSeenChooseCategory and the current categories as soon as the
        // chooser closes, without waiting for onPause.
        saveState();
    }


    public void openWebView(String url) {
        Intent newIntent = new Intent(getBaseContext(), WebViewActivity.class);
        newIntent.putExtra("webUrl", url);
        newIntent.putExtra("goBackToLock", false);
        startActivity(newIntent);
        // The same slideup animation is used for both entering and exiting.
        overridePendingTransition(AnimRes.slideup, AnimRes.slideup);
    }

    public void saveState() {
        SharedPreferences settings = getSharedPreferences("GALLEBEX", Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = settings.edit();

        editor.putBoolean("hasSeenChooseCategory", hasSeenChooseCategory);
        editor.putBoolean("hasSeenIntro", hasSeenIntro);

        GallebexApplication myApp = (GallebexApplication) this.getApplicationContext();

        // The set is copied so that the stored value does not share the application's live set.
        Set<String> categorySubscriptions = new HashSet<String>(myApp.getCategories());

        editor.putStringSet("categorySubscriptions", categorySubscriptions);

        Log.e(logTag, "Startup condition:  saving "
                + " getCategorySubscriptions=" + categorySubscriptions.size());
        StringWriter jsonString = new StringWriter();
        try {
            // If serialization throws, whatever text the writer already holds, possibly none, is
            // still stored under Topics below.
            objectMapper.writeValue(jsonString, myApp.getFeeds());
        } catch (JsonGenerationException e) {
            e.printStackTrace();
        } catch (JsonMappingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        editor.putString("Topics", jsonString.toString());
        // Commit the edits!
        editor.commit();
    }

    public void loadState() {
        SharedPreferences settings = getSharedPreferences("GALLEBEX", Context.MODE_PRIVATE);

        GallebexApplication myApp = (GallebexApplication) this.getApplicationContext();

        String topics = settings.getString("Topics", null);
        // A missing Topics key leaves the application's feeds as they were, and so does a parse
        // failure.
        if (topics != null) {
            try {
                myApp.setFeeds(objectMapper.readValue(topics, new TypeReference<ArrayList<SearchFeed>>() {
                }));
            } catch (JsonParseException e) {
                e.printStackTrace();
            } catch (JsonMappingException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        Set<String> categorySubscriptions = settings.getStringSet("categorySubscriptions", null);

        // Categories are always replaced: with the four defaults when nothing was saved, and
        // otherwise with a copy of the saved set.
        myApp.setCategories(new HashSet<String>());
        // Only a missing key brings the defaults; a saved empty set leaves the categories empty.
        if (categorySubscriptions == null) {
            Log.e(logTag, "Startup condition:  saved set is NULL =");
            myApp.getCategories().add("NEWS");
            myApp.getCategories().add("TECHNOLOGY");
            myApp.getCategories().add("SPORTS");
            myApp.getCategories().add("BUSINESS");

        } else {
            myApp.setCategories(new HashSet<String>());

            for (String category : categorySubscriptions) {
                myApp.getCategories().add(category);
                Log.d(logTag, "Startup condition:  adding =" + category);
            }

        }

    }

    String readStream(InputStream inputStream) {
        // The result stays an empty string when the stream is null or reading fails, so callers
        // never get null.
        String result = "";
        if (inputStream == null) {
            Log.e(getCallerTag(), "input stream null");
        } else {
            try {
                final StringWriter writer = new StringWriter();

                // The stream's bytes are decoded as UTF-8 while being copied into the writer.
                IOUtils.copy(inputStream, writer, "UTF-8");
                result = writer.toString();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    final String getCallerTag() {
        String trace = "";

        Throwable t = new Throwable().fillInStackTrace();
        StackTraceElement[] arr_ste = t.getStackTrace();
        // Index 0 is getCallerTag and index 1 its caller, so index 2 is the caller's caller. When
        // readStream calls this, the tag names the method that called readStream, formatted as
        // Class.method:line.
        trace = arr_ste[2].getClassName() + "." + arr_ste[2].getMethodName()
                + ":" + arr_ste[2].getLineNumber();
        return trace;
    }
}
