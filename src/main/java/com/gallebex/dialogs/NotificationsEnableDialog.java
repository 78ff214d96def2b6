/*
 * Asks the user to enable notification access, in an alert with the given title resource and a
 * fixed message. OK calls the host LockActivity's openNotificationSettings and Cancel calls its
 * onNotificationsDeclined. The dialog therefore has to be shown from a LockActivity, or the cast
 * fails.
 */
package com.gallebex.dialogs;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

import com.gallebex.LockActivity;
import com.gallebex.StringRes;

public class NotificationsEnableDialog extends DialogFragment {

	public static NotificationsEnableDialog newInstance(int title) {
		NotificationsEnableDialog frag = new NotificationsEnableDialog();
		Bundle args = new Bundle();
		args.putInt("title", title);
		frag.setArguments(args);
		return frag;
	}

	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// The title is a string resource id stored by newInstance, so it survives fragment
		// recreation through the arguments bundle.
		int title = getArguments().getInt("title");

		return new AlertDialog.Builder(getActivity()).setTitle(title).setMessage(StringRes.alert_dialog_notifications_enable_message)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						((LockActivity) getActivity()).openNotificationSettings();
					}
				}).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						((LockActivity) getActivity()).onNotificationsDeclined();
					}
				}).create();
	}
}
