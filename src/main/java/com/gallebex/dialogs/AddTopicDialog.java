/*
 * Shows a translucent, untitled dialog for entering a new topic, with a title line, a hint
 * message, a text field, and accept and cancel buttons. Accept and the keyboard's done action both
 * go through submitTopic, which unescapes the text, hands it to the TopicListener and dismisses
 * the dialog. Cancel only dismisses. The optional extra click listeners run after the dialog's own
 * handling.
 */
package com.gallebex.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.gallebex.IdRes;
import com.gallebex.LayoutRes;
import com.gallebex.views.ButtonFlat;

public class AddTopicDialog extends Dialog {
	View.OnClickListener cancelListener;
	View.OnClickListener acceptListener;
	String message;
	String title;
	ButtonFlat acceptButton;
	ButtonFlat cancelButton;
	TextView messageView;
	TextView titleView;
	private EditText topicInput;
	private TopicListener listener;

	/**
	 * The strings are only stored here; they reach the views in onCreate, once those views exist.
	 */
	public AddTopicDialog(Context context,String title,String message) {
		super(context,android.R.style.Theme_Translucent);
		this.message = message;
		this.title = title;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// A window feature has to be requested before content is set, so this runs ahead of
		// setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setSoftInputMode( WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE );
		super.onCreate(savedInstanceState);
		setContentView( LayoutRes.add_topic_dialog );
		
		titleView = (TextView)findViewById(IdRes.title);
		setTitleText(title);
		
	    
		messageView = (TextView)findViewById(IdRes.message);
		setMessageText(message);

		acceptButton = (ButtonFlat)findViewById(IdRes.button_accept);
		acceptButton.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				submitTopic();
				if (acceptListener != null) acceptListener.onClick( v );
			}
		});
		
		cancelButton = (ButtonFlat)findViewById(IdRes.button_cancel);
		cancelButton.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				dismiss();
				if (cancelListener != null) cancelListener.onClick( v );
			}
		});
		
		topicInput = (EditText)findViewById(IdRes.newtopic);
		topicInput.setOnEditorActionListener( new TextView.OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled = false;
		        // Only IME_ACTION_DONE is consumed; other actions return false so the default
		        // handling runs.
		        if (actionId == EditorInfo.IME_ACTION_DONE) {
		        	submitTopic();
		            handled = true;
		        }
		        return handled;
			}
		});

		topicInput.setOnFocusChangeListener(new View.OnFocusChangeListener(){
			public void onFocusChange(View v, boolean hasFocus) {
				if( hasFocus ){
					
					// Forces the soft keyboard to show as soon as the text field gains focus.
					getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
				}
			}
		});

	}

	/**
	 * Needs messageView from onCreate, so this and setTitleText work only after the dialog has
	 * been created.
	 */
	public void setMessageText(String message){
		this.message = message;
		messageView.setText(message);
	}
	
	public void setTitleText(String title){
		this.title = title;
		// A null title hides the title line entirely instead of showing empty text.
		if( title == null ){
			titleView.setVisibility(View.GONE);
		}else{
			titleView.setVisibility(View.VISIBLE);
			titleView.setText(title);
		}
	}
	

	/**
	 * Because of the finally block, the listener is called and the dialog dismissed even if
	 * reading or unescaping fails. In that case the listener receives null if reading failed, or
	 * the raw text if unescaping failed.
	 */
	public void submitTopic() {
		String topic = null;
		try {
			topic = topicInput.getText().toString();
			// unescape HTML entities in the entered text
			topic = org.apache.commons.lang3.StringEscapeUtils.unescapeHtml4(topic);
		}catch (Exception e) {
			e.printStackTrace();
		}finally {
            if (listener != null) listener.onTopicEntered(topic);
			dismiss();
		}
	}
	
	public void setListener(TopicListener _listener) {
		listener = _listener;
	}
}
