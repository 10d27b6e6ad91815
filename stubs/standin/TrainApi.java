/*
 * Stand-in for the railway API host TimeTable and LiveStatusResult call (https://api.indianrails.in):
 * a train's schedule and its live run, computed from stubs/data/trains.txt and train_stops.txt and
 * the server's clock (IST). The live run assumes each stop is reached its "average delay" minutes
 * late. Other stand-ins (station board, platform locator) read the same schedules through
 * trains(), train(), stops(), runsOn() and each Stop's scheduled and expected times.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class TrainApi {
    public static final ZoneId IST = ZoneId.of("Asia/Kolkata");
    private static final DateTimeFormatter HH_MM = DateTimeFormatter.ofPattern("HH:mm");
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("dd MMM yyyy", Locale.ENGLISH);

    /** One stop of a train, as in train_stops.txt: arrival is "--" at the first stop, departure at the last. */
    public static final class Stop {
        public final String code, name, arrival, departure, platform;
        public final int day, distance, avgDelay;

        Stop(String[] cells) {
            code = cells[1];
            name = cells[2];
            arrival = cells[3];
            departure = cells[4];
            day = Integer.parseInt(cells[5]);
            distance = Integer.parseInt(cells[6]);
            platform = cells[7];
            avgDelay = Integer.parseInt(cells[8]);
        }

        /** When the run that leaves its first stop on start is due to arrive here (the departure at the first stop). */
        public LocalDateTime scheduledArrival(LocalDate start) {
            return at(start, arrival.equals("--") ? departure : arrival);
        }

        /** When that run is due to leave (the arrival at the last stop). */
        public LocalDateTime scheduledDeparture(LocalDate start) {
            return at(start, departure.equals("--") ? arrival : departure);
        }

        /** The expected arrival of that run: the scheduled one, avgDelay minutes late. */
        public LocalDateTime expectedArrival(LocalDate start) {
            return scheduledArrival(start).plusMinutes(avgDelay);
        }

        public LocalDateTime expectedDeparture(LocalDate start) {
            return scheduledDeparture(start).plusMinutes(avgDelay);
        }

        private LocalDateTime at(LocalDate start, String time) {
            return start.plusDays(day - 1).atTime(LocalTime.parse(time, HH_MM));
        }
    }

    /**
     * The server's clock in IST: the system property standin.now (an IST date and time such as
     * 2025-03-05T01:00) when it is set, else the real time.
     */
    public static LocalDateTime now() {
        String fixed = System.getProperty("standin.now", "");
        return fixed.isEmpty() ? LocalDateTime.now(IST) : LocalDateTime.parse(fixed);
    }

    /** The trains, each {number, name, running days}. */
    public static List<String[]> trains() {
        return StandInServer.data("trains.txt");
    }

    /** The train with this number, or null. */
    public static String[] train(String number) {
        for (String[] train : trains()) {
            if (train[0].equals(number)) return train;
        }
        return null;
    }

    /** The stops of the train in running order, empty for an unknown number. */
    public static List<Stop> stops(String number) {
        List<Stop> stops = new ArrayList<>();
        for (String[] cells : StandInServer.data("train_stops.txt")) {
            if (cells[0].equals(number)) stops.add(new Stop(cells));
        }
        return stops;
    }

    /** Whether the train leaves its first stop on this date (its running days hold the weekday). */
    public static boolean runsOn(String[] train, LocalDate start) {
        String weekday = start.getDayOfWeek().getDisplayName(TextStyle.SHORT, Locale.ENGLISH).toUpperCase(Locale.ENGLISH);
        return (" " + train[2] + " ").contains(" " + weekday + " ");
    }

    /** GET ?trainNum=N: the running days and the stops, or 404 for an unknown train. */
    static void schedule(HttpExchange exchange) throws IOException {
        String number = StandInServer.params(exchange).getOrDefault("trainNum", "");
        String[] train = train(number);
        if (train == null) {
            StandInServer.send(exchange, 404, "application/json", "{\"error\":" + q("No train " + number) + "}");
            return;
        }
        StringBuilder rows = new StringBuilder();
        for (Stop stop : stops(number)) {
            rows.append(rows.length() == 0 ? "" : ",").append("{\"stationCode\":").append(q(stop.code))
                    .append(",\"stationName\":").append(q(stop.name))
                    .append(",\"arrivalTime\":").append(q(stop.arrival))
                    .append(",\"departureTime\":").append(q(stop.departure))
                    .append(",\"distance\":").append(q(stop.distance + " km"))
                    .append(",\"avgDelay\":").append(q(stop.avgDelay + " min"))
                    .append(",\"platform\":").append(q(stop.platform))
                    .append(",\"day\":").append(q(String.valueOf(stop.day))).append('}');
        }
        StandInServer.send(exchange, 200, "application/json", "{\"trainNumber\":" + q(number) + ",\"trainName\":" + q(train[1])
                + ",\"daysRunning\":" + q("Runs On: " + train[2]) + ",\"scheduleData\":[" + rows + "]}");
    }

    /**
     * GET ?trainNum=N: the latest run that has left its first stop by now, each stop with its
     * scheduled and expected times (00:00 where there is none), the current stop (the last one
     * reached) and a status line; 404 for an unknown train.
     */
    static void liveStatus(HttpExchange exchange) throws IOException {
        String number = StandInServer.params(exchange).getOrDefault("trainNum", "");
        String[] train = train(number);
        List<Stop> stops = stops(number);
        if (train == null || stops.isEmpty()) {
            StandInServer.send(exchange, 404, "application/json", "{\"error\":" + q("No train " + number) + "}");
            return;
        }
        LocalDateTime now = now();
        LocalDate start = now.toLocalDate();
        while (!runsOn(train, start) || stops.get(0).expectedDeparture(start).isAfter(now)) {
            start = start.minusDays(1);
        }
        int current = 0;
        for (int i = 1; i < stops.size(); i++) {
            if (!stops.get(i).expectedArrival(start).isAfter(now)) current = i;
        }
        Stop at = stops.get(current);
        String status;
        if (current == stops.size() - 1) {
            status = "Reached " + at.name + " at " + at.expectedArrival(start).format(HH_MM) + " on "
                    + at.expectedArrival(start).format(DAY) + late(at);
        } else if (current > 0 && now.isBefore(at.expectedDeparture(start))) {
            status = "Arrived at " + at.name + " at " + at.expectedArrival(start).format(HH_MM) + late(at);
        } else {
            status = "Departed from " + at.name + " at " + at.expectedDeparture(start).format(HH_MM) + late(at);
        }
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < stops.size(); i++) {
            Stop stop = stops.get(i);
            boolean first = i == 0, last = i == stops.size() - 1;
            rows.append(i == 0 ? "" : ",").append("{\"stationCode\":").append(q(stop.code))
                    .append(",\"stationName\":").append(q(stop.name))
                    .append(",\"schArrTime\":").append(q(first ? "00:00" : stop.arrival))
                    .append(",\"schDepTime\":").append(q(last ? "00:00" : stop.departure))
                    .append(",\"actArrTime\":").append(q(first ? "00:00" : stop.expectedArrival(start).format(HH_MM)))
                    .append(",\"actDepTime\":").append(q(last ? "00:00" : stop.expectedDeparture(start).format(HH_MM)))
                    .append(",\"platform\":").append(q(stop.platform))
                    .append(",\"isCurrentStation\":").append(i == current).append('}');
        }
        StandInServer.send(exchange, 200, "application/json", "{\"trainNumber\":" + q(number) + ",\"trainName\":" + q(train[1])
                + ",\"startDate\":" + q(start.format(DAY)) + ",\"position\":" + q(status) + ",\"route\":[" + rows + "]}");
    }

    private static String late(Stop stop) {
        return stop.avgDelay == 0 ? ", on time" : ", " + stop.avgDelay + " min late";
    }

    static String q(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private TrainApi() {
    }
}
