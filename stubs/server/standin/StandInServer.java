// Stand-in for the app's backend (/api and /api_new), the orders service and Google's geocoding and
// directions web services, which can't be reached here. State lives in memory, seeded from data.json,
// and every answer is computed from that state and the request. Listens on the loopback address only.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.Normalizer;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StandInServer {

    private static final DateTimeFormatter DT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final Set<String> DONE = Set.of("1", "103", "105", "200");
    private static final Set<String> PENDING = Set.of("2", "3", "5", "9");
    private static final String CANCELLED = "4";
    private static final String NO_DATE = "0000-00-00 00:00:00";
    private static final String[] WEEK_KEYS = {"mo_day", "tu_day", "we_day", "th_day", "fr_day", "sa_day", "su_day"};
    private static final String CITY = "Ho Chi Minh City";

    private final HttpServer server;
    private final JsonObject seed;
    private final JsonArray passengers, models, companies, places, orders, trips, invoices, cards, favourites, invoiceDetails;
    private final Map<String, Function<JsonObject, JsonObject>> api = new HashMap<>();
    private final byte[] png;
    private String base = "";

    private StandInServer(int port, JsonObject seed) throws IOException {
        this.seed = seed;
        passengers = seed.getAsJsonArray("passengers");
        models = seed.getAsJsonArray("models");
        companies = seed.getAsJsonArray("companies");
        places = seed.getAsJsonArray("places");
        orders = seed.getAsJsonArray("orders");
        trips = seed.getAsJsonArray("trips");
        invoices = seed.getAsJsonArray("invoices");
        cards = seed.getAsJsonArray("cards");
        favourites = seed.getAsJsonArray("favourites");
        invoiceDetails = seed.getAsJsonArray("invoice_details");
        LocalDateTime now = LocalDateTime.now().withNano(0);
        for (JsonElement e : trips) seedTrip(e.getAsJsonObject(), now);
        for (JsonElement e : favourites) seedFavourite(e.getAsJsonObject());
        png = makePng();
        register();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static StandInServer start(int port) {
        String path = System.getProperty("standin.data", "stubs/server/data.json");
        try (Reader r = Files.newBufferedReader(Paths.get(path), StandardCharsets.UTF_8)) {
            return new StandInServer(port, JsonParser.parseReader(r).getAsJsonObject());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) {
        StandInServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("Stand-in server listening on http://127.0.0.1:" + s.port());
    }

    // ---------------------------------------------------------------- dispatch

    private void register() {
        api.put("getcoreconfig", b -> {
            JsonObject c = seed.getAsJsonObject("config").deepCopy();
            c.addProperty("api_base", base + s(c, "api_base"));
            c.addProperty("logo_base", base + s(c, "logo_base"));
            c.add("model_details", modelDetails());
            return obj("status", 1, "message", "Core config", "detail", arr(c));
        });
        api.put("getmodel_fare_details", b -> obj("status", 1, "message", "Fare details",
                "detail", arr(obj("model_details", modelDetails()))));
        api.put("passenger_login", this::login);
        api.put("forgot_password", this::forgotPassword);
        api.put("booking_list", b -> {
            JsonArray a = rows(page(trips(b, t -> PENDING.contains(s(t, "status"))), i(b, "start", 0), i(b, "limit", 100)));
            return obj("status", 1, "message", a.size() == 0 ? "No bookings" : "Bookings", "detail", obj("pending_bookings", a));
        });
        api.put("savebooking", this::saveBooking);
        api.put("get_trip_detail", this::tripDetail);
        api.put("completed_journey_datewise", b -> history(b, DONE, s(b, "date"), false));
        api.put("completed_journey_monthwise", b -> history(b, DONE, month(b), false));
        api.put("get_passenger_cancel_booking_by_date", b -> history(b, Set.of(CANCELLED), s(b, "date"), true));
        api.put("get_passenger_cancel_booking_by_month", b -> history(b, Set.of(CANCELLED), month(b), true));
        api.put("get_list_invoice", this::invoiceList);
        api.put("get_passenger_invoice_details", this::invoiceDetailsGet);
        api.put("update_passenger_invoice_details", this::invoiceDetailsSave);
        api.put("get_credit_card_details", this::cardList);
        api.put("add_card_details", b -> saveCard(b, false));
        api.put("edit_card_details", b -> saveCard(b, true));
        api.put("credit_card_delete", this::deleteCard);
        api.put("get_favourite_list", this::favouriteList);
        api.put("edit_favourite", this::editFavourite);
        api.put("nearestdriver_list", this::nearestCompanies);
        api.put("get_all_company_ghome", this::gHomeCompanies);
        api.put("passengers_booking", this::bookService);
        api.put("trip_details", b -> {
            JsonObject t = trip(s(b, "trip_id"));
            return t == null ? fail(0, "Job not found") : jobReply(t);
        });
        api.put("passengers_get_price_request", b -> {
            JsonObject t = ownTrip(b);
            if (t == null) return fail(0, "Job not found");
            return s(t, "status").equals("101") ? jobReply(t) : fail(0, "The price is not ready yet");
        });
        api.put("passengers_set_price", this::acceptPrice);
        api.put("passengers_cancel_reply", this::cancelJob);
        api.put("rating_trip", this::rateJob);
        api.put("passengers_rebooking", this::rebook);
        api.put("passengers_send_price", this::sendPrice);
        api.put("passengers_list_waiting_reply", b -> jobList(b, Set.of("100", "101")));
        api.put("passengers_list_working", b -> jobList(b, Set.of("102")));
        api.put("passengers_list_complete", b -> jobList(b, Set.of("103", "105", "200")));
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        try {
            String host = ex.getRequestHeaders().getFirst("Host");
            base = "http://" + (host != null ? host : "127.0.0.1:" + port());
            String path = ex.getRequestURI().getPath();
            Map<String, String> q = parseQuery(ex.getRequestURI().getRawQuery());
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            if (path.endsWith("/index.php")) {
                sendJson(ex, callApi(q.getOrDefault("type", ""), parseBody(body, q)));
            } else if (path.startsWith("/sm24_gn.rs/GIAO_NHAN/")) {
                sendJson(ex, orderService(path.substring(path.lastIndexOf('/') + 1), q, parseBody(body, Map.of())));
            } else if (path.equals("/maps/api/geocode/json")) {
                sendJson(ex, geocode(q));
            } else if (path.equals("/maps/api/directions/json")) {
                sendJson(ex, directions(q));
            } else if (path.equals("/invoice/viewinvoice")) {
                invoicePage(ex, q);
            } else if (path.startsWith("/images/") || path.matches("(?i).*\\.(png|jpe?g|gif)$")) {
                send(ex, 200, "image/png", png);
            } else {
                send(ex, 404, "text/plain; charset=utf-8", ("Not found: " + path).getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            send(ex, 500, "application/json; charset=utf-8", fail(0, "Server error: " + e).toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    private JsonObject callApi(String type, JsonObject body) {
        Function<JsonObject, JsonObject> h = api.get(type);
        if (h == null) return fail(0, "Unknown request type: " + type);
        try {
            return h.apply(body);
        } catch (RuntimeException e) {
            return fail(0, "Invalid request: " + e.getMessage());
        }
    }

    // ---------------------------------------------------------------- account

    private JsonObject login(JsonObject b) {
        String phone = s(b, "phone", "phone_no", "mobile", "email"), pw = s(b, "password");
        if (phone.isEmpty() || pw.isEmpty()) return fail(0, "Enter your phone number and password");
        JsonObject p = byPhone(phone);
        if (p == null) return fail(0, "No account is registered with this phone number");
        if (!s(p, "password").equals(pw)) return fail(0, "The password is incorrect");
        JsonObject d = p.deepCopy();
        d.remove("password");
        d.addProperty("profile_image", base + "/images/passenger/" + s(p, "id") + ".png");
        return obj("status", 1, "message", "Welcome back, " + s(p, "name"), "detail", d);
    }

    private JsonObject forgotPassword(JsonObject b) {
        JsonObject p = byPhone(s(b, "phone_no", "phone"));
        if (p == null) return fail(0, "This phone number is not registered");
        String mail = s(p, "email");
        return ok("Password reset instructions have been sent to " + mail.charAt(0) + "***" + mail.substring(mail.indexOf('@')));
    }

    // ---------------------------------------------------------------- trips (legacy api)

    private JsonObject saveBooking(JsonObject b) {
        JsonObject p = passenger(b);
        if (p == null) return fail(0, "Please log in first");
        String st = s(b, "service_type");
        JsonObject m = model(s(b, "motor_model", "model_id"));
        if (m == null || !s(m, "service_type").equals(st)) return fail(0, "This car model is not available");
        double lat = d(b, "latitude"), lng = d(b, "longitude");
        JsonObject dr = nearestDriver(company(s(b, "company_id")), st, lat, lng);
        if (dr == null) return fail(2, "No driver is available near you now");
        JsonObject t = newTrip(p, st, s(m, "model_id"), companyOf(dr), dr, "9", LocalDateTime.now().withNano(0), b);
        setLoc(t, "pickup", decode(s(b, "pickupplace")), lat, lng);
        String drop = decode(s(b, "dropplace"));
        if (drop.isEmpty()) setLoc(t, "drop", s(t, "pickup_location"), lat, lng);
        else setLoc(t, "drop", drop, d(b, "drop_latitude"), d(b, "drop_longitude"));
        trips.add(t);
        return obj("status", 1, "message", s(dr, "name") + " accepted your booking",
                "detail", obj("passenger_tripid", Integer.parseInt(s(t, "id")), "total_request_time", 60));
    }

    private JsonObject tripDetail(JsonObject b) {
        JsonObject t = trip(s(b, "trip_id", "passenger_tripid"));
        if (t == null) return fail(0, "Trip not found");
        JsonObject dr = driver(s(t, "driver_id")), c = company(s(t, "company_id")), m = model(s(t, "model_id"));
        double km = tripKm(t);
        boolean delivery = s(t, "service_type").equals("2");
        long amount = amount(t), cod = (long) d(t, "cod_amount");
        long codFee = cod > 0 ? (long) d(c, "cod_fee") : 0, tripFee = delivery ? (long) d(c, "trip_fee") : 0;
        long loading = delivery && i(t, "loading_type", 0) > 0 ? (long) d(m, "base_fare") : 0;
        JsonObject inv = find(invoices, "trip_id", s(t, "id"));
        return obj("status", 1, "message", "Trip details", "detail", obj(
                "trip_id", s(t, "id"), "travel_status", s(t, "status"), "service_type", s(t, "service_type"),
                "service_name", serviceName(t), "model_name", s(m, "model_name"), "company_name", s(c, "company_name"),
                "driver_id", s(dr, "driver_id"), "driver_name", s(dr, "name"), "driver_phone", s(dr, "phone"),
                "driver_image", picture(dr), "driver_rating", s(dr, "rating"), "taxi_number", s(dr, "taxi_number"),
                "driver_latitude", d(dr, "lat"), "driver_longitude", d(dr, "lng"), "payment_type", s(t, "payment_type"),
                "current_location", s(t, "pickup_location"), "drop_location", s(t, "drop_location"),
                "pickup_latitude", d(t, "pickup_latitude"), "pickup_longitude", d(t, "pickup_longitude"),
                "drop_latitude", d(t, "drop_latitude"), "drop_longitude", d(t, "drop_longitude"),
                "booking_time", s(t, "booking_time"), "pickup_time", s(t, "pickup_time"),
                "drop_time", LocalDateTime.parse(s(t, "pickup_time"), DT).plusMinutes(minutes(km)).format(DT),
                "contact_name", s(t, "contact_name"), "contact_phone", s(t, "contact_phone"),
                "pickup_note", s(t, "pickup_note"), "drop_note", s(t, "drop_note"), "item_desc", s(t, "item_desc"),
                "loading_type", s(t, "loading_type"), "loading_charge", str(loading),
                "pay_by_cash", s(t, "payment_type").equals("Cash") ? "1" : "0", "cod_amount", str(cod),
                "cod_fee", str(codFee), "sale_amount", str(cod), "admin_amount", str(tripFee), "fare", str(amount),
                "otherfee", str(otherTotal(t)), "promo_discount_per", "0", "subtotal_fare", str(amount),
                "promodiscount_amount", "0", "rating", s(t, "rating"),
                "distance", String.format(Locale.US, "%.2f", km), "metric", s(seed.getAsJsonObject("config"), "metric"),
                "trip_duration", minutes(km) + " mins", "total_fare", str(amount + tripFee + codFee + loading),
                "amt", str(amount), "invoice", inv == null ? "" : invoiceUrl(s(inv, "invoice_id"))));
    }

    private JsonObject history(JsonObject b, Set<String> statuses, String prefix, boolean cancelled) {
        if (prefix.isEmpty() || prefix.startsWith("0000")) return fail(0, "Choose a day or a month");
        int limit = Math.max(i(b, "limit", 20), 1);
        int start = i(b, "start", 0) + (cancelled ? Math.max(i(b, "pagination", 1) - 1, 0) * limit : 0);
        List<JsonObject> l = page(trips(b, t -> statuses.contains(s(t, "status")) && s(t, "pickup_time").startsWith(prefix)), start, limit);
        if (l.isEmpty()) return fail(0, cancelled ? "No cancelled trips" : "No completed trips");
        return obj("status", 1, "message", "Trips", "detail", cancelled ? rows(l) : arr(obj("trip_details", rows(l))));
    }

    private static String month(JsonObject b) {
        return String.format(Locale.US, "%04d-%02d", i(b, "year", 0), i(b, "month", 0));
    }

    private JsonObject row(JsonObject t) {
        JsonObject dr = driver(s(t, "driver_id")), p = find(passengers, "id", s(t, "passenger_id"));
        return obj("passengers_log_id", s(t, "id"), "trip_id", s(t, "id"), "travel_status", s(t, "status"),
                "pickup_location", s(t, "pickup_location"), "place", s(t, "pickup_location"), "drop_location", s(t, "drop_location"),
                "pickup_time", s(t, "pickup_time"), "pickuptime", s(t, "pickup_time"),
                "passenger_name", (s(p, "name") + " " + s(p, "lastname")).trim(),
                "drivername", s(dr, "name"), "driver_name", s(dr, "name"), "driver_id", s(dr, "driver_id"),
                "pickup_latitude", d(t, "pickup_latitude"), "pickup_longitude", d(t, "pickup_longitude"),
                "drop_latitude", d(t, "drop_latitude"), "drop_longitude", d(t, "drop_longitude"),
                "notes_driver", s(t, "pickup_note"), "service_name", serviceName(t), "service_type", s(t, "service_type"),
                "taxi_model", s(t, "model_id"));
    }

    private JsonArray rows(List<JsonObject> l) {
        JsonArray a = new JsonArray();
        for (JsonObject t : l) a.add(row(t));
        return a;
    }

    // ---------------------------------------------------------------- G-Home jobs (new api)

    private JsonObject bookService(JsonObject b) {
        JsonObject p = passenger(b);
        if (p == null) return fail(0, "Please log in first");
        String st = s(b, "service_type");
        JsonObject m = model(s(b, "motor_model"));
        if (m == null || !s(m, "service_type").equals(st)) return fail(0, "This service is not available");
        JsonObject c = company(s(b, "company_id"));
        if (c == null) return fail(0, "Choose a company");
        JsonObject dr = firstDriver(c, true) != null ? firstDriver(c, true) : firstDriver(c, false);
        LocalDate start = LocalDate.parse(s(b, "start_service").substring(0, 10));
        JsonObject t = newTrip(p, st, s(m, "model_id"), s(c, "company_id"), dr, "100", start.atTime(hm(s(b, "time_work"))), b);
        setLoc(t, "pickup", decode(s(b, "pickupplace")), d(b, "latitude"), d(b, "longitude"));
        setLoc(t, "drop", decode(s(b, "dropplace")), d(b, "drop_latitude"), d(b, "drop_longitude"));
        String error = setSchedule(t, b, start);
        if (error != null) return fail(0, error);
        trips.add(t);
        boolean card = !find(cards, "passenger_id", s(p, "id"), x -> true).isEmpty();
        return obj("status", 1, "message", "Your request has been sent to " + s(c, "company_name") + ". The price will follow soon.",
                "detail", obj("passenger_tripid", Integer.parseInt(s(t, "id")), "notification_time", LocalDateTime.now().withNano(0).format(DT),
                        "total_request_time", 60, "credit_card_status", card ? "1" : "0"));
    }

    private String setSchedule(JsonObject t, JsonObject b, LocalDate start) {
        boolean repeat = s(b, "check_service").equals("1");
        String end = s(b, "end_service");
        t.addProperty("check_service", repeat ? "1" : "0");
        t.addProperty("end_service", NO_DATE);
        JsonArray days = new JsonArray();
        if (repeat) {
            if (end.length() < 10 || end.startsWith("0000")) return "Choose the last day of the job";
            LocalDate last = LocalDate.parse(end.substring(0, 10));
            if (last.isBefore(start)) return "The last day is before the first day";
            t.addProperty("end_service", last.atStartOfDay().format(DT));
            for (String k : WEEK_KEYS) if (!s(b, k).isEmpty() && !s(b, k).equals("0")) days.add(s(b, k));
            if (days.size() == 0) return "Choose the days of the week";
        }
        t.add("days", days);
        return null;
    }

    private JsonObject jobReply(JsonObject t) {
        return obj("status", 1, "message", "Job detail", "detail", job(t), "log_chat", t.getAsJsonArray("notes").deepCopy(),
                "day_check", t.getAsJsonArray("days").deepCopy());
    }

    private JsonObject job(JsonObject t) {
        JsonObject dr = driver(s(t, "driver_id")), c = company(s(t, "company_id")), m = model(s(t, "model_id"));
        long other = otherTotal(t);
        return obj("trip_id", s(t, "id"), "driver_name", s(dr, "name"), "driver_phone", s(dr, "phone"), "driver_picture", picture(dr),
                "status_trip", s(t, "status"), "address", s(t, "pickup_location"), "contact_phone", s(t, "contact_phone"),
                "contact_name", s(t, "contact_name"), "start_service", s(t, "pickup_time").substring(0, 10) + " 00:00:00", "end_service", s(t, "end_service"),
                "hour_work", s(t, "pickup_time").substring(11), "day_service_check", t.getAsJsonArray("days").deepCopy(),
                "check_service", s(t, "check_service"), "total_price", str((long) d(t, "price_service") + other),
                "listname_priceother", t.getAsJsonArray("prices").deepCopy(), "price_id", s(t, "price_id"),
                "total_day_work", str(workDays(t)), "total_price_other", str(other), "price_service", s(t, "price_service"),
                "jobDesc", s(m, "model_name") + " - " + s(c, "company_name"));
    }

    private JsonObject jobList(JsonObject b, Set<String> statuses) {
        if (passenger(b) == null) return fail(0, "Please log in first");
        JsonArray a = new JsonArray();
        for (JsonObject t : trips(b, t -> statuses.contains(s(t, "status")))) a.add(job(t));
        return obj("status", 1, "message", a.size() == 0 ? "No jobs" : "Jobs", "detail", a);
    }

    private JsonObject acceptPrice(JsonObject b) {
        JsonObject t = ownTrip(b);
        if (t == null) return fail(0, "Job not found");
        if (!s(t, "status").equals("101"))
            return fail(0, s(t, "status").equals("100") ? "The price has not been quoted yet" : "This job has no price to accept");
        if (!s(t, "price_id").equals(s(b, "price_id"))) return fail(0, "The price has changed; please check it again");
        t.addProperty("status", "102");
        return ok("Price accepted. The job starts on " + s(t, "pickup_time"));
    }

    private JsonObject cancelJob(JsonObject b) {
        JsonObject t = ownTrip(b);
        if (t == null) return fail(0, "Job not found");
        if (!Set.of("100", "101", "102").contains(s(t, "status"))) return fail(0, "This job can no longer be cancelled");
        t.addProperty("status", CANCELLED);
        return ok("Job " + s(t, "id") + " cancelled");
    }

    private JsonObject rateJob(JsonObject b) {
        JsonObject t = trip(s(b, "trip_id"));
        if (t == null) return fail(0, "Job not found");
        if (!Set.of("103", "105").contains(s(t, "status"))) return fail(0, "This job cannot be rated now");
        if (!s(b, "price_id").isEmpty() && !s(b, "price_id").equals(s(t, "price_id"))) return fail(0, "Job not found");
        long rating = Math.round(d(b, "rating_value"));
        if (rating < 1 || rating > 5) return fail(0, "Choose between 1 and 5 stars");
        t.addProperty("rating", str(rating));
        t.addProperty("status", "200");
        return ok("Thank you for rating");
    }

    private JsonObject rebook(JsonObject b) {
        JsonObject t = ownTrip(b);
        if (t == null) return fail(0, "Job not found");
        if (!Set.of("100", "101").contains(s(t, "status"))) return fail(0, "This job can no longer be changed");
        LocalDate start = LocalDate.parse(s(b, "start_service").substring(0, 10));
        String error = setSchedule(t, b, start);
        if (error != null) return fail(0, error);
        t.addProperty("pickup_time", start.atTime(hm(s(b, "time_work"))).format(DT));
        for (String[] k : new String[][]{{"address", "pickup_location"}, {"address", "drop_location"},
                {"contact_name", "contact_name"}, {"contact_phone", "contact_phone"}})
            if (!s(b, k[0]).isEmpty()) t.addProperty(k[1], s(b, k[0]));
        if (!s(b, "note").isEmpty()) addNote(t, s(t, "passenger_id"), "P", s(b, "note"));
        t.addProperty("status", "100");
        t.addProperty("price_id", "");
        t.addProperty("price_service", "0");
        t.add("prices", new JsonArray());
        return ok("Your changes have been sent; a new price will follow");
    }

    private JsonObject sendPrice(JsonObject b) {
        JsonObject t = trip(s(b, "trip_id"));
        if (t == null || !s(t, "service_type").equals("3")) return fail(0, "Job not found");
        if (!Set.of("100", "101").contains(s(t, "status"))) return fail(0, "This job can no longer be priced");
        t.addProperty("price_service", str((long) d(b, "price_service")));
        if (b.get("arr_price_other") instanceof JsonArray) t.add("prices", b.getAsJsonArray("arr_price_other").deepCopy());
        int revision = i(t, "price_revision", 0) + 1;
        t.addProperty("price_revision", revision);
        t.addProperty("price_id", s(t, "id") + "-" + revision);
        if (!s(b, "note").isEmpty()) addNote(t, s(t, "driver_id"), "D", s(b, "note"));
        t.addProperty("status", "101");
        return ok("Price sent");
    }

    private void addNote(JsonObject t, String user, String userType, String text) {
        JsonArray notes = t.getAsJsonArray("notes");
        notes.add(obj("note_id", str(notes.size() + 1), "trip_id", s(t, "id"), "user_id", user, "user_type", userType,
                "status", "1", "create_date", LocalDateTime.now().withNano(0).format(DT), "comment", text));
    }

    private JsonObject ownTrip(JsonObject b) {
        JsonObject t = trip(s(b, "trip_id"));
        return t != null && s(t, "passenger_id").equals(s(b, "passengers_id", "passenger_id")) ? t : null;
    }

    private static int workDays(JsonObject t) {
        if (!s(t, "check_service").equals("1") || s(t, "end_service").startsWith("0000")) return 1;
        LocalDate day = LocalDate.parse(s(t, "pickup_time").substring(0, 10)), end = LocalDate.parse(s(t, "end_service").substring(0, 10));
        Set<String> ids = new java.util.HashSet<>();
        for (JsonElement e : t.getAsJsonArray("days")) ids.add(e.getAsString());
        int n = 0;
        for (; !day.isAfter(end); day = day.plusDays(1)) if (ids.contains(str(day.getDayOfWeek().getValue() + 1))) n++;
        return n;
    }

    // ---------------------------------------------------------------- companies and drivers

    private JsonObject nearestCompanies(JsonObject b) {
        String st = s(b, "service_type");
        double lat = d(b, "latitude"), lng = d(b, "longitude");
        JsonObject m = model(s(b, "motor_model"));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : each(companies)) {
            if (!contains(c.getAsJsonArray("services"), st)) continue;
            JsonArray ds = new JsonArray();
            double best = Double.MAX_VALUE;
            for (JsonObject dr : each(c.getAsJsonArray("drivers"))) {
                if (!dr.get("online").getAsBoolean()) continue;
                double km = km(lat, lng, d(dr, "lat"), d(dr, "lng"));
                best = Math.min(best, km);
                ds.add(obj("driver_id", s(dr, "driver_id"), "driver_name", s(dr, "name"), "latitude", d(dr, "lat"),
                        "longitude", d(dr, "lng"), "distance", String.format(Locale.US, "%.1f", km)));
            }
            if (ds.size() > 0)
                out.add(obj("company_id", s(c, "company_id"), "company_name", s(c, "company_name"), "company_logo", logo(c),
                        "company_rating", i(c, "rating", 0), "estimate_fare", m == null ? "0" : s(m, "min_fare"),
                        "trip_fee", s(c, "trip_fee"), "cod_fee", s(c, "cod_fee"),
                        "distance", String.format(Locale.US, "%.1f", best), "drivers", ds));
        }
        if (out.isEmpty()) return fail(0, "No company has a driver near you now");
        out.sort(Comparator.comparingDouble(o -> d(o, "distance")));
        return obj("status", 1, "message", "Companies near you", "detail", toArray(out));
    }

    private JsonObject gHomeCompanies(JsonObject b) {
        String st = s(b, "service_type");
        JsonObject m = model(s(b, "model_id"));
        if (m == null) return fail(0, "This service is not available");
        JsonArray online = new JsonArray(), offline = new JsonArray();
        for (JsonObject c : each(companies)) {
            if (!contains(c.getAsJsonArray("services"), st) || !contains(c.getAsJsonArray("models"), s(m, "model_id"))) continue;
            JsonObject dr = firstDriver(c, true);
            JsonObject any = dr != null ? dr : firstDriver(c, false);
            (dr != null ? online : offline).add(obj("company_id", s(c, "company_id"), "comany_name", s(c, "company_name"),
                    "driver_name", s(any, "name"), "company_logo", logo(c),
                    "company_price", str((long) d(m, "base_fare") + (long) d(c, "trip_fee")), "company_rating", i(c, "rating", 0)));
        }
        boolean none = online.size() + offline.size() == 0;
        return obj("status", none ? 0 : 1, "message", none ? "No company offers this service" : "Companies",
                "company_online", online, "company_offline", offline);
    }

    private JsonObject nearestDriver(JsonObject only, String st, double lat, double lng) {
        JsonObject best = null;
        for (JsonObject c : each(companies)) {
            if (only != null ? c != only : !contains(c.getAsJsonArray("services"), st)) continue;
            for (JsonObject dr : each(c.getAsJsonArray("drivers")))
                if (dr.get("online").getAsBoolean() && (best == null
                        || km(lat, lng, d(dr, "lat"), d(dr, "lng")) < km(lat, lng, d(best, "lat"), d(best, "lng")))) best = dr;
        }
        return best;
    }

    private static JsonObject firstDriver(JsonObject c, boolean online) {
        for (JsonObject dr : each(c.getAsJsonArray("drivers")))
            if (!online || dr.get("online").getAsBoolean()) return dr;
        return null;
    }

    private String companyOf(JsonObject dr) {
        for (JsonObject c : each(companies)) if (c.getAsJsonArray("drivers").contains(dr)) return s(c, "company_id");
        return "";
    }

    private JsonObject driver(String id) {
        for (JsonObject c : each(companies)) {
            JsonObject dr = find(c.getAsJsonArray("drivers"), "driver_id", id);
            if (dr != null) return dr;
        }
        return null;
    }

    // ---------------------------------------------------------------- invoices

    private JsonObject invoiceList(JsonObject b) {
        JsonObject t = trip(s(b, "trip_id"));
        if (t == null) return fail(0, "Trip not found");
        JsonArray a = new JsonArray();
        for (JsonObject inv : find(invoices, "trip_id", s(t, "id"), x -> true)) {
            JsonObject o = inv.deepCopy();
            o.addProperty("total_amount", str(amount(t)));
            o.addProperty("create_date", s(t, "pickup_time"));
            a.add(o);
        }
        return a.size() == 0 ? fail(0, "No invoices for this trip") : obj("status", 1, "message", "Invoices", "detail", a);
    }

    private void invoicePage(HttpExchange ex, Map<String, String> q) throws IOException {
        JsonObject inv = find(invoices, "invoice_id", q.getOrDefault("invoiceID", ""));
        String key = q.getOrDefault("key", "");
        LocalDate today = LocalDate.now();
        boolean keyOk = key.equalsIgnoreCase(md5(today)) || key.equalsIgnoreCase(md5(today.minusDays(1)));
        int code = !keyOk ? 403 : inv == null ? 404 : 200;
        StringBuilder h = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Invoice</title></head><body>");
        if (code == 403) h.append("<h1>This invoice link has expired</h1>");
        else if (code == 404) h.append("<h1>Invoice not found</h1>");
        else {
            JsonObject t = trip(s(inv, "trip_id"));
            JsonObject p = find(passengers, "id", s(t, "passenger_id"));
            JsonObject det = find(invoiceDetails, "passenger_id", s(p, "id"));
            JsonObject dr = driver(s(t, "driver_id"));
            String cur = s(seed.getAsJsonObject("config"), "site_currency");
            h.append("<h1>Invoice #").append(esc(s(inv, "invoice_id"))).append("</h1><table>");
            String[][] rows = {{"Item", s(inv, "invoice_name")}, {"Status", s(inv, "invoice_status")}, {"Trip", s(t, "id")},
                    {"Service", serviceName(t)}, {"Date", s(t, "pickup_time")}, {"From", s(t, "pickup_location")},
                    {"To", s(t, "drop_location")}, {"Driver", s(dr, "name")},
                    {"Passenger", s(p, "name") + " " + s(p, "lastname")}, {"Company", s(det, "company_name")},
                    {"Tax code", s(det, "tax_code")}, {"Address", s(det, "address")}, {"Payment", s(inv, "invoice_payment")},
                    {"Total", cur + " " + amount(t)}};
            for (String[] r : rows) h.append("<tr><th>").append(r[0]).append("</th><td>").append(esc(r[1])).append("</td></tr>");
            h.append("</table>");
        }
        send(ex, code, "text/html; charset=utf-8", h.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8));
    }

    private String invoiceUrl(String id) {
        return base + "/invoice/viewinvoice?key=" + md5(LocalDate.now()) + "&invoiceID=" + id;
    }

    private static final String[][] INVOICE_FIELDS = {{"company_name", "Company name"}, {"tax_code", "Tax code"},
            {"address", "Address"}, {"phone", "Phone"}, {"bank_name", "Bank name"}, {"bank_account_number", "Bank account number"}};

    private JsonObject invoiceDetailsGet(JsonObject b) {
        JsonObject det = find(invoiceDetails, "passenger_id", s(b, "passenger_id"));
        if (det == null) return fail(0, "No invoice details saved yet");
        JsonObject data = new JsonObject();
        for (String[] f : INVOICE_FIELDS) data.addProperty(f[0], s(det, f[0]));
        return obj("status", 1, "message", "Invoice details", "data", data);
    }

    private JsonObject invoiceDetailsSave(JsonObject b) {
        JsonObject p = passenger(b);
        if (p == null) return fail(0, "Please log in first");
        for (String[] f : INVOICE_FIELDS) if (s(b, f[0]).trim().isEmpty()) return fail(0, f[1] + " is required");
        JsonObject det = find(invoiceDetails, "passenger_id", s(p, "id"));
        if (det == null) invoiceDetails.add(det = obj("passenger_id", s(p, "id")));
        for (String[] f : INVOICE_FIELDS) det.addProperty(f[0], s(b, f[0]));
        return ok("Invoice details saved");
    }

    // ---------------------------------------------------------------- cards

    private JsonObject cardList(JsonObject b) {
        JsonArray a = new JsonArray();
        for (JsonObject c : find(cards, "passenger_id", s(b, "passenger_id"), c -> (s(b, "card_type").isEmpty()
                || s(c, "card_type").equals(s(b, "card_type"))) && (!s(b, "default").equals("1") || s(c, "default_card").equals("1")))) {
            JsonObject o = c.deepCopy();
            o.remove("passenger_id");
            String no = s(c, "creditcard_no");
            o.addProperty("masked_creditcard_no", "XXXX XXXX XXXX " + no.substring(no.length() - 4));
            o.addProperty("masked_creditcard_cvv", "X".repeat(s(c, "creditcard_cvv").length()));
            a.add(o);
        }
        return a.size() == 0 ? fail(2, "No cards saved") : obj("status", 1, "message", "Cards", "detail", a);
    }

    private JsonObject saveCard(JsonObject b, boolean edit) {
        JsonObject p = passenger(b);
        if (p == null) return fail(0, "Please log in first");
        String pid = s(p, "id");
        JsonObject c = null;
        if (edit) {
            c = find(cards, "passenger_cardid", s(b, "passenger_cardid"));
            if (c == null || !s(c, "passenger_id").equals(pid)) return fail(0, "Card not found");
        }
        String no = s(b, "creditcard_no").replaceAll("[\\s-]", ""), cvv = s(b, "creditcard_cvv");
        if (c != null && no.contains("X")) no = s(c, "creditcard_no");
        if (c != null && (cvv.isEmpty() || cvv.contains("X"))) cvv = s(c, "creditcard_cvv");
        if (!no.matches("\\d{13,19}") || !luhn(no)) return fail(0, "The card number is not valid");
        int month = i(b, "expdatemonth", 0), year = i(b, "expdateyear", 0);
        if (month < 1 || month > 12 || YearMonth.of(year, month).isBefore(YearMonth.now())) return fail(0, "The card has expired");
        String type = s(b, "card_type");
        if (!type.equals("P") && !type.equals("B")) return fail(0, "Choose a card type");
        final JsonObject self = c;
        final String number = no;
        List<JsonObject> others = find(cards, "passenger_id", pid, x -> x != self);
        if (others.stream().anyMatch(x -> s(x, "creditcard_no").equals(number))) return fail(0, "This card is already saved");
        boolean isDefault = i(b, "default", 0) == 1 || others.isEmpty();
        if (c == null) cards.add(c = obj("passenger_cardid", newId(cards, "passenger_cardid"), "passenger_id", pid));
        if (isDefault) for (JsonObject x : others) x.addProperty("default_card", "0");
        for (Object[] kv : new Object[][]{{"card_type", type}, {"creditcard_no", no}, {"creditcard_cvv", cvv},
                {"expdatemonth", str(month)}, {"expdateyear", str(year)}, {"default_card", isDefault ? "1" : "0"}})
            c.addProperty((String) kv[0], (String) kv[1]);
        return ok(edit ? "Card updated" : "Card added");
    }

    private JsonObject deleteCard(JsonObject b) {
        JsonObject c = find(cards, "passenger_cardid", s(b, "passenger_cardid"));
        if (c == null || !s(c, "passenger_id").equals(s(b, "passenger_id"))) return fail(0, "Card not found");
        cards.remove(c);
        List<JsonObject> rest = find(cards, "passenger_id", s(c, "passenger_id"), x -> true);
        if (s(c, "default_card").equals("1") && !rest.isEmpty()) rest.get(0).addProperty("default_card", "1");
        return ok("Card deleted");
    }

    private static boolean luhn(String no) {
        int sum = 0;
        for (int k = 0; k < no.length(); k++) {
            int v = no.charAt(no.length() - 1 - k) - '0';
            if (k % 2 == 1 && (v *= 2) > 9) v -= 9;
            sum += v;
        }
        return sum % 10 == 0;
    }

    // ---------------------------------------------------------------- favourites

    private static final String[] FAVOURITE_FIELDS = {"place", "latitude", "longitude", "d_place", "d_latitude", "d_longitude",
            "comments", "notes", "place_type"};

    private JsonObject favouriteList(JsonObject b) {
        JsonArray a = new JsonArray();
        for (JsonObject f : find(favourites, "passenger_id", s(b, "passenger_id"), x -> true)) {
            JsonObject o = f.deepCopy();
            o.remove("passenger_id");
            a.add(o);
        }
        return a.size() == 0 ? fail(0, "No favourites saved") : obj("status", 1, "message", "Favourites", "detail", a);
    }

    private JsonObject editFavourite(JsonObject b) {
        JsonObject p = passenger(b);
        if (p == null) return fail(0, "Please log in first");
        String id = s(b, "favourite_id");
        JsonObject f = id.isEmpty() ? obj("favourite_id", newId(favourites, "favourite_id"), "passenger_id", s(p, "id"))
                : find(favourites, "favourite_id", id);
        if (f == null || !s(f, "passenger_id").equals(s(p, "id"))) return fail(0, "Favourite not found");
        String place = b.has("place") ? s(b, "place") : s(f, "place");
        if (place.trim().isEmpty()) return fail(0, "Enter a place");
        for (String k : FAVOURITE_FIELDS) if (b.has(k) || !f.has(k)) f.addProperty(k, s(b, k));
        if (id.isEmpty()) favourites.add(f);
        return ok(id.isEmpty() ? "Favourite added" : "Favourite updated");
    }

    // ---------------------------------------------------------------- orders service

    private JsonObject orderService(String op, Map<String, String> q, JsonObject b) {
        if (!s(seed, "orders_key").equals(q.get("sKey")))
            return obj("resultCode", "-1", "resultDes", "Invalid session key", "listObj", new JsonArray());
        if (op.equals("getListOrder")) {
            JsonArray a = new JsonArray();
            for (JsonObject o : each(orders))
                if (s(o, "ncc").equals(q.get("NCC")) && samePhone(s(o, "tenDangNhap"), q.getOrDefault("tenDangNhap", ""))) a.add(o.deepCopy());
            return obj("resultCode", "0", "resultDes", a.size() == 0 ? "No orders" : "Success", "listObj", a);
        }
        if (op.equals("updateOrder")) {
            JsonObject o = find(orders, "idDonHang", s(b, "idDonHang"));
            if (o == null || !s(o, "ncc").equals(s(b, "ncc"))) return obj("resultCode", "-1", "resultDes", "Order not found");
            for (String k : new String[]{"status", "tripId", "driverName", "driverPhone", "ngayGioGiaoThucTe", "diaChiGiaoThucTe"})
                if (b.has(k)) o.addProperty(k, s(b, k));
            return obj("resultCode", "0", "resultDes", "Order " + s(o, "idDonHang") + " updated");
        }
        return obj("resultCode", "-1", "resultDes", "Unknown operation: " + op);
    }

    // ---------------------------------------------------------------- Google geocoding and directions

    private JsonObject geocode(Map<String, String> q) {
        // No key parameter is checked here, while the real Geocoding API answers REQUEST_DENIED to
        // a request without a valid key.
        JsonArray results = new JsonArray();
        if (q.containsKey("latlng")) {
            double[] ll = latLng(q.get("latlng"));
            if (ll == null) return obj("status", "INVALID_REQUEST", "results", results);
            // Reverse geocoding here always gives exactly one result, the nearest seeded place,
            // however far away it is. The real service returns several results of differing
            // precision for the point, such as street, district and city.
            results.add(geoResult(nearestPlace(ll[0], ll[1])));
        } else {
            // Only seeded places can match, and only when their accent-folded address contains
            // every word of the query. For example, "quan 1" matches an address holding "Quận 1",
            // but a typo finds nothing. The real service geocodes arbitrary addresses and
            // tolerates small errors.
            for (JsonObject p : matchPlaces(q.getOrDefault("address", ""))) results.add(geoResult(p));
        }
        return obj("status", results.size() == 0 ? "ZERO_RESULTS" : "OK", "results", results);
    }

    private JsonObject directions(Map<String, String> q) {
        // As in geocode, no key is checked here, unlike the real Directions API.
        double[] from = point(q.getOrDefault("origin", "")), to = point(q.getOrDefault("destination", ""));
        if (from == null || to == null) return obj("status", "NOT_FOUND", "routes", new JsonArray());
        // Distance here is the great-circle line between the two points, not a road route as the
        // real Directions API gives. Duration assumes 25 km/h plus five minutes: 10 km gives 10000
        // m shown as "10.0 km", and round(24) + 5 = 29 mins, or 1740 seconds.
        double km = km(from[0], from[1], to[0], to[1]);
        long metres = Math.round(km * 1000), mins = minutes(km);
        // Each leg here carries only distance, duration, addresses and end points. The real
        // response also gives each leg its steps, and each route an overview_polyline and bounds,
        // so a client that reads those finds nothing here.
        JsonObject leg = obj("distance", obj("text", metres < 1000 ? metres + " m" : String.format(Locale.US, "%.1f km", km), "value", metres),
                "duration", obj("text", mins + " mins", "value", mins * 60),
                "start_address", address(nearestPlace(from[0], from[1])), "end_address", address(nearestPlace(to[0], to[1])),
                "start_location", obj("lat", from[0], "lng", from[1]), "end_location", obj("lat", to[0], "lng", to[1]));
        return obj("status", "OK", "routes", arr(obj("summary", s(nearestPlace(to[0], to[1]), "street"), "legs", arr(leg))));
    }

    private double[] point(String text) {
        double[] ll = latLng(text);
        if (ll != null) return ll;
        List<JsonObject> m = matchPlaces(text);
        return m.isEmpty() ? null : new double[]{d(m.get(0), "lat"), d(m.get(0), "lng")};
    }

    private static double[] latLng(String text) {
        Matcher m = Pattern.compile("\\s*(-?[\\d.]+)\\s*,\\s*(-?[\\d.]+)\\s*").matcher(text);
        return m.matches() ? new double[]{Double.parseDouble(m.group(1)), Double.parseDouble(m.group(2))} : null;
    }

    private List<JsonObject> matchPlaces(String text) {
        List<JsonObject> out = new ArrayList<>();
        String[] words = fold(text).split(" ");
        if (fold(text).isEmpty()) return out;
        for (JsonObject p : each(places)) {
            String a = fold(address(p));
            boolean all = true;
            for (String w : words) all &= a.contains(w);
            if (all) out.add(p);
        }
        return out;
    }

    private JsonObject nearestPlace(double lat, double lng) {
        JsonObject best = null;
        for (JsonObject p : each(places))
            if (best == null || km(lat, lng, d(p, "lat"), d(p, "lng")) < km(lat, lng, d(best, "lat"), d(best, "lng"))) best = p;
        return best;
    }

    private JsonObject geoResult(JsonObject p) {
        // Here place_id is the place's index in the seed list, and types and location_type never
        // change. Real results carry opaque place IDs and types that vary with what was found.
        return obj("formatted_address", address(p), "place_id", "place-" + each(places).indexOf(p),
                "types", arr("point_of_interest", "establishment"),
                "geometry", obj("location", obj("lat", d(p, "lat"), "lng", d(p, "lng")), "location_type", "ROOFTOP"),
                "address_components", arr(component(s(p, "name"), "point_of_interest"), component(s(p, "street"), "route"),
                        component(s(p, "district"), "administrative_area_level_2"), component(CITY, "administrative_area_level_1"),
                        component("Vietnam", "country")));
    }

    private static JsonObject component(String name, String type) {
        return obj("long_name", name, "short_name", type.equals("country") ? "VN" : name, "types", arr(type, "political"));
    }

    private static String address(JsonObject p) {
        return s(p, "name") + ", " + s(p, "street") + ", " + s(p, "district") + ", " + CITY + ", Vietnam";
    }

    private static String fold(String text) {
        return Normalizer.normalize(text, Normalizer.Form.NFD).replaceAll("\\p{M}", "").replace('đ', 'd').replace('Đ', 'D')
                .toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]+", " ").trim();
    }

    // ---------------------------------------------------------------- seed and shared helpers

    private void seedTrip(JsonObject t, LocalDateTime now) {
        LocalDateTime at;
        if (t.has("month")) {
            YearMonth ym = YearMonth.from(now).plusMonths(i(t, "month", 0));
            int day = Math.min(i(t, "day", 1), ym.lengthOfMonth());
            if (ym.equals(YearMonth.from(now))) day = Math.min(day, now.getDayOfMonth());
            at = ym.atDay(day).atTime(LocalTime.parse(s(t, "time")));
        } else if (t.has("minutes_from_now")) {
            at = now.withSecond(0).plusMinutes(i(t, "minutes_from_now", 0));
        } else {
            at = now.toLocalDate().plusDays(i(t, "days_from_today", 0)).atTime(LocalTime.parse(s(t, "time")));
        }
        t.addProperty("pickup_time", at.format(DT));
        t.addProperty("booking_time", (at.isAfter(now) ? now : at.minusHours(1)).format(DT));
        t.addProperty("end_service", t.has("end_days") ? at.toLocalDate().plusDays(i(t, "end_days", 0)).atStartOfDay().format(DT) : NO_DATE);
        JsonObject from = places.get(i(t, "from", i(t, "at", 0))).getAsJsonObject(), to = places.get(i(t, "to", i(t, "at", 0))).getAsJsonObject();
        setLoc(t, "pickup", address(from), d(from, "lat"), d(from, "lng"));
        setLoc(t, "drop", address(to), d(to, "lat"), d(to, "lng"));
        for (String[] kv : new String[][]{{"check_service", "0"}, {"contact_name", ""}, {"contact_phone", ""}, {"price_id", ""},
                {"price_service", "0"}, {"rating", "0"}, {"item_desc", ""}, {"pickup_note", ""}, {"drop_note", ""},
                {"payment_type", "Cash"}, {"cod_amount", "0"}, {"loading_type", "0"}, {"promo_code", ""}})
            if (!t.has(kv[0])) t.addProperty(kv[0], kv[1]);
        for (String k : new String[]{"days", "prices", "notes"}) if (!t.has(k)) t.add(k, new JsonArray());
        for (JsonObject n : each(t.getAsJsonArray("notes"))) {
            n.addProperty("trip_id", s(t, "id"));
            n.addProperty("create_date", now.minusMinutes(i(n, "minutes_ago", 0)).format(DT));
            n.remove("minutes_ago");
        }
    }

    private void seedFavourite(JsonObject f) {
        JsonObject p = places.get(i(f, "at", 0)).getAsJsonObject();
        int to = i(f, "to", -1);
        JsonObject q = to < 0 ? null : places.get(to).getAsJsonObject();
        f.addProperty("place", address(p));
        f.addProperty("latitude", s(p, "lat"));
        f.addProperty("longitude", s(p, "lng"));
        f.addProperty("d_place", q == null ? "" : address(q));
        f.addProperty("d_latitude", q == null ? "" : s(q, "lat"));
        f.addProperty("d_longitude", q == null ? "" : s(q, "lng"));
        f.remove("at");
        f.remove("to");
    }

    private JsonObject newTrip(JsonObject p, String st, String modelId, String companyId, JsonObject dr, String status,
                               LocalDateTime at, JsonObject b) {
        JsonObject t = obj("id", newId(trips, "id"), "passenger_id", s(p, "id"), "service_type", st, "model_id", modelId,
                "company_id", companyId, "driver_id", s(dr, "driver_id"), "status", status, "pickup_time", at.format(DT),
                "booking_time", LocalDateTime.now().withNano(0).format(DT), "end_service", NO_DATE, "check_service", "0",
                "contact_name", decode(s(b, "contact_name")), "contact_phone", s(b, "contact_phone"), "price_id", "",
                "price_service", "0", "rating", "0", "item_desc", decode(s(b, "item_desc")), "pickup_note", s(b, "pickup_note"),
                "drop_note", s(b, "drop_note"), "payment_type", "Cash",
                "cod_amount", s(b, "cod_amount").isEmpty() ? "0" : s(b, "cod_amount"),
                "loading_type", s(b, "loading_type").isEmpty() ? "0" : s(b, "loading_type"), "promo_code", s(b, "promo_code"));
        for (String k : new String[]{"days", "prices", "notes"}) t.add(k, new JsonArray());
        return t;
    }

    private static void setLoc(JsonObject t, String prefix, String place, double lat, double lng) {
        t.addProperty(prefix + "_location", place);
        t.addProperty(prefix + "_latitude", lat);
        t.addProperty(prefix + "_longitude", lng);
    }

    private JsonObject modelDetails() {
        JsonObject o = new JsonObject();
        for (JsonObject m : each(models)) {
            if (!o.has(s(m, "service_type"))) o.add(s(m, "service_type"), new JsonArray());
            o.getAsJsonArray(s(m, "service_type")).add(m.deepCopy());
        }
        return o;
    }

    private List<JsonObject> trips(JsonObject b, Predicate<JsonObject> filter) {
        String st = s(b, "service_type");
        List<JsonObject> l = find(trips, "passenger_id", s(b, "passenger_id", "passengers_id", "id"),
                t -> (st.isEmpty() || s(t, "service_type").equals(st)) && filter.test(t));
        l.sort(Comparator.comparing((JsonObject t) -> s(t, "pickup_time")).reversed());
        return l;
    }

    private static <T> List<T> page(List<T> l, int start, int limit) {
        int from = Math.min(Math.max(start, 0), l.size());
        return new ArrayList<>(l.subList(from, Math.min(l.size(), from + Math.max(limit, 0))));
    }

    private long amount(JsonObject t) {
        if (s(t, "status").equals(CANCELLED)) return (long) d(model(s(t, "model_id")), "cancellation_fare");
        if (s(t, "service_type").equals("3")) return (long) d(t, "price_service") + otherTotal(t);
        JsonObject m = model(s(t, "model_id"));
        double km = tripKm(t), limit = d(m, "below_above_km");
        double fare = d(m, "base_fare") + Math.min(km, limit) * d(m, "below_km") + Math.max(0, km - limit) * d(m, "above_km");
        return Math.round(Math.max(fare, d(m, "min_fare")) / 1000) * 1000;
    }

    private static long otherTotal(JsonObject t) {
        long sum = 0;
        for (JsonObject p : each(t.getAsJsonArray("prices"))) sum += (long) d(p, "price");
        return sum;
    }

    private static double tripKm(JsonObject t) {
        return km(d(t, "pickup_latitude"), d(t, "pickup_longitude"), d(t, "drop_latitude"), d(t, "drop_longitude"));
    }

    private static long minutes(double km) {
        return Math.round(km / 25 * 60) + 5;
    }

    private static double km(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private static LocalTime hm(String text) {
        Matcher m = Pattern.compile("(\\d{1,2}):(\\d{2})").matcher(text);
        if (!m.find()) throw new IllegalArgumentException("time expected, got '" + text + "'");
        int h = Integer.parseInt(m.group(1));
        String up = text.toUpperCase(Locale.ROOT);
        if (up.contains("PM") && h < 12) h += 12;
        if (up.contains("AM") && h == 12) h = 0;
        return LocalTime.of(h, Integer.parseInt(m.group(2)));
    }

    private String serviceName(JsonObject t) {
        return s(seed.getAsJsonObject("service_names"), s(t, "service_type"));
    }

    private String picture(JsonObject dr) {
        return base + "/images/driver/" + s(dr, "driver_id") + ".png";
    }

    private String logo(JsonObject c) {
        return base + "/images/company/" + s(c, "company_id") + ".png";
    }

    private JsonObject passenger(JsonObject b) {
        return find(passengers, "id", s(b, "passenger_id", "passengers_id", "id"));
    }

    private JsonObject byPhone(String phone) {
        for (JsonObject p : each(passengers))
            if (samePhone(s(p, "phone"), phone) || (phone.contains("@") && s(p, "email").equalsIgnoreCase(phone))) return p;
        return null;
    }

    private static boolean samePhone(String a, String b) {
        String x = phoneDigits(a);
        return !x.isEmpty() && x.equals(phoneDigits(b));
    }

    private static String phoneDigits(String phone) {
        String digits = phone.replaceAll("\\D", "");
        if (digits.startsWith("84") && digits.length() > 10) digits = digits.substring(2);
        return digits.replaceFirst("^0+", "");
    }

    private JsonObject trip(String id) {
        return find(trips, "id", id);
    }

    private JsonObject model(String id) {
        return find(models, "model_id", id);
    }

    private JsonObject company(String id) {
        return find(companies, "company_id", id);
    }

    private static JsonObject find(JsonArray a, String key, String value) {
        for (JsonObject o : each(a)) if (s(o, key).equals(value)) return o;
        return null;
    }

    private static List<JsonObject> find(JsonArray a, String key, String value, Predicate<JsonObject> filter) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject o : each(a)) if (s(o, key).equals(value) && filter.test(o)) l.add(o);
        return l;
    }

    private static List<JsonObject> each(JsonArray a) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : a) l.add(e.getAsJsonObject());
        return l;
    }

    private static boolean contains(JsonArray a, String value) {
        for (JsonElement e : a) if (e.getAsString().equals(value)) return true;
        return false;
    }

    private static String newId(JsonArray a, String key) {
        int max = 0;
        for (JsonObject o : each(a)) max = Math.max(max, Integer.parseInt(s(o, key)));
        return str(max + 1);
    }

    private static String s(JsonObject o, String... keys) {
        if (o == null) return "";
        for (String k : keys) {
            JsonElement e = o.get(k);
            if (e != null && !e.isJsonNull()) return e.isJsonPrimitive() ? e.getAsString() : e.toString();
        }
        return "";
    }

    private static double d(JsonObject o, String key) {
        String v = s(o, key).trim();
        return v.isEmpty() ? 0 : Double.parseDouble(v);
    }

    private static int i(JsonObject o, String key, int def) {
        String v = s(o, key).trim();
        return v.isEmpty() ? def : (int) Double.parseDouble(v);
    }

    private static String str(long v) {
        return String.valueOf(v);
    }

    private static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int n = 0; n < kv.length; n += 2) {
            String k = (String) kv[n];
            Object v = kv[n + 1];
            if (v instanceof JsonElement) o.add(k, (JsonElement) v);
            else if (v instanceof Number) o.addProperty(k, (Number) v);
            else if (v instanceof Boolean) o.addProperty(k, (Boolean) v);
            else o.addProperty(k, v == null ? "" : v.toString());
        }
        return o;
    }

    private static JsonArray arr(Object... items) {
        JsonArray a = new JsonArray();
        for (Object v : items) {
            if (v instanceof JsonElement) a.add((JsonElement) v);
            else a.add(String.valueOf(v));
        }
        return a;
    }

    private static JsonArray toArray(List<JsonObject> l) {
        JsonArray a = new JsonArray();
        l.forEach(a::add);
        return a;
    }

    private static JsonObject ok(String message) {
        return obj("status", 1, "message", message);
    }

    private static JsonObject fail(int status, String message) {
        return obj("status", status, "message", message);
    }

    private static String decode(String text) {
        try {
            return URLDecoder.decode(text, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return text;
        }
    }

    private static Map<String, String> parseQuery(String raw) {
        Map<String, String> q = new LinkedHashMap<>();
        if (raw == null) return q;
        for (String part : raw.split("&")) {
            if (part.isEmpty()) continue;
            int eq = part.indexOf('=');
            q.put(decode(eq < 0 ? part : part.substring(0, eq)), eq < 0 ? "" : decode(part.substring(eq + 1)));
        }
        return q;
    }

    private static JsonObject parseBody(String body, Map<String, String> query) {
        String t = body.trim();
        JsonObject b = new JsonObject();
        if (t.startsWith("{")) b = JsonParser.parseString(t).getAsJsonObject();
        else parseQuery(t).forEach(b::addProperty);
        for (Map.Entry<String, String> e : query.entrySet())
            if (!b.has(e.getKey()) && !e.getKey().equals("type") && !e.getKey().equals("lang")) b.addProperty(e.getKey(), e.getValue());
        return b;
    }

    private static String md5(LocalDate day) {
        try {
            byte[] h = MessageDigest.getInstance("MD5").digest(day.format(DateTimeFormatter.ofPattern("ddMMyyyy")).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte x : h) sb.append(String.format("%02x", x));
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String esc(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static byte[] makePng() throws IOException {
        BufferedImage img = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(0x2E7D32));
        g.fillRect(0, 0, 48, 48);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    private static void sendJson(HttpExchange ex, JsonObject o) throws IOException {
        send(ex, 200, "application/json; charset=utf-8", o.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }
}
