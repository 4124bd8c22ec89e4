/*
 * Builds and shows a dark-themed alert dialog from a title, a message and a "|"-separated button
 * list, and gives each button a listener that reports a button index and callback_id to native
 * code through baseActivity. It must run on the UI thread, where showAlertDialog posts it.
 */
package com.meltanor.util;

import android.app.Activity;
import android.app.AlertDialog;

import java.util.StringTokenizer;

class AlertDialogRunnable implements Runnable {

    final Activity activity;
    final BaseActivity baseActivity;
    final String title;
    final String message;
    final String buttons;
    final long callback_id;

    AlertDialogRunnable(BaseActivity baseActivity, Activity activity, String title, String message, String buttons, long callback_id) {
        this.baseActivity = baseActivity;
        this.activity = activity;
        this.title = title;
        this.message = message;
        this.buttons = buttons;
        this.callback_id = callback_id;
    }

    public void run() {

        AlertDialog.Builder builder = new AlertDialog.Builder(activity, AlertDialog.THEME_HOLO_DARK);
        builder.setTitle(title);
        builder.setMessage(message);

        StringTokenizer st = new StringTokenizer(buttons, "|");
        int num_buttons = st.countTokens();

        // Two labels map to ids 0 and 1 (positive, negative), and three to 0, 1 and 2 (positive,
        // neutral, negative), e.g. "Yes|No|Later".
        switch (num_buttons) {
        case 2:
        	builder.setPositiveButton(st.nextToken(), new OkButtonListener(this));
        	builder.setNegativeButton(st.nextToken(), new CancelButtonListener(this));
        	break;

        case 3:
        	builder.setPositiveButton(st.nextToken(), new ThreeButtonPositiveListener(this));
        	builder.setNeutralButton(st.nextToken(), new ThreeButtonNeutralListener(this));
        	builder.setNegativeButton(st.nextToken(), new ThreeButtonNegativeListener(this));
        	break;
        	
        // Any other token count uses the whole string as one label, so "OK" gives one button and
        // "a|b|c|d" shows the raw text with id 0.
        default:
            builder.setPositiveButton(buttons, new SingleButtonListener(this));
        }
    	// With cancel disabled, back and outside taps don't close the dialog, so it closes only
    	// through a button listener.
    	builder.setCancelable(false);
        builder.create().show();
    }

}
