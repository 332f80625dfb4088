/*
 * Worker thread that refreshes the local feed and alerts files at most once per five minutes,
 * using the static timestamp it shares with FeedNetwork; when run too soon, it schedules a later
 * retry instead.
 */
package com.brisania.whereismytrain;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

final class FeedDownloadThread extends Thread {
  final Context context;

  FeedDownloadThread(Context context) {
    this.context = context;
  }
  
  public void run() {
    long now = SystemClock.elapsedRealtime();

	  // Zero means nothing has been downloaded yet in this process; 5*60*1000 = 300000 ms, so with
	  // a last time of 1,000,000 a run at 1,200,000 is skipped.
	  if (FeedNetwork.lastDownloadTime == 0l || now > FeedNetwork.lastDownloadTime + 5*60*1000) {
	    Log.d("WIMT", "Downloading latest feed");
	    // Stamped before the downloads start, so a thread started while they run already sees the
	    // new time and skips.
	    FeedNetwork.lastDownloadTime = now;
	
	    FeedNetwork.downloadFile(
	        "http://feed.transit-feeds.example", WhereIsMyTrainApp.getFeedFile(context));
	
	    FeedNetwork.downloadFile(
	        "http://alerts.transit-feeds.example", WhereIsMyTrainApp.getAlertsFile(context));
	  }
	  else {
	    Log.d("WIMT", "Skipping download; now: " + SystemClock.elapsedRealtime() + ", then: " + FeedNetwork.lastDownloadTime);
	    FeedNetwork.scheduleDownload(context);
	  }
  }
}
