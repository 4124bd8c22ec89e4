/*
 * Click handler for the negative button of a two-button alert: closes the dialog, then reports
 * button id 1 and the callback id to native code.
 */
package com.meltanor.util;

import android.content.DialogInterface;

class CancelButtonListener implements DialogInterface.OnClickListener {

    final AlertDialogRunnable runnable;

    CancelButtonListener(AlertDialogRunnable runnable) {
        this.runnable = runnable;
    }

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
        runnable.baseActivity.nativeAlertDialogHandler(runnable.callback_id, 1);
	}
}
