/*
 * Stand-in for the station board page that StationStatusResult posts its form to (the address in
 * the link_station preference): the trains calling at a station within the next nHr hours, computed
 * from the train schedules of TrainApi and the server's clock (IST), as the HTML table the app reads.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class StationBoard {
    private static final DateTimeFormatter HH_MM = DateTimeFormatter.ofPattern("HH:mm");
    private static final DateTimeFormatter WHEN = DateTimeFormatter.ofPattern("HH:mm, dd MMM yyyy", Locale.ENGLISH);

    /** One call of one run at the station. */
    private static final class Call {
        final String[] train;
        final TrainApi.Stop stop;
        final LocalDate start;
        final boolean first, last;

        Call(String[] train, TrainApi.Stop stop, LocalDate start, boolean first, boolean last) {
            this.train = train;
            this.stop = stop;
            this.start = start;
            this.first = first;
            this.last = last;
        }
    }

    /**
     * POST jFromStationInput ("NAME - CODE" or a code) and nHr: the runs that have not yet left the
     * station and are expected there within nHr hours, earliest first; 404 for an unknown station.
     */
    static void board(HttpExchange exchange) throws IOException {
        Map<String, String> form = StandInServer.params(exchange);
        String input = form.getOrDefault("jFromStationInput", "");
        String code = input.substring(input.lastIndexOf('-') + 1).trim().toUpperCase(Locale.ENGLISH);
        int hours = Integer.parseInt(form.getOrDefault("nHr", "").trim());
        LocalDateTime now = TrainApi.now(), until = now.plusHours(hours);

        String name = null;
        List<Call> calls = new ArrayList<>();
        for (String[] train : TrainApi.trains()) {
            List<TrainApi.Stop> stops = TrainApi.stops(train[0]);
            for (int i = 0; i < stops.size(); i++) {
                TrainApi.Stop stop = stops.get(i);
                if (!stop.code.equals(code)) continue;
                name = stop.name;
                // runs that left their first station up to stop.day days ago, or leave tomorrow
                for (int back = -1; back <= stop.day; back++) {
                    LocalDate start = now.toLocalDate().minusDays(back);
                    if (TrainApi.runsOn(train, start) && !stop.expectedDeparture(start).isBefore(now)
                            && !stop.expectedArrival(start).isAfter(until)) {
                        calls.add(new Call(train, stop, start, i == 0, i == stops.size() - 1));
                    }
                }
            }
        }
        if (name == null) {
            StandInServer.send(exchange, 404, "text/html", "<html><body><p>No station " + code + "</p></body></html>");
            return;
        }
        calls.sort(Comparator.comparing(call -> call.stop.expectedArrival(call.start)));

        StringBuilder page = new StringBuilder("<html><body><table class=\"table table-bordered table-condensed table-striped\">")
                .append("<tr><td colspan=\"5\">").append(name).append(" - ").append(code).append(": trains within ")
                .append(hours).append(" hours from ").append(now.format(WHEN)).append("</td></tr>")
                .append("<tr><th>Train</th><th>Scheduled</th><th>Expected</th><th>Delay</th><th>Platform</th></tr>")
                .append("<tr><th></th><th>Arr Dep</th><th>Arr Dep</th><th>Arr Dep</th><th></th></tr>");
        for (Call call : calls) {
            TrainApi.Stop stop = call.stop;
            String link = "<a href=\"/v1/newtrainschedule?trainNum=" + call.train[0] + "\">";
            String delay = String.format("%02d:%02d", stop.avgDelay / 60, stop.avgDelay % 60);
            page.append("<tr><td>").append(link).append(call.train[0]).append("</a> ")
                    .append(link).append(call.train[1]).append("</a></td>")
                    .append("<td>").append(times(call, stop.scheduledArrival(call.start), stop.scheduledDeparture(call.start))).append("</td>")
                    .append("<td>").append(times(call, stop.expectedArrival(call.start), stop.expectedDeparture(call.start))).append("</td>")
                    .append("<td>").append(call.first ? "SRC" : delay).append(' ').append(call.last ? "DST" : delay).append("</td>")
                    .append("<td>").append(stop.platform).append("</td></tr>");
        }
        StandInServer.send(exchange, 200, "text/html", page.append("</table></body></html>").toString());
    }

    /** "arr dep", SRC for no arrival at the first station and DST for no departure at the last. */
    private static String times(Call call, LocalDateTime arrival, LocalDateTime departure) {
        return (call.first ? "SRC" : arrival.format(HH_MM)) + " " + (call.last ? "DST" : departure.format(HH_MM));
    }

    private StationBoard() {
    }
}
