/*
 * Shows one Ad as a full page. newInstance packs the ad and its position into arguments, onCreate
 * reads them back and looks up the channel and stored votes, and onCreateView inflates the layout,
 * caches its views and attaches the nested listener classes. Each onResume calls reloadAd, which
 * fetches the host's current ad for the same position, refreshes votes and channel, and fills
 * every view through displayAd. toggleLike and toggleDislike keep the votes array, the two
 * buttons, the LikeDatabase and the activity's vote state in step. An asset of -1 marks a page
 * that offers the next feeds instead of an article, and the host must be a LockActivity because
 * every call to it goes through that cast.
 */
package com.gallebex;

import android.app.Fragment;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gallebex.ui.LikeDatabase;
import com.gallebex.datamodel.Ad;
import com.gallebex.datamodel.Channel;
import com.gallebex.datamodel.SearchFeed;
import com.gallebex.ui.TypefaceCache;
import com.gallebex.views.AdScreen;
import com.gallebex.views.AdView;
import com.gallebex.views.LetterSpacingTextView;
import com.gallebex.views.UnlockCallback;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.util.Calendar;
import java.util.TimeZone;

public class AdFragment extends Fragment {

	private static final String TAG = AdFragment.class.getSimpleName();
	/**
	 * Shared ImageLoader singleton, used for both the ad image and the channel logo.
	 */
	public ImageLoader imageLoader;
	/**
	 * Options for the ad image only; the channel logo is loaded with the loader's defaults.
	 */
	DisplayImageOptions displayOptions;

	/**
	 * Page index in the host's list; reloadAd uses it to fetch the ad, and getCallerLocation puts
	 * it in every log tag.
	 */
	int position;
	/**
	 * Replaced on each reloadAd by the host's current ad at position, so it can differ from the ad
	 * passed to newInstance.
	 */
	Ad ad;
	private Channel channel;
	AdView adView;
	AdScreen adScreen;
	private ImageView bottomMsgView;
	private TextView messageView;
	private TextView sourceView;
	private TextView channelTitleView;
	private ImageView channelLogoView;
	private TextView timeView;
	private ImageButton likeButton;
	private ImageButton dislikeButton;
	private ImageView shareView;
	/**
	 * Two flags for the current ad: [0] is the like and [1] the dislike, with 1 meaning set; the
	 * toggles never leave both set.
	 */
	private int[] votes;
	private TextView readMoreView;
	/**
	 * Opened in onCreate and closed in onDestroyView.
	 */
	private LikeDatabase voteStore;
	private LinearLayout nextTopicsLayout;
	private TextView topic0View;
	private TextView topic1View;
	private TextView topic2View;
	private TextView topic3View;
	/**
	 * Null until displayAd shows an asset -1 page or a topic or ad click fetches it;
	 * nextTopicIndex relies on displayAd having set it first.
	 */
	GallebexApplication app;
	private View rootView;

	/**
	 * Use this instead of the constructor: the ad and position travel in the arguments Bundle,
	 * which the framework hands back when it recreates the fragment, so onCreate finds them again.
	 */
	public static AdFragment newInstance(int position, Ad _ad) {
		
		AdFragment f = new AdFragment();
		Bundle args = new Bundle();
		args.putSerializable("ad", _ad);
		args.putInt("pos", position);
		f.setArguments(args);
		
		return f;
	}

	// Caller's class, method, position and line, used as log tag.
	final String getCallerLocation() {
		// Index 0 of the trace is getCallerLocation itself, so index 1 is the method asking for
		// the tag; from onResume on page 3 the result reads
		// com.gallebex.AdFragment.onResume(pos3): followed by the line number from the trace.
		StackTraceElement[] stackTraceElements = (new Throwable())
				.fillInStackTrace().getStackTrace();
		return stackTraceElements[1].getClassName() + "."
				+ stackTraceElements[1].getMethodName()+"(pos"+position+"):" +
				stackTraceElements[1].getLineNumber();
	}

	/**
	 * When creating, retrieve this instance's number from its arguments.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ad = (Ad) getArguments().getSerializable("ad");
		// A missing position falls back to 0.
		position = getArguments().getInt("pos", 0);
		if (ad!=null)
			Log.d(getCallerLocation(),"onCreate ad for " + ad.getUrl());

		ImageLoader.getInstance();
		imageLoader = ImageLoader.getInstance();

		// Memory caching is off and disk caching on; bitmaps are decoded as RGB_565 with integer
		// sample-size downscaling, fade in over 800 ms, and show the loading_screen drawable while
		// fetching.
		displayOptions = new DisplayImageOptions.Builder().cacheInMemory(false).cacheOnDisk(true)
				.displayer(new FadeInBitmapDisplayer(800))
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.showImageOnLoading(DrawableRes.loading_screen)
                .build();
		
		
		// The channel comes from the host by the ad's channel id; a null result leaves the channel
		// title and time blank in displayAd.
		channel = ((LockActivity) getActivity()).getChannel(ad.getChannelId());
		if (channel!=null)
			Log.e(getCallerLocation(),"channel for ad channel.getTitle=" + channel.getTitle());
		else
			if (ad!=null)
				Log.e(getCallerLocation(),"channel for ad channel.getTitle NULL ad.getChannelId()=" + ad.getChannelId());
			
			
			
		voteStore = new LikeDatabase(getActivity());
		// The array is written in place below, so getLikes must return at least two entries.
		votes = voteStore.getLikes(ad.getAsset());
		
		// Asset 0 never shows a vote: whatever the store returned is zeroed, as reloadAd does with
		// a fresh array.
		if (ad.getAsset()==0) { 
			votes[0]=0;
			votes[1]=0;
		}
		
				
		Log.d(TAG,"asset = "+ad.getAsset()+", likes = "+votes[0]+", dislikes = "+votes[1]);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The last two arguments ensure LayoutParams are inflated
		// properly.
		if (ad!=null)
			Log.d(getCallerLocation(),"onCreateView ad for " + ad.getUrl());
		rootView = inflater.inflate(LayoutRes.adfragment, container, false);

		adView = (AdView) rootView.findViewById(IdRes.ad);
		// adView's tag holds the image URL last requested, or null for the default background;
		// displayAd compares against it to skip reloading the same image.
		adView.setTag("");
		adScreen = (AdScreen) rootView.findViewById(IdRes.adscreen);
		adScreen.setAsset(ad.getAsset());
		
		bottomMsgView = (ImageView) rootView.findViewById(IdRes.botmsg);
		messageView = (TextView) rootView.findViewById(IdRes.message);
		sourceView = (TextView) rootView.findViewById(IdRes.source);
		channelTitleView = (TextView) rootView.findViewById(IdRes.channeltitle);
		timeView = (TextView) rootView.findViewById(IdRes.adtime);
	 	channelLogoView = (ImageView) rootView.findViewById(IdRes.channellogo);
	 	likeButton = (ImageButton) rootView.findViewById(IdRes.like);
	 	dislikeButton = (ImageButton) rootView.findViewById(IdRes.dislike);
	 	// The buttons start from the votes read in onCreate; reloadAd sets them again on each
	 	// resume.
	 	if (votes[0]==1)
	 		likeButton.setSelected(true);
	 	else
	 		likeButton.setSelected(false);
	 	
	 	if (votes[1]==1)
	 		dislikeButton.setSelected(true);
	 	else
	 		dislikeButton.setSelected(false);


	 	shareView = (ImageView) rootView.findViewById(IdRes.share);

		Typeface font = TypefaceCache.getTypeface(getActivity(),
				"fonts/ProximaNova-Regular.ttf");
		Typeface captionFont = TypefaceCache.getTypeface(getActivity(),
				"fonts/caption.ttf");

		nextTopicsLayout = (LinearLayout) rootView.findViewById(IdRes.next_topics);
		
		topic0View = (TextView) rootView.findViewById(IdRes.t0);
		topic1View = (TextView) rootView.findViewById(IdRes.t1);
		topic2View = (TextView) rootView.findViewById(IdRes.t2);
		topic3View = (TextView) rootView.findViewById(IdRes.t3);
		// The first topic view gets only the caption font and no listener; the three below it are
		// the clickable feed choices that displayAd fills.
		topic0View.setTypeface(captionFont);
		topic1View.setTypeface(font);
		topic2View.setTypeface(font);
		topic3View.setTypeface(font);
		topic1View.setOnClickListener(new Topic1ClickListener(this));
		topic2View.setOnClickListener(new Topic2ClickListener(this));
		topic3View.setOnClickListener(new Topic3ClickListener(this));

		// A font failure is logged and leaves the default typeface instead of stopping the view
		// from being built.
		try {
			messageView.setTypeface(captionFont);
			sourceView.setTypeface(font);
		} catch (Exception e) {
			Log.e(getCallerLocation(), "Font error " + e.getMessage());
			e.printStackTrace();
		}
		// Negative letter spacing applies only when the layout supplies a LetterSpacingTextView;
		// any other TextView throws ClassCastException, which is ignored, so default spacing
		// stays.
		try {
			((LetterSpacingTextView) messageView).setLetterSpacingM(-2f);
		} catch (ClassCastException e1) {

		}

		adScreen.setActionListener(new SwipeUpUnlockCallback(this));
		adView.setOnClickListener(new AdClickListener(this));
		messageView.setOnClickListener(new OpenArticleClickListener(this));
		likeButton.setOnClickListener(new LikeClickListener(this));
		dislikeButton.setOnClickListener(new DislikeClickListener(this));
		shareView.setOnClickListener(new ShareClickListener(this));

		readMoreView = (TextView)rootView.findViewById(IdRes.read_more);
		readMoreView.setOnClickListener(new OpenArticleClickListener(this));
		
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		if (ad!=null)
			Log.d(getCallerLocation(),"onResume ad for " + ad.getUrl());

		// Refreshing on each resume lets a kept page show whatever ad the host now holds at this
		// position.
		reloadAd();
	}

	@Override
	public void onPause() {
		super.onPause();
		if (ad!=null)
			Log.d(getCallerLocation(),"onPause ad for " + ad.getUrl());
	}

	@Override
	public void onStop() {
		super.onStop();
		if (ad!=null)
			Log.d(getCallerLocation(),"onStop ad for " + ad.getUrl());
		
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		
		if (ad!=null)
		  Log.d(getCallerLocation(),"onDestroyView ad for " + ad.getUrl());

		if (voteStore!=null)
			voteStore.close();
		// Backgrounds drop their callbacks and containers drop their children, then the root
		// reference itself is dropped.
		releaseViews(rootView);
		rootView=null;
	}

	public void reloadAd() {
		Log.d(getCallerLocation(),"reloadAd ");
		try {
			// The fetch and every step after it run inside the try, so a missing activity or ad is
			// printed instead of thrown out of onResume.
			ad = ((LockActivity) getActivity()).getAd(position);
			// a kept page may show another article now: its own vote, read as in onCreate
			votes = ad.getAsset() == 0 ? new int[2] : voteStore.getLikes(ad.getAsset());
			likeButton.setSelected(votes[0] == 1);
			dislikeButton.setSelected(votes[1] == 1);
			// Refetched because the new ad may belong to another channel.
			channel = ((LockActivity) getActivity()).getChannel(ad.getChannelId());
			
			displayAd();
		} catch (Exception e) {
			e.printStackTrace();
			// Failures are printed and handed to com.c.a.v.a, with an extra note when the activity
			// is gone.
			if ((LockActivity) getActivity() == null) 
				com.c.a.v.a("comment", "((LockActivity) getActivity()) null");
			com.c.a.v.a(e);
			com.c.a.v.a("comment");
		}
	}
	
	/**
	 * Transitions: {0,0} or {0,1} becomes {1,0}, and {1,0} becomes {0,0}, so a like always clears
	 * a dislike.
	 */
	public void toggleLike() {
		if (votes[0]==1) { 
			votes[0]=0;
			votes[1]=0;
			Log.d(getCallerLocation(),"like unselected");
			// votes is changed before LikeTask starts, and getVotes returns this same array rather
			// than a copy.
			new LikeTask(AdFragment.this).execute();
			likeButton.setSelected(false);
			dislikeButton.setSelected(false);
			// Stored by asset id so onCreate and reloadAd read the pair back when the ad is shown
			// again.
			voteStore.recordLike(ad.getAsset(), 0,0);
		} 
		else {
			votes[0]=1;
			votes[1]=0;
			Log.d(getCallerLocation(),"like ");
			new LikeTask(AdFragment.this).execute();
			likeButton.setSelected(true);
			dislikeButton.setSelected(false);
			voteStore.recordLike(ad.getAsset(), 1, 0);
		}
		((LockActivity) getActivity()).setVoteState(votes);
	}


	/**
	 * Mirror of toggleLike: {0,0} or {1,0} becomes {0,1}, and {0,1} becomes {0,0}.
	 */
	public void toggleDislike() {
		if (votes[1]==1) { 
			votes[0]=0;
			votes[1]=0;
			Log.d(getCallerLocation(),"dislike unselected");
			new DislikeTask(AdFragment.this).execute();
			dislikeButton.setSelected(false);
			likeButton.setSelected(false);
			voteStore.recordLike(ad.getAsset(), 0, 0);
		} 
		else {
			votes[0]=0;
			votes[1]=1;
			Log.d(getCallerLocation(),"dislike ");
			new DislikeTask(AdFragment.this).execute();
			dislikeButton.setSelected(true);
			likeButton.setSelected(false);
			voteStore.recordLike(ad.getAsset(), 0, 1);
		}
		((LockActivity) getActivity()).setVoteState(votes);
	}


	/**
	 * Does nothing when ad is null; otherwise sets the image, title, source, topic panel and
	 * channel row in that order, and the channel step must come after the source step because it
	 * overwrites the source text.
	 */
	private void displayAd() {
		if (ad != null) {
			
			String adImage = ad.getImage();
			
			// No image URL shows the built-in default background and clears the tag, so the next
			// ad with a URL is loaded.
			if (adImage==null) {
			 try {
				Log.d(getCallerLocation(),"displayAd displaying default ad");
				adView.setImageResource(DrawableRes.default_background_parent);
				 adView.setTag(null);
			 } catch (Exception e) {
				com.c.a.v.a(e);
				e.printStackTrace();
			 } 
			}
			else {
				// A URL equal to the tag was already requested for this view, so only a redraw is
				// posted; resuming on the same ad does not fetch again.
				if (!adImage.equals((String) adView.getTag())) {
					adView.setTag(adImage);
					
					imageLoader.displayImage(adImage, adView, displayOptions,
						new AdImageLoadingListener(this), new AdImageProgressListener(this));
				}
				else {
				  Log.d(getCallerLocation(),"Same image already in (" + position+ ")");
				
				  adView.postInvalidate();
				}
			}
			
			String adMessage = ad.getTitle();
			if (adMessage!=null && adMessage.length()>0) {
			  // The title may carry HTML markup; a null or empty title hides the bottom bar image
			  // and blanks the text.
			  messageView.setText(Html.fromHtml(adMessage));
			  bottomMsgView.setVisibility(View.VISIBLE);
			} else {
			  bottomMsgView.setVisibility(View.INVISIBLE);
			  messageView.setText("");
			}
			
			String source = ad.getSource();
			if (source!=null && source.length()>0) {
				sourceView.setText(source);
			  	sourceView.setVisibility(View.VISIBLE);
			} else {
				sourceView.setVisibility(View.INVISIBLE);
				sourceView.setText("");
			}
			
			
			// asset -1: clear source and message and show the next topics to choose from
			if (ad.getAsset()==-1) {
				sourceView.setText(""); 
				
				app = (GallebexApplication) getActivity().getApplicationContext();
				// indexOf gives -1 when the current feed is not in the list, which nextTopicIndex
				// turns into a search from the start.
				int currentFeedPosition = app.getFeeds().indexOf(app.getCurrentFeed()); 
		
				// Each choice searches after the previous one: with five active feeds and the
				// current one at 3, the topics are feeds 4, 0 and 1; with fewer active feeds the
				// choices repeat or show the current feed.
				int nextFeed1Pos = nextTopicIndex(currentFeedPosition);
				
				topic1View.setText(app.getFeeds().get(nextFeed1Pos).getTitle().toUpperCase());
				// The tag keeps the title in its original case for the topic listeners to match,
				// while the text shows it upper-cased.
				topic1View.setTag(app.getFeeds().get(nextFeed1Pos).getTitle());

				int nextFeed2Pos = nextTopicIndex(nextFeed1Pos);

				topic2View.setText(app.getFeeds().get(nextFeed2Pos).getTitle().toUpperCase());
				topic2View.setTag(app.getFeeds().get(nextFeed2Pos).getTitle());

				int nextFeed3Pos = nextTopicIndex(nextFeed2Pos);

				topic3View.setText(app.getFeeds().get(nextFeed3Pos).getTitle().toUpperCase());
				topic3View.setTag(app.getFeeds().get(nextFeed3Pos).getTitle());
				messageView.setText("");
				nextTopicsLayout.setVisibility(View.VISIBLE);
			} else {
				nextTopicsLayout.setVisibility(View.GONE);
			}

			// set channel logo and title
			if (channel!=null) {
				// A known channel's title replaces the source text and makes it visible, even on
				// an asset -1 page where the source was just cleared.
				channelTitleView.setText(channel.getTitle());
				
				sourceView.setText(channel.getTitle());
				sourceView.setVisibility(View.VISIBLE);
				
				timeView.setText(getTimeAgo());
				String logo = channel.getLogo();
				// The logo is fetched only when its URL differs from the one kept in the view's
				// tag.
				if (!logo.equals((String) channelLogoView.getTag())) {
				  channelLogoView.setTag(logo);
				  imageLoader.displayImage(logo, channelLogoView);
          			  Log.d(getCallerLocation()," displaying" + logo);
				}
				
			}
			else {
				channelTitleView.setText("");
				timeView.setText("");
			}
		  
			// Request a redraw of the whole fragment view.
			rootView.postInvalidate();
			

		}
	}

	// Index of the next active feed after currentPos, wrapping around; currentPos if none is found
	// (the last feed when currentPos is -1, a feed that is not in the list).
	private int nextTopicIndex(int currentPos) {
		if (currentPos < 0) currentPos = app.getFeeds().size() - 1;
		int nextFeed1Pos = currentPos + 1;
		// Example with four feeds, currentPos 2, feeds 3 and 0 inactive and 1 active: 3 is
		// skipped, 4 wraps to 0, 0 is skipped, and 1 is returned; the search stops after at most
		// one full turn.
		while (nextFeed1Pos != currentPos) {
			// The wrap test comes before get so the index never passes the end of the list.
			if (nextFeed1Pos > app.getFeeds().size() - 1) {
				nextFeed1Pos = 0;
			}
			
			if (app.getFeeds().get(nextFeed1Pos).isActive()) {
				break;
			}

			nextFeed1Pos = nextFeed1Pos + 1;
		}
		return nextFeed1Pos;
	}

	private String getTimeAgo() {
		Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		// getUpdateTime is read as seconds since the epoch and compared with the current time;
		// each later unit is truncated by integer division.
		int secondsAgo = (int) (cal.getTimeInMillis() / 1000 - ad.getUpdateTime());
		String time = "now";
	   // A zero or negative age, such as an update time in the future, shows now.
	   if (secondsAgo<=0) 
		   time = "now";
	   else if (secondsAgo<60) {
	   		if (secondsAgo == 1) {
				time = secondsAgo+" second ago";
			}
			else {
				time = secondsAgo+" seconds ago";
			}
		}
		else  {
			 // 7200 seconds become 120 minutes and then 2 hours ago; 119 seconds give 1 minute
			 // ago.
			 secondsAgo = secondsAgo/60;
			 if (secondsAgo<60) {
				if (secondsAgo == 1) {
					time = secondsAgo + " minute ago";
				}
				else {
					time = secondsAgo+" minutes ago";
				}
			}
			else {
				secondsAgo = secondsAgo/60;
				if (secondsAgo<24) {
					if (secondsAgo == 1) {
						time = secondsAgo+" hour ago";
					}
					else { 
						time = secondsAgo+" hours ago";
					}
				}
				else {
					// 90000 seconds reach 25 hours, giving 1 day ago; 400 days give 1 year ago.
					secondsAgo = secondsAgo/24;
					if (secondsAgo<365)
					   if (secondsAgo == 1) {
							time = secondsAgo+" day ago";
						}
						else { 
							time = secondsAgo+" days ago";
						}					
					else {
						secondsAgo = secondsAgo/365;
						if (secondsAgo == 1) {
							time = secondsAgo+" year ago";
						}
						else { 
							time = secondsAgo+" years ago";
						}						
					}
				}
			}
		}

	   return time;
	}

	/**
	 * Depth-first: children are released before their parent's removeAllViews, and clearing each
	 * background callback stops the drawable from holding a reference to its view.
	 */
	private void releaseViews(View v) {
		if (v.getBackground() != null) {
			v.getBackground().setCallback(null);
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				releaseViews(((ViewGroup) v).getChildAt(i));
			}
			((ViewGroup) v).removeAllViews();
		}
	}

	/**
	 * newAd is not used; the page refetches its ad from the host by position.
	 */
	public void onAdChanged(Ad newAd) {
		Log.d(getCallerLocation(), "refresh ");
		reloadAd();
	}

	/**
	 * Returns the live array, so later toggles show through to anyone holding it.
	 */
	public int[] getVotes() {
		return votes;
	}

	/**
	 * Reads the whole stream as UTF-8 through commons-io; a null stream or an IOException gives an
	 * empty string, and the stream is not closed here.
	 */
	String readStream(InputStream is) {
		String data = "";
		if (is == null) {
			Log.e(getCallerLocation(), "input stream null");
			return "";
		}
		try {
			StringWriter writer = new StringWriter();
			org.apache.commons.io.IOUtils.copy(is, writer, "UTF-8");
			data = writer.toString();
		} catch (IOException ioexc) {
			ioexc.printStackTrace();
			return "";
		}
		return data;
	}

	/**
	 * Sends the host to the feed named on the first feed choice; matching uses the tag because the
	 * visible text is upper-cased.
	 */
	static class Topic1ClickListener implements  View.OnClickListener{
		final AdFragment fragment;

		Topic1ClickListener(final AdFragment fragment)
		{
			this.fragment = fragment;
		}
		@Override
		public void onClick(final View view) {
			// The view's tag must be a non-null String holding a feed title.
			final String title = (String) view.getTag(); 	                        
		    this.fragment.app=(GallebexApplication) fragment.getActivity().getApplicationContext();
		    // Switches to the first feed with that title. A title that matches no feed does nothing.
		    for (SearchFeed feed : this.fragment.app.getFeeds()){
		        if (title.equals(feed.getTitle())){
		        ((LockActivity)fragment.getActivity()).selectTopic(feed);
		        break;
		        }
		    }
		}
	}

	/**
	 * Image-loading listener for the ad. Every outcome except the start clears the loading indicator,
	 * so it never stays on after a failure or cancel.
	 */
	static class AdImageLoadingListener implements  ImageLoadingListener{
		final AdFragment fragment;

		AdImageLoadingListener(final AdFragment fragment)
		{
			this.fragment = fragment;
		}
	    @Override
	    public void onLoadingStarted(final String imageUri, final View view) {
	        Log.d(this.fragment.getCallerLocation(),  fragment.position + " imageLoader onLoadingStarted = "+imageUri);
	        // adScreen shows its loading state until one of the other callbacks clears it.
	        fragment.adScreen.setLoading(true);
	    }

	    @Override
	    public void onLoadingFailed(String imageUri, android.view.View view, FailReason failReason) {
	        Log.e(fragment.getCallerLocation(), fragment.position + " imageLoader onLoadingFailed = "+
	                failReason.toString());
	        fragment.adScreen.setLoading(false);
	    }

	    @Override
	    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
	        Log.d(fragment.getCallerLocation(), fragment.position + " imageLoader onLoadingComplete = "+imageUri);
	        fragment.adScreen.setLoading(false);
	        // postInvalidate can be called off the UI thread and redraws adView with the loaded
	        // bitmap.
	        fragment.adView.postInvalidate();
	    }

	    @Override
	    public void onLoadingCancelled(String imageUri, android.view.View view) {
	        // Cancel also clears the indicator, the same as failure and completion.
	        fragment.adScreen.setLoading(false);
	        Log.e(fragment.getCallerLocation(), fragment.position + " imageLoader onLoadingCancelled = "+imageUri);
	    }
	}

	/**
	 * Passed to displayImage alongside the loading listener.
	 */
	static class AdImageProgressListener implements  ImageLoadingProgressListener{
		final AdFragment fragment;

		AdImageProgressListener(final AdFragment fragment)
		{
			this.fragment = fragment;
		}
	    /**
	     * Progress updates are ignored. Only AdImageLoadingListener changes the loading state.
	     */
	    @Override
	    public void onProgressUpdate(String imageUri, View view, int current, int total) {
	    }

	}

	/**
	 * Same matching as Topic1ClickListener, for the second feed choice.
	 */
	static class Topic2ClickListener implements  View.OnClickListener{
		final AdFragment fragment;

		Topic2ClickListener(final AdFragment fragment)
		{
			this.fragment = fragment;
		}
		@Override
		public void onClick(final View view) {
			// The tag must be a non-null String feed title. An unmatched title switches nothing.
			final String title = (String) view.getTag(); 	                        
	        // The application is fetched again on each click and stored on the fragment.
	        this.fragment.app=(GallebexApplication) fragment.getActivity().getApplicationContext();
	        for (SearchFeed feed : this.fragment.app.getFeeds()){
	            if (title.equals(feed.getTitle())){
	                ((LockActivity)fragment.getActivity()).selectTopic(feed);
	                break;
	            }
	        }
		}
	}

	/**
	 * Same matching as Topic1ClickListener, for the third feed choice.
	 */
	static class Topic3ClickListener implements  View.OnClickListener{
		final AdFragment fragment;

		Topic3ClickListener(final AdFragment fragment)
		{
			this.fragment = fragment;
		}
		@Override
		public void onClick(final View view) {
			// The tag must be a non-null String feed title. The first matching feed wins, and no match
			// does nothing.
			final String title = (String) view.getTag(); 	                        
	    	
	    	this.fragment.app=(GallebexApplication) fragment.getActivity().getApplicationContext();
	    	for (SearchFeed feed : this.fragment.app.getFeeds()){
	    		if (title.equals(feed.getTitle())){
	            ((LockActivity)fragment.getActivity()).selectTopic(feed);
	            break;
	    		}
			}			
		}
	}

	/**
	 * Registered on adScreen in onCreateView.
	 */
	static class SwipeUpUnlockCallback implements  UnlockCallback{
		final AdFragment fragment;

		SwipeUpUnlockCallback(final AdFragment fragment)
		{
			this.fragment = fragment;
		}
		/**
		 * A swipe-up unlock triggers the same LockActivity.doAction as a click on the ad.
		 */
		@Override
		public void onUnlocked() {
				Log.e(fragment.getCallerLocation(), "WooHoo!  onAction from swipe up adscreen (now call doaction)");
				((LockActivity)fragment.getActivity()).doAction();
				
		}
	}

	/**
	 * The branch follows the ad held at click time, so it changes when reloadAd swaps the ad.
	 */
	static class AdClickListener implements  View.OnClickListener{
		final AdFragment fragment;

		AdClickListener(final AdFragment fragment)
		{
			this.fragment = fragment;
		}
	    @Override
	    public void onClick(View v) {
	    	// An asset of -1 makes the click advance to the next feed. Any other value runs the ad's
	    	// action.
	    	if (this.fragment.ad.getAsset()==-1){
	    	       Log.d(this.fragment.getCallerLocation(), "WooHoo!  onAction from click on adscreen (now call LockActivity.doaction)");
	               fragment.app=(GallebexApplication) fragment.getActivity().getApplicationContext();

	               // switch to the next feed, wrapping around to the first
	             int index= fragment.app.getFeeds().indexOf(fragment.app.getCurrentFeed());
	             // With 9 feeds and the current one at index 8, index becomes 9 and wraps to 0. A
	             // current feed missing from the list gives -1, so the first feed is chosen.
	             if (++index > fragment.app.getFeeds().size()-1)
	            	 index=0;
	             ((LockActivity)fragment.getActivity()).selectTopic(fragment.app.getFeeds().get(index));
	    	}
	    	else{
	    	    Log.d(this.fragment.getCallerLocation(), "WooHoo!  onAction from click on adscreen (now call LockActivity.doaction)");
	            ((LockActivity)fragment.getActivity()).doAction();
	    	}
	    }
	}

	static class LikeClickListener implements  View.OnClickListener{
		final AdFragment fragment;

		LikeClickListener(final AdFragment fragment)
		{
			this.fragment = fragment;
		}
	    /**
	     * Liking is toggled by the fragment itself, not by the activity.
	     */
	    @Override
	    public void onClick(View v) {
	        fragment.toggleLike();
	    }
	}

	static class DislikeClickListener implements  View.OnClickListener{
		final AdFragment fragment;

		DislikeClickListener(final AdFragment fragment)
		{
			this.fragment = fragment;
		}
	    /**
	     * Disliking is toggled by the fragment itself, not by the activity.
	     */
	    @Override
	    public void onClick(View v) {
	    	fragment.toggleDislike();
	    }
	}

	static class ShareClickListener implements  View.OnClickListener{
		final AdFragment fragment;

		ShareClickListener(final AdFragment fragment)
		{
			this.fragment = fragment;
		}
	    @Override
	    public void onClick(View v) {
	        // Logging uses the fragment's caller location as tag. Sharing is delegated to the hosting
	        // LockActivity.
	        Log.d(this.fragment.getCallerLocation(),  "share ");
	        ((LockActivity)fragment.getActivity()).shareCurrentAd();
	    }
	}

	/**
	 * One instance is attached to messageView and another to readMoreView in onCreateView.
	 */
	static class OpenArticleClickListener implements  View.OnClickListener{
		final AdFragment fragment;

		OpenArticleClickListener(final AdFragment fragment)
		{
			this.fragment = fragment;
		}
		/**
		 * Runs the same LockActivity.doAction as the swipe-up unlock.
		 */
		@Override
		public void onClick(final View view) {
			((LockActivity)fragment.getActivity()).doAction();
			
		}
	}
}
