/*
 * Background job that asks the bus feed for arrivals at one stop on the given routes. The result
 * reaches the Handler with what = 2 (bus positions use 3). obj holds the parsed response, or null
 * if postJson failed.
 */
package com.brisania.whereismytrain;

import android.os.Handler;
import android.os.Message;

import java.util.Collection;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

import com.brisania.whereismytrain.feed.ScheduleResponse;

final class StopArrivalsTask implements Runnable {
  final Collection routes;
  final String stopId;
  final Handler replyHandler;

  StopArrivalsTask(Collection routes, String stopId, Handler replyHandler) {
    this.routes = routes;
    this.stopId = stopId;
    this.replyHandler = replyHandler;
  }

  public void run() {
    // Joins route ids with commas, so ids A and B give "A,B" and an empty collection sends an
    // empty string; every element must be a RouteInfo.
    StringBuilder sb = new StringBuilder();
    Iterator iter = routes.iterator();
    String prefix = "";
    while (iter.hasNext()) {
      RouteInfo route = (RouteInfo) iter.next();
      sb.append(prefix).append(route.id);
      prefix = ",";
    }
    try {
      JSONObject obj = new JSONObject();
      obj.put("stopId", stopId);
      obj.put("routeIds", sb.toString());
      ScheduleResponse resp =
          FeedNetwork.postJson("http://bus.transit-feeds.example:2223/nyc/bus/stop", obj);
      Message msg = Message.obtain();
      if (msg != null) {
        msg.what = 2;
        msg.obj = resp;
        replyHandler.sendMessage(msg);
      }
    } catch (JSONException e1) {
      // If building the body fails, the handler still receives what = 2, but with no obj, so the
      // request always gets some reply.
      replyHandler.sendEmptyMessage(2);
    }
  }
}
