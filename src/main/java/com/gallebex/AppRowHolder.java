/*
 * Caches the name, icon and checkbox views of one app-list row, so the adapter looks them up once
 * per inflated row and reuses them through the row's tag.
 */
package com.gallebex;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

class AppRowHolder {

     TextView nameView;
     ImageView iconView;
     CheckBox checkBox;

     AppRowHolder(View view, int i) {
    	super();
        nameView = null;
        iconView = null;
        checkBox = null;
        nameView = (TextView)view.findViewById(IdRes.appname);
        iconView = (ImageView)view.findViewById(IdRes.icon);
        checkBox = (CheckBox)view.findViewById(IdRes.chkApp);
    }
}
