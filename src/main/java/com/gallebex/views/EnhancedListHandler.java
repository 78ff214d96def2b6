/*
 * Routes handler messages back to the owning list, which handles only those whose what field
 * equals its current validMessageId. Messages sent under an older id are silently dropped, so
 * raising that id cancels any that are still pending.
 */
package com.gallebex.views;

import android.os.Handler;
import android.os.Message;

class EnhancedListHandler extends Handler {

    EnhancedListHandler(EnhancedListView enhancedListView) {
        owner = enhancedListView;
    }

    @Override
    public void handleMessage(Message message) {
        // only messages carrying the current id are handled
        if (message.what == owner.validMessageId) {
            owner.handleValidMessage();
        }
    }
    
    final EnhancedListView owner;
}
