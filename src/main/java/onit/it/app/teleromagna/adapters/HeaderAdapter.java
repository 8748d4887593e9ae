/*
 * Shows a list made of one header row followed by one row per episode. Position 0 is always the
 * header, and each later position p binds episodes.get(p - 1). The header image URL also serves as
 * the fallback picture for episodes without a preview. The setters only replace fields, and those
 * fields are read on the next bind.
 */
package onit.it.app.teleromagna.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.List;

import onit.it.app.teleromagna.R;
import onit.it.app.teleromagna.models.interfaces.IEpisode;

public class HeaderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<IEpisode> episodes;
    private String titleHeader;
    private String descriptionHeader;
    private String urlImageHeader;
    private final static int TYPE_HEADER = 0;
    private final static int TYPE_ITEM = 1;
    private Context context;

    public HeaderAdapter(List<IEpisode> episodes,String title, String description, String urlImageHeader, Context context) {
        this.context = context;
        this.episodes = episodes;
        titleHeader = title;
        descriptionHeader = description;
        this.urlImageHeader = urlImageHeader;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // The view type comes from getItemViewType, which returns only header or item. Any other
        // value throws RuntimeException.
        if (viewType == TYPE_ITEM) {
            View view = LayoutInflater.from(context).inflate(R.layout.layout_card_episode, null, false);

            return new VHHItem(view);

        } else if (viewType == TYPE_HEADER) {
            View view = LayoutInflater.from(context).inflate(R.layout.layout_single_episode, null, false);
            return new VHHeader(view);
        }
        throw new RuntimeException("there is no type that matches the type " + viewType + " + make sure your using types correctly");
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof VHHItem) {
            VHHItem VHHItem = (VHHItem) holder;
            // Row positions are shifted by one for the header; with three episodes, position 2
            // shows episodes.get(1).
            VHHItem.episodeName.setText(episodes.get(position - 1).getTitle());
            String previewUrl = episodes.get(position-1).getUrlPreview();
            // The header image is used when the preview URL is null, empty or the literal text
            // "null".
            if (previewUrl == null || previewUrl.equals("") || previewUrl.equals("null"))
                Picasso.with(context).load(urlImageHeader).fit().into(VHHItem.episodeImage);
            else
                Picasso.with(context).load(previewUrl).fit().into(VHHItem.episodeImage);
        } else if (holder instanceof VHHeader) {
            // The header is bound only when titleHeader is non-empty; otherwise it keeps the look
            // of its inflated layout. The image request is tagged with the context.
            if (!titleHeader.equals("")) {
                RequestCreator creator = Picasso.with(context).load(urlImageHeader).tag(context).fit();
                creator.into(((VHHeader) holder).imageView);
                ((VHHeader) holder).title.setText(titleHeader);
                ((VHHeader) holder).description.setText(descriptionHeader);
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list gives 0 rows, so no header is shown either. An empty list gives 1 row
        // (header only), and three episodes give 4 rows.
        return episodes != null?episodes.size()+1:0;
    }

    @Override
    public int getItemViewType(int position) {
        if (isPositionHeader(position))
            return TYPE_HEADER;

        return TYPE_ITEM;
    }

    public void setTitleHeader(String title) {
        titleHeader = title;
    }

    public void setDescriptionHeader(String description) {
        descriptionHeader  = description;
    }

    public void setUrlImageHeader(String urlImageHeader) {
        this.urlImageHeader = urlImageHeader;
    }

    public void setEpisodes(List<IEpisode> episodes) {
        this.episodes = episodes;
    }

    private boolean isPositionHeader(int position) {
        return position == 0;
    }

    class VHHeader extends RecyclerView.ViewHolder {
        ImageView imageView;
        TextView title;
        TextView description;

        public VHHeader(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.imageEpisode);
            title = (TextView) itemView.findViewById(R.id.titleEpisode);
            description = (TextView) itemView.findViewById(R.id.descriptionEpisode);
        }
    }

    /**
     * Each item row registers itself as the click listener of its whole view.
     */
    class VHHItem extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView episodeName;
        public ImageView episodeImage;

        public VHHItem(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            this.episodeName  = (TextView) itemView.findViewById(R.id.episodeName);
            this.episodeImage = (ImageView) itemView.findViewById(R.id.episode_image);
        }

        @Override
        public void onClick(View v) {
        }
    }
}
