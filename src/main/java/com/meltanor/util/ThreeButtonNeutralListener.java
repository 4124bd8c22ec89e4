/*
 * Click handler for the neutral button of a three-button alert: closes the dialog, then reports
 * button id 1 to native code.
 */
package com.meltanor.util;

import android.content.DialogInterface;

class ThreeButtonNeutralListener implements DialogInterface.OnClickListener {

    final AlertDialogRunnable runnable;

    ThreeButtonNeutralListener(AlertDialogRunnable runnable) {
        this.runnable = runnable;
    }

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
        runnable.baseActivity.nativeAlertDialogHandler(runnable.callback_id, 1);
	}
}
