/*
 * Holds the current banners in one process-wide instance, keyed by banner name. loadNewBanners
 * downloads the list on a background thread. On the main thread it then replaces the whole map and
 * calls each registered listener, and listeners read the new banners through getBanner. A failed
 * download keeps the old map and calls nobody. reportCurrentBanners posts the loaded ones among a
 * set of names, while the static showBanner and clickBanner display a banner over a layout and
 * open its link.
 */
package onit.it.app.teleromagna.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.squareup.picasso.Picasso;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import onit.it.app.teleromagna.R;

/**
 * Banners of the page shown, by name ("elenco1", "appFullscreen", ...). Each load replaces them
 * and tells every listener.
 */
public class BannerPageInfo {

    /**
     * Names of the banners shown in a full news list.
     */
    public static final String[] FullBanners = {"elenco1", "elenco2", "elenco3", "footerelenco1", "footerelenco2"};

    /**
     * Called after each successful load and given no arguments, so an implementation reads what it
     * needs through getBanner.
     */
    public interface OnBannerChangeListener {
        void bannerChange();
    }

    /**
     * Filled from the JSON keys "id", "name", "imageUrl" and "link". Gson serializes these field
     * names when the banners are reported, so a rename changes the posted body.
     */
    public static class BannerInfo {
        public int id;
        public String name;
        public String image;
        public String link;
    }

    /**
     * Created on the first getBannerPageInfo call and kept in a static field for the life of the
     * process.
     */
    private static BannerPageInfo instance;

    /**
     * Keyed by name, so when the server sends two banners with the same name, only the later one
     * in the array is kept.
     */
    private final Map<String, BannerInfo> banners = new HashMap<>();
    /**
     * A plain list with no duplicate check, unlike NewsSingleton: a listener added twice is called
     * twice per load and needs two removals.
     */
    private final List<OnBannerChangeListener> listeners = new ArrayList<>();

    public static BannerPageInfo getBannerPageInfo() {
        if (instance == null) {
            instance = new BannerPageInfo();
        }
        return instance;
    }

    /**
     * Calls the query form with an empty query, which requests the bare URL_BANNERS address.
     */
    public void loadNewBanners(Context context) {
        loadNewBanners("", context);
    }

    /**
     * The query is the one of the news list, so each section gets its own banners.
     */
    public void loadNewBanners(final String query, Context context) {
        new AsyncTask<Void, Void, List<BannerInfo>>() {
            @Override
            protected List<BannerInfo> doInBackground(Void... voids) {
                try {
                    // The query is appended as it is, so it must carry its own leading "?", as in
                    // "?categoryID=1&provinceID="; null counts as no query. A non-2xx answer or
                    // malformed JSON ends in the catch below.
                    JSONArray array = new JSONArray(HTTPUtils.getResponse(Constants.URL_BANNERS + (query != null ? query : "")));
                    List<BannerInfo> list = new ArrayList<>();
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject json = array.getJSONObject(i);
                        BannerInfo banner = new BannerInfo();
                        // getInt and getString throw JSONException when a key is missing, so one
                        // incomplete item fails the whole load. optString gives "" for a missing
                        // link, which clickBanner ignores.
                        banner.id = json.getInt("id");
                        banner.name = json.getString("name");
                        banner.image = json.getString("imageUrl");
                        banner.link = json.optString("link");
                        list.add(banner);
                    }
                    return list;
                } catch (IOException | JSONException e) {
                    Logs.logStackTrace(e);
                    return null;
                }
            }

            @Override
            protected void onPostExecute(List<BannerInfo> list) {
                // null marks a failed download: the previous banners stay and no listener is told.
                if (list == null) {
                    return;
                }
                // Clearing first makes names that are absent from the new answer disappear. The
                // map is refilled in the same main-thread step that calls the listeners.
                banners.clear();
                for (BannerInfo banner : list) {
                    banners.put(banner.name, banner);
                }
                // Iterates over a copy, so a listener may remove itself during the call without a
                // ConcurrentModificationException.
                for (OnBannerChangeListener listener : new ArrayList<>(listeners)) {
                    listener.bannerChange();
                }
            }
        }.execute();
    }

    public BannerInfo getBanner(String name) {
        return banners.get(name);
    }

    public void addBannerChangeListener(OnBannerChangeListener listener) {
        listeners.add(listener);
    }

    public void removeBannerChangeListener(OnBannerChangeListener listener) {
        listeners.remove(listener);
    }

    /**
     * Tells the server which of these banners are loaded now, as shown.
     */
    public void reportCurrentBanners(String[] names, Context context) {
        // Collected on the calling thread before the task starts, so a later load does not change
        // what is reported. Unknown names are skipped, and a name given twice is reported twice.
        final List<BannerInfo> shown = new ArrayList<>();
        for (String name : names) {
            if (banners.get(name) != null) {
                shown.add(banners.get(name));
            }
        }
        // Nothing known to report, so no request is sent.
        if (shown.isEmpty()) {
            return;
        }
        // The URL is read from resources here, so the background thread does not need the context.
        final String url = context.getString(R.string.url_post_report_banner_shown);
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                try {
                    // Posts a JSON array with one object per banner, holding the id, name, image
                    // and link fields. The response is ignored and a failure is only logged.
                    HTTPUtils.sendPost(url, HTTPUtils.getGson().toJson(shown));
                } catch (IOException e) {
                    Logs.logStackTrace(e);
                }
                return null;
            }
        }.execute();
    }

    /**
     * Shows the banner over the whole layout. A tap on it opens its link, a tap on the cross
     * closes it.
     */
    public static void showBanner(final Context context, final BannerInfo banner, final RelativeLayout layout) {
        // Emptying the layout first keeps repeated calls from stacking images and close buttons.
        layout.removeAllViews();
        // Alpha 200 of 255 gives a mostly opaque black backdrop around the fitted image.
        layout.setBackgroundColor(Color.argb(200, 0, 0, 0));

        ImageView image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickBanner(banner, context);
            }
        });
        // The image is added before the cross. RelativeLayout draws later children on top, so the
        // cross stays visible and tappable above the full-size image.
        layout.addView(image, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Picasso loads the image asynchronously, so the layout is shown, and a tap already opens
        // the link, before the picture arrives.
        Picasso.with(context).load(banner.image).into(image);

        ImageView close = new ImageView(context);
        close.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hides and empties the layout; the dark background stays set until the next
                // showBanner.
                layout.setVisibility(View.GONE);
                layout.removeAllViews();
            }
        });
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layout.addView(close, params);

        layout.setVisibility(View.VISIBLE);
    }

    /**
     * Opens the banner's link, when it has one.
     */
    public static void clickBanner(BannerInfo banner, Context context) {
        // Also covers the "" that optString gives for a banner without a link.
        if (banner == null || banner.link == null || banner.link.isEmpty()) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(banner.link));
        // Needed when the context is not an Activity, since starting an activity from another
        // context without NEW_TASK throws.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
