/*
 * Binds a list of Destination rows to a RecyclerView with two row kinds: letter headers, where
 * isIndex is TRUE, and destination rows. getItemViewType picks the kind, onCreateViewHolder
 * inflates the matching layout, and onBindViewHolder fills the row by checking the holder class.
 * The adapter reads the caller's list directly, so after changing that list the caller has to
 * notify the adapter.
 */
package com.wellevel.ytk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.wellevel.ytk.R;
import com.wellevel.ytk.entity.Destination;
import com.wellevel.ytk.fragment.HomeFragment;

import java.util.List;

/**
 * 目的地列表适配器：首字母索引行（isIndex 为 true）与目的地行。
 * 点击由 DestinationActivity 的 RecyclerItemClickListener 处理。
 */
public class AirportAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type values returned by getItemViewType and checked in onCreateViewHolder.
     */
    private static final int TYPE_INDEX = 0;
    private static final int TYPE_CONTENT = 1;

    private Context context;
    private List<Destination> list;

    public AirportAdapter(Context context, List<Destination> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getItemViewType(int position) {
        // isIndex is a boxed Boolean and stays null for rows parsed from the server
        return Boolean.TRUE.equals(list.get(position).isIndex()) ? TYPE_INDEX : TYPE_CONTENT;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // HomeFragment.isSkin is read only when a header holder is inflated, so holders created
        // earlier keep their layout if the flag changes later.
        if (viewType == TYPE_INDEX) {
            // 换肤状态下索引行用 item_index2
            View view = inflater.inflate(HomeFragment.isSkin ? R.layout.item_index2 : R.layout.item_index, parent, false);
            return new IndexHolder(view);
        }
        return new ContentHolder(inflater.inflate(R.layout.item_content, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Destination destination = list.get(position);
        // Header rows show only the destination's abbreviate text.
        if (holder instanceof IndexHolder) {
            ((IndexHolder) holder).tvIndex.setText(destination.getAbbreviate());
        } else {
            ContentHolder contentHolder = (ContentHolder) holder;
            contentHolder.tvName.setText(destination.getDestinationName());
            // A null city shows empty text, and a null or empty city hides the view, so rows
            // without a city take no extra space.
            String city = destination.getCityName();
            contentHolder.tvProCity.setText(city != null ? city : "");
            contentHolder.tvProCity.setVisibility(city != null && !city.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return list == null ? 0 : list.size();
    }

    static class IndexHolder extends RecyclerView.ViewHolder {
        TextView tvIndex;

        IndexHolder(View itemView) {
            super(itemView);
            tvIndex = itemView.findViewById(R.id.tv_index);
        }
    }

    static class ContentHolder extends RecyclerView.ViewHolder {
        TextView tvName;
        TextView tvProCity;

        ContentHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tv_name);
            tvProCity = itemView.findViewById(R.id.tv_pro_city);
        }
    }
}
