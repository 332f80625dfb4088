/*
 * Background job that asks the bus feed for vehicle positions on one route and hands the result to
 * a Handler as a message with what = 3. The handler's thread, not this worker thread, handles the
 * reply.
 */
package com.brisania.whereismytrain;

import android.os.Handler;
import android.os.Message;

import org.json.JSONException;
import org.json.JSONObject;

import com.brisania.whereismytrain.feed.ScheduleResponse;

final class BusPositionsTask implements Runnable {
  final RouteInfo route;
  final Handler replyHandler;

  BusPositionsTask(RouteInfo route, Handler replyHandler) {
    this.route = route;
    this.replyHandler = replyHandler;
  }

  public void run() {
    try {
      JSONObject obj = new JSONObject();
      obj.put("routeId", route.id);
      ScheduleResponse resp =
          FeedNetwork.postJson("http://bus.transit-feeds.example:2223/nyc/bus/positions", obj);
      // postJson returns null on any network or parse error, so obj may be null even on this path.
      Message msg = Message.obtain();
      if (msg != null) {
        msg.what = 3;
        msg.obj = resp;
        replyHandler.sendMessage(msg);
      }
    } catch (JSONException e1) {
      // If building the request body fails, the handler still receives what = 3, but with no obj
      // attached, so the request always gets some reply.
      replyHandler.sendEmptyMessage(3);
    }
  }
}
