/*
 * Shows each category as a chip whose colours reflect whether its position is in
 * selectedPositions, and toggles that membership on tap. The selection is kept by adapter
 * position, not by category id, so it matches the categories only while that list keeps its order.
 * selectAll, clearSelections and selectItem change the set from outside, and getSelectedCount and
 * getSelectedPositions read it back.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.beldevo.tvtlive.R;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import items.CategoryItem;
import utils.AppHelper;

/** Shows the categories as chips; tapping a chip selects or unselects it. */
public class CategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private final ArrayList<CategoryItem> categories;
    /**
     * A sorted set keeps positions unique and lets getSelectedPositions return them in ascending
     * order.
     */
    private final TreeSet<Integer> selectedPositions = new TreeSet<>();
    private final AppHelper appHelper;

    public CategoryAdapter(Context context, ArrayList<CategoryItem> categories) {
        this.context = context;
        this.categories = categories;
        appHelper = new AppHelper(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_category, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        boolean selected = selectedPositions.contains(position);
        TextView name = (TextView) holder.itemView;
        name.setText(categories.get(position).getName());
        name.setTextColor(ContextCompat.getColor(context, selected ? R.color.white : R.color.text_dark));
        // Selected chips get white text on the primary colour; unselected ones get dark text on
        // the chip_unselected colour.
        name.setBackground(appHelper.createButtonBackground(ContextCompat.getColor(context, selected ? R.color.primary : R.color.chip_unselected)));
        name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the position at tap time rather than the bound one, which may be stale
                // after items move.
                int clicked = holder.getAdapterPosition();
                // remove returns false when the position was not selected, so one call toggles:
                // tapping position 3 twice adds it, then removes it.
                if (!selectedPositions.remove(clicked)) {
                    selectedPositions.add(clicked);
                }
                // Rebinds only the tapped chip, so its colours follow the new state.
                notifyItemChanged(clicked);
            }
        });
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    public void selectAll() {
        for (int i = 0; i < categories.size(); i++) {
            selectedPositions.add(i);
        }
        notifyDataSetChanged();
    }

    public void clearSelections() {
        selectedPositions.clear();
        notifyDataSetChanged();
    }

    public void selectItem(int position) {
        // Adding a position that is already selected changes nothing, so this never unselects.
        selectedPositions.add(position);
        notifyItemChanged(position);
    }

    public int getSelectedCount() {
        return selectedPositions.size();
    }

    /** The selected positions in ascending order. */
    public List<Integer> getSelectedPositions() {
        // Returns a copy, so callers can change it without touching the selection.
        return new ArrayList<>(selectedPositions);
    }
}
