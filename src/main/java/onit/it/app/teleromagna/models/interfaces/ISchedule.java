/*
 * Contract for one day's schedule: its date, the URLs of the previous and next days' schedules,
 * and items grouped in lists under string keys.
 */
package onit.it.app.teleromagna.models.interfaces;

import java.util.List;
import java.util.Map;

public interface ISchedule {
    String getDate();
    String getDateString();
    String getUrlPreviousDaySchedule();
    String getUrlNextDaySchedule();
    Map<String, List<IScheduleItem>> getSchedules();
}
