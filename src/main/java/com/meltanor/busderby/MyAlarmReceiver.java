/*
 * A broadcast receiver that, each time it fires, passes its intent to the expansion downloader so
 * that MyDownloaderService restarts if a download is still required.
 */
package com.meltanor.busderby;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;

public class MyAlarmReceiver extends BroadcastReceiver {

  @Override
  public void onReceive(Context context, Intent intent) {
    try {
      DownloaderClientMarshaller.startDownloadServiceIfRequired(context, intent, MyDownloaderService.class);
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }
  }

}
