package onit.it.app.teleromagna.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Server addresses that are built from values at run time.
 */
public class Constants {

    public static final String URL_NEWS_LIST = "https://app.tv-network.example/news24/list_json";
    public static final String URL_NEWS_DETAIL = "https://app.tv-network.example/news24/item_json?id=";
    public static final String URL_BANNERS = "https://app.tv-network.example/banner/list_json";

    /**
     * Schedule of one day, for example ".../Palinsesto/DellaGiornata_Json?data=2017-10-22".
     */
    public static String urlPalinsesto(Calendar calendar) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.ITALY);
        return "https://app.tv-network.example/Palinsesto/DellaGiornata_Json?data=" + format.format(calendar.getTime());
    }
}
