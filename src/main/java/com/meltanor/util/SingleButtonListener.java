/*
 * Click handler for the only button of a one-button alert: closes the dialog, then reports button
 * id 0 to native code.
 */
package com.meltanor.util;

import android.content.DialogInterface;

class SingleButtonListener implements DialogInterface.OnClickListener {

    final AlertDialogRunnable runnable;

    SingleButtonListener(AlertDialogRunnable runnable) {
        this.runnable = runnable;
    }

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
        runnable.baseActivity.nativeAlertDialogHandler(runnable.callback_id, 0);
	}
}
