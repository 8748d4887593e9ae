/*
 * Fills a RecyclerView with the gallery thumbnails of a news item, one row per NewsImage. Each row
 * shows the preview URL, but a tap hands the full image URL to the listener, which may be null.
 * The row root must be a LinearLayout, because both onCreateViewHolder and the view holder cast to
 * it.
 */
package onit.it.app.teleromagna.adapters;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import onit.it.app.teleromagna.R;
import onit.it.app.teleromagna.models.NewsImage;

public class NewsDetailGalleryImagesAdapter extends RecyclerView.Adapter<NewsDetailGalleryImagesAdapter.NewsDetailGalleryImagesViewHolder> {

    private ArrayList<NewsImage> newsList;
    private Context context;
    private LayoutInflater mInflater;
    private NewsDetailGalleryImageListener listener;

    public NewsDetailGalleryImagesAdapter(ArrayList<NewsImage> newsArrayList, Context context, NewsDetailGalleryImageListener listener) {
        this.newsList = newsArrayList;
        this.context = context;
        this.listener = listener;
        mInflater = LayoutInflater.from(context);
    }

    public static class NewsDetailGalleryImagesViewHolder extends RecyclerView.ViewHolder {
        public ImageView ivNewsImg;
        public LinearLayout llMainLayout;
        public NewsDetailGalleryImagesViewHolder(View itemView) {
            super(itemView);
            ivNewsImg = (ImageView) itemView.findViewById(R.id.ivNewsImg);
            llMainLayout = (LinearLayout)itemView.findViewById(R.id.llMainLayout);
        }
    }

    @Override
    public NewsDetailGalleryImagesViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent is passed for layout parameters, but with false the view is not attached,
        // since RecyclerView attaches it itself.
        LinearLayout view = (LinearLayout) mInflater.inflate(R.layout.row_gallery_news_image, parent, false);
        return new NewsDetailGalleryImagesViewHolder(view);
    }

    @Override
    public void onBindViewHolder(NewsDetailGalleryImagesViewHolder holder, int position) {
        final NewsImage newsImage = newsList.get(position);
        // With a null or empty preview URL, no image is loaded and the row is cleared of the one it
        // showed before it was recycled.
        if (newsImage.getPreviewimageurl() != null && !newsImage.getPreviewimageurl().isEmpty()) {
            // noFade shows the image without Picasso's fade-in animation.
            Picasso.with(context).load(newsImage.getPreviewimageurl()).noFade().into(holder.ivNewsImg);
            holder.llMainLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A null listener makes taps do nothing instead of throwing.
                    if (listener != null) {
                        listener.onClickGalleryImage(newsImage.getImageurl());
                    }
                }
            });
        } else {
            Picasso.with(context).cancelRequest(holder.ivNewsImg);
            holder.ivNewsImg.setImageDrawable(null);
            holder.llMainLayout.setOnClickListener(null);
        }
    }

    @Override
    public int getItemCount() {
        // newsList must not be null; a null list throws NullPointerException here.
        return newsList.size();
    }

    private int _getWidthPostImage() {
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        // Integer division gives one third of the screen width in pixels, dropping the remainder:
        // both 1080 and 1081 give 360.
        int width = outMetrics.widthPixels / 3;
        return width;
    }

    /**
     * Receives the full-size image URL of the thumbnail that was tapped.
     */
    public interface NewsDetailGalleryImageListener {
        void onClickGalleryImage(String image_url);
    }
}
