/*
 * Ties one list position to its content view, its background view and its owning list, so the
 * three can be handled as one unit.
 */
package com.gallebex.views;

import android.view.View;

class SwipeItemPosition implements Comparable {

    SwipeItemPosition(EnhancedListView enhancedListView, int pos, View vContent, View vBackground) {
        listView = enhancedListView;
        position = pos;
        contentView = vContent;
        backgroundView = vBackground;
    }

    public int distanceTo(SwipeItemPosition otherPosition) {
        return otherPosition.position - position;
    }

    /**
     * Orders items in reverse: the result is other minus this. With this at 2 and the other at 5
     * it returns 3, so a sort places higher positions first.
     */
    @Override
    public int compareTo(Object another) {
        return distanceTo((SwipeItemPosition)another);
    }

    public View contentView;
    public View backgroundView;
    final EnhancedListView listView;
    public int position;
}
