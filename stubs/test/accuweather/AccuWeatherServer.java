package accuweather;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for AccuWeather's web API, which cannot be reached here. It answers the paths that the
 * app builds, in AccuWeather's JSON shapes, from the places in places.tsv: the location search,
 * the current conditions, the 12 hours from the next hour of its clock and the days from today.
 * An unknown key or a request without apikey gets an HTTP error. start() listens on 127.0.0.1 and
 * points the JVM's http proxy at it, so the app's fixed dataservice.accuweather.com URLs reach it.
 */
public final class AccuWeatherServer {
    private static final DateTimeFormatter ISO = DateTimeFormatter.ISO_OFFSET_DATE_TIME;
    private static HttpServer server;
    private static final List<String[]> places = new ArrayList<>();

    public static synchronized void start() throws IOException {
        if (server != null) return;
        try (BufferedReader in = new BufferedReader(new InputStreamReader(
                AccuWeatherServer.class.getResourceAsStream("/places.tsv"), StandardCharsets.UTF_8))) {
            for (String line; (line = in.readLine()) != null; ) {
                if (!line.startsWith("#") && !line.isEmpty()) places.add(line.split("\t"));
            }
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", AccuWeatherServer::handle);
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        String body;
        int status = 200;
        // Any apikey that is not empty is accepted here, whereas AccuWeather refuses keys it has
        // not issued.
        if (parameter(query, "apikey").isEmpty()) {
            status = 401;
            body = "{\"Code\":\"Unauthorized\",\"Message\":\"Api Authorization failed\"}";
        } else {
            body = answer(path, query);
            if (body == null) {
                status = 400;
                body = "{\"Code\":\"400\",\"Message\":\"Invalid location key\"}";
            }
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String answer(String path, String query) {
        if (path.equals("/locations/v1/search")) return search(parameter(query, "q"));
        String[] parts = path.split("/");
        String[] place = place(parts[parts.length - 1].replace(".json", ""));
        if (place == null) return null;
        if (path.startsWith("/currentconditions/v1/")) return current(place);
        if (path.startsWith("/forecasts/v1/hourly/12hour/")) return hours(place);
        if (path.startsWith("/forecasts/v1/daily/1day/")) return days(place, 1);
        if (path.startsWith("/forecasts/v1/daily/5day/")) return days(place, 5);
        return null;
    }

    private static String parameter(String query, String name) {
        if (query == null) return "";
        for (String pair : query.split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv[0].equals(name) && kv.length == 2) return URLDecoder.decode(kv[1], StandardCharsets.UTF_8);
        }
        return "";
    }

    private static String plain(String name) {
        return name.replace(" ", "").toLowerCase(Locale.ROOT);
    }

    private static String[] place(String key) {
        for (String[] place : places) if (place[2].equals(key)) return place;
        return null;
    }

    private static String search(String q) {
        List<String> found = new ArrayList<>();
        for (String[] p : places) {
            if (!q.isEmpty() && plain(p[0]).equals(plain(q))) {
                found.add(String.format("{\"Version\":1,\"Key\":\"%s\",\"Type\":\"City\",\"LocalizedName\":\"%s\","
                        + "\"Country\":{\"ID\":\"%s\",\"LocalizedName\":\"%s\"}}", p[2], p[0], p[1], p[1]));
            }
        }
        return "[" + String.join(",", found) + "]";
    }

    private static String temperature(double fahrenheit) {
        return String.format(Locale.ROOT, "{\"Value\":%.1f,\"Unit\":\"F\",\"UnitType\":18}", fahrenheit);
    }

    private static String current(String[] p) {
        double f = Double.parseDouble(p[5]);
        ZonedDateTime now = ZonedDateTime.now();
        return String.format(Locale.ROOT, "[{\"LocalObservationDateTime\":\"%s\",\"EpochTime\":%d,\"WeatherText\":\"%s\","
                        + "\"WeatherIcon\":%s,\"Temperature\":{\"Metric\":{\"Value\":%.1f,\"Unit\":\"C\",\"UnitType\":17},"
                        + "\"Imperial\":%s}}]",
                now.format(ISO), now.toEpochSecond(), p[4], p[3], (f - 32) * 5 / 9, temperature(f));
    }

    // The temperature climbs one degree an hour for two hours, then starts again
    private static String hours(String[] p) {
        double f = Double.parseDouble(p[5]);
        ZonedDateTime hour = ZonedDateTime.now().truncatedTo(ChronoUnit.HOURS);
        List<String> items = new ArrayList<>();
        for (int i = 1; i <= 12; i++) {
            hour = hour.plusHours(1);
            items.add(String.format("{\"DateTime\":\"%s\",\"EpochDateTime\":%d,\"WeatherIcon\":%s,\"IconPhrase\":\"%s\","
                            + "\"Temperature\":%s}",
                    hour.format(ISO), hour.toEpochSecond(), p[3], p[4], temperature(f + i % 3)));
        }
        return "[" + String.join(",", items) + "]";
    }

    // Each day is one degree warmer than the one before; the night is 12 °F colder, the day 4 warmer
    private static String days(String[] p, int count) {
        double f = Double.parseDouble(p[5]);
        ZonedDateTime day = ZonedDateTime.now().truncatedTo(ChronoUnit.DAYS).plusHours(7);
        List<String> items = new ArrayList<>();
        for (int d = 0; d < count; d++, day = day.plusDays(1)) {
            String phrase = String.format("{\"Icon\":%s,\"IconPhrase\":\"%s\"}", p[3], p[4]);
            items.add(String.format("{\"Date\":\"%s\",\"EpochDate\":%d,\"Temperature\":{\"Minimum\":%s,\"Maximum\":%s},"
                            + "\"Day\":%s,\"Night\":%s}",
                    day.format(ISO), day.toEpochSecond(), temperature(f - 12 + d), temperature(f + 4 + d), phrase, phrase));
        }
        return String.format("{\"Headline\":{\"Text\":\"%s\"},\"DailyForecasts\":[%s]}", p[4], String.join(",", items));
    }
}
