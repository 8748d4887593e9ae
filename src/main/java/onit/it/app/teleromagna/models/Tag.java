/*
 * Pairs a name with a start date and an end date, both parsed from text when the tag is built.
 */
package onit.it.app.teleromagna.models;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import onit.it.app.teleromagna.utils.Logs;

public class Tag {

    private Date startdate;
    private Date endDate;
    private String name;

    public Tag(String startdate, String endDate, String name) {
        this.startdate = getDateFromString(startdate);
        this.endDate = getDateFromString(endDate);
        this.name = name;
    }

    private Date getDateFromString(String dateString) {
        Date result;
        // Expects year-month-day, a literal T, then hour:minute:second, read in the default time
        // zone; text that cannot be parsed is logged and gives null, so either date getter may
        // return null.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        try {
            result = format.parse(dateString);
        } catch (ParseException e) {
            Logs.logStackTrace(e);
            result = null;
        }

        return result;
    }

    public Date getStartdate() {
        return startdate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public String getName() {
        return name;
    }
}
