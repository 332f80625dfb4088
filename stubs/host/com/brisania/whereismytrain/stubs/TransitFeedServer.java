// Stand-in for the three servers the app calls and that can't be had: the realtime subway feed
// (http://feed.transit-feeds.example), the MTA service-status server
// (http://alerts.transit-feeds.example) and the bus-time server
// (http://bus.transit-feeds.example:2223/nyc/bus/...), replaced for runs and tests here.
// Answers are computed from the app's asset files, stubs/service-status.tsv and the current time.
package com.brisania.whereismytrain.stubs;

import com.brisania.whereismytrain.PolylineDecoder;
import com.brisania.whereismytrain.feed.*;
import com.google.protobuf.nano.CodedOutputByteBufferNano;

import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPOutputStream;

public final class TransitFeedServer {
    static final double SPEED = 200;        // bus speed in metres per minute (12 km/h)
    static final double HEADWAY = 6;        // minutes between two buses of a route variant
    static final String[] LINES = {"123", "456", "7", "ACE", "BDFM", "G", "JZ", "L", "NQR", "S"};

    private final File assets;
    private final ServerSocket socket;

    private TransitFeedServer(File assets) throws IOException {
        this.assets = assets;
        this.socket = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
    }

    public static TransitFeedServer start(File assetsDir) {
        try {
            TransitFeedServer server = new TransitFeedServer(assetsDir);
            daemon(server::acceptLoop);
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(server.socket.getLocalPort()));
            return server;
        } catch (IOException e) {
            throw new IllegalStateException("cannot start TransitFeedServer", e);
        }
    }

    public void stop() {
        try { socket.close(); } catch (IOException ignored) { }
    }

    private void acceptLoop() {
        while (!socket.isClosed()) {
            try {
                Socket s = socket.accept();
                daemon(() -> handle(s));
            } catch (IOException e) {
                if (socket.isClosed()) return;
            }
        }
    }

    private static void daemon(Runnable r) {
        Thread t = new Thread(r, "TransitFeedServer");
        t.setDaemon(true);
        t.start();
    }

    // ---- HTTP/1.1: request line, headers, Content-Length body; one answer, then close ----

    private void handle(Socket s) {
        try (s) {
            s.setSoTimeout(15000);
            InputStream in = s.getInputStream();
            String[] request = readLine(in).split(" ");
            String host = "", line;
            int length = 0;
            boolean gzip = false;
            while (!(line = readLine(in)).isEmpty()) {
                int colon = line.indexOf(':');
                if (colon < 0) continue;
                String name = line.substring(0, colon).trim().toLowerCase(Locale.ROOT);
                if (name.equals("host")) host = line.substring(colon + 1).trim();
                if (name.equals("content-length")) length = Integer.parseInt(line.substring(colon + 1).trim());
                if (name.equals("accept-encoding")) gzip = line.toLowerCase(Locale.ROOT).contains("gzip");
            }
            // Only a Content-Length body is read. A chunked request body, which HTTP/1.1 allows,
            // stays unread, and the handlers see an empty string.
            String body = new String(in.readNBytes(length), StandardCharsets.UTF_8);
            String target = request.length > 1 ? request[1] : "/";
            String path = target;
            if (target.startsWith("http://")) {
                URI uri = URI.create(target);
                host = uri.getHost();
                path = uri.getRawPath() == null ? "" : uri.getRawPath();
            }
            host = host.replaceFirst(":\\d+$", "").toLowerCase(Locale.ROOT);
            long now = System.currentTimeMillis();
            byte[] answer = null;
            String type = "application/x-protobuf";
            if (host.startsWith("feed.")) {
                answer = subwayFeed(now);
            } else if (host.startsWith("alerts.")) {
                answer = serviceStatus(now).getBytes(StandardCharsets.UTF_8);
                type = "text/xml; charset=utf-8";
            } else if (host.startsWith("bus.") && path.endsWith("/bus/positions")) {
                answer = busPositions(jsonString(body, "routeId"), now);
            } else if (host.startsWith("bus.") && path.endsWith("/bus/stop")) {
                answer = stopArrivals(jsonString(body, "stopId"), jsonString(body, "routeIds"), now);
            }
            String status = answer != null ? "200 OK" : "404 Not Found";
            if (answer == null) { answer = ("no stub for " + host + path + "\n").getBytes(StandardCharsets.UTF_8); type = "text/plain"; }
            String encoding = "";
            if (gzip) {     // compressed when the client asks, as real servers do
                ByteArrayOutputStream zipped = new ByteArrayOutputStream();
                try (GZIPOutputStream z = new GZIPOutputStream(zipped)) { z.write(answer); }
                answer = zipped.toByteArray();
                encoding = "\r\nContent-Encoding: gzip";
            }
            OutputStream out = s.getOutputStream();
            out.write(("HTTP/1.1 " + status + "\r\nContent-Type: " + type + encoding + "\r\nContent-Length: " + answer.length
                    + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
            out.write(answer);
            out.flush();
        } catch (Exception e) {
            System.err.println("TransitFeedServer: " + e);
        }
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        for (int c; (c = in.read()) != -1 && c != '\n'; ) if (c != '\r') b.write(c);
        return b.toString(StandardCharsets.ISO_8859_1);
    }

    /** The string value of a key in a tiny flat JSON object ("" if absent). */
    static String jsonString(String json, String key) {
        // Unlike a JSON parser, this matches only a string value and takes the first occurrence of
        // the key at any nesting depth. A key whose value is an array or number gives "". The
        // escapes \b, \f and \r become the bare letters, not control characters.
        Matcher m = Pattern.compile("\"" + key + "\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"").matcher(json);
        if (!m.find()) return "";
        String v = m.group(1);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < v.length(); i++) {
            char c = v.charAt(i);
            if (c == '\\' && i + 1 < v.length()) {
                c = v.charAt(++i);
                if (c == 'u' && i + 4 < v.length()) { c = (char) Integer.parseInt(v.substring(i + 1, i + 5), 16); i += 4; }
                else if (c == 'n') c = '\n';
                else if (c == 't') c = '\t';
            }
            sb.append(c);
        }
        return sb.toString();
    }

    // ---- 1. realtime subway feed: the timetable of the coming hour, with live delays ----

    byte[] subwayFeed(long now) throws IOException {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(now);
        int sec = c.get(Calendar.HOUR_OF_DAY) * 3600 + c.get(Calendar.MINUTE) * 60 + c.get(Calendar.SECOND);
        int slot = Math.min(sec / 7200, 11);                     // file _T holds T-7200 <= secondOfDay < T
        Map<Integer, List<int[]>> byRoute = new TreeMap<>();
        collect(dayCode(c) + "_" + (slot + 1) * 7200, 0, sec, now, byRoute);
        if (slot < 11) {
            collect(dayCode(c) + "_" + (slot + 2) * 7200, 0, sec, now, byRoute);
        } else {                                                 // after 22:00 the next file is tomorrow's
            c.add(Calendar.DAY_OF_MONTH, 1);
            collect(dayCode(c) + "_7200", 86400, sec, now, byRoute);
        }
        Pb feed = new Pb().fixed64(1, now);
        for (Map.Entry<Integer, List<int[]>> route : byRoute.entrySet()) {
            route.getValue().sort((a, b) -> Integer.compare(a[2], b[2]));
            Pb trip = new Pb().int32(1, 0).int32(2, route.getKey());
            for (int[] st : route.getValue()) trip.msg(3, new Pb().int32(1, st[0]).int32(2, st[1]).int32(3, st[2]));
            feed.msg(2, trip);
        }
        return feed.bytes();
    }

    private void collect(String name, int offset, int sec, long now, Map<Integer, List<int[]>> byRoute) throws IOException {
        File f = new File(assets, "schedules/" + name + ".pbf");
        if (!f.isFile()) return;
        long period = now / 300000;                              // live deviation changes every 5 minutes
        for (TripSchedule route : TransitData.parseFrom(Files.readAllBytes(f.toPath())).trips) {
            for (StopTime st : route.stopTimes) {
                int live = st.secondOfDay + offset + delay(st.trip, period);
                if (live < sec - 60 || live > sec + 3600) continue;
                // seconds of the day as the app counts them: it adds 86400 itself to times < 3600 near midnight
                byRoute.computeIfAbsent(route.order, k -> new ArrayList<>())
                        .add(new int[] {st.trip, st.platform, live % 86400});
            }
        }
    }

    /** Per-trip delay in seconds, 0..180 (about a quarter of the trips on time). */
    static int delay(int trip, long period) {
        int h = trip * 0x9E3779B1 + (int) period * 0x85EBCA6B;
        h ^= h >>> 15; h *= 0x2C1B3C6D; h ^= h >>> 13;
        return Math.max(0, Math.floorMod(h, 241) - 60);
    }

    private static String dayCode(Calendar c) {
        int d = c.get(Calendar.DAY_OF_WEEK);
        return d == Calendar.SATURDAY ? "SAT" : d == Calendar.SUNDAY ? "SUN" : "WKD";
    }

    // ---- 2. MTA service status XML from stubs/service-status.tsv ----

    String serviceStatus(long now) throws IOException {
        List<String[]> rows = new ArrayList<>();
        File table = new File("stubs/service-status.tsv");
        if (table.isFile()) {
            for (String line : Files.readAllLines(table.toPath(), StandardCharsets.UTF_8)) {
                if (line.isBlank() || line.startsWith("#")) continue;
                String[] cols = line.split("\t", 3);
                if (cols.length >= 2) rows.add(new String[] {cols[0].trim(), cols[1].trim(), cols.length > 2 ? cols[2].trim() : ""});
            }
        } else {
            for (String name : LINES) rows.add(new String[] {name, "GOOD SERVICE", ""});
        }
        StringBuilder x = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<service><timestamp>")
                .append(new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a").format(new Date(now))).append("</timestamp>\n<subway>\n");
        for (String[] r : rows) {
            x.append("<line><name>").append(esc(r[0])).append("</name><status>").append(esc(r[1])).append("</status>");
            if (!r[1].equals("GOOD SERVICE")) x.append("<text>").append(esc(r[2].isEmpty() ? r[1] : r[2])).append("</text>");
            x.append("</line>\n");
        }
        return x.append("</subway>\n</service>\n").toString();
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    // ---- 3./4. bus-time server: buses run along each variant at SPEED, one every HEADWAY minutes ----

    /** A route variant laid out as a path: points (lat, lon), metres along the path, the stops' metres. */
    static final class Variant {
        RouteDetails details;
        double[][] pts;
        double[] along, stopAt;
    }

    byte[] busPositions(String key, long now) throws IOException {
        ScheduleResponse data = busData();
        Pb resp = new Pb();
        Variant v = variant(data, key);
        if (v != null) {
            double length = v.along[v.along.length - 1];
            for (double[] bus : buses(v, now)) {
                if (bus[0] < 0 || bus[0] > length) continue;
                double[] p = pointAt(v, bus[0]);
                resp.msg(4, new Pb().str(1, busId(key, (long) bus[1])).str(2, v.details.name)
                        .msg(3, new Pb().msg(1, new Pb().f32(1, (float) p[0]).f32(2, (float) p[1])).f32(2, (float) p[2])));
            }
        }
        return resp.bytes();
    }

    byte[] stopArrivals(String stopId, String routeIds, long now) throws IOException {
        ScheduleResponse data = busData();
        Pb resp = new Pb();
        int groups = 0;
        for (String key : routeIds.split(",")) {
            Variant v = variant(data, key.trim());
            int at = v == null ? -1 : List.of(v.details.stopIds).indexOf(stopId);
            if (at < 0) continue;
            Pb group = new Pb().str(1, v.details.destination).str(2, v.details.name);
            int n = 0;
            for (double[] bus : buses(v, now)) {                // farthest along first: skip those past the stop
                double d = bus[0];
                if (d > v.stopAt[at]) continue;
                if (n == 3) break;
                int away = 0;
                for (int j = 0; j < at; j++) if (v.stopAt[j] > d) away++;
                String text = d < 0 ? "at terminal" : away == 0 ? "approaching" : away == 1 ? "1 stop away"
                        : String.format(Locale.US, "%.1f miles away", (v.stopAt[at] - d) / 1609.344);
                group.msg(3, new Pb().str(5, text).int32(6, away));
                n++;
            }
            if (n > 0) { resp.msg(4, group); groups++; }
        }
        if (groups == 0) return new Pb().bytes();
        for (TripInfo stop : data.stops) if (stop.id.equals(stopId)) return resp.str(5, stop.name).bytes();
        return resp.str(5, stopId).bytes();
    }

    /** Buses of a variant at time now: {metres along the path, run number}, the farthest first;
     *  one more bus waits at the terminal (negative metres) for its departure. */
    static List<double[]> buses(Variant v, long now) {
        double run = now / 60000.0 / HEADWAY + Math.floorMod(v.details.id.hashCode(), 1000) / 1000.0;
        List<double[]> list = new ArrayList<>();
        for (long r = (long) Math.floor(run) + 1; (run - r) * SPEED * HEADWAY <= v.along[v.along.length - 1]; r--)
            list.add(0, new double[] {(run - r) * SPEED * HEADWAY, r});
        return list;
    }

    private static String busId(String key, long run) {
        return "MTA_" + (1000 + Math.floorMod(key.hashCode() * 31L + run, 9000L));
    }

    private ScheduleResponse busData() throws IOException {
        File f = new File(assets, "bus_routes.pbf");
        return f.isFile() ? ScheduleResponse.parseFrom(Files.readAllBytes(f.toPath())) : new ScheduleResponse();
    }

    static Variant variant(ScheduleResponse data, String key) {
        for (RouteDetails r : data.routes) {
            if (!r.id.equals(key)) continue;
            Map<String, TripInfo> stops = new TreeMap<>();
            for (TripInfo s : data.stops) stops.put(s.id, s);
            List<double[]> pts = new ArrayList<>();
            for (String tag : r.polylines) {
                List<org.mapsforge.a.a.c> line = new ArrayList<>();
                PolylineDecoder.decodePolyline(tag, line);                // the app's own decoder
                for (org.mapsforge.a.a.c point : line) pts.add(new double[] {point.a, point.b_3});
            }
            List<double[]> stopPts = new ArrayList<>();
            for (String id : r.stopIds) {
                TripInfo s = stops.get(id);
                stopPts.add(s == null || s.position == null ? null : new double[] {s.position.latitude, s.position.longitude});
            }
            if (pts.size() < 2) for (double[] p : stopPts) if (p != null) pts.add(p);
            if (pts.size() < 2) return null;
            Variant v = new Variant();
            v.details = r;
            v.pts = pts.toArray(new double[0][]);
            v.along = new double[v.pts.length];
            for (int i = 1; i < v.pts.length; i++) v.along[i] = v.along[i - 1] + metres(v.pts[i - 1], v.pts[i]);
            v.stopAt = new double[stopPts.size()];
            int seg = 0;                                         // project the stops in travel order
            for (int k = 0; k < stopPts.size(); k++) {
                double[] p = stopPts.get(k);
                double best = Double.MAX_VALUE, at = k == 0 ? 0 : v.stopAt[k - 1];
                for (int i = seg; p != null && i < v.pts.length - 1; i++) {
                    double[] a = v.pts[i], b = v.pts[i + 1];
                    double len = v.along[i + 1] - v.along[i];
                    double t = len == 0 ? 0 : Math.max(0, Math.min(1, dot(a, b, p) / (len * len)));
                    double[] q = {a[0] + t * (b[0] - a[0]), a[1] + t * (b[1] - a[1])};
                    double dist = metres(q, p);
                    if (dist < best) { best = dist; at = v.along[i] + t * len; seg = i; }
                }
                v.stopAt[k] = at;
            }
            return v;
        }
        return null;
    }

    /** Latitude, longitude and heading (degrees counter-clockwise from east) at some metres along the path. */
    static double[] pointAt(Variant v, double d) {
        int i = 0;
        while (i < v.pts.length - 2 && v.along[i + 1] < d) i++;
        while (i > 0 && v.along[i + 1] == v.along[i]) i--;
        double[] a = v.pts[i], b = v.pts[i + 1];
        double len = v.along[i + 1] - v.along[i], t = len == 0 ? 0 : Math.max(0, Math.min(1, (d - v.along[i]) / len));
        double east = (b[1] - a[1]) * Math.cos(Math.toRadians(a[0])), north = b[0] - a[0];
        double heading = Math.floorMod(Math.round(Math.toDegrees(Math.atan2(north, east))), 360);
        return new double[] {a[0] + t * (b[0] - a[0]), a[1] + t * (b[1] - a[1]), heading};
    }

    private static double metres(double[] a, double[] b) {
        double dy = (b[0] - a[0]) * 111320, dx = (b[1] - a[1]) * 111320 * Math.cos(Math.toRadians(a[0]));
        return Math.sqrt(dx * dx + dy * dy);
    }

    /** (b - a) . (p - a) in square metres. */
    private static double dot(double[] a, double[] b, double[] p) {
        double k = Math.cos(Math.toRadians(a[0]));
        return ((b[0] - a[0]) * (p[0] - a[0]) + (b[1] - a[1]) * (p[1] - a[1]) * k * k) * 111320 * 111320;
    }

    // ---- protobuf writing: fields kept in order, written with CodedOutputByteBufferNano ----

    static final class Pb {
        private final List<Object[]> fields = new ArrayList<>();

        Pb int32(int n, int v) { fields.add(new Object[] {n, v}); return this; }
        Pb fixed64(int n, long v) { fields.add(new Object[] {n, v}); return this; }
        Pb f32(int n, float v) { fields.add(new Object[] {n, v}); return this; }
        Pb str(int n, String v) { fields.add(new Object[] {n, v}); return this; }
        Pb msg(int n, Pb m) { fields.add(new Object[] {n, m.bytes()}); return this; }

        byte[] bytes() {
            int max = 0;                                          // tag, length and value fit in this
            for (Object[] f : fields)
                max += 16 + (f[1] instanceof String ? 3 * ((String) f[1]).length() : f[1] instanceof byte[] ? ((byte[]) f[1]).length : 0);
            byte[] out = new byte[max];
            CodedOutputByteBufferNano o = CodedOutputByteBufferNano.newInstance(out);
            try {
                for (Object[] f : fields) {
                    int n = (Integer) f[0];
                    Object v = f[1];
                    if (v instanceof Integer) o.writeInt32(n, (Integer) v);
                    else if (v instanceof Long) o.writeFixed64(n, (Long) v);
                    else if (v instanceof Float) o.writeFloat(n, (Float) v);
                    else if (v instanceof String) o.writeString(n, (String) v);
                    else o.writeBytes(n, (byte[]) v);
                }
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            return Arrays.copyOf(out, out.length - o.spaceLeft());
        }
    }
}
