/*
 * Stand-in for the two web services that dg.lib calls and no machine here can reach: the GeoNames
 * place-name service (api.geonames.org: /search, /findNearby) and the AccuWeather widget feed
 * (thale.accu-weather.com: /widget/thale/weather-data.asp). It answers from the places in
 * stubs/places.csv and their forecasts in stubs/forecasts.csv, in the XML that GeoNames.loadData and
 * AccuWeather.loadData read. Clients reach it as an HTTP proxy (-Dhttp.proxyHost=127.0.0.1
 * -Dhttp.proxyPort=PORT), so it routes by path alone; any other path is 404.
 *
 * Start from the project root: java stubs/PlacesWeatherServer.java PORT (0 picks a free port). The
 * first line it prints is "listening on PORT".
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class PlacesWeatherServer {

    /** A row of places.csv: name, toponymName, countryName, lat, lng, weathertext, temperature, weathericon. */
    private final List<String[]> places;
    /** Rows of forecasts.csv by place name. */
    private final Map<String, List<String[]>> forecasts = new HashMap<>();

    PlacesWeatherServer(Path folder) throws IOException {
        places = read(folder.resolve("places.csv"));
        for (String[] row : read(folder.resolve("forecasts.csv")))
            forecasts.computeIfAbsent(row[0], k -> new ArrayList<>()).add(row);
    }

    private static List<String[]> read(Path file) throws IOException {
        List<String[]> rows = new ArrayList<>();
        for (String line : Files.readAllLines(file, StandardCharsets.UTF_8))
            if (!line.isBlank() && !line.startsWith("#"))
                rows.add(line.split(",", -1));
        return rows;
    }

    public static void main(String[] args) throws IOException {
        PlacesWeatherServer data = new PlacesWeatherServer(Path.of("stubs"));
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/", data::handle);
        server.start();
        System.out.println("listening on " + server.getAddress().getPort());
    }

    /**
     * Query parameters other than q, maxRows, lat, lng, slat and slon are ignored here. A request
     * without the account name that the GeoNames service requires is still answered, which the
     * real service would refuse.
     */
    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null)
            for (String pair : raw.split("&")) {
                String[] kv = pair.split("=", 2);
                query.put(decode(kv[0]), kv.length > 1 ? decode(kv[1]) : "");
            }
        String body;
        try {
            switch (exchange.getRequestURI().getPath()) {
                case "/search":
                    body = search(query.getOrDefault("q", ""), Integer.parseInt(query.getOrDefault("maxRows", "100")));
                    break;
                case "/findNearby":
                    body = geonames(List.<String[]>of(nearest(query)));
                    break;
                case "/widget/thale/weather-data.asp":
                    body = weather(nearest(Map.of("lat", query.get("slat"), "lng", query.get("slon"))));
                    break;
                default:
                    send(exchange, 404, "not found");
                    return;
            }
        } catch (RuntimeException e) {
            send(exchange, 400, "bad request: " + e);
            return;
        }
        send(exchange, 200, body);
    }

    private static String decode(String value) {
        return URLDecoder.decode(value, StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", status == 200 ? "text/xml; charset=UTF-8" : "text/plain");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private String search(String q, int maxRows) {
        String needle = q.toLowerCase(Locale.ROOT);
        List<String[]> found = new ArrayList<>();
        // A place matches only when its own name contains q in any case, so BER finds Bern. The
        // GeoNames search also matches other attributes of a place, such as its country name.
        for (String[] place : places)
            if (found.size() < maxRows && place[0].toLowerCase(Locale.ROOT).contains(needle))
                found.add(place);
        return geonames(found);
    }

    /** The place closest to the lat/lng in the query, by great-circle distance. */
    private String[] nearest(Map<String, String> query) {
        double lat = Double.parseDouble(query.get("lat"));
        double lng = Double.parseDouble(query.get("lng"));
        return places.stream().min(Comparator.comparingDouble(
                p -> distance(lat, lng, Double.parseDouble(p[3]), Double.parseDouble(p[4])))).orElseThrow();
    }

    private static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * Math.asin(Math.sqrt(a));
    }

    private static String geonames(List<String[]> found) {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<geonames>\n");
        for (String[] p : found)
            xml.append("<geoname>").append(tag("toponymName", p[1])).append(tag("name", p[0]))
                    .append(tag("lat", p[3])).append(tag("lng", p[4])).append(tag("countryName", p[2]))
                    .append("</geoname>\n");
        return xml.append("</geonames>\n").toString();
    }

    /** The station's current conditions and its days, dated from today on. */
    private String weather(String[] station) {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<adc_database>\n");
        xml.append("<currentconditions>").append(tag("weathertext", station[5]))
                .append(tag("temperature", station[6])).append(tag("weathericon", station[7]))
                .append("</currentconditions>\n<forecast>\n");
        DateTimeFormatter obsdate = DateTimeFormatter.ofPattern("MM/dd/yyyy");
        for (String[] f : forecasts.getOrDefault(station[0], List.of())) {
            xml.append("<day>").append(tag("obsdate", LocalDate.now().plusDays(Integer.parseInt(f[1])).format(obsdate)))
                    .append(tag("sunrise", f[2])).append(tag("sunset", f[3]))
                    .append(period("daytime", f, 4)).append(period("nighttime", f, 11)).append("</day>\n");
        }
        return xml.append("</forecast>\n</adc_database>\n").toString();
    }

    private static String period(String name, String[] f, int at) {
        return "<" + name + ">" + tag("hightemperature", f[at]) + tag("lowtemperature", f[at + 1])
                + tag("weathericon", f[at + 2]) + tag("txtlong", f[at + 3]) + tag("txtshort", f[at + 4])
                + tag("winddirection", f[at + 5]) + tag("windspeed", f[at + 6]) + "</" + name + ">";
    }

    private static String tag(String name, String value) {
        String text = value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
        return "<" + name + ">" + text + "</" + name + ">";
    }
}
