/*
 * Shows weather stations in a RecyclerView, with a loading row for null entries and search by
 * station name. Two lists are kept: stations is the full list used as the filter source, and
 * displayedItems is what the rows show; both start as the same list object. getItemViewType picks
 * the row type from whether an entry is null, onCreateViewHolder inflates the matching layout, and
 * onBindViewHolder sends station rows to bindItem. The filter swaps displayedItems for a matching
 * list, while removeItem and insertItem edit displayedItems in place.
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
import vn.telbevik.app.common.util.ColorUtils;
import vn.telbevik.app.common.util.CommonUtils;
import vn.telbevik.app.common.util.StringUtils;
import vn.telbevik.app.common.util.ValueFormatter;
import vn.telbevik.app.model.StationColorForecastItem;
import vn.telbevik.app.model.StationItem;
import vn.telbevik.app.model.StationSensorItem;

public class StationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {

    /**
     * Row types: a real station row is 0, and onCreateViewHolder gives any other value the loading
     * layout.
     */
    private final int viewTypeItem = 0;
    private final int viewTypeLoading = 1;
    /**
     * Full list searched by the filter; it is the list passed to the constructor, not a copy.
     */
    private ArrayList<StationItem> stations;
    /**
     * Rows currently shown; each position used by the adapter indexes this list.
     */
    private ArrayList<StationItem> displayedItems;
    private Context context;
    private StationClickListener itemClickListener;

    public StationAdapter(ArrayList<StationItem> stations, Context context) {
        this.stations = stations;
        // Until a non-empty query is published, this is the same object as stations, so removeItem
        // and insertItem also change stations and the caller's list.
        this.displayedItems = stations;
        this.context = context;
    }

    public void setItemClickListener(StationClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        if (viewType == viewTypeItem) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_station_view, parent, false);
            return new MyViewHolder(itemView);
        } else {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_loading, parent, false);
            return new ProgressViewHolder(itemView);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MyViewHolder) {
            bindItem(((MyViewHolder) holder), position);
        } else if (holder instanceof ProgressViewHolder) {
            bindLoading(((ProgressViewHolder) holder), position);
        }
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows; the other methods read displayedItems without this check.
        return displayedItems == null ? 0 : displayedItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry becomes the loading row, so appending null to the list shows a progress row
        // at that place.
        return displayedItems.get(position) == null ? viewTypeLoading : viewTypeItem;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                String charString = constraint.toString();
                // An empty query returns stations itself, restoring the full list and its aliasing
                // with displayedItems.
                ArrayList<StationItem> resultList = stations;
                if (!charString.isEmpty()) {

                    ArrayList<StationItem> result = new ArrayList<>();
                    for (StationItem station : resultList) {
                        // Matching upper-cases both name and query, runs both through
                        // removeDiacritics, then tests for a substring: query "da" becomes "DA"
                        // and matches a name such as "Da Lat". Stations with a null or blank name
                        // never match.
                        if (!CommonUtils.isNullOrBlank(station.getStationName())
                                && !CommonUtils.isNullOrBlank(charString)
                                && StringUtils.removeDiacritics(station.getStationName().toUpperCase()).contains(StringUtils.removeDiacritics(charString.toUpperCase()))) {
                            result.add(station);
                        }
                    }
                    resultList = result;
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = resultList;
                filterResults.count = resultList.size();
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Filter runs performFiltering on a worker thread and delivers this on the UI
                // thread, so the list swap and the full refresh happen where RecyclerView expects
                // them.
                displayedItems = (ArrayList<StationItem>) results.values;
                notifyDataSetChanged();
            }
        };
    }

    public void removeItem(int position) {
        // position must be a valid index into displayedItems; notifyItemRemoved updates only that
        // row instead of rebinding all.
        displayedItems.remove(position);
        notifyItemRemoved(position);
    }

    public void insertItem(StationItem stationItem, int position) {
        displayedItems.add(position, stationItem);
        notifyItemInserted(position);
    }

    /**
     * Returns the live list, so callers can map a clicked position to its station.
     */
    public ArrayList<StationItem> getItems() {
        return displayedItems;
    }

    private void bindItem(final MyViewHolder holder, final int position) {
        StationItem station = displayedItems.get(position);
        holder.tvName.setText(station.getStationName());
        // Precipitation is shown with the unit "mm" appended by ValueFormatter.
        holder.tvRain.setText(ValueFormatter.appendUnit(station.getPreciptation(), "mm"));
        // Color.parseColor throws IllegalArgumentException on a string it cannot parse, such as
        // one without the leading "#". Such a colorMonitoring gets the default colour too.
        if (!CommonUtils.isNullOrBlank(station.getColorMonitoring())) {
            try {
                holder.ivAvatar.setColorFilter(Color.parseColor(station.getColorMonitoring()));
            } catch (IllegalArgumentException e) {
                holder.ivAvatar.setColorFilter(ColorUtils.getColor(context, R.color.default_color_icon_rain));
            }
        } else {
            holder.ivAvatar.setColorFilter(ColorUtils.getColor(context, R.color.default_color_icon_rain));
        }

        // getForecast is compared to null first so the Integer is never unboxed from null; only
        // the value 1 shows the forecast views.
        if (station.getForecast() != null && station.getForecast() == 1) {
            holder.ivForecast.setVisibility(View.VISIBLE);
            holder.tvForecast.setVisibility(View.VISIBLE);

            StationColorForecastItem stationColorForecastItem = station.getStationColorForecastItem();
            if (stationColorForecastItem != null && !CommonUtils.isNullOrBlank(stationColorForecastItem.getColorForecast())) {
                holder.ivForecast.setColorFilter(Color.parseColor(stationColorForecastItem.getColorForecast()));
            } else {
                holder.ivForecast.setColorFilter(ColorUtils.getColor(context, R.color.default_color_icon_rain));
            }
        } else {
            // INVISIBLE rather than GONE keeps the forecast space, so row layout stays the same
            // with or without a forecast.
            holder.ivForecast.setVisibility(View.INVISIBLE);
            holder.tvForecast.setVisibility(View.INVISIBLE);
        }

        // Every sensor icon is set in every branch because holders are recycled; a skipped icon
        // would keep the state from the station bound before. A flag of 1 shows the icon, any
        // other value hides it.
        StationSensorItem stationSensorItem = station.getStationSensorItem();
        if (stationSensorItem != null) {
            if (stationSensorItem.getSolarRadiationSensor() == 1) {
                holder.ivSolarRadiationSensor.setVisibility(View.VISIBLE);
            } else {
                holder.ivSolarRadiationSensor.setVisibility(View.GONE);
            }

            if (stationSensorItem.getWindDirectionSensor() == 1) {
                holder.ivWindDirectionSensor.setVisibility(View.VISIBLE);
            } else {
                holder.ivWindDirectionSensor.setVisibility(View.GONE);
            }

            if (stationSensorItem.getWindSpeedSensor() == 1) {
                holder.ivWindSpeedSensor.setVisibility(View.VISIBLE);
            } else {
                holder.ivWindSpeedSensor.setVisibility(View.GONE);
            }

            if (stationSensorItem.getHumiditySensor() == 1) {
                holder.ivHumiditySensor.setVisibility(View.VISIBLE);
            } else {
                holder.ivHumiditySensor.setVisibility(View.GONE);
            }

            if (stationSensorItem.getTemperatureSensor() == 1) {
                holder.ivTemperatureSensor.setVisibility(View.VISIBLE);
            } else {
                holder.ivTemperatureSensor.setVisibility(View.GONE);
            }

            if (stationSensorItem.getWaterDepthSensor() == 1) {
                holder.ivWaterDepthSensor.setVisibility(View.VISIBLE);
            } else {
                holder.ivWaterDepthSensor.setVisibility(View.GONE);
            }
        } else {
            // No sensor data hides all six sensor icons.
            holder.ivSolarRadiationSensor.setVisibility(View.GONE);
            holder.ivWindDirectionSensor.setVisibility(View.GONE);
            holder.ivWindSpeedSensor.setVisibility(View.GONE);
            holder.ivHumiditySensor.setVisibility(View.GONE);
            holder.ivTemperatureSensor.setVisibility(View.GONE);
            holder.ivWaterDepthSensor.setVisibility(View.GONE);
        }

        // The listener reports the row's position in displayedItems at the click, so rows moved by
        // removeItem or insertItem report where they are now. A new listener replaces the old one
        // on each bind.
        holder.rLItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getAdapterPosition returns NO_POSITION when the holder is no longer tied to a
                // row, such as just after its removal, so such clicks are dropped.
                if (itemClickListener != null && holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                    itemClickListener.onItemClick(holder.getAdapterPosition());
                }
            }
        });
    }

    /**
     * The loading row needs no data, so binding it does nothing.
     */
    private void bindLoading(ProgressViewHolder viewHolder, int position) {
    }

    /**
     * Holds the views of one station row; the fields stay package-private so the binding class can
     * assign them.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.rl_item)
        RelativeLayout rLItem;
        @BindView(R.id.iv_avatar)
        ImageView ivAvatar;
        @BindView(R.id.tv_name)
        TextView tvName;
        @BindView(R.id.tv_rain)
        TextView tvRain;
        @BindView(R.id.iv_forecast)
        ImageView ivForecast;
        @BindView(R.id.tv_forecast)
        TextView tvForecast;
        @BindView(R.id.iv_solar_radiation_sensor)
        ImageView ivSolarRadiationSensor;
        @BindView(R.id.iv_wind_direction_sensor)
        ImageView ivWindDirectionSensor;
        @BindView(R.id.iv_wind_speed_sensor)
        ImageView ivWindSpeedSensor;
        @BindView(R.id.iv_humidity_sensor)
        ImageView ivHumiditySensor;
        @BindView(R.id.iv_temperature_sensor)
        ImageView ivTemperatureSensor;
        @BindView(R.id.iv_water_depth_sensor)
        ImageView ivWaterDepthSensor;

        public MyViewHolder(View view) {
            super(view);
            // ButterKnife.bind fills every @BindView field from view, and fails if the layout
            // lacks one of these ids.
            ButterKnife.bind(this, view);
        }
    }

    private class ProgressViewHolder extends RecyclerView.ViewHolder {
        /**
         * Looked up once by id; the adapter never reads it after construction.
         */
        ProgressBar progressBar;

        public ProgressViewHolder(@NonNull View itemView) {
            super(itemView);
            progressBar = itemView.findViewById(R.id.progressBar);
        }
    }

    /**
     * Receives the row's index in displayedItems, which differs from its index in stations once a
     * filter has been applied.
     */
    public interface StationClickListener {
        void onItemClick(int position);
    }
}
