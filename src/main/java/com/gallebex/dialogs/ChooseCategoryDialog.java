/*
 * Lets the user choose which search feeds are active and add new ones. The dialog lists the
 * application's feeds with a non-negative type id in a TopicAdapter and flips a feed's active flag
 * when it is tapped. The search button opens an AddTopicDialog, and an entered topic becomes a new
 * active feed appended to the application's feed list. The arrow and done buttons call
 * onResult(null) and dismiss, so no result string travels back.
 */
package com.gallebex.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.gallebex.IdRes;
import com.gallebex.LayoutRes;
import com.gallebex.GallebexApplication;
import com.gallebex.StyleRes;
import com.gallebex.TopicAdapter;
import com.gallebex.datamodel.SearchFeed;
import com.gallebex.views.ButtonFlat;

import java.util.List;

public class ChooseCategoryDialog extends DialogFragment implements View.OnClickListener, TopicListener {
	TopicAdapter topicAdapter;
	private ChooseCategoryListener listener;
	private GallebexApplication app;
	private String okText;
	private int dialogX;
	private int dialogY;
	
	public ChooseCategoryDialog() {}

	/**
	 * The bundle starts empty, so x and y default to 0 and the dialog is pinned at the top-left
	 * corner.
	 */
	public static ChooseCategoryDialog newInstance() {
		ChooseCategoryDialog frag = new ChooseCategoryDialog();
		Bundle args = new Bundle();
		frag.setArguments(args);
		return frag;
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getArguments must not be null here, so create instances through newInstance rather than
		// the bare constructor.
		this.dialogX = getArguments().getInt("x", 0);
		this.dialogY = getArguments().getInt("y", 0);
		this.okText = getArguments().getString("okText");
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		Log.d("ChooseCategoryDialog", "onAttach!!");
		// The application context must be a GallebexApplication; refreshTopics reads its feeds
		// later, in onCreateView.
		app = (GallebexApplication) getActivity().getApplicationContext();
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		WindowManager.LayoutParams wmlp = getDialog().getWindow().getAttributes();
		wmlp.windowAnimations = StyleRes.FullScreenDialog;
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.d("ChooseCategoryDialog", "onCreateView: ");
		// Window features must be requested before content is added, which is why this comes
		// first.
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		
		// set position of dialog
		if (dialogX > -1 && dialogY > -1) {
			// Any non-negative pair pins the window's top-left corner at (x, y) with full width,
			// while -1 for either keeps the default placement. With x=0 and y=120 the dialog spans
			// the screen width, starting 120 pixels down.
			getDialog().getWindow().setGravity( Gravity.TOP | Gravity.LEFT );
			WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
			params.width = WindowManager.LayoutParams.MATCH_PARENT;
			params.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE;
			params.x = dialogX;
			params.y = dialogY;
			getDialog().getWindow().setAttributes( params );
		}
		
		View rootView = inflater.inflate( LayoutRes.choose_category_dialog, container );

		getDialog().setTitle("Choose Source");
		
		TextView topicEditText = (TextView) rootView.findViewById(IdRes.picktext);
		Typeface myTypeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/ProximaNova-Bold.ttf");
		topicEditText.setTypeface(myTypeface);
		ListView topicListView = (ListView) rootView.findViewById(IdRes.topiclistview);
		topicAdapter = new TopicAdapter(getActivity().getApplicationContext(), LayoutRes.choose_topic_dialog_row);
		topicListView.setAdapter(topicAdapter);
		topicListView.setClickable(true);

		// tapping a topic toggles whether it is active
		topicListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> _parent, View _view, int _position, long _id) {
				SearchFeed feed = topicAdapter.getTopic(_position);
				Log.d("ChooseCategoryDialog", "clicked on " + _position + ", title=" + feed.getTitle());
				feed.setActive(!feed.isActive());
				topicAdapter.notifyDataSetChanged();
			
			}
		});
		
		refreshTopics();

		((ImageButton) rootView.findViewById(IdRes.ic_arrow)).setOnClickListener(this);
		((ImageButton) rootView.findViewById(IdRes.button_search)).setOnClickListener(this);
		((ButtonFlat) rootView.findViewById(IdRes.button_done)).setOnClickListener(this);
		
		return rootView;
	}

	private void refreshTopics() {
		// Rebuilds from scratch, so a feed added by onTopicEntered appears once and existing rows
		// are not duplicated.
		topicAdapter.clear( );
		List<SearchFeed> feeds = app.getFeeds();
		for( SearchFeed _feed : feeds ){
			// Feeds with a negative type id are hidden from the list but stay in the application's
			// list.
			if( _feed.getTypeId() < 0 ) continue;
			topicAdapter.addTopic( _feed );
		}
		
		topicAdapter.notifyDataSetChanged();
	}
	
	public void onStop() {
		super.onStop();
		try {
			Log.e("ChooseCategoryDialog", "onStop");
		}catch (Exception exception) {}
	}

	public void closeDialog() {
		// Every close path passes null, so the callback only signals that the dialog closed.
		if (listener != null) listener.onResult(null);
		dismiss();
	}

	public void onClick(View _view) {
		Log.d("ChooseCategoryDialog", "onClick on ");
		app.getCategories();
		
		String tag = (String) _view.getTag();
		int id = _view.getId();
		
		// This fragment registers itself as the AddTopicDialog's listener, so a submitted topic
		// comes back through onTopicEntered.
		if( id == IdRes.button_search ){
			Dialog dialog = new AddTopicDialog(getActivity(),"Add topics and sites that interest you","Examples: Food, Kobe Bryant, Politics, etc. You can add websites too! Try \"site:CNN.com\"" );
			((AddTopicDialog)dialog).setListener(this);
			dialog.show();
			
		}
		
		
		if( id == IdRes.ic_arrow || id == IdRes.button_done ){
			closeDialog();
		}
	}

	public void setListener(ChooseCategoryListener _listener) {
		listener = _listener;
	}
	
	public void onTopicEntered(String topic) {
		// Null or empty input is ignored. Otherwise the text is upper-cased, so "food" becomes
		// "FOOD", and added as an active feed with type id 0 and "BING", which passes the
		// refreshTopics filter. Entering the same topic twice adds two feeds.
		if( topic != null && !topic.equals("") ){
			topic = topic.toUpperCase();
			Log.d("ChooseCategoryDialog", "returnData topic=  " + topic);
			SearchFeed newFeed = new SearchFeed(0, topic, "BING", true);
			app.getFeeds().add(newFeed);
			refreshTopics();
		}

	}

}
