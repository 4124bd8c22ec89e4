/*
 * Small working replacement for the APK expansion downloader library (outside code, not in this
 * repository), with only the members this app calls. Its licence server stand-in always refuses.
 */
package com.google.android.vending.expansion.downloader;

public class DownloadProgressInfo {
    /** The overall total, in bytes. */
    public long b;
    /** The overall progress, in bytes. */
    public long c;

    public DownloadProgressInfo(long overallTotal, long overallProgress) {
        b = overallTotal;
        c = overallProgress;
    }
}
