package onit.it.app.teleromagna.gallery;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import onit.it.app.teleromagna.R;

/**
 * Adapter per la visualizzazione delle immagini nella gallery.
 *
 */
public class GalleryImageAdapter extends PagerAdapter {

    /**
     * URL, posizione immagine nell'array
     */
    ArrayList<String> data;

    /**
     * classe che definisce un layout
     */
    LayoutInflater layoutInflater;

    /**
     * contesto
     */
    Context context;

    /**
     * costruttore parametrizzato che gestisce la visualizzazione della gallery delle immagini
     *
     * @param context  context
     * @param urlList: Array di url
     */
    public GalleryImageAdapter(Context context, ArrayList<String> urlList) {
        // The inflater is looked up once here and reused for every page that instantiateItem
        // creates.
        this.context = context;
        this.layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        data = urlList;
    }

    /**
     * metodo abstract getCount
     *
     * @return int
     */
    @Override
    public int getCount() {
        return data.size();
    }

    /**
     * metodo abstract isViewFromObject
     *
     * @return boolean
     */
    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page's key is the root view that instantiateItem returns, so matching is by
        // identity.
        return (view == object);
    }

    /**
     * metodo abstract instantiateItem
     *
     * @return Object
     */
    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // attachToRoot is false so inflate returns the page itself; the page is added to the
        // container explicitly below.
        View page = this.layoutInflater.inflate(R.layout.row_gallery_item, container, false);
        final ImageView imageView = (ImageView) page.findViewById(R.id.ivImage);

        //imposto l'immagine
        Picasso.with(context).load(data.get(position)).into(imageView);

        // The same view is added to the container and returned as the key, which is what
        // isViewFromObject and destroyItem expect.
        container.addView(page);
        return page;
    }

    /**
     * metodo abstract destroyItem
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The cast relies on row_gallery_item having a RelativeLayout root.
        container.removeView((RelativeLayout) object);
    }
}
