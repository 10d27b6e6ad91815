/*
 * Stand-in for the PNR path of the railway API host PNRActivity calls (https://api.indianrails.in):
 * the booking of a PNR number from stubs/data/pnr.txt, on the trains and stops of trains.txt and
 * train_stops.txt. The journey is the train's first run on or after today (IST) plus the booking's
 * days ahead; its chart is prepared from 4 hours before the train leaves the boarding station.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

public final class PnrApi {
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("dd MMM yyyy", Locale.ENGLISH);

    /**
     * GET ?pnrNum=N: the journey and each passenger's booking and current status; for an unknown
     * PNR only the number and an error, without the journey's fields.
     */
    static void status(HttpExchange exchange) throws IOException {
        String pnr = StandInServer.params(exchange).getOrDefault("pnrNum", "");
        String[] booking = null;
        StringBuilder passengers = new StringBuilder();
        for (String[] row : StandInServer.data("pnr.txt")) {
            if (!row[0].equals(pnr)) continue;
            booking = row;
            passengers.append(passengers.length() == 0 ? "" : ",").append("{\"number\":").append(row[6])
                    .append(",\"bookingStatus\":").append(TrainApi.q(row[7]))
                    .append(",\"currentStatus\":").append(TrainApi.q(row[8])).append('}');
        }
        if (booking == null) {
            StandInServer.send(exchange, 200, "application/json", "{\"pnr\":" + TrainApi.q(pnr)
                    + ",\"error\":" + TrainApi.q("No booking with PNR " + pnr) + "}");
            return;
        }
        String[] train = TrainApi.train(booking[1]);
        TrainApi.Stop from = stop(booking[1], booking[3]), to = stop(booking[1], booking[4]);
        LocalDate start = TrainApi.now().toLocalDate().plusDays(Integer.parseInt(booking[2]));
        while (!TrainApi.runsOn(train, start)) start = start.plusDays(1);
        LocalDateTime leaves = from.scheduledDeparture(start);
        boolean charted = !TrainApi.now().isBefore(leaves.minusHours(4));
        StandInServer.send(exchange, 200, "application/json", "{\"pnr\":" + TrainApi.q(pnr)
                + ",\"trainNumber\":" + TrainApi.q(train[0]) + ",\"trainName\":" + TrainApi.q(train[1])
                + ",\"journeyDate\":" + TrainApi.q(leaves.format(DAY))
                + ",\"from\":" + TrainApi.q(from.name + " (" + from.code + ")")
                + ",\"to\":" + TrainApi.q(to.name + " (" + to.code + ")")
                + ",\"class\":" + TrainApi.q(booking[5])
                + ",\"chartStatus\":" + TrainApi.q(charted ? "Chart Prepared" : "Chart Not Prepared")
                + ",\"passengers\":[" + passengers + "]}");
    }

    private static TrainApi.Stop stop(String train, String code) {
        for (TrainApi.Stop stop : TrainApi.stops(train)) {
            if (stop.code.equals(code)) return stop;
        }
        throw new IllegalStateException("pnr.txt: train " + train + " has no stop " + code);
    }

    private PnrApi() {
    }
}
