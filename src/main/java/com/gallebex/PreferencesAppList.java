/*
 * Multi-select preference of package names, seeded on first use with three default apps and edited
 * through a dialog backed by PreferencesAppListAdapter. Opening the dialog copies the stored
 * values into selectedValues. On a positive close, and only when valuesChanged is true, that set
 * goes through the change listener and is saved. valuesChanged is reset after every close.
 */
package com.gallebex;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.MultiSelectListPreference;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;

import com.gallebex.ui.AppShortcut;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class PreferencesAppList extends MultiSelectListPreference {

    /**
     * A new adapter is created each time the dialog opens.
     */
    PreferencesAppListAdapter adapter = null;
    /**
     * A positive close saves only when this flag is true, and this class itself only ever clears
     * it.
     */
    boolean valuesChanged = false;
    /**
     * Working copy edited while the dialog is open, refilled from the stored values each time it
     * opens.
     */
    Set<String> selectedValues = new HashSet<String>();
    Context context;

    SharedPreferences preferences;
    LayoutInflater inflater;
    SharedPreferences.Editor editor;
    ArrayList<AppShortcut> appList;

    public PreferencesAppList(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
        inflater = LayoutInflater.from(context);
        preferences = PreferenceManager.getDefaultSharedPreferences(this.context);
        editor = preferences.edit();

        appList = new ArrayList<AppShortcut>();

        Log.d("PreferencesAppList", "PreferencesAppList started ");


        Set<String> values = getValues();
        // An empty stored set counts the same as none, so a user who clears every app gets the
        // defaults again the next time this preference is built.
        if (values == null || values.size() == 0) {

            // set defaults the first time if no values are specified or no previous values set
            Log.d("PreferencesAppList", "PreferencesAppList adding default apps ");

            Set<String> valSet = new HashSet<String>();

            valSet.add("com.android.browser");
            valSet.add("com.android.dialer");
            valSet.add("com.android.email");

            // If the change listener returns false, the defaults are not stored.
            if (callChangeListener(valSet)) {
                // user interface has passed validation, save this set
                setValues(valSet);
            }

        }

    }

    public void setAppList(ArrayList<AppShortcut> appList) {
        // Keeps the caller's list itself, not a copy.
        this.appList = appList;
    }

    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {

        adapter = new PreferencesAppListAdapter(PreferencesAppList.this, context);
        builder.setAdapter(
                adapter,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // No action on item click
                    }
                }
        );

        // Clearing before copying discards any edits left over from an earlier dialog that was
        // cancelled.
        selectedValues.clear();
        selectedValues.addAll(getValues());

    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        super.onDialogClosed(positiveResult);

        Log.d("PreferencesAppList", "onDialogClosed start ");

        // Cancelling, or confirming without changes, stores nothing.
        if (positiveResult && valuesChanged) {
            Set<String> values = selectedValues;
            if (callChangeListener(values)) {
                // user interface has passed validation, save this set
                Log.d("PreferencesAppList", "onDialogClosed  , values.size()= " + values.size());
                setValues(values);
            }
        }
        valuesChanged = false;
    }

}
