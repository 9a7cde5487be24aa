/*
 * Stands in for the gym chain's REST server and web host, which can't be had here.
 * It serves http://localhost:<port>/api/{se|no|fi}/... (the REST paths of SatsApplication.API),
 * http://localhost:<port>/web/{se|no|fi}/... (campaigns, token login, web pages) and
 * http://localhost:<port>/images/... (profile and campaign pictures).
 * Its data is kept in memory, seeded from stubs/server/seed.json (or the file named by the system
 * property stubserver.seed); every answer is computed from that data and the request.
 * Start on its own: java -cp <jackson-core-asl 1.9.13>:<jackson-mapper-asl 1.9.13> stubs/server/stubserver/StubServer.java [port]
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

import javax.imageio.ImageIO;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.JsonProcessingException;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.node.ArrayNode;
import org.codehaus.jackson.node.ObjectNode;

public class StubServer implements HttpHandler {

    private static final String API_DATE = "yyyy-MM-dd'T'HH:mm:ssZ";
    private static final String CAMPAIGN_DATE = "yyyy-MM-dd'T'HH:mm:ss";
    private static final List<String> COUNTRIES = Arrays.asList("se", "no", "fi");

    /** An answer other than 2xx: the HTTP status and the errorKey of the ErrorModel body. */
    private static class Fail extends RuntimeException {
        final int status;

        Fail(int status, String key) {
            super(key);
            this.status = status;
        }
    }

    private final ObjectMapper mapper = new ObjectMapper();
    private final HttpServer server;
    private final int port;
    private final ObjectNode data;
    private final TimeZone zone;
    private int seq;

    private StubServer(int port, File seed) throws IOException {
        this.port = port;
        data = (ObjectNode) mapper.readTree(seed);
        zone = TimeZone.getTimeZone(data.get("timeZone").asText());
        // Seeded activities are placed relative to today, then kept like any other.
        Iterator<Map.Entry<String, JsonNode>> members = data.get("activities").getFields();
        while (members.hasNext()) {
            for (JsonNode a : members.next().getValue()) {
                Calendar c = at(day(today(), a.get("daysFromToday").asInt()), a.get("time").asText());
                ((ObjectNode) a).put("date", format(API_DATE, c.getTime()));
                ((ObjectNode) a).remove(Arrays.asList("daysFromToday", "time"));
                ((ObjectNode) a).putNull("booking");
            }
        }
        data.putObject("tokens");
        data.putArray("bookings");
        data.putObject("registrations");
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", this);
    }

    /** Starts a server on localhost with the data freshly read from the seed file. */
    public static StubServer start(int port) throws IOException {
        StubServer stub = new StubServer(port, new File(System.getProperty("stubserver.seed", "stubs/server/seed.json")));
        stub.server.start();
        return stub;
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * The whole in-memory state: the seed plus "tokens" (value to member and expiry in ms),
     * "bookings", "activities" (per member id) and "registrations" (per member id).
     */
    public synchronized ObjectNode data() {
        return data;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18089;
        start(port);
        System.out.println("Stub server running at http://localhost:" + port + "/ (api/{se|no|fi}/, web/{se|no|fi}/, images/)");
    }

    @Override
    public synchronized void handle(HttpExchange ex) throws IOException {
        try {
            String[] p = ex.getRequestURI().getRawPath().substring(1).split("/");
            if (p.length >= 3 && p[0].equals("api") && COUNTRIES.contains(p[1])) {
                api(ex, ex.getRequestMethod(), Arrays.copyOfRange(p, 2, p.length));
            } else if (p.length >= 3 && p[0].equals("web") && COUNTRIES.contains(p[1])) {
                web(ex, String.join("/", Arrays.copyOfRange(p, 2, p.length)));
            } else if (p.length >= 2 && p[0].equals("images")) {
                image(ex, String.join("/", Arrays.copyOfRange(p, 1, p.length)));
            } else {
                throw new Fail(404, "NOT_FOUND");
            }
        } catch (Fail f) {
            json(ex, f.status, error(f.getMessage(), f.status));
        } catch (JsonProcessingException | NumberFormatException e) {
            json(ex, 400, error("INVALID_REQUEST", 400));
        } catch (Exception e) {
            e.printStackTrace();
            json(ex, 500, error("SERVER_ERROR", 500));
        }
    }

    private void api(HttpExchange ex, String method, String[] r) throws IOException {
        String path = String.join("/", r);
        if (path.equals("auth/token") && method.equals("POST")) {
            login(ex);
        } else if (path.equals("centers") && method.equals("GET")) {
            json(ex, 200, wrap("regions", data.get("regions")));
        } else if (path.equals("instructors") && method.equals("GET")) {
            json(ex, 200, wrap("instructors", data.get("instructors")));
        } else if (path.equals("classtypes") && method.equals("GET")) {
            ObjectNode o = wrap("classTypes", data.get("classTypes"));
            o.put("classCategories", data.get("classCategories"));
            json(ex, 200, o);
        } else if (path.equals("training/activities/types") && method.equals("GET")) {
            json(ex, 200, wrap("types", data.get("activityTypes")));
        } else if (path.equals("classes") && method.equals("GET")) {
            classes(ex);
        } else if (r[0].equals("bookings")) {
            ObjectNode member = member(ex);
            if (r.length == 1 && method.equals("GET")) {
                ArrayNode list = mapper.createArrayNode();
                for (JsonNode b : data.get("bookings")) {
                    if (b.get("member").equals(member.get("id"))) {
                        list.add(bookingJson(b));
                    }
                }
                json(ex, 200, wrap("bookings", list));
            } else if (r.length == 1 && method.equals("POST")) {
                book(ex, member);
            } else if (r.length == 2 && method.equals("DELETE")) {
                cancel(member, r[1]);
                json(ex, 200, mapper.createObjectNode());
            } else {
                throw new Fail(405, "METHOD_NOT_ALLOWED");
            }
        } else if (path.startsWith("training/activities")) {
            activities(ex, method, member(ex), r);
        } else if (r.length == 4 && path.startsWith("training/statistics/week/") && method.equals("GET")) {
            statistics(ex, member(ex), r[3]);
        } else if (path.equals("user/settings") && method.equals("PUT")) {
            ObjectNode member = member(ex);
            JsonNode settings = body(ex).path("settings");
            if (settings.has("acceptedStoring")) {
                member.put("acceptedStoring", settings.get("acceptedStoring").asBoolean());
            }
            ObjectNode o = mapper.createObjectNode();
            o.putObject("settings").put("acceptedStoring", member.get("acceptedStoring").asBoolean());
            json(ex, 200, o);
        } else if (path.equals("notification/registration") && method.equals("PUT")) {
            ObjectNode member = member(ex);
            ((ObjectNode) data.get("registrations")).put(member.get("id").asText(), body(ex));
            json(ex, 200, mapper.createObjectNode());
        } else {
            throw new Fail(404, "NOT_FOUND");
        }
    }

    private void login(HttpExchange ex) throws IOException {
        JsonNode credentials = body(ex).path("credentials");
        for (JsonNode m : data.get("members")) {
            if (m.get("login").asText().equalsIgnoreCase(credentials.path("login").asText())
                    && m.get("password").asText().equals(credentials.path("password").asText())) {
                String token = UUID.randomUUID().toString();
                long expires = System.currentTimeMillis() + data.get("tokenMinutes").asLong() * 60000L;
                ObjectNode t = ((ObjectNode) data.get("tokens")).putObject(token);
                t.put("member", m.get("id").asText());
                t.put("expires", expires);
                ObjectNode o = mapper.createObjectNode();
                ObjectNode user = o.putObject("user");
                for (String f : new String[] {"id", "name", "email", "acceptedStoring", "maxPreBookingDays"}) {
                    user.put(f, m.get(f));
                }
                user.put("imageUrl", "http://localhost:" + port + "/images/profile/" + m.get("id").asText() + ".png");
                ObjectNode value = o.putObject("token");
                value.put("value", token);
                value.put("expires", format(API_DATE, new Date(expires)));
                json(ex, 200, o);
                return;
            }
        }
        throw new Fail(401, "INVALID_CREDENTIALS");
    }

    /** The member of the request's Bearer token; an unknown or expired token answers 401. */
    private ObjectNode member(HttpExchange ex) {
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        String token = auth != null && auth.startsWith("Bearer ") ? auth.substring(7).trim() : "";
        return memberOfToken(token);
    }

    private ObjectNode memberOfToken(String token) {
        JsonNode t = data.get("tokens").get(token);
        if (t == null || t.get("expires").asLong() < System.currentTimeMillis()) {
            throw new Fail(401, "SESSION_EXPIRED");
        }
        return (ObjectNode) find(data.get("members"), "id", t.get("member").asText());
    }

    // ---- classes ----

    private void classes(HttpExchange ex) throws IOException {
        Map<String, List<String>> q = query(ex);
        int limit = data.get("searchLimit").asInt();
        ArrayNode list = mapper.createArrayNode();
        boolean all = true;
        Calendar day = today();
        for (int d = 0; d < data.get("scheduleWeeks").asInt() * 7; d++, day.add(Calendar.DAY_OF_MONTH, 1)) {
            if (q.containsKey("dates") && !q.get("dates").contains(format("yyyyMMdd", day.getTime()))) {
                continue;
            }
            for (JsonNode p : schedule()) {
                ObjectNode c = classOn(p, day);
                if (c != null && matches(c, p, q)) {
                    if (list.size() == limit) {
                        all = false;
                    } else {
                        list.add(c);
                    }
                }
            }
        }
        ObjectNode o = wrap("classes", list);
        o.put("resultcontainsall", all);
        json(ex, 200, o);
    }

    private boolean matches(JsonNode c, JsonNode p, Map<String, List<String>> q) {
        if (!in(q, "centers", c.get("centerFilterId")) || !in(q, "regions", c.get("regionId"))
                || !in(q, "classtypes", c.get("classTypeId")) || !in(q, "instructors", c.get("instructorId"))) {
            return false;
        }
        if (q.containsKey("classcategories")) {
            boolean any = false;
            for (JsonNode cat : c.get("classCategoryIds")) {
                any |= q.get("classcategories").contains(cat.asText());
            }
            if (!any) {
                return false;
            }
        }
        if (q.containsKey("timeintervals")) {
            // Each interval is "HH-HH": the class starts at or after the first hour and before the second.
            int hour = Integer.parseInt(p.get("time").asText().substring(0, 2));
            for (String interval : q.get("timeintervals")) {
                String[] h = interval.split("-");
                if (h.length == 2 && hour >= Integer.parseInt(h[0].trim()) && hour < Integer.parseInt(h[1].trim())) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    private static boolean in(Map<String, List<String>> q, String key, JsonNode value) {
        return !q.containsKey(key) || q.get(key).contains(value.asText());
    }

    /** The schedule sorted by time of day, so each day's classes come out in order. */
    private List<JsonNode> schedule() {
        List<JsonNode> list = new ArrayList<JsonNode>();
        for (JsonNode p : data.get("schedule")) {
            list.add(p);
        }
        Collections.sort(list, new Comparator<JsonNode>() {
            public int compare(JsonNode a, JsonNode b) {
                return a.get("time").asText().compareTo(b.get("time").asText());
            }
        });
        return list;
    }

    /** The class of a schedule entry on a day (id "<entry id>-yyyyMMdd"), or null if it doesn't run that day. */
    private ObjectNode classOn(JsonNode p, Calendar day) {
        int dow = (day.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1;
        boolean runs = false;
        for (JsonNode d : p.get("days")) {
            runs |= d.asInt() == dow;
        }
        if (!runs) {
            return null;
        }
        String ymd = format("yyyyMMdd", day.getTime());
        String id = p.get("id").asText() + "-" + ymd;
        JsonNode type = find(data.get("classTypes"), "id", p.get("classTypeId").asText());
        int booked = p.get("othersBooked").asInt();
        int queued = 0;
        for (JsonNode b : data.get("bookings")) {
            if (b.get("classId").asText().equals(id)) {
                if (b.get("status").asText().equals("confirmed")) {
                    booked++;
                } else {
                    queued++;
                }
            }
        }
        Calendar start = at((Calendar) day.clone(), p.get("time").asText());
        ObjectNode c = mapper.createObjectNode();
        c.put("id", id);
        c.put("name", type.get("name").asText());
        c.put("classTypeId", type.get("id").asText());
        c.put("instructorId", p.get("instructorId").asText());
        c.put("regionId", regionOf(p.get("centerFilterId").asText()));
        c.put("centerFilterId", p.get("centerFilterId").asText());
        c.put("classCategoryIds", type.get("classCategoryIds"));
        c.put("durationInMinutes", p.get("durationInMinutes").asInt());
        c.put("bookedPersonsCount", booked);
        c.put("maxPersonsCount", p.get("maxPersonsCount").asInt());
        c.put("waitingListCount", queued);
        c.put("startTime", format(API_DATE, start.getTime()));
        return c;
    }

    private ObjectNode classById(String id) {
        int dash = id.lastIndexOf('-');
        JsonNode p = dash < 0 ? null : find(data.get("schedule"), "id", id.substring(0, dash));
        if (p == null) {
            return null;
        }
        try {
            return classOn(p, calendar(parse("yyyyMMdd", id.substring(dash + 1))));
        } catch (Fail f) {
            return null;
        }
    }

    private String regionOf(String filterId) {
        for (JsonNode r : data.get("regions")) {
            if (find(r.get("centers"), "filterId", filterId) != null) {
                return r.get("id").asText();
            }
        }
        return null;
    }

    // ---- bookings ----

    private void book(HttpExchange ex, ObjectNode member) throws IOException {
        String classId = body(ex).path("bookingRequest").path("classId").asText();
        ObjectNode c = classById(classId);
        long start = c == null ? 0 : parse(API_DATE, c.get("startTime").asText()).getTime();
        // Only the classes of the schedule's coming weeks can be booked.
        if (c == null || start >= day(today(), data.get("scheduleWeeks").asInt() * 7).getTimeInMillis()) {
            throw new Fail(404, "CLASS_NOT_FOUND");
        }
        if (start < System.currentTimeMillis()) {
            throw new Fail(400, "TOO_LATE_TO_BOOK_PARTICIPANT");
        }
        for (JsonNode b : data.get("bookings")) {
            if (b.get("classId").asText().equals(classId) && b.get("member").equals(member.get("id"))) {
                throw new Fail(400, "PARTICIPANT_ALREADY_BOOKED");
            }
        }
        ObjectNode b = ((ArrayNode) data.get("bookings")).addObject();
        b.put("id", "b" + (++seq));
        b.put("member", member.get("id").asText());
        b.put("classId", classId);
        b.put("status", c.get("bookedPersonsCount").asInt() < c.get("maxPersonsCount").asInt() ? "confirmed" : "queued");
        b.put("activityStatus", "PLANNED");
        b.put("comment", "");
        json(ex, 201, wrap("booking", bookingJson(b)));
    }

    private void cancel(ObjectNode member, String id) {
        ArrayNode bookings = (ArrayNode) data.get("bookings");
        JsonNode b = find(bookings, "id", id);
        if (b == null) {
            throw new Fail(404, "BOOKING_NOT_FOUND");
        }
        if (!b.get("member").equals(member.get("id"))) {
            throw new Fail(403, "INVALID_STATUS");
        }
        ObjectNode c = classById(b.get("classId").asText());
        if (parse(API_DATE, c.get("startTime").asText()).getTime() < System.currentTimeMillis()) {
            throw new Fail(400, "TOO_LATE_TO_CANCEL_BOOKING");
        }
        remove(bookings, b);
        // A freed seat goes to the first in the queue.
        c = classById(b.get("classId").asText());
        if (c.get("bookedPersonsCount").asInt() < c.get("maxPersonsCount").asInt()) {
            for (JsonNode q : bookings) {
                if (q.get("classId").equals(b.get("classId")) && q.get("status").asText().equals("queued")) {
                    ((ObjectNode) q).put("status", "confirmed");
                    break;
                }
            }
        }
    }

    /** A booking as BookingModel reads it: only its own keys. */
    private ObjectNode bookingJson(JsonNode b) {
        ObjectNode c = classById(b.get("classId").asText());
        int position = 0;
        if (b.get("status").asText().equals("queued")) {
            for (JsonNode q : data.get("bookings")) {
                if (q.get("classId").equals(b.get("classId")) && q.get("status").asText().equals("queued")) {
                    position++;
                    if (q == b) {
                        break;
                    }
                }
            }
        }
        ObjectNode o = mapper.createObjectNode();
        o.put("id", b.get("id").asText());
        o.put("instructorId", c.get("instructorId").asText());
        o.put("centerId", c.get("centerFilterId").asText());
        o.put("status", b.get("status").asText());
        o.put("class", c);
        o.put("positionInQueue", position);
        return o;
    }

    // ---- training activities and statistics ----

    private void activities(HttpExchange ex, String method, ObjectNode member, String[] r) throws IOException {
        String mid = member.get("id").asText();
        ObjectNode all = (ObjectNode) data.get("activities");
        ArrayNode own = all.has(mid) ? (ArrayNode) all.get(mid) : all.putArray(mid);
        if (method.equals("GET") && r.length <= 3) {
            long[] range = r.length == 3 ? range(r[2]) : new long[] {Long.MIN_VALUE, Long.MAX_VALUE};
            json(ex, 200, wrap("activities", activitiesIn(mid, range)));
        } else if (method.equals("POST") && r.length == 2) {
            ObjectNode a = mapper.createObjectNode();
            a.put("id", "a" + (++seq));
            edit(a, body(ex).path("activity"));
            own.add(a);
            json(ex, 201, wrap("activity", a));
        } else if ((method.equals("PUT") || method.equals("DELETE")) && r.length == 3) {
            ObjectNode a = (ObjectNode) find(own, "id", r[2]);
            ObjectNode b = (ObjectNode) find(data.get("bookings"), "id", r[2]);
            if (a == null && (b == null || !b.get("member").asText().equals(mid))) {
                throw new Fail(404, "ACTIVITY_NOT_FOUND");
            }
            if (method.equals("DELETE")) {
                // A booked class leaves the list by cancelling its booking.
                if (a != null) {
                    remove(own, a);
                } else {
                    cancel(member, r[2]);
                }
                json(ex, 200, mapper.createObjectNode());
            } else if (a != null) {
                edit(a, body(ex).path("activity"));
                json(ex, 200, wrap("activity", a));
            } else {
                JsonNode in = body(ex).path("activity");
                b.put("activityStatus", text(in, "status", b.get("activityStatus").asText()));
                b.put("comment", text(in, "comment", b.get("comment").asText()));
                json(ex, 200, wrap("activity", bookingActivity(b)));
            }
        } else {
            throw new Fail(405, "METHOD_NOT_ALLOWED");
        }
    }

    /** Copies an activity's fields from a request onto the stored one; a field left out keeps its value. */
    private void edit(ObjectNode a, JsonNode in) {
        String date = text(in, "date", a.path("date").getTextValue());
        a.put("date", format(API_DATE, parse(API_DATE, date == null ? "" : date)));
        a.put("source", text(in, "source", text(a, "source", "OTHER")));
        a.put("durationInMinutes", in.has("durationInMinutes") ? in.get("durationInMinutes").asInt() : a.path("durationInMinutes").asInt());
        for (String f : new String[] {"type", "subType"}) {
            a.put(f, text(in, f, a.path(f).getTextValue()));
            if (a.get(f).isNull()) {
                throw new Fail(400, "INVALID_REQUEST");
            }
        }
        a.put("comment", text(in, "comment", text(a, "comment", "")));
        a.put("status", text(in, "status", text(a, "status", "PLANNED")));
        if (in.has("distanceInKm")) {
            String km = in.get("distanceInKm").isNull() ? "" : in.get("distanceInKm").asText();
            a.put("distanceInKm", km.equals("") || km.equals("0") ? null : km);
        } else if (!a.has("distanceInKm")) {
            a.putNull("distanceInKm");
        }
        a.putNull("booking");
    }

    /** A booked class as an activity of the member's list. */
    private ObjectNode bookingActivity(JsonNode b) {
        ObjectNode booking = bookingJson(b);
        JsonNode c = booking.get("class");
        ObjectNode a = mapper.createObjectNode();
        a.put("id", b.get("id").asText());
        a.put("date", c.get("startTime").asText());
        a.put("source", "SATS");
        a.put("durationInMinutes", c.get("durationInMinutes").asInt());
        a.put("type", "GROUP");
        a.put("subType", c.get("name").asText());
        a.put("comment", b.get("comment").asText());
        a.put("status", b.get("activityStatus").asText());
        a.putNull("distanceInKm");
        a.put("booking", booking);
        return a;
    }

    /** The member's own activities and booked classes dated within [range[0], range[1]), oldest first. */
    private ArrayNode activitiesIn(String mid, long[] range) {
        List<JsonNode> list = new ArrayList<JsonNode>();
        for (JsonNode a : data.get("activities").path(mid)) {
            list.add(a);
        }
        for (JsonNode b : data.get("bookings")) {
            if (b.get("member").asText().equals(mid)) {
                list.add(bookingActivity(b));
            }
        }
        ArrayNode result = mapper.createArrayNode();
        for (Iterator<JsonNode> it = list.iterator(); it.hasNext(); ) {
            long t = dateOf(it.next());
            if (t < range[0] || t >= range[1]) {
                it.remove();
            }
        }
        Collections.sort(list, new Comparator<JsonNode>() {
            public int compare(JsonNode x, JsonNode y) {
                return Long.valueOf(dateOf(x)).compareTo(dateOf(y));
            }
        });
        result.addAll(list);
        return result;
    }

    private void statistics(HttpExchange ex, ObjectNode member, String text) throws IOException {
        long[] range = range(text);
        ArrayNode activities = activitiesIn(member.get("id").asText(), range);
        ArrayNode stats = mapper.createArrayNode();
        Calendar week = calendar(new Date(range[0]));
        while (week.get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY) {
            day(week, -1);
        }
        while (week.getTimeInMillis() < range[1]) {
            long start = Math.max(week.getTimeInMillis(), range[0]);
            long end = Math.min(day(week, 7).getTimeInMillis(), range[1]);
            ObjectNode s = stats.addObject();
            s.put("startDate", format(API_DATE, new Date(start)));
            s.put("endDate", format(API_DATE, new Date(end - 1000)));
            int count = 0;
            int completed = 0;
            int minutes = 0;
            double km = 0;
            for (JsonNode a : activities) {
                long t = dateOf(a);
                if (t >= start && t < end) {
                    count++;
                    completed += a.get("status").asText().equals("COMPLETED") ? 1 : 0;
                    minutes += a.get("durationInMinutes").asInt();
                    km += km(a);
                }
            }
            s.put("count", count);
            s.put("countCompleted", completed);
            s.put("durationInMinutes", minutes);
            s.put("distanceInKm", km);
        }
        json(ex, 200, wrap("statistics", stats));
    }

    private static double km(JsonNode a) {
        try {
            return Double.parseDouble(a.path("distanceInKm").asText());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private long dateOf(JsonNode a) {
        return parse(API_DATE, a.get("date").asText()).getTime();
    }

    /** "yyyyMMdd,yyyyMMdd" as [start of the first day, start of the day after the last). */
    private long[] range(String text) {
        String[] days = text.split(",");
        if (days.length != 2) {
            throw new Fail(400, "INVALID_REQUEST");
        }
        return new long[] {parse("yyyyMMdd", days[0]).getTime(), day(calendar(parse("yyyyMMdd", days[1])), 1).getTimeInMillis()};
    }

    // ---- web pages and images ----

    private void web(HttpExchange ex, String page) throws IOException {
        if (page.equals("webapi/InAppCampaign/GetCampaigns")) {
            ArrayNode list = mapper.createArrayNode();
            for (JsonNode c : data.get("campaigns")) {
                Date begin = day(today(), c.get("beginDaysFromToday").asInt()).getTime();
                Date end = day(today(), c.get("endDaysFromToday").asInt() + 1).getTime();
                ObjectNode o = list.addObject();
                o.put("BeginDate", format(CAMPAIGN_DATE, begin));
                o.put("EndDate", format(CAMPAIGN_DATE, new Date(end.getTime() - 1000)));
                o.put("ImageUrl", c.get("ImageUrl").asText());
                o.put("CampaignUrl", c.get("CampaignUrl").asText());
                o.put("ExistsActiveCampaign", new Date().after(begin) && new Date().before(end));
                o.put("InAppLinkActive", c.get("InAppLinkActive").asBoolean());
                o.put("InAppLink", c.get("InAppLink").asText());
            }
            json(ex, 200, list);
        } else if (page.equals("webapi/auth/tokenlogin")) {
            Map<String, List<String>> q = query(ex);
            memberOfToken(q.containsKey("token") ? q.get("token").get(0) : "");
            ex.getResponseHeaders().set("Location", q.containsKey("redirurl") ? q.get("redirurl").get(0) : "/");
            ex.sendResponseHeaders(302, -1);
            ex.close();
        } else {
            String title = data.get("pages").path(page).getTextValue();
            if (title == null && page.startsWith("center/")) {
                for (JsonNode r : data.get("regions")) {
                    JsonNode center = find(r.get("centers"), "id", page.substring(7));
                    title = center != null ? center.get("name").asText() : title;
                }
            }
            if (title == null) {
                throw new Fail(404, "NOT_FOUND");
            }
            send(ex, 200, "text/html;charset=UTF-8",
                    ("<html><head><title>" + title + "</title></head><body><h1>" + title + "</h1></body></html>").getBytes("UTF-8"));
        }
    }

    private void image(HttpExchange ex, String name) throws IOException {
        String color;
        if (name.startsWith("profile/") && name.endsWith(".png")) {
            member(ex);
            boolean known = find(data.get("members"), "id", name.substring(8, name.length() - 4)) != null;
            color = known ? data.get("profileImage").asText() : null;
        } else {
            color = data.get("images").path(name).getTextValue();
        }
        if (color == null) {
            throw new Fail(404, "NOT_FOUND");
        }
        BufferedImage img = new BufferedImage(2, 2, BufferedImage.TYPE_INT_RGB);
        int rgb = new Color(Integer.parseInt(color, 16)).getRGB();
        for (int i = 0; i < 4; i++) {
            img.setRGB(i % 2, i / 2, rgb);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        send(ex, 200, "image/png", out.toByteArray());
    }

    // ---- helpers ----

    private JsonNode body(HttpExchange ex) throws IOException {
        InputStream in = ex.getRequestBody();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        String text = out.toString("UTF-8").trim();
        JsonNode node = text.isEmpty() ? mapper.createObjectNode() : mapper.readTree(text);
        // A body sent as a JSON string holds the object as text.
        return node.isTextual() ? mapper.readTree(node.getTextValue()) : node;
    }

    private static Map<String, List<String>> query(HttpExchange ex) {
        Map<String, List<String>> q = new HashMap<String, List<String>>();
        String raw = ex.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && eq < pair.length() - 1) {
                try {
                    q.put(pair.substring(0, eq), Arrays.asList(URLDecoder.decode(pair.substring(eq + 1), "UTF-8").split(";")));
                } catch (IOException e) {
                    throw new Fail(400, "INVALID_REQUEST");
                }
            }
        }
        return q;
    }

    private static String text(JsonNode in, String field, String fallback) {
        return in.path(field).isTextual() ? in.get(field).getTextValue() : fallback;
    }

    private static void remove(ArrayNode list, JsonNode item) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i) == item) {
                list.remove(i);
                return;
            }
        }
    }

    private static JsonNode find(JsonNode list, String field, String value) {
        for (JsonNode n : list) {
            if (n.path(field).asText().equals(value)) {
                return n;
            }
        }
        return null;
    }

    private ObjectNode wrap(String key, JsonNode value) {
        ObjectNode o = mapper.createObjectNode();
        o.put(key, value);
        return o;
    }

    private ObjectNode error(String key, int status) {
        ObjectNode o = mapper.createObjectNode();
        o.put("errorKey", key);
        o.put("statusCode", status);
        o.putArray("errorDetails");
        return o;
    }

    private void json(HttpExchange ex, int status, JsonNode body) throws IOException {
        send(ex, status, "application/json;charset=UTF-8", mapper.writeValueAsBytes(body));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }

    private String format(String pattern, Date date) {
        SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.US);
        f.setTimeZone(zone);
        return f.format(date);
    }

    private Date parse(String pattern, String text) {
        SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.US);
        f.setTimeZone(zone);
        f.setLenient(false);
        try {
            return f.parse(text);
        } catch (ParseException e) {
            throw new Fail(400, "INVALID_REQUEST");
        }
    }

    private Calendar calendar(Date date) {
        Calendar c = Calendar.getInstance(zone);
        c.setTime(date);
        return c;
    }

    private Calendar today() {
        return calendar(parse("yyyyMMdd", format("yyyyMMdd", new Date())));
    }

    /** The day's calendar set to the time "HH:mm". */
    private static Calendar at(Calendar c, String time) {
        String[] hm = time.split(":");
        c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hm[0]));
        c.set(Calendar.MINUTE, Integer.parseInt(hm[1]));
        return c;
    }

    private static Calendar day(Calendar c, int days) {
        c.add(Calendar.DAY_OF_MONTH, days);
        return c;
    }
}
