/*
 * Binds a list of news items, in which null entries mark native ad slots, to a RecyclerView, with
 * an optional loading footer after the last row. getItemViewType picks one of three row types from
 * the position, onCreateViewHolder inflates the matching layout, and onBindViewHolder fills in
 * news titles or ad headlines. Ads arrive one at a time through addNativeAd and are handed out
 * round-robin across the ad slots.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.beldevo.tvtlive.R;
import com.google.android.gms.ads.nativead.NativeAd;

import java.util.ArrayList;

import items.NewsItem;

/**
 * Shows news rows; a null entry is a native ad slot, and a loading footer follows the last row
 * until hideFooter is called.
 */
public class NewsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The footer type is never stored in the list; it comes only from the position one past the
     * end.
     */
    private static final int TYPE_NEWS = 0, TYPE_AD = 1, TYPE_FOOTER = 2;
    private final Context context;
    private final ArrayList<NewsItem> newsList;
    private final ArrayList<NativeAd> nativeAds = new ArrayList<>();
    private boolean showFooter = true;

    public NewsAdapter(Context context, ArrayList<NewsItem> newsList) {
        this.context = context;
        this.newsList = newsList;
    }

    @Override
    public int getItemViewType(int position) {
        // This is reachable only while showFooter is true, because getItemCount then reports one
        // row more than the list holds.
        if (position == newsList.size()) {
            return TYPE_FOOTER;
        }
        return newsList.get(position) == null ? TYPE_AD : TYPE_NEWS;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = viewType == TYPE_NEWS ? R.layout.row_news : viewType == TYPE_AD ? R.layout.row_ad : R.layout.row_footer;
        // ViewHolder is abstract, so an empty anonymous subclass is enough; rows are bound by
        // casting itemView.
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(layout, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder.getItemViewType() == TYPE_NEWS) {
            ((TextView) holder.itemView).setText(newsList.get(position).getTitle());
        } else if (holder.getItemViewType() == TYPE_AD) {
            // Slots take the ads in turn; a slot stays hidden until an ad has arrived.
            int slot = 0;
            // Counts the null entries before this position to get the slot index. With nulls at 5
            // and 11 and two ads, position 11 is slot 1 and shows the second ad; with one ad, both
            // slots show the first.
            for (int i = 0; i < position; i++) {
                if (newsList.get(i) == null) {
                    slot++;
                }
            }
            holder.itemView.setVisibility(nativeAds.isEmpty() ? View.GONE : View.VISIBLE);
            if (!nativeAds.isEmpty()) {
                ((TextView) holder.itemView).setText(nativeAds.get(slot % nativeAds.size()).getHeadline());
            }
        }
    }

    @Override
    public int getItemCount() {
        return newsList.size() + (showFooter ? 1 : 0);
    }

    public void hideFooter() {
        showFooter = false;
        notifyDataSetChanged();
    }

    public void addNativeAd(NativeAd nativeAd) {
        nativeAds.add(nativeAd);
        // Rebinds every row, so slots that were hidden for lack of an ad now show one.
        notifyDataSetChanged();
    }

    public void destroyNativeAds() {
        for (NativeAd nativeAd : nativeAds) {
            nativeAd.destroy();
        }
        // Once the list is cleared, later binds hide every ad slot.
        nativeAds.clear();
    }
}
