package onit.it.app.teleromagna.models;

import onit.it.app.teleromagna.models.interfaces.IScheduleItem;

/**
 * Classe che contiene le informazioni di un generiche ora che fa parte del palinsesto
 *
 */

public class ScheduleItem implements IScheduleItem {

    /**
     * Identificativo
     */
    private String id;

    /**
     * Nome programma
     */
    private String name;

    /**
     * Orario
     */
    private String time;

    /**
     * URL per i dettagli del program
     */
    private String urlDetail;

    /**
     * Costruttore ScheduleItem
     *
     * @param mId        Identificativo
     * @param mName      Nome programma
     * @param mTime      Orario
     * @param mUrlDetail URL dettaglio
     */
    public ScheduleItem(String mId, String mName, String mTime, String mUrlDetail) {
        this.id = mId;
        this.name = mName;

        // The literal "null" is shown as the "--:--" placeholder. mTime must not be null, since
        // equals is called on it.
        if (mTime.equals("null")) {
            this.time = "--:--";
        } else {
            this.time = mTime;
        }

        this.urlDetail = mUrlDetail;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getTime() {
        return time;
    }

    @Override
    public String getUrlDetail() {
        return urlDetail;
    }

}
