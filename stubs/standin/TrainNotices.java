/*
 * Stand-in for the railway API paths of the day's cancelled, diverted and rescheduled trains that
 * TrainCancelActivity, TrainDivertedActivity and TrainRescheduleActivity call
 * (https://api.indianrails.in/v1/...trains?date=dd-MM-yyyy). Each path reads its own file in
 * stubs/data, whose entries are dated in days from today (the server's date, IST), and returns the
 * entries of the day asked for trains that leave their first station that day, named from
 * trains.txt, with the stations and times of train_stops.txt.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoUnit;
import java.util.List;

public final class TrainNotices {
    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("dd-MM-yyyy");

    /** The JSON fields, each led by a comma, that an entry adds to its train's number and name. */
    private interface Fields {
        String of(String[] entry, List<TrainApi.Stop> stops, LocalDate start);
    }

    /** cancelled.txt: days from today | train | first and last station of the cancelled part. */
    static void cancelled(HttpExchange exchange) throws IOException {
        list(exchange, "cancelled.txt", (entry, stops, start) -> {
            TrainApi.Stop from = stop(stops, entry[2]), to = stop(stops, entry[3]);
            boolean fully = from == stops.get(0) && to == stops.get(stops.size() - 1);
            return ",\"cancelType\":" + TrainApi.q(fully ? "Fully Cancelled" : "Partially Cancelled")
                    + ",\"cancelledFrom\":" + TrainApi.q(from.name) + ",\"cancelledTo\":" + TrainApi.q(to.name);
        });
    }

    /** diverted.txt: days from today | train | station it leaves its route at | station it rejoins at | stations it runs via. */
    static void diverted(HttpExchange exchange) throws IOException {
        list(exchange, "diverted.txt", (entry, stops, start) -> {
            TrainApi.Stop from = stop(stops, entry[2]), to = stop(stops, entry[3]);
            return ",\"divertedFrom\":" + TrainApi.q(from.name) + ",\"divertedTo\":" + TrainApi.q(to.name)
                    + ",\"newRoute\":" + TrainApi.q(from.name + " - " + entry[4].replace(", ", " - ") + " - " + to.name);
        });
    }

    /** rescheduled.txt: days from today | train | its new departure from its first station (HH:mm, the next day when earlier). */
    static void rescheduled(HttpExchange exchange) throws IOException {
        list(exchange, "rescheduled.txt", (entry, stops, start) -> {
            TrainApi.Stop first = stops.get(0);
            LocalDateTime scheduled = first.scheduledDeparture(start);
            LocalDateTime leaves = start.atTime(LocalTime.parse(entry[2]));
            if (leaves.isBefore(scheduled)) leaves = leaves.plusDays(1);
            long late = Duration.between(scheduled, leaves).toMinutes();
            return ",\"station\":" + TrainApi.q(first.name) + ",\"scheduledTime\":" + TrainApi.q(first.departure)
                    + ",\"newTime\":" + TrainApi.q(entry[2]) + ",\"delay\":" + TrainApi.q(late / 60 + " h " + late % 60 + " min");
        });
    }

    /** GET ?date=dd-MM-yyyy: {"date", "trains": [...]}, an empty list on a day without entries; 400 for a bad date. */
    private static void list(HttpExchange exchange, String file, Fields fields) throws IOException {
        String date = StandInServer.params(exchange).getOrDefault("date", "");
        LocalDate day;
        try {
            day = LocalDate.parse(date, DATE);
        } catch (DateTimeParseException e) {
            StandInServer.send(exchange, 400, "application/json", "{\"error\":" + TrainApi.q("Bad date " + date) + "}");
            return;
        }
        long daysFromToday = ChronoUnit.DAYS.between(TrainApi.now().toLocalDate(), day);
        StringBuilder trains = new StringBuilder();
        for (String[] entry : StandInServer.data(file)) {
            String[] train = TrainApi.train(entry[1]);
            if (Long.parseLong(entry[0]) != daysFromToday || !TrainApi.runsOn(train, day)) continue;
            trains.append(trains.length() == 0 ? "" : ",").append("{\"trainNumber\":").append(TrainApi.q(train[0]))
                    .append(",\"trainName\":").append(TrainApi.q(train[1]))
                    .append(fields.of(entry, TrainApi.stops(train[0]), day)).append('}');
        }
        StandInServer.send(exchange, 200, "application/json", "{\"date\":" + TrainApi.q(date) + ",\"trains\":[" + trains + "]}");
    }

    private static TrainApi.Stop stop(List<TrainApi.Stop> stops, String code) {
        for (TrainApi.Stop stop : stops) {
            if (stop.code.equals(code)) return stop;
        }
        throw new IllegalStateException("no stop " + code);
    }

    private TrainNotices() {
    }
}
