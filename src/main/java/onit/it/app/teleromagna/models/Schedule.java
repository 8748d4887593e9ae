package onit.it.app.teleromagna.models;

import java.util.List;
import java.util.Map;

import onit.it.app.teleromagna.models.interfaces.ISchedule;
import onit.it.app.teleromagna.models.interfaces.IScheduleItem;

/**
 * Classe che contiene tutte le informazioni di un palinsesto
 *
 */

public class Schedule implements ISchedule {

    /**
     * Data in formato "YYYY-MM-DD"
     */
    private String date;

    /**
     * Data rappresentata come stringa ("Sabato 22/10/2017")
     */
    private String dateString;

    /**
     * URL della giornata successiva
     */
    private String urlNextDaySchedule;

    /**
     * URL della giornata precedente
     */
    private String urlPreviousDaySchedule;

    /**
     * Palinsesti
     */
    private Map<String, List<IScheduleItem>> schedules;

    /**
     * Costruttore classe Schedule
     *
     * @param date                   Data in formato "YYYY-MM-DD"
     * @param dateString             Data rappresentata come stringa
     * @param urlNextDaySchedule     Prossima data URL
     * @param urlPreviousDaySchedule Precedente data URL
     * @param schedules              Map dei palinsesti
     */
    public Schedule(String date, String dateString, String urlNextDaySchedule, String urlPreviousDaySchedule, Map<String, List<IScheduleItem>> schedules) {
        // Values are stored as given; the date formats described on the fields are not checked.
        this.date = date;
        this.dateString = dateString;
        this.urlNextDaySchedule = urlNextDaySchedule;
        this.urlPreviousDaySchedule = urlPreviousDaySchedule;
        // The map is kept by reference, and getSchedules returns that same instance, so changes
        // made through either side are shared.
        this.schedules = schedules;
    }

    @Override
    public String getDate() {
        return date;
    }

    @Override
    public String getDateString() {
        return dateString;
    }

    @Override
    public String getUrlNextDaySchedule() {
        return urlNextDaySchedule;
    }

    @Override
    public String getUrlPreviousDaySchedule() {
        return urlPreviousDaySchedule;
    }

    @Override
    public Map<String, List<IScheduleItem>> getSchedules() {
        return schedules;
    }

}
