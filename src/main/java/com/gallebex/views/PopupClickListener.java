/*
 * Runs the pending popup items when the popup is clicked, using the list's popupMode to choose
 * which items run. It then hides the popup if no items remain, or refreshes its text and button if
 * some do. Last, it raises validMessageId, which makes EnhancedListHandler ignore any message
 * queued before the click.
 */
package com.gallebex.views;

import android.view.View;

import java.util.Collections;

class PopupClickListener implements View.OnClickListener {

    PopupClickListener(EnhancedListView enhancedListView) {
        listView = enhancedListView;
    }

    @Override
    public void onClick(View v) {
        // When the list is empty the switch is skipped and control falls straight through to
        // hiding the popup.
        if (!listView.popupItems.isEmpty()) {
            switch (listView.popupMode) {
                case COLLAPSED_POPUP: {
                    // Reversing first means items run from the last added back to the first.
                    // Mutating the list is harmless because it is cleared right after.
                    Collections.reverse(listView.popupItems);
                    for (PopupItem item : listView.popupItems)
                        item.execute();

                    listView.popupItems.clear();
                    break;
                }

                case MULTILEVEL_POPUP: {
                    listView.popupItems.get(listView.popupItems.size() - 1).execute();
                    listView.popupItems.remove(listView.popupItems.size() - 1);
                    break;
                }

                case SINGLE_POPUP: {
                    // Only the first item runs. The others are cleared without execute or onCancel
                    // being called on them.
                    listView.popupItems.get(0).execute();
                    listView.popupItems.clear();
                    break;
                }
            }
        }

        if (listView.popupItems.isEmpty()) {
            if (listView.popup.isShowing())
                listView.popup.dismiss();

        } else {
            listView.updatePopupText();
            listView.updatePopupButton();
        }

        // Any message still queued with the previous id no longer matches, so the handler drops
        // it.
        listView.validMessageId++;
    }

    final EnhancedListView listView;
}
