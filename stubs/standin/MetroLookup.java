/*
 * Stand-in for the Mumbai lookup site's page http://go4mumbai.com/metrolookup.php, which
 * MumbaiMetroRoute fetches with jsoup through the JVM's http proxy (the stand-in). It answers
 * GET ?source=CODE&destination=CODE&time=HH:MM with the two table.train tables the app parses,
 * computed from stubs/data/mumbai_metro.txt; an unknown station, equal stations or a bad time
 * get 404, which the app shows as "Data not available".
 */
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeSet;

final class MetroLookup {

    static void register() {
        StandInServer.route("/metrolookup.php", MetroLookup::handle);
    }

    private static void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = StandInServer.params(exchange);
        List<String[]> rows = StandInServer.data("mumbai_metro.txt");
        List<String[]> line = new ArrayList<>();
        for (String[] r : rows) if (r[0].equals("station")) line.add(r);
        String[] from = station(line, query.get("source"));
        String[] to = station(line, query.get("destination"));
        int time = minutes(query.getOrDefault("time", ""));
        if (from == null || to == null || from == to || time < 0) {
            StandInServer.send(exchange, 404, "text/plain", "No such route");
            return;
        }
        double km = Math.abs(Double.parseDouble(to[3]) - Double.parseDouble(from[3]));
        int fromMin = Integer.parseInt(from[4]), toMin = Integer.parseInt(to[4]);
        // Trains run from the terminus at the other end of the line from the destination.
        String[] first = line.get(0), last = line.get(line.size() - 1);
        boolean towardsEnd = toMin > fromMin;
        String[] origin = towardsEnd ? first : last, terminus = towardsEnd ? last : first;
        int offset = Math.abs(fromMin - Integer.parseInt(origin[4]));
        int run = Math.abs(toMin - fromMin);

        String token = "-", card = "-", cars = "-";
        for (String[] r : rows) {
            if (r[0].equals("fare") && token.equals("-") && km <= Double.parseDouble(r[1])) {
                token = "Rs. " + r[2];
                card = "Rs. " + r[3];
            }
            if (r[0].equals("cars")) cars = r[1];
        }
        long speed = Math.round(Double.parseDouble(last[3]) * 60 / Integer.parseInt(last[4]));

        StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>Mumbai Metro lookup</title></head><body>\n")
                .append("<table class=\"train\">\n<tr><th colspan=\"2\">Mumbai Metro</th></tr>\n")
                .append(row("Route", from[2] + " to " + to[2]))
                .append(row("Distance", String.format(Locale.ROOT, "%.1f km", km)))
                .append(row("Travel time", run + " min"))
                .append(row("Token fare", "<b>" + token + "</b>"))
                .append(row("Smart card fare", "<b>" + card + "</b>"))
                .append("</table>\n<table class=\"train\">\n<tr><th>Train</th><th>Speed</th><th>Cars</th><th>")
                .append(from[2]).append("</th><th>").append(to[2]).append("</th></tr>\n");
        // Departures at the source within the hour from the asked time, from each service band.
        TreeSet<Integer> departures = new TreeSet<>();
        for (String[] r : rows) {
            if (!r[0].equals("service")) continue;
            for (int t = minutes(r[1]); t <= minutes(r[2]); t += Integer.parseInt(r[3])) {
                if (t + offset >= time && t + offset < time + 60) departures.add(t + offset);
            }
        }
        for (int t : departures) {
            html.append("<tr><td>").append(origin[2]).append(" \u2192 ").append(terminus[2])
                    .append("</td><td>").append(speed).append(" km/h</td><td>").append(cars)
                    .append("</td><td>").append(clock(t)).append("</td><td>").append(clock(t + run)).append("</td></tr>\n");
        }
        html.append("</table>\n</body></html>\n");
        StandInServer.send(exchange, 200, "text/html", html.toString());
    }

    private static String row(String label, String value) {
        return "<tr><td>" + label + "</td><td>" + value + "</td></tr>\n";
    }

    /** The station row with this code, or null. */
    private static String[] station(List<String[]> line, String code) {
        for (String[] r : line) if (r[1].equals(code)) return r;
        return null;
    }

    /** HH:MM as minutes after midnight, -1 when it is not a time of day. */
    private static int minutes(String hhmm) {
        if (!hhmm.matches("\\d{1,2}:\\d{2}")) return -1;
        int h = Integer.parseInt(hhmm.split(":")[0]), m = Integer.parseInt(hhmm.split(":")[1]);
        return h < 24 && m < 60 ? h * 60 + m : -1;
    }

    private static String clock(int minutes) {
        return String.format(Locale.ROOT, "%02d:%02d", minutes / 60 % 24, minutes % 60);
    }

    private MetroLookup() {
    }
}
