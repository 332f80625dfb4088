/*
 * Network helpers: threads for bus queries, a gzip-aware JSON POST that returns a parsed
 * ScheduleResponse, a file download that follows redirects, and an alarm that rebroadcasts a
 * download request. The static lastDownloadTime is shared with FeedDownloadThread, which sets it
 * and reads it for throttling. scheduleDownload reads the same value to pick its alarm time. I/O
 * failures do not reach callers: postJson yields null, and downloadFile prints the stack trace.
 */
package com.brisania.whereismytrain;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.SystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collection;
import java.util.zip.GZIPInputStream;

import org.json.JSONObject;

import com.brisania.whereismytrain.feed.ScheduleResponse;

public class FeedNetwork {

  public static void startFeedDownload(Context context) {
    new FeedDownloadThread(context).start();
  }

  /**
   * Elapsed-realtime milliseconds at which the last download began, 0 until the first one; being
   * static, it lasts only as long as the process.
   */
  static long lastDownloadTime = 0;
  /**
   * Created on the first scheduleDownload call and reused afterwards; the alarm service is cached
   * alongside it.
   */
  private static Intent downloadIntent = null;
  private static AlarmManager alarmManager = null;

  /**
   * Each call spawns a new thread; the task replies through replyHandler instead of returning a
   * value.
   */
  static void fetchBusPositions(RouteInfo route, Handler replyHandler) {
    new Thread(new BusPositionsTask(route, replyHandler)).start();
  }

  static void fetchStopArrivals(String stopId, Collection routes, Handler replyHandler) {
    new Thread(new StopArrivalsTask(routes, stopId, replyHandler)).start();
  }

  /**
   * Sends obj as a UTF-8 JSON POST body and parses the whole reply. Any exception returns null,
   * including a failed connection, an HTTP error status (getInputStream throws on those) or a
   * parse failure.
   */
  static ScheduleResponse postJson(String url, JSONObject obj) {
    HttpURLConnection connection = null;
    InputStream in = null;

    try {
      URL u = new URL(url);
      connection = (HttpURLConnection) u.openConnection();
      connection.setDoOutput(true);
      connection.setDoInput(true);
      connection.setRequestProperty("Content-Type", "application/json");
      // Because gzip is requested explicitly here, the body is unwrapped below, and only when the
      // Content-Encoding header says gzip.
      connection.setRequestProperty("accept-encoding", "gzip");
      connection.setRequestMethod("POST");
      OutputStream os = connection.getOutputStream();
      os.write(obj.toString().getBytes("UTF-8"));
      os.close();
      in = connection.getInputStream();
      if ("gzip".equalsIgnoreCase(connection.getContentEncoding())) in = new GZIPInputStream(in);
      byte[] answer = ScheduleLoader.readStream(in);
      connection.disconnect();
      return ScheduleResponse.parseFrom(answer);
    } catch (Exception e) {
    } finally {
      try {
        if(connection != null) connection.disconnect();
        if(in != null) in.close();
      } catch (Exception e) {
      }
    }
    return null;
  }
  
  /**
   * Streams the URL body into filename in 1 KB chunks, overwriting the file. On a 301 or 302 it
   * closes the first connection and recurses on the Location header, keeping the same target file.
   */
  static void downloadFile(String url, File filename) {
    InputStream in;
    int len;
    byte[] buf = new byte[1024];
    HttpURLConnection connection = null;
    try {
      connection = (HttpURLConnection) (new URL(url)).openConnection();
      connection.connect();
      int responseCode = connection.getResponseCode();
      if (responseCode == HttpURLConnection.HTTP_MOVED_TEMP
          || responseCode == HttpURLConnection.HTTP_MOVED_PERM) {
        String newUrl = connection.getHeaderField("Location");
        connection.disconnect();
        downloadFile(newUrl, filename);
      } else {
        in = connection.getInputStream();
        try (FileOutputStream fileOutput = new FileOutputStream(filename)) {
          while ((len = in.read(buf)) != -1) {
            fileOutput.write(buf, 0, len);
          }
        }
      }
    } catch (IOException e1) {
      // Failures are only printed; if a failure happens mid-stream, the partly written file stays
      // on disk.
      e1.printStackTrace();
    } finally {
      if (connection != null) connection.disconnect();
    }
  }

  /**
   * Sets a one-shot elapsed-realtime alarm that broadcasts the download action to Receiver five
   * minutes after the last download.
   */
  static void scheduleDownload(Context context) {

    // Try again five minutes after the last download.

    if (downloadIntent == null) {
      downloadIntent = new Intent
        ("com.brisania.whereismytrain.REALTIME_DOWNLOAD", null, context, Receiver.class);
      alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }

    // Trigger time = 300000 + min(now, last). Example: last 1,000,000 and now 1,120,000 give
    // 1,300,000, which is 180 s away. ELAPSED_REALTIME does not wake a sleeping device.
    // FLAG_CANCEL_CURRENT replaces the pending intent from a previous call, so a new call
    // supersedes the earlier alarm.
    alarmManager.set(
        AlarmManager.ELAPSED_REALTIME,
        // five minutes after last download
        5 * 60 * 1000 + Math.min(SystemClock.elapsedRealtime(), lastDownloadTime),
        android.app.PendingIntent.getBroadcast(
            context,
            0,
            downloadIntent,
            PendingIntent.FLAG_CANCEL_CURRENT));
  }
}
