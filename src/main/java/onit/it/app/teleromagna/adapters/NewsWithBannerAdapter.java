/*
 * Shows a news list in a RecyclerView with banner rows placed at fixed spots among the news.
 * setItems turns the news list into itemTypeList, a flat list of placeholders in display order.
 * Each placeholder holds either a view type with the index of its news item, or the banner slot
 * names. Every adapter callback reads positions from that list rather than from the news list.
 * onCreateViewHolder picks a layout and holder by view type, and onBindViewHolder hands each
 * holder its news item or slot names. Banner holders register with the shared BannerPageInfo and
 * reload their images when it reports a change, and setItems must run before any row appears.
 */
package onit.it.app.teleromagna.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import onit.it.app.teleromagna.R;
import onit.it.app.teleromagna.models.interfaces.INews;
import onit.it.app.teleromagna.utils.BannerPageInfo;

public class NewsWithBannerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	/**
	 * Called when a news row is tapped, with that row's news item.
	 */
	public interface OnNewsItemClickListener {
		void newsItemClick(INews news);
	}

	/**
	 * Values for the bannerMode constructor argument; for any other value setItems adds no rows at
	 * all, even when there is news.
	 */
	public final static int BANNER_MODE_FULL = 0;
	public final static int BANNER_MODE_SIGNLE_BOTTOM = 1;

	/**
	 * Row view types stored in ItemViewPlaceHolder.itemViewType and returned by getItemViewType;
	 * every type that setItems emits has a case in onCreateViewHolder.
	 */
	private final static int ITEM_VIEW_NEWS = 0;
	private final static int ITEM_VIEW_BIGNEWS = 1;
	private final static int ITEM_VIEW_DOUBLE_BANNER = 2;
	/**
	 * getNewsItemFromPosition treats any view type below this value, except the double banner, as a
	 * row that carries a newsIndex.
	 */
	private final static int ITEM_VIEW_NEWS_MAXRANGE = 10;
	/**
	 * Both single banner types sit above ITEM_VIEW_NEWS_MAXRANGE, so getNewsItemFromPosition
	 * returns null for them; 11 uses item_banner and 31 uses item_banner_small.
	 */
	private final static int ITEM_VIEW_SINGLE_BANNER = 11;
	private final static int ITEM_VIEW_SINGLE_BANNER_D = 31;

	private Context context;
	/**
	 * Replaced by setItems; every newsIndex in itemTypeList indexes into this list.
	 */
	private List<INews> list;
	private boolean withBigNews;
	private OnNewsItemClickListener onNewsItemClickListener;
	private int mBannerMode;
	private BannerPageInfo mBannerPageInfo;
	/**
	 * One entry per displayed row, in display order; null until the first setItems call, so the
	 * adapter shows nothing before it.
	 */
	private ArrayList<ItemViewPlaceHolder> itemTypeList;

	public void setOnNewsItemClickListener(OnNewsItemClickListener onNewsItemClickListener) {
		this.onNewsItemClickListener = onNewsItemClickListener;
	}

	//Costructor
	public NewsWithBannerAdapter(Context context, List<INews> list, boolean withBigNews, int bannerMode, BannerPageInfo bannerPageInfo) {
		this.context = context;
		this.list = list;
		this.withBigNews = withBigNews;
		this.mBannerMode = bannerMode;
		this.mBannerPageInfo = bannerPageInfo;
	}

	//CUSTOM VIEW METHODS

	public class ItemViewPlaceHolder {
		public int itemViewType; //Tipo di oggetto: 0 o 1 allora e' notizia
		public int newsIndex; //Se 0-1 allora e' l'index dell'elenco delle news
		public String bannerName1; //Se >=2 e' il nome del banner
		public String bannerName2;

		/**
		 * News row; both banner names stay null.
		 */
		public ItemViewPlaceHolder(int viewType, int newsIndex) {
			this.itemViewType = viewType;
			this.newsIndex = newsIndex;
		}

		/**
		 * Banner row; newsIndex stays 0, which is why getNewsItemFromPosition checks the type
		 * before reading it.
		 */
		public ItemViewPlaceHolder(int viewType, String bannerName) {
			this.itemViewType = viewType;
			this.bannerName1 = bannerName;
		}

		public ItemViewPlaceHolder(int viewType, String bannerName1, String bannerName2) {
			this.itemViewType = viewType;
			this.bannerName1 = bannerName1;
			this.bannerName2 = bannerName2;
		}

	}

	/**
	 * In full mode a banner row follows the news items at indexes 2, 5 and 8, and a double banner
	 * follows index 12. 14 items therefore give 18 rows, with elenco1 at position 3 and the double
	 * banner at position 16, while 5 items give 6 rows. In single-bottom mode one small banner
	 * follows the last item, so n items give n + 1 rows.
	 */
	public void setItems(List<INews> list) {
		// Rebuilt from scratch on each call, so rows from an earlier list are dropped.
		itemTypeList = new ArrayList<ItemViewPlaceHolder>();
		for (int i = 0; i < list.size(); i++) {
			INews news = list.get(i);

			if (mBannerMode == BANNER_MODE_FULL) {
				//Full mode
				itemTypeList.add(new ItemViewPlaceHolder(this.getNewsViewType(news), i));
				if (i == 2)
					itemTypeList.add(new ItemViewPlaceHolder(ITEM_VIEW_SINGLE_BANNER, "elenco1"));
				else if (i == 5)
					itemTypeList.add(new ItemViewPlaceHolder(ITEM_VIEW_SINGLE_BANNER, "elenco2"));
				else if (i == 8)
					itemTypeList.add(new ItemViewPlaceHolder(ITEM_VIEW_SINGLE_BANNER, "elenco3"));
				else if (i == 12)
					itemTypeList.add(new ItemViewPlaceHolder(ITEM_VIEW_DOUBLE_BANNER, "footerelenco1", "footerelenco2"));

			} else if (mBannerMode == BANNER_MODE_SIGNLE_BOTTOM) {
				//Single banner
				itemTypeList.add(new ItemViewPlaceHolder(this.getNewsViewType(news), i));

				// True only on the last pass, so this banner is always the final row.
				if (i == list.size()-1)
					itemTypeList.add(new ItemViewPlaceHolder(ITEM_VIEW_SINGLE_BANNER_D, "news"));
			}


		}
		// The placeholders just built index into this list, so it is swapped in together with
		// them.
		this.list = list;
		// With an empty list the loop adds nothing, so this adds the bottom banner as the single
		// row.
		if (list.size() == 0 && mBannerMode == BANNER_MODE_SIGNLE_BOTTOM)
			itemTypeList.add(new ItemViewPlaceHolder(ITEM_VIEW_SINGLE_BANNER_D, "news"));
		// Every position may have shifted, so all rows are rebound.
		notifyDataSetChanged();
	}

	/**
	 * Sticky items get the big card only when withBigNews was set in the constructor; otherwise
	 * every item uses the small card.
	 */
	private int getNewsViewType(INews n) {
		if (n.isSticky() && withBigNews) {
			return ITEM_VIEW_BIGNEWS;
		}

		return ITEM_VIEW_NEWS;
	}

	/**
	 * Takes an adapter position, not a news index: with 14 items, position 4 gives list.get(3).
	 * Banner rows return null, and a position outside itemTypeList throws
	 * IndexOutOfBoundsException.
	 */
	public INews getNewsItemFromPosition(int pos) {
		ItemViewPlaceHolder i = itemTypeList.get(pos);
		if (i.itemViewType < ITEM_VIEW_NEWS_MAXRANGE && i.itemViewType != ITEM_VIEW_DOUBLE_BANNER) {
			return list.get(i.newsIndex);
		}

		return null;
	}

	@Override
	public int getItemViewType(int position) {
		return itemTypeList.get(position).itemViewType;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// create a new view
		View v;
		// Stays null only for a type with no case.
		RecyclerView.ViewHolder viewHolder = null;

		switch (viewType) {
			case ITEM_VIEW_NEWS:
				// Passing the parent with false applies its layout params without attaching the
				// view; RecyclerView attaches it itself.
				v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_card_news_small, parent, false);
				viewHolder = new NewsViewHolder(v);
				break;
			case ITEM_VIEW_BIGNEWS:
				v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_card_news_big, parent, false);
				viewHolder = new NewsViewHolder(v);
				break;
			case ITEM_VIEW_SINGLE_BANNER:
				v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_banner, parent, false);
				viewHolder = new BannerViewHolder(v);
				break;
			case ITEM_VIEW_SINGLE_BANNER_D:
				v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_banner_small, parent, false);
				viewHolder = new BannerViewHolder(v);
				break;
			case ITEM_VIEW_DOUBLE_BANNER:
				v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_double_banner, parent, false);
				viewHolder = new DoubleBannerViewHolder(v);
				break;
		}

		return viewHolder;
	}


	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// Dispatches on holder class, not view type, because both news types share NewsViewHolder.
		if (holder instanceof NewsViewHolder) {
			((NewsViewHolder)holder).setNews(this.getNewsItemFromPosition(position));
		} else if (holder instanceof BannerViewHolder) {
			((BannerViewHolder)holder).setBanner(itemTypeList.get(position).bannerName1);
		} else if (holder instanceof DoubleBannerViewHolder) {
			((DoubleBannerViewHolder)holder).setBanner(itemTypeList.get(position).bannerName1, itemTypeList.get(position).bannerName2);
		}
	}

	@Override
	public void onViewRecycled(RecyclerView.ViewHolder holder) {
		super.onViewRecycled(holder);
		// Stops a pending image load and clears the fields, so a late result cannot land on a
		// reused row.
		if (holder instanceof NewsViewHolder) {
			((NewsViewHolder)holder).reset();
		}
	}

	// Return the size of your dataSet (invoked by the layout manager)
	@Override
	public int getItemCount() {
		// Returns 0 while itemTypeList is null, before setItems has run.
		return itemTypeList == null || itemTypeList.size() < 1 ? 0 : itemTypeList.size();
	}


	/**
	 * Binds one news item to either card layout, so both layouts must contain the four view ids
	 * looked up below.
	 */
	public class NewsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		public ImageView mImageView;
		private TextView mTitleTextView;
		private TextView mTypeTextView;
		private LinearLayout mColor;
		/**
		 * Set by setNews and handed to the listener on click.
		 */
		public INews mNews;

		public NewsViewHolder(View itemView) {
			super(itemView);

			mImageView = itemView.findViewById(R.id.imageNews);
			mTitleTextView = itemView.findViewById(R.id.textNews);
			mTypeTextView = itemView.findViewById(R.id.textViewTypeNews);
			mColor = itemView.findViewById(R.id.backgroundTypeNews);
			itemView.setOnClickListener(this);
		}

		public void reset() {
			// Cancelling keeps an earlier load from finishing into this view after it has been
			// rebound to other news.
			Picasso.with(context).cancelRequest(mImageView);
			mImageView.setImageDrawable(null);

			mTitleTextView.setText("");
			mTypeTextView.setText("");
			// Colour 0 is fully transparent.
			mColor.setBackgroundColor(0);
		}

		public void setNews(INews news) {
			// Resetting first means that without a usable thumbnail URL the image stays empty
			// instead of showing the previous item's picture.
			this.reset();
			this.mNews = news;

			//0) Check if image is null
            if (this.mNews.getThumbURL() != null && !this.mNews.getThumbURL().equals("") && !this.mNews.getThumbURL().equals("null")) {
				//2) Load image with Picasso
				Picasso.with(context)
						.load(this.mNews.getThumbURL())
						.error(R.drawable.default_image)
						.into(mImageView);
			}
			//Title
			mTitleTextView.setText(this.mNews.getTitle());
			//category
			mTypeTextView.setText(this.mNews.getCategory());
			// Color.parseColor throws IllegalArgumentException for a string it cannot parse, so
			// getColor must return a form such as #RRGGBB or #AARRGGBB.
			mColor.setBackgroundColor(Color.parseColor(this.mNews.getColor()));
		}

		@Override
		public void onClick(View v) {
			//Do action
			onNewsItemClickListener.newsItemClick(mNews);
		}
	}

	/**
	 * Each holder registers itself once as a change listener on mBannerPageInfo, in its
	 * constructor, not on every bind.
	 */
	public class BannerViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, BannerPageInfo.OnBannerChangeListener {
		private ImageView mImageView;
		private BannerPageInfo.BannerInfo mCurrentBanner;
		private String mBannerName;

		public BannerViewHolder(View itemView) {
			super(itemView);

			mImageView = (ImageView)itemView.findViewById(R.id.item_banner_image);
			// A holder rebound to another slot keeps this one registration; bannerChange always
			// reads the current mBannerName.
			mBannerPageInfo.addBannerChangeListener(this);
			mImageView.setOnClickListener(this);
		}

		public void setBanner(String bannerName) {
			this.mBannerName = bannerName;
			bannerChange();
		}

		@Override
		public void onClick(View view) {
			// Passes the banner found at the last lookup, which is null when no banner exists for
			// the slot.
			BannerPageInfo.clickBanner(mCurrentBanner, context);
		}

		@Override
		public void bannerChange() {
			// Looked up by name on every change rather than cached at bind time, so updated banner
			// data shows on the next notification.
			mCurrentBanner = mBannerPageInfo.getBanner(mBannerName);
			// When no banner exists for the name, the image is cleared, so a recycled row does not
			// show another slot's banner.
			if (mCurrentBanner != null) {
				Picasso.with(mImageView.getContext())
					.load(mCurrentBanner.image)
					.fit()
					.into(mImageView);
			} else {
				mImageView.setImageDrawable(null);
			}
		}
	}

	/**
	 * Works like BannerViewHolder with two slots; each slot is looked up and loaded on its own, so
	 * one image can show while the other stays empty.
	 */
	public class DoubleBannerViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, BannerPageInfo.OnBannerChangeListener {
		private ImageView mImageView1;
		private BannerPageInfo.BannerInfo mCurrentBanner1;
		private String mBannerName1;

        private ImageView mImageView2;
		private BannerPageInfo.BannerInfo mCurrentBanner2;
		private String mBannerName2;

		public DoubleBannerViewHolder(View itemView) {
			super(itemView);

			mImageView1 = (ImageView)itemView.findViewById(R.id.item_double_banner_image1);
			mImageView2 = (ImageView)itemView.findViewById(R.id.item_double_banner_image2);
			mBannerPageInfo.addBannerChangeListener(this);
			mImageView1.setOnClickListener(this);
			mImageView2.setOnClickListener(this);
		}

		public void setBanner(String bannerName1, String bannerName2) {
			this.mBannerName1 = bannerName1;
			this.mBannerName2 = bannerName2;
			bannerChange();
		}

		@Override
		public void onClick(View view) {
			// Both images share this listener; the clicked view's id picks which slot's banner is
			// opened.
			if (view.getId() == mImageView1.getId()) {
				BannerPageInfo.clickBanner(mCurrentBanner1, context);
			} else if (view.getId() == mImageView2.getId()) {
				BannerPageInfo.clickBanner(mCurrentBanner2, context);
			}
		}

		@Override
		public void bannerChange() {
			mCurrentBanner1 = mBannerPageInfo.getBanner(mBannerName1);
			mCurrentBanner2 = mBannerPageInfo.getBanner(mBannerName2);

			if(mCurrentBanner1 != null){
				Picasso.with(mImageView1.getContext())
						.load(mCurrentBanner1.image)
						.fit()
						.into(mImageView1);
			} else {
				mImageView1.setImageDrawable(null);
			}

			if(mCurrentBanner2 != null){
				Picasso.with(mImageView2.getContext())
						.load(mCurrentBanner2.image)
						.fit()
						.into(mImageView2);
			} else {
				mImageView2.setImageDrawable(null);
			}

		}
	}
}
