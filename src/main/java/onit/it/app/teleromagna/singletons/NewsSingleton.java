package onit.it.app.teleromagna.singletons;

import android.content.Context;
import android.os.AsyncTask;

import org.json.JSONException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import onit.it.app.teleromagna.models.interfaces.INews;
import onit.it.app.teleromagna.utils.Constants;
import onit.it.app.teleromagna.utils.HTTPUtils;
import onit.it.app.teleromagna.utils.JSONUtils;
import onit.it.app.teleromagna.utils.Logs;

/**
 * Keeps the news list of the last loaded query, so the list and the detail pager share it. Every
 * listener hears every loaded list with its query and keeps only the query it asked for.
 */
public class NewsSingleton {

    public interface DownloadNewsListListener {
        void onNewsLoaded(List<INews> list, String query);
    }

    public interface DownloadSingleNewsListener {
        void onSingleNewsLoaded(INews news, String error);
    }

    private static NewsSingleton instance;

    private final List<DownloadNewsListListener> listeners = new ArrayList<>();
    private List<INews> newsList;
    private String currentQuery;

    private NewsSingleton() {
    }

    public static NewsSingleton getInstance() {
        if (instance == null) {
            instance = new NewsSingleton();
        }
        return instance;
    }

    public void addNewsListener(DownloadNewsListListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeNewsListener(DownloadNewsListListener listener) {
        listeners.remove(listener);
    }

    /**
     * The query is the parameter part of the list URL, for example "?categoryID=1&provinceID=".
     * A failed download keeps the cache and tells no listener.
     */
    public void loadNews(final String query, Context context) {
        new AsyncTask<Void, Void, List<INews>>() {
            @Override
            protected List<INews> doInBackground(Void... voids) {
                try {
                    return JSONUtils.parseNews(HTTPUtils.getResponse(Constants.URL_NEWS_LIST + (query != null ? query : "")));
                } catch (IOException e) {
                    Logs.logStackTrace(e);
                    return null;
                }
            }

            @Override
            protected void onPostExecute(List<INews> list) {
                if (list == null) {
                    return;
                }
                newsList = list;
                currentQuery = query;
                for (DownloadNewsListListener listener : new ArrayList<>(listeners)) {
                    listener.onNewsLoaded(list, query);
                }
            }
        }.execute();
    }

    public boolean isCurrentQuery(String query) {
        return newsList != null && Objects.equals(query, currentQuery);
    }

    /**
     * The cached list when it belongs to this query, otherwise null.
     */
    public List<INews> getNewsList(String query) {
        return isCurrentQuery(query) ? newsList : null;
    }

    public INews getNews(int index) {
        return newsList.get(index);
    }

    /**
     * Position of the news with this id in the cached list, or 0 when it is not there.
     */
    public int findNewsIndex(String id) {
        if (newsList != null) {
            for (int i = 0; i < newsList.size(); i++) {
                if (newsList.get(i).getID().equals(id)) {
                    return i;
                }
            }
        }
        return 0;
    }

    /**
     * Downloads one news item by id, for example the one a push names. The listener gets the news,
     * or null with the error message.
     */
    public static class DownloadSpecificNewsAsyncTask extends AsyncTask<Void, Void, INews> {

        private String id;
        private DownloadSingleNewsListener listener;
        private String error;

        public DownloadSpecificNewsAsyncTask(String id, Context context, DownloadSingleNewsListener listener) {
            this.id = id;
            this.listener = listener;
        }

        @Override
        protected INews doInBackground(Void... voids) {
            try {
                return JSONUtils.getNewsDetailsFromJSON(HTTPUtils.getResponse(Constants.URL_NEWS_DETAIL + id));
            } catch (IOException | JSONException e) {
                Logs.logStackTrace(e);
                error = e.getMessage();
                return null;
            }
        }

        @Override
        protected void onPostExecute(INews news) {
            listener.onSingleNewsLoaded(news, error);
        }
    }
}
