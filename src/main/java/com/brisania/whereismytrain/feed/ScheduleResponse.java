package com.brisania.whereismytrain.feed;

import com.google.a.a.a;
import com.google.a.a.d;
import com.google.a.a.f;

public final class ScheduleResponse extends d {
    public boolean complete;
    public TripInfo[] routes;
    public long timestamp;
    public String notice;
    public RouteGroup[] trips;
    public RouteDetails[] stops;

    public ScheduleResponse() {
        clear();
    }

    public static ScheduleResponse parseFrom(byte[] data) {
        return (ScheduleResponse) d.a(new ScheduleResponse(), data);
    }

    @Override
    public d a(a input) {
        return mergeFromStream(input);
    }

    public ScheduleResponse clear() {
        timestamp = 0;
        routes = TripInfo.emptyArray();
        complete = false;
        trips = RouteGroup.emptyArray();
        notice = "";
        stops = RouteDetails.emptyArray();
        a_3 = -1;
        return this;
    }

    public ScheduleResponse mergeFromStream(a input) {
        while (true) {
            int tag = input.a();
            switch (tag) {
                case 0:
                    return this;
                case 9:
                    timestamp = input.e();
                    break;
                case 18:
                    int length = f.b(input, 18);
                    int iLength = routes == null ? 0 : routes.length;
                    TripInfo[] tmp = new TripInfo[length + iLength];
                    if (iLength != 0) {
                        System.arraycopy(routes, 0, tmp, 0, iLength);
                    }
                    while (iLength < tmp.length - 1) {
                        tmp[iLength] = new TripInfo();
                        input.a(tmp[iLength]);
                        input.a();
                        iLength++;
                    }
                    tmp[iLength] = new TripInfo();
                    input.a(tmp[iLength]);
                    routes = tmp;
                    break;
                case 24:
                    complete = input.f();
                    break;
                case 34:
                    length = f.b(input, 34);
                    iLength = trips == null ? 0 : trips.length;
                    RouteGroup[] tmp2 = new RouteGroup[length + iLength];
                    if (iLength != 0) {
                        System.arraycopy(trips, 0, tmp2, 0, iLength);
                    }
                    while (iLength < tmp2.length - 1) {
                        tmp2[iLength] = new RouteGroup();
                        input.a(tmp2[iLength]);
                        input.a();
                        iLength++;
                    }
                    tmp2[iLength] = new RouteGroup();
                    input.a(tmp2[iLength]);
                    trips = tmp2;
                    break;
                case 42:
                    notice = input.g();
                    break;
                case 50:
                    length = f.b(input, 50);
                    iLength = stops == null ? 0 : stops.length;
                    RouteDetails[] tmp3 = new RouteDetails[length + iLength];
                    if (iLength != 0) {
                        System.arraycopy(stops, 0, tmp3, 0, iLength);
                    }
                    while (iLength < tmp3.length - 1) {
                        tmp3[iLength] = new RouteDetails();
                        input.a(tmp3[iLength]);
                        input.a();
                        iLength++;
                    }
                    tmp3[iLength] = new RouteDetails();
                    input.a(tmp3[iLength]);
                    stops = tmp3;
                    break;
                default:
                    if (!f.a(input, tag)) {
                        return this;
                    }
                    break;
            }
        }
    }
}
