/*
 * Builds a fresh row view for each news item in a BaseAdapter. A sticky item gets the big card
 * when withBigNews is set; every other item gets the small card. The thumbnail is loaded with
 * Picasso, and the category band is coloured from the item's colour string.
 */
package onit.it.app.teleromagna.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.List;

import onit.it.app.teleromagna.R;
import onit.it.app.teleromagna.models.interfaces.INews;
import onit.it.app.teleromagna.utils.BannerPageInfo;

public class NewsAdapter extends BaseAdapter {

    private List<INews> list;
    private Context context;
    private boolean withBigNews;
    private int bannerMode;
    private BannerPageInfo bannerPageInfo;

    public NewsAdapter(Context ctx, List<INews> list, boolean withBigNews, int bannerMode, BannerPageInfo bannerPageInfo) {
        this.context = ctx;
        this.list = list;
        this.withBigNews = withBigNews;
        this.bannerMode = bannerMode;
        this.bannerPageInfo = bannerPageInfo;
    }

    @Override
    public int getCount() {
        // A null list is shown as empty, and getItem then returns null.
        return list != null ? list.size() : 0;
    }

    @Override
    public INews getItem(int position) {
        return list != null ? list.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Every item reports id 0, so ids cannot tell items apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final INews news = getItem(position);

        View v;

        // A new view is inflated on every call; convertView is not reused.
        if (news.isSticky() && withBigNews) {
            v = LayoutInflater.from(context).inflate(R.layout.layout_card_news_big, null, false);
        } else {
            v = LayoutInflater.from(context).inflate(R.layout.layout_card_news_small, null, false);
        }

        final ImageView image = (ImageView) v.findViewById(R.id.imageNews);
        final TextView title = (TextView) v.findViewById(R.id.textNews);
        TextView category = (TextView) v.findViewById(R.id.textViewTypeNews);
        final LinearLayout categoryLayout = (LinearLayout) v.findViewById(R.id.backgroundTypeNews);

        // A load starts only for a URL that is non-null, non-empty and not the text "null";
        // otherwise the image view keeps what the layout gives it.
        if (news.getThumbURL() != null && !news.getThumbURL().equals("") && !news.getThumbURL().equals("null")) {
            Picasso.with(this.context)
                    .load(news.getThumbURL())
                    .fit()
                    .centerCrop()
                    .into(image, new Callback() {
                        @Override
                        public void onSuccess() {

                        }

                        @Override
                        public void onError() {
                            // On a failed load, default_image replaces the thumbnail.
                            image.setImageResource(R.drawable.default_image);
                        }
                    });
        }

        title.setText(news.getTitle());
        category.setText(news.getCategory());

        // parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB" and throws
        // IllegalArgumentException for text it cannot parse.
        categoryLayout.setBackgroundColor(Color.parseColor(news.getColor()));

        return v;
    }
}
