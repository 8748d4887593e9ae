/*
 * Contract for one schedule entry: id, name, time as a string and a detail URL.
 */
package onit.it.app.teleromagna.models.interfaces;

public interface IScheduleItem {
    String getId();
    String getName();
    String getTime();
    String getUrlDetail();
}
