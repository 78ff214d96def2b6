/*
 * Backs a channel list for a LockActivity, showing each channel's lock drawable and title in a
 * channel_row layout. The row whose position equals the activity's channelIndex is shown in bold
 * italic. setChannels swaps the whole Channels object and resetChannels puts an empty one in its
 * place; both refresh the list. Rows are recycled through a ChannelViewHolder kept in the view
 * tag, and images go through the shared ImageLoader.
 */
package com.gallebex;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.gallebex.datamodel.Channels;

public class ChannelAdapter  extends BaseAdapter implements View.OnClickListener {

	protected String tag = "ChannelAdapter";

     
    private LayoutInflater inflater = null;
    final LockActivity activity; 
    public Channels channels;

    /**
     * Process-wide singleton, shared with any other user of the loader.
     */
    ImageLoader imageLoader = ImageLoader.getInstance();



	public ChannelAdapter(LockActivity activity,Context context) {
		super();		
		this.activity = activity;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE ); 		 
		// Starts from an empty Channels, so getCount has a list to size before any data arrives.
		this.resetChannels();
	}

	/**
	 * Stores the reference as given; passing null makes the next getCount throw.
	 */
	public void setChannels (Channels c){
		channels = c;
		
		this.notifyDataSetChanged();
	}
	
    public void resetChannels (){ 
    	channels = new Channels();
        this.notifyDataSetChanged();
    }

    public int getCount(){
       return channels.getChannels().size(); 
    }


	/* (non-Javadoc)
	 * @see android.widget.Adapter#getItem(int)
	 */
	@Override
    public Object getItem(int position) {
        // Always null; rows are reached through the public channels field instead.
        return null;
    }

    @Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids move whenever the list is replaced.
		return position;
	} 
	
	 
	
	/* (non-Javadoc)
	 * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
	 */
	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
        
        ChannelViewHolder holder = null;
        if (convertView == null) {
        	// Inflated with no parent, so the row root's layout params are not resolved against
        	// the list.
        	convertView = inflater.inflate(R.layout.channel_row, null);
        	holder = new ChannelViewHolder(this);

        	holder.thumbnail =  (ImageView) convertView.findViewById(R.id.thumbnail);
        	holder.nameText = (TextView) convertView.findViewById(R.id.channelname);
            
            convertView.setTag(holder);
        } else {
        	holder = (ChannelViewHolder)convertView.getTag();
        }
        int nid =channels.getChannels().get(position).getNid();
        // the channel's bundled "lock_<nid>" drawable, loaded through the image loader
        String lockDrawableUri = "drawable://" + activity.getResources().getIdentifier("lock_" + nid, "drawable", activity.getResources().getString(R.string.package_name));
            holder.thumbnail.setTag(lockDrawableUri); 
        imageLoader.displayImage(lockDrawableUri, holder.thumbnail);

        // The typeface is reset on every bind; otherwise a recycled view could keep bold italic
        // from a previously highlighted position.
        if (position==activity.channelIndex)
        	holder.nameText.setTypeface(null, Typeface.BOLD_ITALIC);
        else
        	holder.nameText.setTypeface(null, Typeface.NORMAL);
        holder.nameText.setText(channels.getChannels().get(position).getTitle()); 

        return convertView;
    }

    

    @Override
	public void onClick(View v) {
		v.getId();
	}

}
