/*
 * Receives the text submitted from an AddTopicDialog, which may be null or empty.
 */
package com.gallebex.dialogs;

public abstract interface TopicListener {
	public abstract void onTopicEntered(String topic);
}
