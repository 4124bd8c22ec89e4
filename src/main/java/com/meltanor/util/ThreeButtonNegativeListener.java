/*
 * Click handler for the negative button of a three-button alert: closes the dialog, then reports
 * button id 2 to native code.
 */
package com.meltanor.util;

import android.content.DialogInterface;

class ThreeButtonNegativeListener implements DialogInterface.OnClickListener {

    final AlertDialogRunnable runnable;

    ThreeButtonNegativeListener(AlertDialogRunnable runnable) {
        this.runnable = runnable;
    }

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
        runnable.baseActivity.nativeAlertDialogHandler(runnable.callback_id, 2);
	}
}
