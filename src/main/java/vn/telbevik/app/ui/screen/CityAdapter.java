/*
 * RecyclerView adapter that lists provinces, showing each one's name, maximum precipitation in mm
 * and a color tint. It can be filtered by name, ignoring case and diacritics. The adapter keeps
 * the full list in cities and shows filteredCities; every position in this class, including
 * removeItem, addItem and click positions, indexes filteredCities. A null element in the list is
 * shown as a loading row instead of a city.
 */
package vn.telbevik.app.ui.screen;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;

import vn.telbevik.app.R;
import vn.telbevik.app.common.util.CommonUtils;
import vn.telbevik.app.common.util.StringUtils;
import vn.telbevik.app.common.util.ValueFormatter;
import vn.telbevik.app.model.ProvinceColorItem;

public class CityAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {

    /**
     * Both fields start as the same list object, and an empty query sets filteredCities back to
     * cities. In those states, removeItem and addItem also change the full list.
     */
    private ArrayList<ProvinceColorItem> cities, filteredCities;
    private Context context;
    private final int VIEW_TYPE_ITEM = 0, VIEW_TYPE_LOADING = 1;
    private OnItemClickListener itemClickListener;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_avatar)
        ImageView ivAvatar;
        @BindView(R.id.rl_item)
        RelativeLayout rLItem;
        @BindView(R.id.tv_city)
        TextView tvCity;
        @BindView(R.id.tv_rain)
        TextView tvRain;

        public MyViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    private class LoadingViewHolder extends RecyclerView.ViewHolder {
        ProgressBar progressBar;

        public LoadingViewHolder(@NonNull View itemView) {
            super(itemView);
            progressBar = itemView.findViewById(R.id.progressBar);
        }
    }

    public CityAdapter(Context context, ArrayList<ProvinceColorItem> cities) {
        this.cities = cities;
        this.filteredCities = cities;
        this.context = context;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The holder type comes from getItemViewType, so a null element reaches
        // bindLoadingViewHolder and a city reaches bindCityViewHolder.
        if (holder instanceof MyViewHolder)
            bindCityViewHolder((MyViewHolder) holder, position);
        else if (holder instanceof LoadingViewHolder)
            bindLoadingViewHolder((LoadingViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        // A null list shows zero rows instead of failing.
        return filteredCities == null ? 0 : filteredCities.size();
    }

    @Override
    public int getItemViewType(int position) {
        // For example, the list [A, null] shows city A followed by a spinner row.
        return filteredCities.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                String charString = charSequence.toString();

                // An empty query returns the full list object itself, not a copy.
                ArrayList<ProvinceColorItem> filteredList = cities;

                if (!charString.isEmpty()) {
                    filteredList = new ArrayList<>();
                    for (ProvinceColorItem item : cities) {
                        // Both sides are uppercased and passed through
                        // StringUtils.removeDiacritics before a substring check, so for example
                        // "hue" matches a name containing "HUE". If CommonUtils.isNullOrBlank
                        // reports the query as blank, no items are added and the result is empty.
                        if (!CommonUtils.isNullOrBlank(item.getProvinceName()) && !CommonUtils.isNullOrBlank(charString)
                                && StringUtils.removeDiacritics(item.getProvinceName().toUpperCase()).contains(StringUtils.removeDiacritics(charString.toUpperCase())))
                            filteredList.add(item);
                    }
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = filteredList;
                filterResults.count = filteredList.size();

                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // The Filter framework delivers results on the main thread. The shown list is
                // replaced and all rows are refreshed.
                filteredCities = (ArrayList<ProvinceColorItem>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }


    public void removeItem(int position) {
        // The position indexes the shown list. The precise notify call lets RecyclerView animate
        // just that one row.
        filteredCities.remove(position);
        notifyItemRemoved(position);
    }

    public void addItem(ProvinceColorItem item, int position) {
        filteredCities.add(position, item);
        notifyItemInserted(position);
    }

    public ArrayList<ProvinceColorItem> getCities() {
        // This returns the filtered list as it is currently shown, not the full list.
        return filteredCities;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any view type other than VIEW_TYPE_ITEM gets the loading layout.
        if (viewType == VIEW_TYPE_ITEM) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_city_view, parent, false);

            return new MyViewHolder(itemView);
        } else {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_loading, parent, false);

            return new LoadingViewHolder(itemView);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    private void bindCityViewHolder(final MyViewHolder holder, final int position) {
        ProvinceColorItem item = filteredCities.get(position);
        holder.tvCity.setText(item.getProvinceName());
        holder.tvRain.setText(ValueFormatter.appendUnit(item.getMaxPrecipitation(), "mm"));
        // Color.parseColor accepts strings such as "#FF0000" and throws IllegalArgumentException
        // for text it cannot parse. Clearing the filter when there is no color keeps a recycled
        // row from showing the previous city's tint.
        if (!CommonUtils.isNullOrBlank(item.getColor())) {
            holder.ivAvatar.setColorFilter(Color.parseColor(item.getColor()));
        } else {
            holder.ivAvatar.clearColorFilter();
        }
        holder.rLItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read when the click happens, not captured at bind time, so it
                // stays correct after rows are inserted or removed. Clicks are ignored while the
                // position is NO_POSITION or when no listener is set.
                if (itemClickListener != null && holder.getAdapterPosition() != RecyclerView.NO_POSITION)
                    itemClickListener.onItemClick(holder.getAdapterPosition());
            }
        });
    }

    /**
     * Loading rows show only their progress bar, so there is no data to bind.
     */
    private void bindLoadingViewHolder(LoadingViewHolder holder, int position) {

    }

}
