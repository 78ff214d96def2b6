/*
 * Backs a list of SearchFeed topics; each row is inflated from the layout id given to the
 * constructor and titled in upper case with a font from the app assets. addTopic appends one topic
 * and clear drops them all, and both refresh the list. A topic's isActive sets the selected state
 * of whichever select or check button the layout has. isCurrentlyViewed picks a red or normal
 * title colour, which layouts with a check button override with gray. Rows are reused through a
 * TopicViewHolder kept in the view tag.
 */
package com.gallebex;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.gallebex.datamodel.SearchFeed;
import com.gallebex.views.CheckButtonAnimated;

import java.util.ArrayList;

public class TopicAdapter extends BaseAdapter implements View.OnClickListener {

	protected String tag = "TopicAdapter";

 /**
  * Never null once the constructor has called clear.
  */
 private ArrayList<SearchFeed> topics;

    private LayoutInflater inflater = null;
    int layoutResId;
    Context context;
	 Typeface typeface; 

	public TopicAdapter(Context context,int layoutResId) {
		super();
		 
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.layoutResId = layoutResId;
		this.context = context;
		// Loaded once per adapter and shared by every row; createFromAsset throws if the font file
		// is not in the assets.
		typeface = Typeface.createFromAsset(this.context.getAssets(),  "fonts/ProximaNova-Semibold.ttf"); 
		this.clear();
	}
 
    public void clear (){
        // Creates the list on the constructor's call; later calls empty the same list.
        if (topics==null){
        	topics = new ArrayList<SearchFeed>();
        }
    	topics.clear();
        this.notifyDataSetChanged();
    	
    }

    public void addTopic(SearchFeed search) {
        // Duplicates are kept: adding the same SearchFeed twice gives two rows.
        topics.add(search);
        Log.d(tag,"addItem... topic " + search.getTitle() + "  now count=" + this.getCount());
        this.notifyDataSetChanged();
    }  
	/* (non-Javadoc)
	 * @see android.widget.Adapter#getCount()
	 */
    public int getCount(){
       return topics.size(); 
    }


	/* (non-Javadoc)
	 * @see android.widget.Adapter#getItem(int)
	 */
    public Object getItem(int position) {
        // Out-of-range positions at or past the end give null instead of throwing, through
        // getTopic.
        return getTopic(position); 
    }
	/* (non-Javadoc)
	 * @see android.widget.Adapter#getItemId(int)
	 */
	@Override
	public long getItemId(int position) {
		return position;
	} 
	
	/**
	 * Overwritten on every getView call, so it holds the topic of the row most recently bound.
	 */
	SearchFeed selectedTopic = null;
	
	@SuppressLint("NewApi")
    public View getView(int position, View convertView, ViewGroup parent) {
        
        TopicViewHolder holder = null;
        if (convertView == null) {
        	convertView = inflater.inflate(layoutResId, null);
        	holder = new TopicViewHolder(this);

             holder.title = (TextView)convertView.findViewById(R.id.title); 
             holder.title.setTypeface(typeface);
                 // setLetterSpacing exists from API 21, hence the check against 20 and the NewApi
                 // suppression.
                 if (Build.VERSION.SDK_INT > 20) {
                     holder.title.setLetterSpacing(0.04f);
                 }
             
    		 holder.selectButton = (ImageButton)convertView.findViewById(R.id.ic_topic_select);
    		 holder.checkButton = (CheckButtonAnimated)convertView.findViewById(R.id.ic_checkButtonAnimated);
             // the buttons only show the selection state and take no clicks
    		 if (holder.selectButton!=null)
    		 {
                 holder.selectButton.setFocusable(false);
                holder.selectButton.setClickable(false);

             }
    		 if (holder.checkButton!=null)
    		 {
                 holder.checkButton.setFocusable(false);
                holder.checkButton.setClickable(false);
                 // This initial state is replaced by the isActive check later in the same getView
                 // call.
                 holder.checkButton.setSelected(true);
             }
        	 
            convertView.setTag(holder);
        } else {
        	holder = (TopicViewHolder)convertView.getTag();
        }
         selectedTopic = topics.get(position);
        // Only the shown text is upper-cased; the stored SearchFeed keeps its own casing.
        holder.title.setText(selectedTopic.getTitle().toUpperCase());

        if (holder.selectButton!=null)
        {
	        if (selectedTopic.isActive())
	        	holder.selectButton.setSelected(true);
	        else
	        	holder.selectButton.setSelected(false);
        }
          
        
        if (selectedTopic.isCurrentlyViewed())
        {

            holder.title.setTextColor(this.context.getResources().getColor(R.color.lockfeed_red));
        }
        else {
            holder.title.setTextColor(this.context.getResources().getColor(R.color.lockfeed_font));
        }
        
    	
        // In layouts with a check button the title always ends up gray, replacing the red or
        // normal colour just set.
        if (holder.checkButton!=null)
		 {
        	  holder.title.setTextColor(this.context.getResources().getColor(R.color.lockfeed_gray));

		        if (selectedTopic.isActive())
		        	holder.checkButton.setSelected(true);
		        else
		        	holder.checkButton.setSelected(false);
	        }

        return convertView;
    }

    /**
     * Returns null for a position at or past the end and asks the list to refresh; a negative
     * position is not caught and makes topics.get throw.
     */
    public SearchFeed getTopic (int position){
        SearchFeed topic=null;
        if (position>= topics.size()){
        	this.notifyDataSetChanged();
        }
        else {
        	
        	topic=topics.get(position);
        }
        
        return topic;
    }

    @Override
    public void onClick(View v) {
        Log.d(tag,"onClick in topicadapter");

    }

}
