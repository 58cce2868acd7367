/*
 * Feeds a RecyclerView with daily forecast rows from a list in which a null entry is shown as a
 * loading row with a progress bar. getItemViewType picks the row type per entry, and
 * onCreateViewHolder inflates the matching layout. onBindViewHolder fills forecast rows with date,
 * temperatures, rain, humidity, wind speed, a weather icon and a wind direction arrow. insertItem
 * and removeItem edit the list and send single-row notifications. The adapter holds the caller's
 * list by reference, so changes made elsewhere need a matching notify call.
 */
package vn.telbevik.app.ui.screen;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;

import vn.telbevik.app.R;
import vn.telbevik.app.common.util.ColorUtils;
import vn.telbevik.app.common.util.CommonUtils;
import vn.telbevik.app.common.util.DateHelper;
import vn.telbevik.app.common.util.StringUtils;
import vn.telbevik.app.common.util.ValueFormatter;
import vn.telbevik.app.model.DailyForecast;

public class StationDetailForecastAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private OnForecastClickListener listener;

    private ArrayList<DailyForecast> forecasts;

    /**
     * Row type codes: ITEM_TYPE is for non-null entries and LOADING_TYPE is for null placeholders.
     */
    private final int ITEM_TYPE = 0;
    private final int LOADING_TYPE = 1;

    public StationDetailForecastAdapter(Context context, ArrayList<DailyForecast> forecasts) {
        this.forecasts = forecasts;
        this.context = context;
    }

    public void setListener(OnForecastClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any view type other than ITEM_TYPE gets the loading layout.
        if (viewType == ITEM_TYPE) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_forecast_view, parent, false);
            return new MyViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_loading, parent, false);
            return new LoadingViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MyViewHolder) {
            bindItem((MyViewHolder) holder, position);
        } else if (holder instanceof LoadingViewHolder) {
            bindLoading((LoadingViewHolder) holder, position);
        }
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows, so getItemViewType is never reached with a null list.
        return forecasts == null ? 0 : forecasts.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Rows are typed by content, not by position, so a null can sit anywhere in the list.
        if (forecasts.get(position) == null) return LOADING_TYPE;
        else return ITEM_TYPE;
    }

    /**
     * The position must be within 0 to size minus one, or ArrayList throws
     * IndexOutOfBoundsException before any notification is sent.
     */
    public void removeItem(int position) {
        forecasts.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * The position may range from 0 to size. Inserting a null here adds a loading row.
     */
    public void insertItem(DailyForecast forecast, int position) {
        forecasts.add(position, forecast);
        notifyItemInserted(position);
    }

    public ArrayList<DailyForecast> getForecasts() {
        // The live list is returned, not a copy.
        return forecasts;
    }

    private void bindItem(final MyViewHolder holder, final int position) {

        DailyForecast forecast = forecasts.get(position);

        if (forecast != null) {
            holder.tvDate.setText(DateHelper.formatTodayLabel(forecast.getDate()));
            // Today's date is drawn in the full title colour and every other date in the 80
            // variant.
            if (DateHelper.isTodayString(forecast.getDate()))
                holder.tvDate.setTextColor(ColorUtils.getColor(context, R.color.text_title_color));
            else
                holder.tvDate.setTextColor(ColorUtils.getColor(context, R.color.text_title_color_80));
            holder.tvTempMax.setText(ValueFormatter.appendUnit(forecast.getTempMax(), "℃"));
            holder.tvTempMin.setText(ValueFormatter.appendUnit(forecast.getTempMin(), "℃"));
            holder.tvNotice.setText(forecast.getNotice());
            holder.tvRain.setText(ValueFormatter.appendUnit(forecast.getRain(), "mm"));
            holder.tvProbabilityPrec.setText(ValueFormatter.appendUnit(forecast.getRainProbability(), "%"));
            holder.tvHumidity.setText(ValueFormatter.appendUnit(forecast.getHumidity(), "%"));
            holder.tvDirection.setText(ValueFormatter.appendUnit(forecast.getWindSpeed(), "km/h"));

            String strIconImg;

            if (forecast.getWeatherCode() != null) {

                // Codes below 10 are zero-padded to two digits. Code 3 becomes icon_03 and code 12
                // stays icon_12, while a null code falls back to icon_06.
                if (forecast.getWeatherCode() < 10) {
                    strIconImg = "icon_" + "0" + forecast.getWeatherCode();
                }else {
                    strIconImg = "icon_" + forecast.getWeatherCode();
                }
            } else {
                strIconImg = "icon_" + "06";// fallback icon when there is no weather code
            }

            // getIdentifier returns 0 when no drawable has that name. The view then keeps whatever
            // image it already had, which on a recycled holder is the icon of an earlier row.
            int resId = context.getResources().getIdentifier(strIconImg, "drawable", context.getPackageName());
            if (resId > 0) holder.ivAvatar.setImageResource(resId);

            // The listener reports the holder's current adapter position, not the one captured at
            // this bind.
            holder.rlCardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read at click time. The click is ignored while the holder
                    // has no position, for example during removal or before the next layout pass.
                    if (listener != null && holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                        listener.onItemClick(holder.getAdapterPosition());
                    }
                }
            });

            String direction = forecast.getWindDirection();

            // map the unaccented wind direction name to its arrow icon
            if (!CommonUtils.isEmpty(direction)) {
                // Normalising lets accented and spaced names match the keys below. A direction
                // whose unaccented form is "Tay Nam" becomes "taynam".
                direction = StringUtils.removeDiacritics(direction).replace(" ", "").toLowerCase();

                if (direction != null) {
                    // The chain covers sixteen names. Any other string, or an empty direction,
                    // sets no arrow, so the view keeps its previous image.
                    if (direction.equals("bac")) {
                        holder.ivIconDirection.setImageResource(R.drawable.bac);
                    } else if (direction.equals("bactaybac")) {
                        holder.ivIconDirection.setImageResource(R.drawable.bactaybac);
                    } else if (direction.equals("taytaybac")) {
                        holder.ivIconDirection.setImageResource(R.drawable.taytaybac);
                    } else if (direction.equals("tay")) {
                        holder.ivIconDirection.setImageResource(R.drawable.tay);
                    } else if (direction.equals("taytaynam")) {
                        holder.ivIconDirection.setImageResource(R.drawable.taytaynam);
                    } else if (direction.equals("taynam")) {
                        holder.ivIconDirection.setImageResource(R.drawable.taynam);
                    } else if (direction.equals("namtaynam")) {
                        holder.ivIconDirection.setImageResource(R.drawable.namtaynam);
                    } else if (direction.equals("nam")) {
                        holder.ivIconDirection.setImageResource(R.drawable.nam);
                    } else if (direction.equals("namdongnam")) {
                        holder.ivIconDirection.setImageResource(R.drawable.namdongnam);
                    } else if (direction.equals("dongnam")) {
                        holder.ivIconDirection.setImageResource(R.drawable.dongnam);
                    } else if (direction.equals("dongdongnam")) {
                        holder.ivIconDirection.setImageResource(R.drawable.dongdongnam);
                    } else if (direction.equals("dong")) {
                        holder.ivIconDirection.setImageResource(R.drawable.dong);
                    } else if (direction.equals("dongdongbac")) {
                        holder.ivIconDirection.setImageResource(R.drawable.dongdongbac);
                    } else if (direction.equals("dongbac")) {
                        holder.ivIconDirection.setImageResource(R.drawable.dongbac);
                    } else if (direction.equals("bacdongbac")) {
                        holder.ivIconDirection.setImageResource(R.drawable.bacdongbac);
                    } else if (direction.equals("taybac")) {
                        holder.ivIconDirection.setImageResource(R.drawable.taybac);
                    }
                }
            }
        }
    }

    /**
     * Loading rows need no data; the progress bar comes straight from the item_loading layout.
     */
    private void bindLoading(LoadingViewHolder holder, int position) {

    }

    /**
     * Row holder whose fields are filled by the generated binding class. They are valid once the
     * constructor returns.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.rl_item)
        LinearLayout rlCardView;

        @BindView(R.id.tv_date)
        TextView tvDate;

        @BindView(R.id.iv_avatar)
        ImageView ivAvatar;

        @BindView(R.id.tv_temp_max)
        TextView tvTempMax;

        @BindView(R.id.tv_temp_min)
        TextView tvTempMin;

        @BindView(R.id.tv_notice)
        TextView tvNotice;

        @BindView(R.id.tv_rain)
        TextView tvRain;

        @BindView(R.id.tv_probability_prec)
        TextView tvProbabilityPrec;

        @BindView(R.id.tv_humidity)
        TextView tvHumidity;

        @BindView(R.id.tv_direction)
        TextView tvDirection;

        @BindView(R.id.iv_icon_direction)
        ImageView ivIconDirection;

        public MyViewHolder(View itemView) {
            super(itemView);
            // Finds and runs the generated binding, which throws if a required view is missing
            // from item_forecast_view.
            ButterKnife.bind(this, itemView);
        }
    }

    private class LoadingViewHolder extends RecyclerView.ViewHolder {
        ProgressBar progressBar;

        public LoadingViewHolder(@NonNull View itemView) {
            super(itemView);
            // item_loading must contain a view with id progressBar, otherwise this field is null.
            progressBar = itemView.findViewById(R.id.progressBar);
        }
    }

    /**
     * Receives the current adapter position of a clicked forecast row.
     */
    public interface OnForecastClickListener {
        void onItemClick(int position);
    }
}
