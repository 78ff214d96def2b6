/*
 * Runs the feed-picking screen of the intro flow, with the same layout, list filter,
 * tap-to-toggle, add-topic dialog and close buttons as ChooseCategoryDialog. It differs by
 * reporting closure through IntroListener.onClosed instead of a result string, and by leaving the
 * pick text in its layout font. The application is fetched in onAttach, the x, y and okText
 * arguments are read in onCreate, and the list is built in onCreateView, which the fragment
 * lifecycle runs in that order.
 */
package com.gallebex.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.Color;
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

import com.gallebex.IdRes;
import com.gallebex.LayoutRes;
import com.gallebex.GallebexApplication;
import com.gallebex.StyleRes;
import com.gallebex.TopicAdapter;
import com.gallebex.datamodel.SearchFeed;
import com.gallebex.views.ButtonFlat;

import java.util.List;

public class ChooseCategoryIntro extends DialogFragment implements View.OnClickListener, TopicListener {
	TopicAdapter topicAdapter;
	private IntroListener listener;
	private GallebexApplication app;
	private String okText;
	private int dialogX;
	private int dialogY;
	
	public ChooseCategoryIntro() {}

	/**
	 * The bundle starts empty, so x and y both default to 0 and the dialog is pinned at the
	 * top-left corner.
	 */
	public static ChooseCategoryIntro newInstance() {
		ChooseCategoryIntro frag = new ChooseCategoryIntro();
		Bundle args = new Bundle();
		frag.setArguments(args);
		return frag;
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getArguments must not be null here, so instances should come from newInstance.
		this.dialogX = getArguments().getInt("x", 0);
		this.dialogY = getArguments().getInt("y", 0);
		this.okText = getArguments().getString("okText");
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		Log.d("ChooseCategoryIntro", "onAttach!!");
		app = (GallebexApplication) getActivity().getApplicationContext();
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		WindowManager.LayoutParams wmlp = getDialog().getWindow().getAttributes();
		wmlp.windowAnimations = StyleRes.FullScreenDialog;
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.d("ChooseCategoryIntro", "onCreateView: ");
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		
		// set position of dialog
		if (dialogX > -1 && dialogY > -1) {
			// A negative x or y skips this block and keeps the default window placement; otherwise
			// the window is full-width and offset by (x, y) from the top-left.
			getDialog().getWindow().setGravity( Gravity.TOP | Gravity.LEFT );
			WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
			params.width = WindowManager.LayoutParams.MATCH_PARENT;
			params.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE;
			params.x = dialogX;
			params.y = dialogY;
			getDialog().getWindow().setAttributes( params );
		}
		
		// Shares its layout with ChooseCategoryDialog, so the ids looked up below must exist in
		// that one layout.
		View rootView = inflater.inflate( LayoutRes.choose_category_dialog, container );

		getDialog().setTitle("Choose Source");
		
		ListView topicListView = (ListView) rootView.findViewById(IdRes.topiclistview);
		topicAdapter = new TopicAdapter(getActivity().getApplicationContext(), LayoutRes.choose_topic_dialog_row);
		topicListView.setAdapter(topicAdapter);
		topicListView.setClickable(true);

		// tapping a topic toggles whether it is active
		topicListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> _parent, View _view, int _position, long _id) {
				SearchFeed feed = topicAdapter.getTopic(_position);
				Log.d("ChooseCategoryIntro", "clicked on " + _position + ", title=" + feed.getTitle());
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
		// Clears and refills on each call, so a topic added by onTopicEntered appears once and
		// feeds with a negative type id stay hidden.
		topicAdapter.clear( );
		List<SearchFeed> feeds = app.getFeeds();
		for( SearchFeed _feed : feeds ){
			if( _feed.getTypeId() < 0 ) continue;
			topicAdapter.addTopic( _feed );
		}
		
		topicAdapter.notifyDataSetChanged();
	}
	
	public void onStop() {
		super.onStop();
		try {
			Log.e("ChooseCategoryIntro", "onStop");
		}catch (Exception exception) {}
	}

	public void closeDialog() {
		// onClosed fires before dismiss, for both the arrow and the done button.
		if (listener != null) listener.onClosed();
		dismiss();
	}

	public void onClick(View _view) {
		app.getCategories();
		
		int id = _view.getId();
		
		// A topic confirmed in the AddTopicDialog comes back through onTopicEntered, because this
		// fragment is its listener.
		if( id == IdRes.button_search ){
			Dialog dialog = new AddTopicDialog( getActivity(),"Add topics and sites that interest you","Examples: Food, Kobe Bryant, Politics, etc. You can add websites too! Try \"site:CNN.com\"" );
			((AddTopicDialog)dialog).setListener(this);
			dialog.show();
			
		}
		
		
		if( id == IdRes.ic_arrow || id == IdRes.button_done ){
			closeDialog();
		}
	}

	public void setListener(IntroListener _listener) {
		listener = _listener;
	}
	
	public void onTopicEntered(String topic) {
		// Null or empty text adds nothing. Otherwise "kobe" would be stored as an active feed
		// "KOBE" with type id 0 and "BING", and duplicates are not merged.
		if( topic != null && !topic.equals("") ){
			topic = topic.toUpperCase();
			Log.d("ChooseCategoryIntro", "returnData topic=  " + topic);
			SearchFeed newFeed = new SearchFeed(0, topic, "BING", true);
			app.getFeeds().add(newFeed);
			refreshTopics();
		}

	}

}
