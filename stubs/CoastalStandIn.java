// Stand-in for the remote services the app calls (Open-Meteo forecast, marine and geocoding, and
// the IHM tide month), for runs on a machine that cannot reach them. It serves only the endpoints
// the app calls, in the JSON shapes its models parse, with every value computed from the request
// and the clock: weather and sea from the coordinates and the hour, places from the query, two
// high and two low tides a day for each port and month. Not the real services: the numbers are
// plausible, not forecasts.
//
// Run: java stubs/CoastalStandIn.java [port]   (default 8089), then point the app's base URL
// setting (system property coastal.api.baseUrl) at http://127.0.0.1:<port>/.

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.YearMonth;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.StringJoiner;
import java.util.function.IntFunction;

public class CoastalStandIn {
    private static final DateTimeFormatter HOUR = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm");

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/v1/forecast", exchange -> reply(exchange, forecast(query(exchange))));
        server.createContext("/v1/marine", exchange -> reply(exchange, marine(query(exchange))));
        server.createContext("/v1/search", exchange -> reply(exchange, search(query(exchange))));
        server.createContext("/api-ihm/getmarea", exchange -> reply(exchange, tideMonth(query(exchange))));
        server.start();
        System.out.println("Coastal stand-in listening on http://127.0.0.1:" + port + "/");
    }

    private static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> values = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw == null) return values;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                values.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return values;
    }

    private static void reply(HttpExchange exchange, String json) throws IOException {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Europe/Madrid, or Atlantic/Canary inside the islands' box, as timezone=auto would answer. */
    private static ZoneId zoneFor(double lat, double lon) {
        // Only Madrid or Canary time is ever returned here. Open-Meteo with timezone=auto gives
        // each point its own zone, so a Lisbon request gets Europe/Madrid hours here but
        // Europe/Lisbon from the service.
        return lat >= 27.0 && lat <= 29.6 && lon >= -18.5 && lon <= -13.0 ? ZoneId.of("Atlantic/Canary") : ZoneId.of("Europe/Madrid");
    }

    private static double number(Map<String, String> query, String name) {
        // A missing latitude or longitude reads as 0 here, whereas Open-Meteo answers a request
        // without them with an error.
        return Double.parseDouble(query.getOrDefault(name, "0"));
    }

    private static String num(double value) {
        return String.format(Locale.US, "%.2f", value);
    }

    private static String array(int size, IntFunction<String> item) {
        StringJoiner joiner = new StringJoiner(",", "[", "]");
        for (int i = 0; i < size; i++) joiner.add(item.apply(i));
        return joiner.toString();
    }

    // Weather model: a seasonal and a daily cycle, cooler to the north, windier on the Atlantic side.
    private static double temperature(double lat, ZonedDateTime time) {
        double season = -Math.cos(2 * Math.PI * (time.getDayOfYear() - 15) / 365.0);
        double day = -Math.cos(2 * Math.PI * (time.getHour() - 3) / 24.0);
        return 19 + 9 * season + 5 * day - 0.6 * (lat - 37);
    }

    private static double wind(double lat, double lon, ZonedDateTime time) {
        double gusts = 0.5 + 0.5 * Math.sin(2 * Math.PI * time.toEpochSecond() / (36 * 3600.0) + lat);
        return 12 + 30 * gusts + (lon < -5 ? 10 : 0);
    }

    private static double uv(double lat, ZonedDateTime time) {
        double sun = Math.max(0, Math.sin(Math.PI * (time.getHour() - 7) / 13.0));
        double season = 0.5 + 0.5 * -Math.cos(2 * Math.PI * (time.getDayOfYear() - 15) / 365.0);
        return Math.max(0, (3 + 8 * season - 0.1 * (lat - 36)) * sun);
    }

    private static double precipitation(double lon, ZonedDateTime time) {
        double front = Math.sin(2 * Math.PI * time.toEpochSecond() / (5 * 86400.0) + lon);
        return front > 0.6 ? 12 * (front - 0.6) / 0.4 : 0;
    }

    private static int weatherCode(double precipitation, double wind) {
        if (precipitation > 8) return wind > 45 ? 95 : 63;
        if (precipitation > 0) return 61;
        return wind > 35 ? 3 : 1;
    }

    /**
     * The current, hourly and daily variable lists in the request are ignored, and the same fixed
     * set is always sent. Open-Meteo returns only the variables requested.
     */
    private static String forecast(Map<String, String> q) {
        double lat = number(q, "latitude");
        double lon = number(q, "longitude");
        int days = Integer.parseInt(q.getOrDefault("forecast_days", "7"));
        ZoneId zone = zoneFor(lat, lon);
        ZonedDateTime now = ZonedDateTime.now(zone).truncatedTo(ChronoUnit.HOURS)
            .plusMinutes(15 * (ZonedDateTime.now(zone).getMinute() / 15));
        ZonedDateTime start = now.toLocalDate().atStartOfDay(zone);
        int hours = days * 24;
        String current = "{\"time\":\"" + HOUR.format(now) + "\",\"interval\":900"
            + ",\"temperature_2m\":" + num(temperature(lat, now))
            + ",\"relative_humidity_2m\":" + num(60 + 20 * Math.sin(lon))
            + ",\"apparent_temperature\":" + num(temperature(lat, now) - 1)
            + ",\"precipitation\":" + num(precipitation(lon, now) / 10)
            + ",\"weather_code\":" + weatherCode(precipitation(lon, now), wind(lat, lon, now))
            + ",\"wind_speed_10m\":" + num(wind(lat, lon, now))
            + ",\"wind_direction_10m\":" + num((270 + 40 * Math.sin(lat)) % 360)
            + ",\"uv_index\":" + num(uv(lat, now))
            + ",\"pressure_msl\":" + num(1016 - precipitation(lon, now)) + "}";
        String hourly = "{\"time\":" + array(hours, i -> "\"" + HOUR.format(start.plusHours(i)) + "\"")
            + ",\"temperature_2m\":" + array(hours, i -> num(temperature(lat, start.plusHours(i))))
            + ",\"precipitation_probability\":" + array(hours, i -> String.valueOf(Math.min(100, (int) (precipitation(lon, start.plusHours(i)) * 8))))
            + ",\"weather_code\":" + array(hours, i -> String.valueOf(weatherCode(precipitation(lon, start.plusHours(i)), wind(lat, lon, start.plusHours(i)))))
            + ",\"wind_speed_10m\":" + array(hours, i -> num(wind(lat, lon, start.plusHours(i))))
            + ",\"wind_direction_10m\":" + array(hours, i -> num((270 + 40 * Math.sin(lat + i)) % 360))
            + ",\"pressure_msl\":" + array(hours, i -> num(1016 - precipitation(lon, start.plusHours(i)))) + "}";
        String daily = "{\"time\":" + array(days, d -> "\"" + start.plusDays(d).toLocalDate() + "\"")
            + ",\"weather_code\":" + array(days, d -> String.valueOf(weatherCode(dayRain(lon, start.plusDays(d)), wind(lat, lon, start.plusDays(d).plusHours(14)))))
            + ",\"temperature_2m_max\":" + array(days, d -> num(temperature(lat, start.plusDays(d).plusHours(15))))
            + ",\"temperature_2m_min\":" + array(days, d -> num(temperature(lat, start.plusDays(d).plusHours(3))))
            + ",\"apparent_temperature_max\":" + array(days, d -> num(temperature(lat, start.plusDays(d).plusHours(15)) - 1))
            + ",\"apparent_temperature_min\":" + array(days, d -> num(temperature(lat, start.plusDays(d).plusHours(3)) - 2))
            + ",\"precipitation_sum\":" + array(days, d -> num(dayRain(lon, start.plusDays(d))))
            + ",\"precipitation_probability_max\":" + array(days, d -> String.valueOf(Math.min(100, (int) (dayRain(lon, start.plusDays(d)) * 6))))
            + ",\"uv_index_max\":" + array(days, d -> num(uv(lat, start.plusDays(d).plusHours(13))))
            + ",\"wind_speed_10m_max\":" + array(days, d -> num(wind(lat, lon, start.plusDays(d).plusHours(14)) + 8))
            + ",\"wind_direction_10m_dominant\":" + array(days, d -> num((270 + 40 * Math.sin(lat + d)) % 360)) + "}";
        return "{\"latitude\":" + num(lat) + ",\"longitude\":" + num(lon) + ",\"elevation\":" + num(Math.max(0, (lat - 36) * 3))
            + ",\"timezone\":\"" + zone.getId() + "\",\"current\":" + current + ",\"hourly\":" + hourly + ",\"daily\":" + daily + "}";
    }

    private static double dayRain(double lon, ZonedDateTime dayStart) {
        double sum = 0;
        for (int h = 0; h < 24; h++) sum += precipitation(lon, dayStart.plusHours(h)) / 10;
        return sum;
    }

    // Sea model: a swell that builds and eases over three days, higher on the Atlantic coasts.
    private static double waveHeight(double lon, ZonedDateTime time) {
        double swell = 0.5 + 0.5 * Math.sin(2 * Math.PI * time.toEpochSecond() / (3 * 86400.0));
        return 0.4 + 1.2 * swell + (lon < -5 ? 0.9 : 0);
    }

    /**
     * The marine answer also ignores the requested variable list, always sending wave height,
     * period and direction for the current hour, and height and period hourly.
     */
    private static String marine(Map<String, String> q) {
        double lat = number(q, "latitude");
        double lon = number(q, "longitude");
        int days = Integer.parseInt(q.getOrDefault("forecast_days", "7"));
        ZoneId zone = zoneFor(lat, lon);
        ZonedDateTime now = ZonedDateTime.now(zone).truncatedTo(ChronoUnit.HOURS);
        ZonedDateTime start = now.toLocalDate().atStartOfDay(zone);
        int hours = days * 24;
        String current = "{\"time\":\"" + HOUR.format(now) + "\",\"wave_height\":" + num(waveHeight(lon, now))
            + ",\"wave_period\":" + num(6 + 4 * waveHeight(lon, now) / 3) + ",\"wave_direction\":" + num(lon < -5 ? 250 : 90) + "}";
        String hourly = "{\"time\":" + array(hours, i -> "\"" + HOUR.format(start.plusHours(i)) + "\"")
            + ",\"wave_height\":" + array(hours, i -> num(waveHeight(lon, start.plusHours(i))))
            + ",\"wave_period\":" + array(hours, i -> num(6 + 4 * waveHeight(lon, start.plusHours(i)) / 3)) + "}";
        // The provider answers for its own grid point, a little off the requested one.
        return "{\"latitude\":" + num(lat + 0.02) + ",\"longitude\":" + num(lon - 0.02)
            + ",\"current\":" + current + ",\"hourly\":" + hourly + "}";
    }

    private static String search(Map<String, String> q) {
        String name = q.getOrDefault("name", "").trim();
        if (name.isEmpty()) return "{}";
        int count = Integer.parseInt(q.getOrDefault("count", "10"));
        int hash = Math.abs(name.toLowerCase(Locale.ROOT).hashCode());
        String display = Character.toUpperCase(name.charAt(0)) + name.substring(1);
        // A place of that name on the Spanish coast and, past the first, its namesakes abroad.
        String[][] places = {
            {display, "España", "ES", "Andalucía", "Cádiz", num(36.2 + (hash % 90) / 100.0), num(-6.4 + (hash % 50) / 100.0)},
            {display, "Portugal", "PT", "Lisboa", "Lisboa", num(38.6 + (hash % 30) / 100.0), num(-9.3 + (hash % 20) / 100.0)},
            {display + " de Arriba", "México", "MX", "Veracruz", null, num(19.1 + (hash % 40) / 100.0), num(-96.1 + (hash % 30) / 100.0)},
        };
        StringJoiner results = new StringJoiner(",", "[", "]");
        for (int i = 0; i < Math.min(count, places.length); i++) {
            String[] p = places[i];
            results.add("{\"id\":" + (hash + i) + ",\"name\":\"" + escape(p[0]) + "\",\"latitude\":" + p[5] + ",\"longitude\":" + p[6]
                + ",\"elevation\":" + (5 + i) + ",\"feature_code\":\"PPL\",\"country_code\":\"" + p[2] + "\",\"country\":\"" + p[1]
                + "\",\"admin1\":\"" + p[3] + "\"" + (p[4] == null ? "" : ",\"admin2\":\"" + p[4] + "\"") + ",\"population\":" + (1000 + hash % 50000) + "}");
        }
        return "{\"results\":" + results + ",\"generationtime_ms\":0.5}";
    }

    private static String escape(String text) {
        return text.replace("\\", "\\\\").replace("\"", "\\\"");
    }

    // Tides: a semidiurnal cycle (12 h 25 min) whose phase and range follow the port id; times in UTC.
    private static String tideMonth(Map<String, String> q) {
        if (!"gettide".equals(q.get("request"))) return "{\"error\":\"unsupported request\"}";
        int portId = Integer.parseInt(q.getOrDefault("id", "0"));
        YearMonth month = YearMonth.parse(q.getOrDefault("month", YearMonth.now().format(DateTimeFormatter.ofPattern("yyyyMM"))),
            DateTimeFormatter.ofPattern("yyyyMM"));
        long period = 12 * 3600 + 25 * 60;
        Instant from = month.atDay(1).atStartOfDay().toInstant(ZoneOffset.UTC);
        Instant to = month.plusMonths(1).atDay(1).atStartOfDay().toInstant(ZoneOffset.UTC);
        long first = Math.floorDiv(from.getEpochSecond() - portId * 1500L, period) * period + portId * 1500L;
        double range = 1.0 + (portId % 7) * 0.35;
        StringJoiner items = new StringJoiner(",", "[", "]");
        int count = 0;
        for (long t = first; t < to.getEpochSecond(); t += period / 2) {
            boolean high = Math.floorMod((t - portId * 1500L) / (period / 2), 2) == 0;
            if (t < from.getEpochSecond()) continue;
            LocalDateTime utc = LocalDateTime.ofEpochSecond(t, 0, ZoneOffset.UTC);
            double height = high ? 2.0 + range / 2 : 2.0 - range / 2;
            items.add("{\"fecha\":\"" + utc.toLocalDate() + "\",\"hora\":\"" + utc.toLocalTime().truncatedTo(ChronoUnit.MINUTES)
                + "\",\"altura\":\"" + num(height) + "\",\"tipo\":\"" + (high ? "pleamar" : "bajamar") + "\"}");
            count++;
        }
        LocalDate day = month.atDay(1);
        return "{\"mareas\":{\"copyright\":\"Stand-in (not IHM data)\",\"id\":\"" + portId + "\",\"puerto\":\"Puerto " + portId
            + "\",\"fecha\":\"" + day + "\",\"ndatos\":\"" + count + "\",\"lat\":\"0\",\"lon\":\"0\",\"datos\":{\"marea\":" + items + "}}}";
    }
}
