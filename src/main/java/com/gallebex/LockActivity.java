/*
 * Runs a lock screen that pages through articles in a view pager, lists device notifications and
 * feed topics in sliding menus, and opens the current article in an embedded web view. onCreate
 * builds the views, listeners and broadcast receivers. onStart restores saved channels and
 * articles. onResume restores preferences and then either stays up as a lock or hands off to
 * another home launcher. onPause advances the article and saves preferences, and onStop saves
 * articles. allAds holds the full article set, populateAdsMap splits it into adsByCategory, and
 * refreshAdsForTopic hands the list for currentTopic to currentAds, which the pager, sharing and
 * doAction read at currentAdIndex.
 */
package com.gallebex;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.KeyguardManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AppEventListener;
import com.google.ads.doubleclick.DfpAdView;
import com.gallebex.activities.WebViewActivity;
import com.gallebex.activities.WebViewFragment;
import com.gallebex.datamodel.Ad;
import com.gallebex.datamodel.Ads;
import com.gallebex.datamodel.Channel;
import com.gallebex.datamodel.Channels;
import com.gallebex.datamodel.MsgNotification;
import com.gallebex.datamodel.SearchFeed;
import com.gallebex.dialogs.ChooseCategoryDialog;
import com.gallebex.dialogs.ChooseCategoryListener;
import com.gallebex.dialogs.NotificationsEnableDialog;
import com.gallebex.ui.CacheDatabase;
import com.gallebex.ui.FragmentCache;
import com.gallebex.ui.TypefaceCache;
import com.gallebex.views.ButtonFlat;
import com.gallebex.views.EnhancedListView;
import com.gallebex.views.GroupUnlockListener;
import com.gallebex.views.PopupItem;
import com.gallebex.views.PopupItemFactory;
import com.gallebex.views.UnlockViewGroup;
import com.slidingmenu.lib.SlidingMenu;
import com.slidingmenu.lib.app.SlidingFragmentActivity;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Logger;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import net.sebastianopoggi.ui.GlowPadBackport.GlowPadView;

import org.codehaus.jackson.JsonGenerationException;
import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.TypeReference;

/**
 * Lock screen activity built on a sliding-menu activity. It acts as its own click listener, DFP ad
 * listener, app-event listener and category-dialog listener. Most fields are package-private, so
 * other classes in com.gallebex can reach them.
 */
@SuppressWarnings("deprecation")
public class LockActivity extends SlidingFragmentActivity implements View.OnClickListener,
        AdListener, AppEventListener, ChooseCategoryListener {

    static final String TAG = LockActivity.class.getSimpleName();
    private static final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();

    /**
     * Universal Image Loader singleton. onCreate initialises it with disk-only caching before
     * storing it here.
     */
    public ImageLoader imageLoader;
    /**
     * Built in onCreate as an AdPagerAdapter. getFragment(currentAdIndex) is how like, dislike and
     * doAction reach the visible page's fragment.
     */
    FragmentCache pagerAdapter;
    private GallebexApplication app;

    private TextView messageView;
    CacheDatabase cacheDatabase;
    ViewPager pager;
    FrameLayout lockMain;
    /**
     * Fixed 320x480 DFP view, scaled to the display height in onCreate. Both loadAd calls are
     * guarded by the same account comparison, and onDestroy destroys the view.
     */
    private DfpAdView adView;
    /**
     * The 320x480 size multiplied by display density, in pixels; for example, density 2.0 gives
     * 640x960.
     */
    int adSizeWidth, adSizeHeight;

    /**
     * Stays null unless an analytics id longer than two characters is configured. Each send in
     * this class checks for null first.
     */
    Tracker analyticsTracker;

    WebViewFragment webViewFragment;
    private LinearLayout webBar;
    TextView categoryView;

    SlidingMenu slidingMenu;
    ImageView refreshButton;
    ProgressBar refreshProgress;
    boolean refreshing;
    private ImageView clickArea;
    private ImageButton likeButton;
    private ImageButton dislikeButton;
    private ImageButton shareButton;
    private ImageView topDropArea;
    private ImageView actionDropArea;
    private GlowPadView glowPad;
    private Animation fadeInAnimation;
    private GestureDetector gestureDetector;
    private Point screenSize;

    // Configuration
    private boolean startLocked;
    /**
     * Set when the notification-access dialog is accepted or declined, and written out by
     * savePreferences.
     */
    boolean hasSeenNotificationDialog;
    /**
     * Chooses ad and link behaviour through string comparisons in onCreate, onResume, onPause and
     * doAction. onResume overwrites the initial value with the account preference, which defaults
     * to an empty string.
     */
    String account = "Colgate";
    /**
     * showStatusbar, previewNotifications and preloadOnWifi are reread from default preferences on
     * each locked onResume.
     */
    boolean showStatusbar;
    boolean previewNotifications;
    boolean preloadOnWifi;
    /**
     * True while the activity is acting as the lock. It is set from the fromScreenRec extra or by
     * onResume, and cleared before handing off to an app, the camera, the launcher or lockDevice.
     * onPause advances to the next article only while it is false.
     */
    boolean locked;
    /**
     * Package names from the applist preference. restorePreferences turns each installed one into
     * a shortcut icon.
     */
    Set<String> appList;

    /**
     * Channel list endpoint. It comes from the channel_url resource, else from uid and appVersion,
     * and onResume rebuilds it when the localization preference changes.
     */
    String channelUrl;
    String appVersion;
    SponsorAssets sponsorAssets;
    /**
     * Holds adView. onResume shows it for the DFP account and sets it GONE otherwise.
     */
    LinearLayout dfpContainer;
    /**
     * Seeded in onCreate with one empty Channel so index 0 exists, then replaced by
     * restoreArticles when saved JSON parses.
     */
    Channels channels;
    ObjectMapper jsonMapper;
    /**
     * Full article set, stored as adsFullSet by saveArticles. populateAdsMap sorts it into
     * per-category lists.
     */
    Ads allAds;
    /**
     * The list the pager shows. refreshAdsForTopic sets it to one of the adsByCategory lists, and
     * currentAdIndex indexes into it.
     */
    Ads currentAds;
    Ad loadingAd;
    Ad defaultAd;
    /**
     * Pager position of the visible article. It is saved as demoCount and restored by
     * restorePreferences, so it may exceed the current list; several reads of currentAds at this
     * index sit inside try blocks or size checks.
     */
    int currentAdIndex = 0;

    int fetchChannelsCount;
    int fetchConsumerCount;
    int cacheTtlSeconds;

    // SearchFeeds
    TopicAdapter leftMenuAdapter;
    /**
     * Selected feed. Each switch clears currentlyViewed on the old feed, sets it on the new one
     * and passes the new feed to the application through setCurrentFeed.
     */
    SearchFeed currentTopic;
    /**
     * Query used for BING feeds. It is set to the selected topic title, saved as bingItem, and
     * restored with topstories as the default.
     */
    private String bingSearch;

    /**
     * Clock and date block. On a locked resume it fades out after fadeDuration ms, when the
     * category title takes its place, and the next locked resume fades it back in.
     */
    LinearLayout timeDay;
    private ImageView botMessage;
    MessageManager notificationHelper;
    /**
     * Both receivers are registered in onCreate and unregistered in onDestroy. The pair must stay
     * matched, because unregistering a receiver that was never registered throws.
     */
    private NotificationsReceiver notificationReceiver;
    private ScreenOnReceiver screenOnReceiver;
    int adNid; // node id of the current ad
    int topicIndex; // page of the current search topic
    boolean cacheUsed;
    boolean originalAd;
    String articleUrl; // url of the current ad, used for sharing and opening

    /**
     * Reset to null at every onStart.
     */
    public Point startPoint;
    // handling notifications, listed on left hand side
    MsgNotificationAdapter notificationAdapter;
    /**
     * From resources. When true, touch events feed gestureDetector, the top drop area stays
     * visible, and swipe-up opens a fixed page instead of the article.
     */
    private boolean hasTopAction = false;
    private boolean hasLeftMenu = true;
    /**
     * Epoch millis of the last channel fetch. Because it starts at 0, the first locked onResume
     * sees a very large delta and loads channels, provided the channel list is non-empty.
     */
    long lastFetchTime;
    /**
     * Minimum age before onResume refetches channels: the resource value in seconds times 1000, so
     * 600 becomes 600000.
     */
    private long channelFrequencyMs;
    /**
     * Delay in ms before the clock fades on a locked resume; a value of 0 or less turns the fade
     * off.
     */
    private int fadeDuration;
    private String analyticsId;

    // set once the notification list fade has been scheduled
    boolean fadeScheduled;
    // channels
    ChannelAdapter channelAdapter;
    /**
     * Index of the selected channel in channels. The channel list click sets it, and doAction and
     * updateActionIcons read it.
     */
    int channelIndex;
    /**
     * Localization id, read from the localization preference with defaultUid from resources as
     * fallback. Values 1 and 52 swap the two menu frames and show the channel list.
     */
    public int uid;
    public int defaultUid;
    // ads per category
    HashMap<String, ArrayList> adsByCategory;
    Ads tempAds;
    /**
     * From resources. When true, doAction opens articleUrl whatever the account or channel, and
     * settling near the end of the pager fetches more articles.
     */
    boolean isConsumer;

    /**
     * Each touch pushes the hide runnable 10 ms out. It returns false, so the touched view still
     * handles the event.
     */
    View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            scheduleHide(10);
            return false;
        }
    };
    Handler hideHandler = new Handler();
    /**
     * hideHandler posts on the main thread, and this runnable only logs when it fires.
     */
    Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            Log.d(callerTag(), "mHideRunnable run.....");
        }
    };

    protected void onUpdateData(String result) {
        Log.d(callerTag(), "onUpdateData called from the message manager, reason(parameter) =" + result);
    }

    /**
     * Builds a Class.method:line tag from stack frame 2. Frame 0 is callerTag and frame 1 is the
     * method that called it, so the tag names that method's caller; a call from inside onResume
     * therefore names whatever invoked onResume.
     */
    final String callerTag() {
        StackTraceElement[] ste = new Throwable().fillInStackTrace().getStackTrace();
        String t = ste[2].getClassName() + "." + ste[2].getMethodName() + ":"
                + ste[2].getLineNumber();
        return t;
    }

    /**
     * Builds the whole screen in one pass: image loading, resource flags, feed and analytics
     * setup, receivers, launch-mode decision, window flags and layout, side menus, unlock slider,
     * notification list, DFP ad sizing, channel list, pager listeners, placeholder articles and
     * the category map. onStart and onResume depend on the fields it initialises, such as
     * webViewFragment, currentAds and adsByCategory.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        com.c.a.v.a(this, "API_KEY_PLACEHOLDER");
        com.c.a.v.a(true);
        Log.d(callerTag(), "onCreate.....");
        app = (GallebexApplication) getApplicationContext();
        adNid = 0;
        fadeInAnimation = AnimationUtils.loadAnimation(this, AnimRes.fadein);
        gestureDetector = new GestureDetector(this, new FlingGestureListener(this));

        // One Jackson mapper is shared by savePreferences, restorePreferences, saveArticles and
        // restoreArticles.
        jsonMapper = new ObjectMapper();
        // These start empty, so size checks elsewhere, and restoreArticles' test for an empty
        // allAds, work before anything is fetched.
        currentAds = new Ads();
        allAds = new Ads();
        tempAds = new Ads();
        channelIndex = 0;
        lastFetchTime = 0;
        cacheDatabase = new CacheDatabase(this);

        // image loader setup
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder().cacheInMemory(false).cacheOnDisk(true)
                .displayer(new FadeInBitmapDisplayer(500))
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .build();

        // Limits the disk cache to 200 files and keeps only one size of each image in memory; the
        // memory cache is cleared right after init.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
                .defaultDisplayImageOptions(defaultOptions)
                .denyCacheImageMultipleSizesInMemory()
                .threadPriority(4).diskCacheFileCount(200).build();
        ImageLoader.getInstance().init(config);
        imageLoader = ImageLoader.getInstance();
        imageLoader.clearMemoryCache();

        Display display = getWindowManager().getDefaultDisplay();
        screenSize = new Point();
        display.getSize(screenSize);

        // resource configuration
        Resources res = getResources();
        defaultUid = res.getInteger(IntegerRes.uid);
        fadeDuration = res.getInteger(IntegerRes.timefade);
        cacheTtlSeconds = res.getInteger(IntegerRes.cache_ttl_seconds);
        hasTopAction = res.getBoolean(BoolRes.has_top_action);
        hasLeftMenu = res.getBoolean(BoolRes.has_left_menu);
        // Converts seconds to milliseconds, so a resource value of 600 gives 600000.
        channelFrequencyMs = res.getInteger(IntegerRes.channel_frequency_in_seconds) * 1000;
        isConsumer = res.getBoolean(BoolRes.isConsumer);

        try {
            appVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // Version string used when the package info lookup fails; it becomes part of the
            // fallback channel URL below.
            appVersion = "1.0.3";
        }

        uid = app.getLocalization();
        channelUrl = res.getString(StringRes.channel_url);
        if (channelUrl == null || channelUrl.length() == 0) {
            channelUrl = "http://channels.example/channels/" + uid + "/"
                    + appVersion;
        }

        // Feed 0 is the startup topic, so the application's feed list must be non-empty when
        // onCreate runs.
        currentTopic = app.getFeeds().get(0);
        app.setCurrentFeed(currentTopic);
        currentTopic.setCurrentlyViewed(true);
        channels = new Channels();

        // with/without google analytics based on whether key is defined
        try {
            // getString throws NotFoundException when the resource is absent, which is treated as
            // no id. An id of two characters or fewer also leaves analyticsTracker null.
            analyticsId = res.getString(StringRes.analytics);
        } catch (Resources.NotFoundException e) {
            analyticsId = null;
        }
        if (analyticsId != null && analyticsId.length() > 2) {
            analyticsTracker = GoogleAnalytics.getInstance(this).getTracker(analyticsId);
            GoogleAnalytics.getInstance(this).getLogger()
                    .setLogLevel(Logger.LogLevel.VERBOSE);
        }

        // add an item for the first in list
        Channel firstChannel = new Channel();
        // This first placeholder lets get(0) and get(channelIndex) with index 0 succeed before any
        // channel fetch.
        channels.getChannels().add(firstChannel);
        sponsorAssets = new SponsorAssets();
        locked = false;

        // Initialize notification intent receiver
        notificationReceiver = new NotificationsReceiver(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.gallebex.NotificationService43");
        registerReceiver(notificationReceiver, intentFilter);
        // Initialize notification intent - screen on receiver
        screenOnReceiver = new ScreenOnReceiver(this);
        IntentFilter intentFilter2 = new IntentFilter();
        intentFilter2.addAction("com.gallebex.ScreenOn");
        registerReceiver(screenOnReceiver, intentFilter2);

        notificationHelper = MessageManager.withLockActivity(this);

        // A launch with extras comes from the screen receiver path, and locked follows
        // fromScreenRec. A launch without extras is treated as a home-button press: the other home
        // launcher is started and this task moves to the back.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            Log.d(callerTag(), "onCreate...got a bundle");
            boolean fromScreenRec = extras.getBoolean("fromScreenRec", false);
            Log.d(callerTag(), "onCreate...fromScreenRec = " + fromScreenRec);
            locked = fromScreenRec;
        }
        else {

            Log.d(callerTag(), "onCreate...HOME BUTTON! ");
            runDefaultLauncher();
            lockDevice(false);
        }

        // building main view for app and webview
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // SHOW_WHEN_LOCKED lets this window appear over the keyguard, and DISMISS_KEYGUARD
        // dismisses a non-secure keyguard.
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        if (res.getBoolean(BoolRes.flag_keep_screen_on)) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        setContentView(LayoutRes.activity_lock);
        android.support.v4.app.FragmentManager fm = getSupportFragmentManager();

        webBar = (LinearLayout) findViewById(IdRes.webbar);
        webViewFragment = (WebViewFragment) getSupportFragmentManager().findFragmentById(
                IdRes.wvf1);
        android.support.v4.app.FragmentTransaction ft = fm.beginTransaction();
        ft.setCustomAnimations(AnimRes.slideup,
                AnimRes.slidedown, AnimRes.slideup,
                AnimRes.slidedown);
        // The web view fragment and its bar start hidden. doAction later shows them together.
        ft.hide(webViewFragment);
        webBar.setVisibility(View.GONE);
        ft.commit();
        webBar = (LinearLayout) findViewById(IdRes.webbar);
        likeButton = (ImageButton) findViewById(IdRes.like);
        dislikeButton = (ImageButton) findViewById(IdRes.dislike);
        shareButton = (ImageButton) findViewById(IdRes.share);
        likeButton.setOnClickListener(this);
        dislikeButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        timeDay = (LinearLayout) findViewById(IdRes.timeday1);
        clickArea = (ImageView) findViewById(IdRes.clickarea);
        clickArea.setOnClickListener(this);
        lockMain = (FrameLayout) findViewById(IdRes.lock_main);
        messageView = (TextView) findViewById(IdRes.message);
        botMessage = (ImageView) findViewById(IdRes.botmsg);
        ImageView cameraButton = (ImageView) findViewById(IdRes.camerabtn);
        cameraButton.setOnClickListener(this);

        // set up left menu
        slidingMenu = getSlidingMenu();
        // For uid 1 or 52, the primary and secondary menu layouts are swapped.
        if (uid == 1 || uid == 52) {
            Log.d(callerTag(), "Reverse Menus (uid == 1 or 52)");
            setBehindContentView(LayoutRes.menu_frame_right);
            slidingMenu.setSecondaryMenu(LayoutRes.menu_frame);
        }
        else {
            Log.d(callerTag(), "Normal Menus");
            setBehindContentView(LayoutRes.menu_frame);
            slidingMenu.setSecondaryMenu(LayoutRes.menu_frame_right);
        }
        slidingMenu.setShadowWidthRes(DimenRes.shadow_width);
        slidingMenu.setBehindWidth((int) getResources().getDimension(DimenRes.left_menu_width));
        slidingMenu.setFadeDegree(0.35f);

        categoryView = (TextView) findViewById(IdRes.category);
        categoryView.setTypeface(TypefaceCache.getTypeface(this, "fonts/ProximaNova-Regular.ttf"));
        categoryView.setOnClickListener(this);
        ImageView menuIcon = (ImageView) findViewById(IdRes.menu_icon);
        // In slide mode, a drag from the margin opens the menu and the icon is hidden. Otherwise
        // dragging is off and the icon or the category title opens the menu through onClick.
        boolean menuTouchmodeSlide = res.getBoolean(BoolRes.menu_touchmode_slide);
        if (menuTouchmodeSlide) {
            slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
            menuIcon.setVisibility(View.GONE);
        }
        else {
            slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
            menuIcon.setVisibility(View.VISIBLE);
            menuIcon.setOnClickListener(this);
        }

        // hasLeftMenu false hides the icon in either touch mode.
        if (!hasLeftMenu) menuIcon.setVisibility(View.GONE);

        slidingMenu.setMode(SlidingMenu.LEFT);
        slidingMenu.setSecondaryShadowDrawable(DrawableRes.shadow);

        // unlock slider
        final View lock = findViewById(IdRes.screen);
        final View unlockIcon = findViewById(IdRes.unlock_icon);
        final View lockView = findViewById(IdRes.lock);
        final View unlockDropArea = findViewById(IdRes.unlock_drop_area);
        topDropArea = (ImageView) findViewById(IdRes.top_drop_area);
        actionDropArea = (ImageView) findViewById(IdRes.action_drop_area);
        // Drop areas start fully transparent. actionDropArea and the click area later receive the
        // channel icon from updateActionIcons.
        actionDropArea.setAlpha(0f);
        topDropArea.setAlpha(0f);
        if (!hasTopAction) topDropArea.setVisibility(View.GONE);
        unlockDropArea.setAlpha(0f);

        // position the unlock icon, margins in pixels
        final RelativeLayout.LayoutParams lockIconParams = (RelativeLayout.LayoutParams) unlockIcon
                .getLayoutParams();
        // These margins are raw pixels, not dp, so the icon's place on screen changes with screen
        // density.
        lockIconParams.leftMargin = 250;
        lockIconParams.topMargin = 400;
        unlockIcon.setLayoutParams(lockIconParams);

        // menu button to manage
        final ButtonFlat menuManage = (ButtonFlat) findViewById(IdRes.button_manage);
        menuManage.setOnClickListener(this);
        // left menu categories
        final EnhancedListView lvMenu = (EnhancedListView) findViewById(IdRes.menulistview);
        leftMenuAdapter = new TopicAdapter(
                getApplicationContext(), LayoutRes.left_menu_row);
        lvMenu.setAdapter(leftMenuAdapter);
        lvMenu.setClickable(true);
        lvMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, final View view,
                                    int position, long id) {
                // Positions index leftMenuAdapter's topic list, which refreshNotificationList
                // rebuilds from the active feeds.
                SearchFeed topic = leftMenuAdapter.getTopic(position);
                selectTopic(topic);
                Log.d(callerTag(), "clicked on " + position + ", title="+topic.getTitle());
            }
        });
        // notification list
        fadeScheduled = false;
        final EnhancedListView lvNotification = (EnhancedListView) findViewById(IdRes.notifications);
        lvNotification.setAlpha(1f);
        notificationAdapter = new MsgNotificationAdapter(getApplicationContext());
        lvNotification.setAdapter(notificationAdapter);
        lvNotification.setClickable(true);
        lvNotification.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, final View view,
                                    int position, long id) {
                MsgNotification message = notificationAdapter.getNotification(position);
                Log.d(callerTag(), "clicked on " + position + ", intent=" + message.getNotification().contentIntent);
                // Sends the notification's deleteIntent and then its contentIntent, each only if
                // present. If the first PendingIntent has been cancelled, the failure is printed
                // and the second is still sent.
                PendingIntent pendingIntent = message.getNotification().deleteIntent;
                Intent intent = new Intent();
                if (pendingIntent != null) {
                    try {
                        Log.d(callerTag(), "deleteIntent.send =" + message.getNotification().deleteIntent);
                        pendingIntent.send(getApplicationContext(), 0, intent);
                    } catch (PendingIntent.CanceledException e) {
                        System.out.println("Sending deleteIntent failed: ");
                    }
                }
                PendingIntent pendingIntent2 = message.getNotification().contentIntent;
                Intent intent2 = new Intent();
                if (pendingIntent2 != null) {
                    try {
                        Log.d(callerTag(), "contentIntent.send =" + message.getNotification().contentIntent);
                        pendingIntent2.send(getApplicationContext(), 0, intent2);
                    } catch (PendingIntent.CanceledException e) {
                        System.out.println("Sending contentIntent failed: ");
                    }
                }
            }
        });
        lvNotification.setPopupItemFactory(new PopupItemFactory() {
            @Override
            public PopupItem createPopupItem(EnhancedListView listView, int itemPosition) {
                // Acts as the swipe-to-dismiss hook. It broadcasts a remove command with package,
                // tag and id to the notification listener service, drops the row locally, and
                // returns null.
                MsgNotification notification = notificationAdapter
                        .getNotification(itemPosition);
                if (notification != null) {
                    // ask the listener service to remove the notification
                    Intent intentCancel = new Intent(
                            "com.gallebex.NOTIFICATION_LISTENER_SERVICE_EXAMPLE");
                    intentCancel.putExtra("command", "remove");
                    intentCancel.putExtra("packagename", notification.getPackageName());
                    intentCancel.putExtra("tag", notification.getTag());
                    intentCancel.putExtra("id", notification.getId());
                    sendBroadcast(intentCancel);
                    notificationAdapter.removeNotification(itemPosition);
                }
                return null;
            }
        });

        lvNotification.enableSwipeToDismiss();

        // register the slider listener
        final UnlockViewGroup unlockSliderCallback = (UnlockViewGroup) findViewById(IdRes.unlocker);
        unlockSliderCallback.setUnlockListener(new GroupUnlockListener() {
            @Override
            public void onGroupUnlocked() {
                // A completed slide gives a short vibration, then moves the task to the back
                // through lockDevice.
                Log.e(callerTag(), "WooHoo! slider by user action!");
                hapticFeedback();
                lockDevice(true);
            }
        });

        // share button
        ImageView shareButton = (ImageView) findViewById(IdRes.share);
        shareButton.setOnClickListener(this);

        // settings button
        ImageView wenchButton = (ImageView) findViewById(IdRes.settings);
        wenchButton.setOnClickListener(this);

        // refreshButton
        refreshProgress = (ProgressBar) findViewById(IdRes.progressBarR);
        refreshProgress.setVisibility(View.INVISIBLE);

        refreshButton = (ImageView) findViewById(IdRes.refresh);
        refreshButton.setOnClickListener(this);

        if (savedInstanceState != null) {
            Log.d(callerTag(), "got state, searching for notifications");
            Bundle bundle = savedInstanceState;
            ArrayList<Parcelable> list = bundle.getParcelableArrayList("notifications");
            if (list != null) {
                Log.d(callerTag(), "got notifications");
            }
        }

        Log.d(callerTag(), "end onCreate.....");
        // testing for default launchers
        Log.d(callerTag(), "testing for any launchers.....");
        PackageManager packageManager = getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        List<ResolveInfo> resolveInfos = packageManager.queryIntentActivities(intent, 0);
        if (!resolveInfos.isEmpty()) {
            for (ResolveInfo resolveInfo : resolveInfos) {
                Log.d(callerTag(), "New Launcher Found: " + resolveInfo.activityInfo.packageName);
            }
        }
        Log.d(callerTag(), "done testing for any launchers.....");

        // real display size
        Display d = getWindowManager().getDefaultDisplay();

        DisplayMetrics metrics = new DisplayMetrics();
        d.getMetrics(metrics);
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;

        // API 14 to 16 expose the raw size through getRawWidth and getRawHeight, and API 17 and
        // later through getRealSize; both are called by reflection. If the call fails, the metrics
        // size stays in use, and it can exclude the navigation bar.
        if (Build.VERSION.SDK_INT >= 14 && Build.VERSION.SDK_INT < 17) {
            try {
                width = (Integer) Display.class.getMethod("getRawWidth").invoke(d);
                height = (Integer) Display.class.getMethod("getRawHeight").invoke(d);
            } catch (Exception ex) {
            }
        }
        if (Build.VERSION.SDK_INT >= 17) {
            try {
                Point realSize = new Point();
                Display.class.getMethod("getRealSize", Point.class).invoke(d, realSize);
                width = realSize.x;
                height = realSize.y;
            } catch (Exception ex) {
            }
        }

        Log.d(callerTag(), "Display width=" + width);
        Log.d(callerTag(), "Display height=" + height);
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        float density = displayMetrics.density;
        Log.d(callerTag(), "Display densityDpi=" + density);
        // For example, density 2.0 makes the ad 640x960 px. On a 1920 px tall screen, scaleFactor
        // is 1920 / 960 = 2.0.
        AdSize adSize = new AdSize(320, 480);
        adSizeWidth = (int) (320 * density);
        adSizeHeight = (int) (480 * density);

        float scaleFactor = (float) height / (float) adSizeHeight;

        Log.d(callerTag(), "Display adSizeWidth=" + adSizeWidth);
        Log.d(callerTag(), "Display adSizeHeight=" + adSizeHeight);
        Log.d(callerTag(), "Display scaleFactor=" + scaleFactor);

        adView = new DfpAdView(this, adSize, "/NETWORK_CODE_PLACEHOLDER/Fixed320x480");
        // Register an AdListener
        adView.setAdListener(this);
        // View scaling pivots on the view's centre by default, so the scaled ad stays centred on
        // the unscaled position.
        adView.setScaleY(scaleFactor);
        adView.setScaleX(scaleFactor);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Centres the unscaled ad vertically; with height 1920 and adSizeHeight 960 the top margin
        // is 480.
        lp.setMargins(0, (height - adSizeHeight) / 2, 0, 0);
        adView.setLayoutParams(lp);
        dfpContainer = (LinearLayout) findViewById(IdRes.dfpad);
        dfpContainer.addView(adView);
        if (account.equals("Doubleclick")) {
            adView.loadAd(new AdRequest());
        }

        // ListView for channels
        final ListView lvChannels = (ListView) findViewById(IdRes.channels);
        channelAdapter = new ChannelAdapter(this, getApplicationContext());
        lvChannels.setAdapter(channelAdapter);
        lvChannels.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, final View view,
                                    int position, long id) {
                Log.i(callerTag(), "Channel switching to #" + position);
                slidingMenu.toggle(true);
                channelIndex = position;
                // Source RSS loads the channel's feed URL. Source Gallebex Server fetches ads by
                // the channel's uid. Either way, the action icons are then redrawn for the new
                // channelIndex.
                if (channels.getChannels().get(channelIndex).getSource().equals("RSS"))
                    new RssFeedTask(LockActivity.this).execute(channels.getChannels().get(channelIndex).getFeedurl());
                if (channels.getChannels().get(channelIndex).getSource().equals("Gallebex Server"))
                    new AdsFetchTask(LockActivity.this).execute(channels.getChannels().get(channelIndex).getUid());
                updateActionIcons();
                channelAdapter.notifyDataSetChanged();
            }
        });
        // The channel list is only visible for uid 1 or 52.
        if (uid != 1 && uid != 52) {
            lvChannels.setVisibility(View.GONE);
        }

        // view pager
        pager = (ViewPager) findViewById(IdRes.vpPager);

        pagerAdapter = new AdPagerAdapter(this, getFragmentManager());
        pager.setAdapter(pagerAdapter);
        // Keeps up to two pages on each side of the current one alive, which are the fragments
        // refreshPager can find and update.
        pager.setOffscreenPageLimit(2);

        pager.getLayoutAnimationListener();

        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // State 2 is ViewPager's settling state. The runnable reads articleUrl and
                // currentAdIndex one second later, when it runs, not when it is posted.
                if (state == 2) {
                    Log.d(callerTag(), "SCROLL_STATE_SETTLING, currentAdDisplayed =" + currentAdIndex);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // preload the article on wifi
                            NetworkInfo networkInfo = ((ConnectivityManager) getSystemService(
                                    Context.CONNECTIVITY_SERVICE)).getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                            if (preloadOnWifi && networkInfo.isConnected() && webViewFragment != null) {
                                webViewFragment.gotoUrl(articleUrl);
                            }
                            // Fetches more when the index is past the second-to-last page: with 10
                            // pages, index 9 is greater than 8 and triggers fetchTopicFeed.
                            if (isConsumer && currentAdIndex > pagerAdapter.getCount() - 2) {
                                fetchTopicFeed();
                            }
                        }
                    }, 1000);
                }
            }

            @Override
            public void onPageSelected(int position) {
                Log.d(callerTag(), "onPageSelected=" + position);
                // fade the notification list once the user scrolls forward
                if (currentAdIndex + 1 == position && previewNotifications
                        && fadeScheduled == false) {
                    fadeScheduled = true;
                    new Handler().postDelayed(new Runnable() {

                        public void run() {
                            try {
                                Log.d(callerTag(), "FADE NOTIFICATIONS ");
                                if (lvNotification != null && lvNotification.getAlpha() > 0) {
                                    AlphaAnimation anim = new AlphaAnimation(
                                            lvNotification.getAlpha(), 0.0f);
                                    anim.setDuration(200);
                                    anim.setFillAfter(true);
                                    lvNotification.startAnimation(anim);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, 0);
                }

                // currentAdIndex must be updated before articleUrl, adNid and the title are read
                // from currentAds.
                currentAdIndex = position;
                articleUrl = currentAds.getAds().get(currentAdIndex).getUrl();
                adNid = currentAds.getAds().get(currentAdIndex).getNid();

                Log.d(callerTag(), "page change, setting lumenURL " + articleUrl + " currentAdDisplayed="
                       + currentAdIndex + ", asset = " + currentAds.getAds().get(currentAdIndex).getAsset()
                + ", title= " + currentAds.getAds().get(currentAdIndex).getTitle());
                updateTopicTitle();
                if (currentAds != null && analyticsTracker != null) {
                    try {
                        String url = currentAds.getAds().get(currentAdIndex).getImage();
                        long nid = currentAds.getAds().get(currentAdIndex).getNid();
                        // Only assets above 1 count as creative views, so loadingAd (asset 1) and
                        // defaultAd (asset -1) send no view event.
                        if(currentAds.getAds().get(currentAdIndex).getAsset() > 1) {
                            Log.d(callerTag(), "Analytics, at receiver screenon, sending event creative/view url=" + url);
                            analyticsTracker.send(MapBuilder.createEvent("View Creative", "view",
                                    url, Long.valueOf(nid)).build());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (currentAds != null && analyticsTracker != null) {
                    try {
                        String url = null;
                        Long nid = null;
                        // Every page change also sends a swipe event with no label or value.
                        analyticsTracker.send(MapBuilder.createEvent("User Actions", "swipe",
                                url, nid).build());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        });

        // placeholder shown while more articles load
        loadingAd = new Ad();
        loadingAd.setCategory("");
        loadingAd.setAsset(1);
        loadingAd.setChannelId(1);
        loadingAd.setTitle("(loading more)");
        loadingAd.setUrl("http://lumen.example");
        loadingAd.setImage("drawable://" + DrawableRes.loading_screen);
        loadingAd.setWidth(800);
        loadingAd.setHeight(800);
        loadingAd.setUpdateTime(0);
        loadingAd.setDescription("Lumen");

        defaultAd = new Ad();
        defaultAd.setCategory("");
        // Its asset value of -1 keeps this page out of the creative-view analytics in
        // onPageSelected.
        defaultAd.setAsset(-1);
        defaultAd.setChannelId(1);
        defaultAd.setTitle("What would you like to read next?");
        defaultAd.setUrl("http://lumen.example");
        defaultAd.setImage("drawable://" + DrawableRes.default_background_parent);
        defaultAd.setWidth(800);
        defaultAd.setHeight(800);
        defaultAd.setUpdateTime(0);
        defaultAd.setDescription("Lumen");

        // set up the internal image maps for category feed controls
        if (adsByCategory == null) {
            // Creates one empty list per fixed key and per category name. The null check keeps the
            // map from being rebuilt if onCreate runs again on this instance.
            adsByCategory = new HashMap<String, ArrayList>();
            adsByCategory.put("Most Recent", new ArrayList<Ad>());
            adsByCategory.put("Trending", new ArrayList<Ad>());
            adsByCategory.put("Bing", new ArrayList<Ad>());
            for(String s : app.getCategoryNames()) {
                adsByCategory.put(s, new ArrayList<Ad>());
            }
        }


    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        Log.d(callerTag(), "onPostCreate.....");
        // The first hide is posted 300 ms after creation; later touches reschedule it through
        // touchListener.
        scheduleHide(300);
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.e(callerTag(), "onStart.....");
        // Restores full opacity, hides the web view left from the last visit, and reloads saved
        // channels and articles before onResume reads them.
        findViewById(IdRes.screen).setAlpha(1f);
        startPoint = null;
        if (currentAds != null)
            Log.d(callerTag(), "onStart, ads.size = " + currentAds.getAds().size());
        if (webViewFragment != null) {
            android.support.v4.app.FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.hide(webViewFragment);
            webBar.setVisibility(View.GONE);
            ft.commit();
        }
        restoreArticles();
    }

    /**
     * Locked path: reloads preferences, tracks an impression, applies the status-bar and ad
     * settings, refetches channels if stale, fades the clock in, requests the current
     * notifications and returns the pager to currentAdIndex. When neither locked nor startLocked
     * is set, it hands off to the default launcher instead.
     */
    @Override
    protected void onResume() {
        Log.e(callerTag(), "onResume started.....isLocked=" + locked);
        super.onResume();

        // locked is tested before the branch below can set it, so a resume that becomes locked
        // only through startLocked schedules no fade this time.
        if (fadeDuration > 0 && locked) {
            Log.e(callerTag(), "^^^^^^^^^^^^^^^^^^^^  timefade started ^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^");
            // define delay after which the runnable is invoked
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    // fade the time out and show the category
                    try {
                        if (timeDay != null && timeDay.getAlpha() > 0) {
                            AlphaAnimation anim = new AlphaAnimation(1.0f, 0.0f);
                            anim.setDuration(200);
                            anim.setFillAfter(true);
                            timeDay.startAnimation(anim);
                            categoryView.setVisibility(View.VISIBLE);
                            categoryView.setAlpha(1.0f);
                            categoryView.invalidate();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, fadeDuration);

        }
        // restorePreferences must run before the test below, because it is what loads startLocked.
        restorePreferences();
        refreshNotificationList();

        if (!startLocked && !locked) {
            Log.d(callerTag(), "onResume...runDefaultLauncher called");
            runDefaultLauncher();
            lockDevice(false);
        }
        else {
            locked = true;

            // Records an impression for the shown article's node id, only when that id is
            // positive.
            if (adNid > 0) new ImpressionTrackingTask(this).execute(Integer.valueOf(adNid));
            Log.d(callerTag(), "onResume... show_statusbar=" + showStatusbar);
            SharedPreferences sharedPref = PreferenceManager
                    .getDefaultSharedPreferences(this);
            preloadOnWifi = sharedPref.getBoolean("preload_on_wifi", true);
            showStatusbar = sharedPref.getBoolean("show_statusbar", true);
            previewNotifications = sharedPref.getBoolean("preview_notifications", true);
            account = sharedPref.getString("account", "");
            if (showStatusbar) getWindow().clearFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            else getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            if (account.equals("Doubleclick")) {
                dfpContainer.setVisibility(View.VISIBLE);
            }
            else {
                dfpContainer.setVisibility(View.GONE);
            }
            Log.d(callerTag(), "onResume account =  " + account);
            Log.d(callerTag(), "onResume channel =  " + channelIndex);
            lockMain.setVisibility(View.VISIBLE);
            try {
                // The localization preference is stored as a string. When it differs from the
                // application's value, the application is updated, channelUrl is rebuilt and
                // channels reload.
                uid = Integer.valueOf(sharedPref.getString("localization", "" + defaultUid));
                if (app.getLocalization() != uid) {
                    app.setLocalization(uid);
                    channelUrl = "http://channels.example/channels/" + uid
                            + "/" + appVersion;
                    new ChannelsLoadTask(this).execute(channelUrl);

                    Log.d(callerTag(), "onResume fetchChannels because new uid =  "
                            + uid);
                }
            } catch (NumberFormatException e) {
                // not a number
                uid = 64;
            }
            if (channels.getChannels().size() > 0) {
                long delta = System.currentTimeMillis() - lastFetchTime;
                // Refetches when the list is older than channelFrequencyMs or the first channel's
                // source is none. Otherwise the refresh button pulses once the list is over 15
                // minutes (900000 ms) old. With a frequency of 3600 s, a list 20 minutes (1200000
                // ms) old is not refetched but does pulse.
                if (delta > channelFrequencyMs
                        || channels.getChannels().get(0).getSource().equals("none")) {
                    Log.d(callerTag(), "Timeout fetchChannels.execute =  " + uid);
                    new ChannelsLoadTask(this).execute(channelUrl);
                }
                else {
                    if (delta > 15 * 60 * 1000) pulseRefresh();
                }
            }
            // make time fade back in
            if (timeDay != null && locked) {
                timeDay.setAlpha(1f);
                AlphaAnimation anim = new AlphaAnimation(0.0f, 1.0f);
                anim.setDuration(100);
                timeDay.startAnimation(anim);
            }
            Log.d(callerTag(), "onResume broadcast to get notifications =  ");
            // Asks the notification listener service to send its current notification list, which
            // arrives through the registered receivers.
            Intent intent = new Intent("com.gallebex.NOTIFICATION_LISTENER_SERVICE_EXAMPLE");
            intent.putExtra("command", "list");
            sendBroadcast(intent);

            // Any failure here, such as an empty currentAds, is printed and leaves articleUrl and
            // adNid unchanged.
            try {
                if(pager != null) {
                    Log.d(callerTag(), " vpPager.setCurrentItem currentAdDisplayed=" + currentAdIndex);
                    pager.setCurrentItem(currentAdIndex);
                }
                articleUrl = currentAds.getAds().get(currentAdIndex).getUrl();
                adNid = currentAds.getAds().get(currentAdIndex).getNid();
                updateTopicTitle();
            }
            catch (Exception e1) {e1.printStackTrace();}

            Log.d(callerTag(), "new feed, setting lumenURL " + articleUrl + " currentAdDisplayed="
                    + currentAdIndex);

        }
    }

    @Override
    protected void onResumeFragments() {
        Log.e(callerTag(), "onResumeFragments.....");
        super.onResumeFragments();
    }

    /**
     * Puts the screen back in its resting state: the web view is hidden, the clock is shown and
     * the title is transparent. When the user has left through an unlock path, the pager is
     * advanced so the next showing displays a new article.
     */
    @Override
    protected void onPause() {
        Log.e(callerTag(), "onPause.....");
        // hide the web view
        android.support.v4.app.FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.hide(webViewFragment);
        webBar.setVisibility(View.GONE);
        ft.commit();

        if (timeDay != null) {
            timeDay.setAlpha(1f);
            categoryView.setAlpha(0f);
            Log.e(callerTag(), "animationFadeIn timeday.setAlpha(1.0f)  ");
        }

        // showDemoAd advances currentAdIndex before savePreferences stores it, so the saved
        // demoCount is the next article.
        if (locked == false) showDemoAd();
        lockMain.setVisibility(View.INVISIBLE);
        if (account.equals("Doubleclick")) adView.loadAd(new AdRequest());
        System.gc();
        // Preferences are saved before super.onPause, and onResume reads them back through
        // restorePreferences.
        savePreferences();
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.e(callerTag(), "onStop.....");
        // Pairs with restoreArticles in onStart.
        saveArticles();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.e(callerTag(), "onDestroy.....");
        // Detaches background drawables and empties the view tree before the receivers are
        // unregistered and the ad view is destroyed.
        recycleViews(lockMain);
        unregisterReceiver(notificationReceiver);
        unregisterReceiver(screenOnReceiver);
        adView.destroy();
        System.gc();
    }

    @Override
    public void onNewIntent(Intent i) {

        Log.e(callerTag(), "onNewIntent=");

        Bundle extras = i.getExtras();
        // Without extras, screenOn is false and only lockMain is invalidated. A fromScreenRec
        // extra marks the reused instance as locked.
        boolean screenOn = extras != null && extras.getBoolean( "screenOn" );
        if (extras != null && extras.getBoolean("fromScreenRec", false)) locked = true;

        if (!screenOn) {
            Log.e(callerTag(), "shutting down...");
            lockMain.invalidate();
        }

    }

    /**
     * Never calls super, so back never finishes the activity; it only hides the web view.
     */
    @Override
    public void onBackPressed() {
        // back button hides the web view
        android.support.v4.app.FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.hide(webViewFragment);
        webBar.setVisibility(View.GONE);
        ft.commit();
    }

    @Override
    public void onClick(View v) {
        // Views tagged under view_tag1 are right-menu shortcuts holding a package name. Untagged
        // views are dispatched by id.
        String s = (String) v.getTag(StringRes.view_tag1);
        if (s != null) {
            // Clearing locked before launching means the onPause that follows advances to the next
            // article.
            locked = false;
            slidingMenu.toggle(false);
            if (s.equals("com.android.phone")) {
                // Note: this is the intent to invoke the dialer
                Intent intent = new Intent(Intent.ACTION_DIAL);
                // An empty tel: URI opens the dialer with no number filled in.
                intent.setData(Uri.parse("tel:"));
                startActivity(intent);
            }
            else {
                Log.d(callerTag(), "click to package " + s);
                // getLaunchIntentForPackage returns null for a package with no launcher activity.
                // The exception that startActivity then throws is caught and printed.
                Intent launchIntent = getPackageManager().getLaunchIntentForPackage(s);
                try {
                    startActivity(launchIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
        else {
            int id = v.getId();
            if ( id == IdRes.menu_icon
                    || id == IdRes.category) {
                slidingMenu.toggle(true);
            }
            else if ( id == IdRes.clickarea
                    ) {
                Log.d(callerTag(), "calling doAction from click ");
                doAction();
            }

            else if ( id == IdRes.share) {
                shareCurrentAd();
            }
            else if ( id == IdRes.settings) {
                // Moves this task to the back before the settings screen opens over it.
                lockDevice(true);
                Intent i = new Intent(this, SettingsActivity.class);
                startActivity(i);
            }
            else if ( id == IdRes.refresh) {
                refreshFeed();
            }
            else if ( id == IdRes.camerabtn) {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                startActivity(intent);
                locked = false;
            }
            else if ( id == IdRes.like) {
                // Like and dislike act on the fragment of the visible page. If the adapter has no
                // fragment cached for that index, nothing happens.
                AdFragment fragment = (AdFragment) pagerAdapter.getFragment(currentAdIndex);
                if (fragment != null) fragment.toggleLike();
            }
            else if ( id == IdRes.dislike) {
                AdFragment fragment = (AdFragment) pagerAdapter.getFragment(currentAdIndex);
                if (fragment != null) fragment.toggleDislike();
            }
            else if ( id == IdRes.share) {
                shareCurrentAd();
            }

            else if ( id == IdRes.button_manage) {
                // ShowDialog to manage
                FragmentManager manager = getFragmentManager();
                // The dialog reports back through onResult, because this activity is registered as
                // its listener.
                ChooseCategoryDialog alert = ChooseCategoryDialog.newInstance();
                alert.setListener(this);
                alert.setStyle(DialogFragment.STYLE_NORMAL, StyleRes.FullScreenDialog);
                alert.show(manager, "ChooseCategoryDialog");
            }
        }

    }

    /**
     * Chooses the loader by topic: a Trending title, then a BING feed type, then the general
     * article fetch. The true argument is passed only from this refresh path; selection paths pass
     * false.
     */
    public void refreshFeed() {
        if (currentTopic.getTitle().equalsIgnoreCase("Trending"))
            new TrendingAdsTask(this, true).execute();
        else if (currentTopic.getFeedType().equals("BING")) new BingRssTask(this).execute();
        else new ArticlesFetchTask(this, true).execute();
    }

    public void shareCurrentAd() {
        // Reads currentAds without a range check, so currentAdIndex must point inside the list
        // when sharing.
        articleUrl = currentAds.getAds().get(currentAdIndex).getUrl();
        String title = currentAds.getAds().get(currentAdIndex).getTitle();
        Log.d(callerTag(), "share, setting lumenURL " + articleUrl + " currentAdDisplayed="
                + currentAdIndex);

        Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, title);

        shareIntent.putExtra(android.content.Intent.EXTRA_TEXT,
                "Here is a URL that I want to share \n\n"
                        + title + "\n\n" + articleUrl + "\n\n\n(posted from headline.example)");
        // The subject is the article title, and the body holds the title and URL; the chooser lets
        // the user pick the target app.
        startActivity(Intent.createChooser(shareIntent, "Share via Headline"));
    }

    final void fetchTopicFeed() {
        // Loads more items for the current topic: Trending uses AdsFeedTask, everything else
        // CategoryFeedTask.
        if (currentTopic.getTitle().equalsIgnoreCase("Trending"))
            new AdsFeedTask(this).execute();
        else
            new CategoryFeedTask(this).execute();
    }

    void animateRefresh(boolean isLoading) {
        // Loading swaps straight to the spinner. Finishing clears refreshing, then after a 1 s
        // delay fades the button in and the spinner out over 400 ms, hiding the spinner at the
        // end.
        if (isLoading) {
            Log.d(callerTag(), "animating off refresh button");
            refreshProgress.setAlpha(1f);
            refreshProgress.setVisibility(View.VISIBLE);

            refreshButton.setAlpha(0f);
            refreshButton.setVisibility(View.INVISIBLE);

        }

        else {
            Log.d(callerTag(), "animating back the refresh button");
            refreshing = false;
            refreshButton
                    .animate().alpha(1f)
                    .setDuration(400)
                    .setStartDelay(1000)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            super.onAnimationStart(animation);
                            // The button is made visible as the fade starts, so it animates from
                            // alpha 0 instead of popping in.
                            refreshButton.setVisibility(View.VISIBLE);
                            Log.d(callerTag(), "animating onAnimationStart");

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            Log.d(callerTag(), "animating refresh onAnimationEnd set to VISIBLE");
                        }
                    });
            refreshProgress
                    .animate().alpha(0f)
                    .setDuration(400)
                    .setStartDelay(1000)
                    .setListener(new AnimatorListenerAdapter() {

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            refreshProgress.setVisibility(View.INVISIBLE);
                        }
                    });
        }
    }

    private void openWebView() {
        Log.d(callerTag(), "gotoWebview");
        // Opens the fixed page in a separate WebViewActivity with goBackToLock false, sliding it
        // up.
        Intent intent = new Intent(getBaseContext(), WebViewActivity.class);
        intent.putExtra("webUrl", "http://cdn.example/countdown.html");
        intent.putExtra("goBackToLock", false);
        startActivity(intent);
        overridePendingTransition(AnimRes.slideup,
                AnimRes.slideup);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(callerTag(), "onActivityResult");
        // Request code 2 only logs; no other request code is handled.
        if (requestCode == 2) {

            if (resultCode == Activity.RESULT_OK) {

                Log.d(callerTag(), "Back from the webview!");
            }
        }
    }

    final void hapticFeedback() {
        // The haptic setting defaults to 1 when absent, so the 7 ms vibration runs unless the
        // setting is explicitly 0.
        boolean noSetting = Settings.System.getInt(getBaseContext().getContentResolver(),
                Settings.System.HAPTIC_FEEDBACK_ENABLED, 1) != 0;
        Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        if (v != null && noSetting) {
            v.vibrate(7);
        }
    }

    /**
     * Advances to the next article and wraps at the end: with 5 articles, index 4 becomes 5 and is
     * reset to 0. It then refreshes the title and picks up the new article's URL and node id.
     */
    private void showDemoAd() {
        Log.d(callerTag(), "setDemo.... account=" + account);
        updateActionIcons();
        if (currentAds != null && currentAds.getAds().size() != 0) {
            currentAdIndex++;
            if (currentAdIndex >= currentAds.getAds().size()) {
                currentAdIndex = 0;
            }
            Log.d(callerTag(), " vpPager.setCurrentItem currentAdDisplayed=" + currentAdIndex);
            pager.setCurrentItem(currentAdIndex);
            updateTopicTitle();
            if (currentAds.getAds().size() != 0) {
                String image = currentAds.getAds().get(currentAdIndex).getImage();
                Log.d(callerTag(), "onResume channel=" + channelIndex + "... formattedString=" + image);
                Log.d(callerTag(), "onResume " + channelIndex + "... demoCount=" + currentAdIndex);
                Log.d(callerTag(), "onResume " + channelIndex + "... ads.getAds().size()=" + currentAds.getAds().size());
                if (image != null) {
                    Log.d(callerTag(), "onResume " + account + " IMAGE IS CACHED ");
                    articleUrl = currentAds.getAds().get(currentAdIndex).getUrl();
                    adNid = currentAds.getAds().get(currentAdIndex).getNid();
                    Log.d(callerTag(), " currentAdDisplayed=" + currentAdIndex);
                }
            }
        }
        else {
            Log.d(callerTag(), "onResume Lumen ads not found, so loading default! ");
        }
    }

    /**
     * Looks up a drawable named lock_<channel nid>, so a channel with nid 7 uses lock_7.
     * getIdentifier returns 0 when no such drawable exists, and icon0 is used instead. A channel
     * lookup that throws keeps channel id 1.
     */
    final void updateActionIcons() {
        int channelId = 1;
        try {
            channelId = channels.getChannels().get(channelIndex).getNid();
        } catch (Exception e) {
            // keep the default channel id
        }
        Log.d(callerTag(), "setActionIcons.... channelId=" + channelId);
        int identifier = getResources().getIdentifier("lock_" + channelId, "drawable", getPackageName());
        if (identifier != 0) {
            clickArea.setImageResource(identifier);
            actionDropArea.setImageResource(identifier);
            if (glowPad != null) {
                int[] targets = new int[8];
                targets[0] = DrawableRes.ic_lockscreen_answer;
                targets[2] = DrawableRes.ic_lockscreen_vote;
                targets[4] = identifier;
                glowPad.setTargetResources(targets);
                glowPad.reset(false);
            }
        }
        else {
            Log.d(callerTag(), "setActionIcons.... using icon0 since other not found...");
            clickArea.setImageResource(DrawableRes.icon0);
            actionDropArea.setImageResource(DrawableRes.icon0);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        Log.e(callerTag(), "onSaveInstanceState.....");
        // Adds one entry so the bundle is not empty when the superclass writes its state.
        outState.putString("WORKAROUND_FOR_BUG_19917_KEY", "WORKAROUND_FOR_BUG_19917_VALUE");
        super.onSaveInstanceState(outState);
    }

    private void scheduleHide(int delayMillis) {
        // Removing the pending callback first leaves at most one hide posted at a time.
        hideHandler.removeCallbacks(hideRunnable);
        hideHandler.postDelayed(hideRunnable, delayMillis);
    }

    /**
     * Does not lock anything itself: it clears locked, sends the whole task to the back so the app
     * or launcher underneath shows, and reports an unlock event. The userAction argument is not
     * read.
     */
    private void lockDevice(boolean userAction) {
        locked = false;
        moveTaskToBack(true);
        if (analyticsTracker != null) {
            try {
                analyticsTracker.send(MapBuilder.createEvent("User Actions", "unlock",
                        null, null).build());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Opens the current article in the embedded web view. The URL is chosen by checks that can
     * override one another: the account first, then the channel source (Gallebex Server also
     * records a click when adNid is positive), then isConsumer. A sponsor index past the sponsor
     * array leaves the URL empty. Any failure while showing the page is caught.
     */
    public void doAction() {
        Log.d(callerTag(), "starting doAction, from somewhere.... channel=" + channelIndex + " of size="
                + channels.getChannels().size());
        String url = "";
        try {
            if (account.equals("Lifebuoy")) {
                url = SponsorAssets.sponsorLinks[currentAdIndex];
            }
            if (account.equals("Gallebex")) {
                url = articleUrl;
            }
        } catch (Exception e) {
            // keep the empty url
        }
        if (channels.getChannels().get(channelIndex).getSource().equals("RSS")) {
            url = articleUrl;
            Log.d(callerTag(), "lumenURL (rss feed destination) = " + articleUrl);
        }
        if (channels.getChannels().get(channelIndex).getSource().equals("Gallebex Server")) {
            url = articleUrl;
            if (adNid > 0) new ClickTrackingTask(this).execute(Integer.valueOf(adNid));
        }
        if (isConsumer) {
            url = articleUrl;
        }
        Log.d(callerTag(), "account = " + account + ", demoCount = " + currentAdIndex);
        Log.d(callerTag(), "url = " + url);
        if (currentAds != null && analyticsTracker != null) {
            try {
                String adUrl = currentAds.getAds().get(currentAdIndex).getUrl();
                long nid = currentAds.getAds().get(currentAdIndex).getNid();
                Log.d(callerTag(), "Analytics, doaction, sending event creative/view url=" + adUrl);
                analyticsTracker.send(MapBuilder.createEvent("User Actions", "link",
                        adUrl, Long.valueOf(nid)).build());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        try {
            ((KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE)).inKeyguardRestrictedInputMode();
            FragmentCache adapter = (FragmentCache) pager.getAdapter();
            for (int i = 0; i < adapter.getCount(); i++) {
                String name = makeFragmentName(pager.getId(), i);
                Fragment pageFragment = getFragmentManager().findFragmentByTag(name);
                Log.d(TAG, "webViewFragment  , name = " + name + ", i = " + i);
                if (pageFragment != null) {
                    if (pageFragment.isResumed()) {
                        Log.d(callerTag(), "webViewFragment isResumed, so refreshing name=" + name);
                    }
                    else {
                        Log.d(callerTag(), "webViewFragment NOT isResumed, name=" + name);
                    }
                }
            }
            AdFragment fragment = (AdFragment) pagerAdapter.getFragment(currentAdIndex);
            if (fragment != null) {
                // Copies the visible fragment's like and dislike state onto the bar buttons before
                // the page is shown.
                setVoteState(fragment.getVotes());
            }
            // The URL is loaded first, then one transaction shows the fragment while its bar is
            // made visible.
            webViewFragment.gotoUrl(url);
            android.support.v4.app.FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.show(webViewFragment);
            webBar.setVisibility(View.VISIBLE);
            ft.commit();
        } catch (Exception e) {
            com.c.a.v.a("url", url);
            com.c.a.v.a(e);
            e.printStackTrace();
        }
    }

    /**
     * Starts another home app and clears locked. Of the home activities found, it uses the last
     * one not in package com.gallebex; with launchers listed as com.gallebex, X, Y, it chooses Y.
     */
    private void runDefaultLauncher() {
        locked = false;
        Log.d(callerTag(), "runDefaultLauncher start ");
        PackageManager packageManager = getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        List<ResolveInfo> resolveInfos = packageManager.queryIntentActivities(intent, 0);
        ResolveInfo launcher = null;
        for (ResolveInfo resolveInfo : resolveInfos) {
            Log.d(callerTag(), "New Launcher Found: " + resolveInfo.activityInfo.packageName);
            if (!resolveInfo.activityInfo.packageName.equals("com.gallebex")) {
                launcher = resolveInfo;
            }
        }
        ActivityInfo activityInfo = launcher.activityInfo;
        ComponentName name = new ComponentName(activityInfo.applicationInfo.packageName, activityInfo.name);
        // NEW_TASK is needed to start the launcher as its own task; RESET_TASK_IF_NEEDED brings it
        // up in its root state.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        intent.setComponent(name);
        startActivity(intent);
    }

    /**
     * Switches the current feed and loads its articles. Trending runs its own task. A GALLEBEX
     * feed uses the cached map when at least two articles exist and currentAds is non-empty, and
     * otherwise fetches articles and returns early, before the menu is redrawn. A BING feed
     * searches by its title.
     */
    public void selectTopic(SearchFeed topic) {
        if (slidingMenu.isMenuShowing()) {
            slidingMenu.toggle(true);
        }
        if (currentTopic != null) {
            currentTopic.setCurrentlyViewed(false);
        }
        currentTopic = topic;
        app.setCurrentFeed(currentTopic);
        currentTopic.setCurrentlyViewed(true);
        Log.d(callerTag(), " currentTopic.getTitle()=" + currentTopic.getTitle());
        Log.d(callerTag(), " currentTopic.getFeedtype()=" + currentTopic.getFeedType());
        // Trending is filled only by its own task, as in refreshFeed and leftMenuClick
        if (currentTopic.getTitle().equalsIgnoreCase("Trending")) new TrendingAdsTask(this, false).execute();
        else if (currentTopic.getFeedType().equals("GALLEBEX")) {
            if (allAds.getAds().size() < 2 || currentAds.getAds().size() == 0) {
                new ArticlesFetchTask(this, false).execute();
                return;
            }
            refreshAdsForTopic();
            currentAdIndex = 0;
            try {
                articleUrl = currentAds.getAds().get(currentAdIndex).getUrl();
                adNid = currentAds.getAds().get(currentAdIndex).getNid();
            } catch (Exception e) {
                e.printStackTrace();
            }
            Log.d(callerTag(), " vpPager.setCurrentItem currentAdDisplayed=" + currentAdIndex);
            pager.setCurrentItem(currentAdIndex);
            // A category holding only the loading placeholder has size 1, so its feed is fetched.
            if (currentAds.getAds().size() < 2) {
                new CategoryFeedTask(this).execute();
            }
        }
        if (currentTopic.getFeedType().equals("BING")) {
            bingSearch = currentTopic.getTitle();
            Log.d(callerTag(), "Bing search for: " + bingSearch);
            new BingRssTask(this).execute();
            currentAdIndex = 0;
        }
        leftMenuAdapter.notifyDataSetChanged();
    }

    /**
     * Handles menu rows tagged mostrecent or trending, switching to feed 0 or feed 1. Any other
     * tag keeps the current topic and just marks it viewed again. A fetch of Most Recent returns
     * early, before the new topic is marked viewed.
     */
    public void leftMenuClick(View view) {
        String tag = (String) view.getTag();
        Log.d(callerTag(), "Left Menu Click on tag=" + tag);
        slidingMenu.toggle(true);
        if (currentTopic != null) {
            currentTopic.setCurrentlyViewed(false);
        }
        switch (tag) {
            case "mostrecent":
                currentTopic = app.getFeeds().get(0);
                app.setCurrentFeed(currentTopic);
                try {
                    Log.d(callerTag(), "leftMenuClick, mostrecent,   Most Recent, count = "
                            + adsByCategory.get("Most Recent").size());
                } catch (Exception e) {
                    // logging only
                }
                // Feed 0 is a news search: the Bing list may hold another topic's results.
                if (currentTopic.getFeedType().equals("BING")) {
                    new BingRssTask(this).execute();
                    break;
                }
                // Uses the cached lists under the same condition as selectTopic: at least two
                // articles in allAds and a non-empty currentAds.
                if (allAds.getAds().size() >= 2 && currentAds.getAds().size() != 0) {
                    refreshAdsForTopic();
                    currentAdIndex = 0;
                    articleUrl = currentAds.getAds().get(currentAdIndex).getUrl();
                    adNid = currentAds.getAds().get(currentAdIndex).getNid();
                    Log.d(callerTag(), " vpPager.setCurrentItem currentAdDisplayed=" + currentAdIndex);
                    pager.setCurrentItem(currentAdIndex);
                    if (currentAds.getAds().size() < 2) {
                        new CategoryFeedTask(this).execute();
                    }
                    break;
                }
                new ArticlesFetchTask(this, false).execute();
                return;
            case "trending":
                new TrendingAdsTask(this, false).execute();
                currentTopic = app.getFeeds().get(1);
                app.setCurrentFeed(currentTopic);
                break;
            default:
                break;
        }
        currentTopic.setCurrentlyViewed(true);
        leftMenuAdapter.notifyDataSetChanged();
    }

    public void rightMenuClick(View view) {
        slidingMenu.toggle(true);
        // Only the camera entry is handled. It clears locked, so the onPause that follows advances
        // to the next article.
        if (view.getId() == IdRes.camera) {
            startActivity(new Intent(MediaStore.ACTION_IMAGE_CAPTURE));
            locked = false;
        }
    }

    /**
     * Writes the GALLEBEX preferences that restorePreferences reads: the article index as
     * demoCount, the Bing query, the topics as JSON, fetch counts, the dialog flag, and the
     * category and Bing sets. If JSON writing fails, the exception is printed and whatever text
     * was written is stored.
     */
    public void savePreferences() {
        SharedPreferences.Editor editor = getSharedPreferences("GALLEBEX", 0).edit();
        editor.putInt("demoCount", currentAdIndex);
        editor.putString("bingItem", bingSearch);
        StringWriter writer = new StringWriter();
        try {
            jsonMapper.writeValue(writer, app.getFeeds());
        } catch (JsonGenerationException e) {
            e.printStackTrace();
        } catch (JsonMappingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        editor.putString("Topics", writer.toString());
        editor.putInt("fetchChannelsDataSize", fetchChannelsCount);
        editor.putInt("fetchConsumerDataSize", fetchConsumerCount);
        editor.putBoolean("hasSeenNotificationDialog", hasSeenNotificationDialog);
        GallebexApplication application = (GallebexApplication) getApplicationContext();
        // Copies the application's sets into new HashSets, so the stored sets are separate objects
        // from the live ones.
        Set<String> subscriptions = new HashSet<String>(application.getCategories());
        editor.putStringSet("categorySubscriptions", subscriptions);
        Log.d(callerTag(), "Startup condition:  saving  getCategorySubscriptions=" + subscriptions.size());
        editor.putStringSet("bingSearches", new HashSet<String>(application.getBingSearches()));
        editor.commit();
        PreferenceManager.getDefaultSharedPreferences(this);
    }

    /**
     * Loads the GALLEBEX preferences and merges the saved topics into the application's feed list.
     * It then selects the topic marked as viewed, restores the article index, counters and
     * categories, and rebuilds the right-menu app shortcuts. onResume calls it before deciding
     * whether to stay locked.
     */
    public void restorePreferences() {
        GallebexApplication application = (GallebexApplication) getApplicationContext();
        SharedPreferences settings = getSharedPreferences("GALLEBEX", 0);
        startLocked = settings.getBoolean("shouldStartLocked", false);
        bingSearch = settings.getString("bingItem", "topstories");
        Set<String> bingSearches = settings.getStringSet("bingSearches", null);
        if (bingSearches == null) {
            application.setBingSearches(new HashSet<String>());
        }
        else {
            application.setBingSearches(new HashSet<String>(bingSearches));
        }
        String topicsJson = settings.getString("Topics", null);
        if (topicsJson != null) {
            try {
                ArrayList<SearchFeed> savedTopics = jsonMapper.readValue(topicsJson,
                        new TypeReference<ArrayList<SearchFeed>>() {
                        });
                // merge the saved topics into the application's feed list
                for (SearchFeed saved : savedTopics) {
                    // Topics with typeId 0 are matched by title, ignoring case, and appended when
                    // missing. Other topics are matched by typeId and only their active and viewed
                    // flags are copied; an unmatched one is appended.
                    if (saved.getTypeId() == 0) {
                        boolean found = false;
                        for (SearchFeed existing : application.getFeeds()) {
                            if (existing.getTitle().equalsIgnoreCase(saved.getTitle())) {
                                found = true;
                            }
                        }
                        if (!found) {
                            application.getFeeds().add(saved);
                        }
                    }
                    else {
                        boolean found = false;
                        for (SearchFeed existing : application.getFeeds()) {
                            if (existing.getTypeId() == saved.getTypeId()) {
                                existing.setActive(saved.isActive());
                                existing.setCurrentlyViewed(saved.isCurrentlyViewed());
                                found = true;
                            }
                        }
                        if (!found) {
                            application.getFeeds().add(saved);
                        }
                    }
                }
            } catch (JsonParseException e) {
                e.printStackTrace();
            } catch (JsonMappingException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // If several feeds are flagged as viewed, the last one in the list becomes currentTopic.
        for (SearchFeed feed : application.getFeeds()) {
            if (feed.isCurrentlyViewed()) {
                currentTopic = feed;
                application.setCurrentFeed(currentTopic);
            }
        }
        if (currentTopic == null) {
            currentTopic = application.getFeeds().get(0);
            application.setCurrentFeed(currentTopic);
            currentTopic.setCurrentlyViewed(true);
        }
        leftMenuAdapter.notifyDataSetChanged();
        for (String key : settings.getAll().keySet()) {
        }
        Log.e(callerTag(), "restorePreferences shouldStartLocked = " + startLocked + " settings=" + settings);
        currentAdIndex = settings.getInt("demoCount", 0);
        fetchChannelsCount = settings.getInt("fetchChannelsDataSize", 0);
        fetchConsumerCount = settings.getInt("fetchConsumerDataSize", 0);
        hasSeenNotificationDialog = settings.getBoolean("hasSeenNotificationDialog", false);
        Log.d(callerTag(), " currentAdDisplayed=" + currentAdIndex);
        Set<String> savedSubscriptions = settings.getStringSet("categorySubscriptions", null);
        application.setCategories(new HashSet<String>());
        // With nothing saved, four default categories are subscribed: News, Technology, Sports and
        // Business.
        if (savedSubscriptions == null) {
            Log.d(callerTag(), "Startup condition:  saved set is NULL =");
            application.getCategories().add("News");
            application.getCategories().add("Technology");
            application.getCategories().add("Sports");
            application.getCategories().add("Business");
        }
        else {
            application.setCategories(new HashSet<String>());
            for (String subscription : savedSubscriptions) {
                application.getCategories().add(subscription);
            }
        }
        SharedPreferences defaultPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        Set<String> defaultApps = new HashSet<String>();
        defaultApps.add("test");
        appList = defaultPrefs.getStringSet("applist", defaultApps);
        // right menu shortcuts, one icon per package; onClick launches the tagged package
        LinearLayout menuItems = (LinearLayout) findViewById(IdRes.menuitems);
        menuItems.removeAllViews();
        // Packages that are not installed are skipped, so the shortcut menu can end up empty.
        for (String pkg : appList) {
            ImageView icon = new ImageView(this);
            try {
                icon.setImageDrawable(getPackageManager().getApplicationIcon(pkg));
            } catch (PackageManager.NameNotFoundException e) {
                Log.d(callerTag(), "no shortcut, package not installed: " + pkg);
                continue;
            }
            icon.setTag(StringRes.view_tag1, pkg);
            icon.setOnClickListener(this);
            menuItems.addView(icon);
        }
    }

    /**
     * Stores channels and allAds as JSON in the GALLEBEX_ARTICLES preferences, which
     * restoreArticles reads on the next onStart.
     */
    public void saveArticles() {
        Log.e(callerTag(), "saveArticles starting.....");
        SharedPreferences.Editor editor = getSharedPreferences("GALLEBEX_ARTICLES", 0).edit();
        StringWriter channelsWriter = new StringWriter();
        try {
            jsonMapper.writeValue(channelsWriter, channels);
        } catch (JsonGenerationException e) {
            e.printStackTrace();
        } catch (JsonMappingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        editor.putString("channels", channelsWriter.toString());
        StringWriter adsWriter = new StringWriter();
        try {
            jsonMapper.writeValue(adsWriter, allAds);
        } catch (JsonGenerationException e) {
            e.printStackTrace();
        } catch (JsonMappingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        editor.putString("adsFullSet", adsWriter.toString());
        editor.commit();
    }

    /**
     * Replaces channels from saved JSON and, only when allAds is empty, restores allAds and
     * rebuilds the category lists and the pager. If the saved text cannot be parsed, the exception
     * is printed and the previous value is kept.
     */
    public void restoreArticles() {
        Log.e(callerTag(), "restoreArticles starting.....");
        SharedPreferences settings = getSharedPreferences("GALLEBEX_ARTICLES", 0);
        String channelsJson = settings.getString("channels", "");
        try {
            channels = jsonMapper.readValue(channelsJson, Channels.class);
        } catch (JsonParseException e) {
            e.printStackTrace();
        } catch (JsonMappingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (allAds == null || allAds.getAds().size() <= 0) {
            String adsJson = settings.getString("adsFullSet", "");
            try {
                Log.e(callerTag(), "restoreArticles setting adsFullSet from preferences.....");
                allAds = jsonMapper.readValue(adsJson, Ads.class);
                populateAdsMap();
                refreshAdsForTopic();
            } catch (JsonParseException e) {
                e.printStackTrace();
            } catch (JsonMappingException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        Log.d(callerTag(), "restoreArticles ending with channels.getChannels().size()=" + channels.getChannels().size());
        Log.d(callerTag(), "restoreArticles ending with adsFullSet.getAds().size()=" + allAds.getAds().size());
    }

    public Ad getAd(int position) {
        // Returns null at or past the end of currentAds, which the pager reaches through the
        // loading placeholder slot or a stale index.
        return position >= currentAds.getAds().size() ? null : currentAds.getAds().get(position);
    }

    /**
     * Linear search by node id; returns null when nothing matches or when the search throws.
     */
    public Channel getChannel(int nid) {
        try {
            for (Channel channel : channels.getChannels()) {
                if (channel.getNid() == nid) {
                    return channel;
                }
            }
            return null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Pushes the current articles into the pager fragments that are attached and resumed, position
     * by position, then updates the title. Positions at or past the end of currentAds are left
     * unchanged, and a failing fragment update is caught so the remaining positions still refresh.
     */
    final void refreshPager() {
        Log.d(callerTag(), "refreshPager started.....");
        FragmentCache adapter = (FragmentCache) pager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            String name = makeFragmentName(pager.getId(), i);
            Fragment fragment = getFragmentManager().findFragmentByTag(name);
            if (fragment != null) {
                if (fragment.isResumed()) {
                    Log.d(callerTag(), "refreshPager isResumed, so refreshing name=" + name);
                    try {
                        if (i < currentAds.getAds().size()) {
                            ((AdFragment) fragment).onAdChanged(currentAds.getAds().get(i));
                        }
                    } catch (Exception e) {
                        com.c.a.v.a(e);
                    }
                }
                else {
                    Log.d(callerTag(), "refreshPager NOT isResumed, name=" + name);
                }
            }
        }
        try {
            updateTopicTitle();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // tag under which the view pager registers its fragments
    private static String makeFragmentName(int viewId, int position) {
        // Pager id 100 and position 3 give android:switcher:100:3.
        return "android:switcher:" + viewId + ":" + position;
    }

    final void updateTopicTitle() {
        categoryView.setText(currentTopic.getTitle());
    }

    private void pulseRefresh() {
        // Grows the refresh button to 1.4 times its size around its centre and back over four 200
        // ms runs (three repeats, reversing), about 800 ms in total.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    Animation pulse = new ScaleAnimation(1.0f, 1.4f, 1.0f, 1.4f,
                            Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    pulse.setDuration(200);
                    pulse.setRepeatCount(3);
                    pulse.setRepeatMode(Animation.REVERSE);
                    AnimationSet set = new AnimationSet(true);
                    set.setFillEnabled(true);
                    set.addAnimation(pulse);
                    refreshButton.startAnimation(set);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 1);
    }

    /**
     * Rebuilds the category lists from allAds. Each article goes into its category's list when
     * that key exists, and always into Most Recent; then loadingAd is appended to each category
     * list. With News and Sports as categories and articles A (News), B (Sports) and C (other),
     * News becomes A plus loading, Sports becomes B plus loading, and Most Recent becomes A, B, C.
     * Trending and Bing are not touched.
     */
    final void populateAdsMap() {
        for (String category : app.getCategoryNames()) {
            adsByCategory.get(category).clear();
        }
        adsByCategory.get("Most Recent").clear();
        ArrayList mostRecent = adsByCategory.get("Most Recent");
        for (Ad ad : allAds.getAds()) {
            if (adsByCategory.get(ad.getCategory()) != null) {
                adsByCategory.get(ad.getCategory()).add(ad);
            }
            mostRecent.add(ad);
        }
        for (String category : app.getCategoryNames()) {
            adsByCategory.get(category).add(loadingAd);
        }
        Log.d(callerTag(), "populateAdsMap, mostrecent,   Most Recent, count = " + adsByCategory.get("Most Recent").size());
        for (String category : app.getCategoryNames()) {
            Log.d(callerTag(), "populateAdsMap, map " + category + ", count = " + adsByCategory.get(category).size());
        }
    }

    /**
     * Points currentAds at the list for the current topic: the Bing list for BING feeds, otherwise
     * the list keyed by the topic title. It then tells the adapter the data changed and refreshes
     * the attached fragments.
     */
    final void refreshAdsForTopic() {
        if (adsByCategory == null) {
            populateAdsMap();
        }
        if (currentTopic.getFeedType().equals("BING")) {
            currentAds.setAds(adsByCategory.get("Bing"));
        }
        else {
            currentAds.setAds(adsByCategory.get(currentTopic.getTitle()));
        }
        currentAds.setCategory(currentTopic.getTitle());
        try {
            Log.d(callerTag(), "adsFullSet size=" + allAds.getAds().size() + ", ads  size = " + currentAds.getAds().size());
        } catch (Exception e) {
            // logging only
        }
        Log.e(callerTag(), "adapterViewPager.notifyDataSetChanged();");
        pagerAdapter.notifyDataSetChanged();
        refreshPager();
    }

    /**
     * Walks the view tree depth-first. It detaches each background drawable's callback, so
     * drawables no longer refer to their views, before removing the children of each group.
     */
    private void recycleViews(View view) {
        if (view.getBackground() != null) {
            view.getBackground().setCallback(null);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                recycleViews(((ViewGroup) view).getChildAt(i));
            }
            try {
                ((ViewGroup) view).removeAllViews();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The ad listener and app-event callbacks only log; ad visibility is handled in onResume
     * instead.
     */
    @Override
    public void onDismissScreen(com.google.ads.Ad ad) {
        Log.d(callerTag(), "AdView  :  onDismissScreen");
    }

    @Override
    public void onFailedToReceiveAd(com.google.ads.Ad ad, AdRequest.ErrorCode error) {
        Log.d(callerTag(), "AdView  :  onFailedToReceiveAd");
    }

    @Override
    public void onLeaveApplication(com.google.ads.Ad ad) {
        Log.d(callerTag(), "AdView  :  onLeaveApplication");
    }

    @Override
    public void onPresentScreen(com.google.ads.Ad ad) {
        Log.d(callerTag(), "AdView  :  onPresentScreen");
    }

    @Override
    public void onReceiveAd(com.google.ads.Ad ad) {
        Log.d(callerTag(), "AdView  :  onReceiveAd");
        Log.d(callerTag(), "AdView  :  adView.getWidth() =" + adView.getWidth());
        Log.d(callerTag(), "AdView  :  adView.getHeight() =" + adView.getHeight());
    }

    @Override
    public void onAppEvent(com.google.ads.Ad ad, String name, String info) {
        Log.d(callerTag(), "AdView  :  onAppEvent " + name + " " + info);
    }

    /**
     * Shows the dialog that leads to openNotificationSettings or onNotificationsDeclined; either
     * path sets hasSeenNotificationDialog.
     */
    void showNotificationsDialog() {
        NotificationsEnableDialog.newInstance(StringRes.alert_dialog_notifications_enable_title)
                .show(getFragmentManager(), "dialog");
    }

    public void openNotificationSettings() {
        // Opens the system screen where notification-listener access is granted.
        startActivity(new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"));
        hasSeenNotificationDialog = true;
    }

    public void onNotificationsDeclined() {
        Log.i("EnableNotificationsAlert", "Negative click!");
        hasSeenNotificationDialog = true;
    }

    /**
     * Reads the whole stream as UTF-8. It returns an empty string for a null stream or a read
     * error, so callers get a non-null result.
     */
    String readStream(InputStream is) {
        String stringData = "";
        StringWriter writer = null;
        if (is == null) {
            Log.e(callerTag(), "input stream null");
            stringData = "";
        }
        else {
            try {
                writer = new StringWriter();
                org.apache.commons.io.IOUtils.copy(is, writer, "UTF-8");
                stringData = writer.toString();
            } catch (IOException e1) {
                e1.printStackTrace();
                stringData = "";
            }
        }
        return stringData;
    }

    public void onSwipeUp() {
        Log.d(callerTag(), "swipe up up up up");
        // With hasTopAction, swipe-up opens the fixed page in WebViewActivity; otherwise it opens
        // the current article like a tap on the click area.
        if (hasTopAction) openWebView();
        else {
            Log.d(callerTag(), "calling doAction from onUpSwipe ");
            doAction();
        }
    }

    public void onSwipeDown() {
        Log.d(callerTag(), "swipe down down down");
        // Swipe-down moves the task to the back, the same as a completed slider.
        lockDevice(true);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // swipe gestures only when the top action is enabled
        if (hasTopAction) {
            // The detector only sees events when hasTopAction is true, and its result is ignored;
            // the return value comes from super.
            gestureDetector.onTouchEvent(event);
        }
        return super.onTouchEvent(event);
    }

    /**
     * Called when the category dialog closes. Inactive typeId 0 feeds are deleted, and if the
     * current topic is inactive the view falls back to feed 0. The menu and pager are then rebuilt
     * and preferences saved.
     */
    @Override
    public void onResult(String s) {
        Log.d(callerTag(), "returnData" );

        Iterator<SearchFeed> it = app.getFeeds().iterator();
        while (it.hasNext()) {
            SearchFeed feed = it.next();
            if (feed.isActive() == false && feed.getTypeId() == 0) it.remove();
        }
        if (currentTopic.isActive() == false) {
            currentTopic.setCurrentlyViewed(false);
            currentTopic = app.getFeeds().get(0);
            app.setCurrentFeed(currentTopic);
            currentTopic.setCurrentlyViewed(true);
        }
        refreshNotificationList();
        refreshAdsForTopic();
        savePreferences();
    }

    // rebuild the left menu from the active topics
    private void refreshNotificationList() {
        // Rebuilds the left menu from the feeds that are active and have a typeId of 0 or more.
        leftMenuAdapter.clear();
        for (SearchFeed topic : app.getFeeds()) {
            if (topic.isActive() && topic.getTypeId() >= 0)
                leftMenuAdapter.addTopic(topic);
        }
        leftMenuAdapter.notifyDataSetChanged();
    }

    /**
     * votes[0] drives the like button and votes[1] the dislike button; any non-zero value selects
     * the button, so the array needs at least two entries.
     */
    public void setVoteState(int[] votes ){
        if(votes[0] == 0) likeButton.setSelected(false);
        else likeButton.setSelected(true);
        if(votes[1] == 0) dislikeButton.setSelected(false);
        else dislikeButton.setSelected(true);
    }
}
