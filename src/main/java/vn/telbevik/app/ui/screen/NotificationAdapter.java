/*
 * Feeds a RecyclerView with notification rows taken from a caller-supplied list, where a null
 * entry stands for a loading row with a progress bar. getItemViewType picks the row kind from the
 * entry, and onCreateViewHolder inflates the matching layout. onBindViewHolder then passes real
 * rows to bindNotification, which fills in the title, time, body, icon, tint and read or unread
 * styling. The adapter keeps the caller's list itself, so removeItem, addItem and changes made
 * through getItems all alter the same list. Row taps reach the listener set with setListener as a
 * current adapter position.
 */
package vn.telbevik.app.ui.screen;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;

import vn.telbevik.app.R;
import vn.telbevik.app.common.util.ColorUtils;
import vn.telbevik.app.common.util.DateHelper;
import vn.telbevik.app.common.util.CommonUtils;
import vn.telbevik.app.model.NotificationItem;

public class NotificationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;

    /**
     * Shared with the caller by reference. A null entry marks a loading row.
     */
    private ArrayList<NotificationItem> items;

    /**
     * The two view type codes returned by getItemViewType and tested in onCreateViewHolder.
     */
    private final int viewTypeItem = 0, viewTypeLoading = 1;
    /**
     * May be null, in which case taps are ignored.
     */
    private OnItemClickListener mItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public NotificationAdapter(Context context, ArrayList<NotificationItem> items) {
        this.items = items;
        this.context = context;
    }

    public void setListener(OnItemClickListener listener) {
        this.mItemClickListener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any type other than viewTypeItem, which here can only be viewTypeLoading, inflates the
        // loading row.
        if (viewType == viewTypeItem) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_notification_view, parent, false);
            return new MyViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_loading, parent, false);
            return new LoadingViewHolder(view);
        }

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Dispatches on the holder's class rather than the view type, so each holder kind gets its
        // own bind method.
        if (holder instanceof MyViewHolder) {
            bindNotification((MyViewHolder) holder, position);
        } else if (holder instanceof LoadingViewHolder) {
            bindLoading((LoadingViewHolder) holder, position);
        }
    }

    @Override
    public int getItemCount() {
        // A null list is shown as empty rather than failing.
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Example: a list [item, item, null] gives types 0, 0 and 1, so the last row shows the
        // loading layout.
        return (items.get(position) == null) ? viewTypeLoading : viewTypeItem;
    }

    public void removeItem(int position) {
        // Removes first and then notifies, so the RecyclerView sees the changed list when it
        // animates the removal. The position must lie within the list.
        items.remove(position);
        notifyItemRemoved(position);
    }

    public void addItem(NotificationItem item, int index) {
        // The index may range from 0 to the current size. Inserting a null here adds a loading
        // row.
        items.add(index, item);
        notifyItemInserted(index);
    }

    public ArrayList<NotificationItem> getItems() {
        // Returns the adapter's own list, not a copy. Changes made through it are shown only after
        // a notify call.
        return items;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.cardView)
        RelativeLayout rlCardView;
        @BindView(R.id.iv_avatar)
        ImageView ivAvatar;
        @BindView(R.id.tv_title)
        TextView tvTitle;
        @BindView(R.id.tv_time)
        TextView tvTime;
        @BindView(R.id.tv_body)
        TextView tvBody;

        public MyViewHolder(View view) {
            super(view);
            // Fills the five fields through the generated binding, which throws if the row layout
            // lacks any of the ids.
            ButterKnife.bind(this, view);
        }
    }

    private class LoadingViewHolder extends RecyclerView.ViewHolder {
        ProgressBar progressBar;

        public LoadingViewHolder(@NonNull View itemView) {
            super(itemView);
            // Found directly by id rather than through ButterKnife. It is null if the loading
            // layout has no such view.
            progressBar = itemView.findViewById(R.id.progressBar);
        }
    }

    private void bindNotification(final MyViewHolder holder, final int position) {
        final NotificationItem item = items.get(position);
        holder.tvTitle.setText(item.getTitle());
        // The timeline string is parsed as an ISO date and then reformatted as hour, minute and
        // day-month-year for display.
        holder.tvTime.setText(DateHelper.formatHourMinuteDmy(DateHelper.parseTimeIsoDate(item.getTimeline())));
        holder.tvBody.setText(item.getContent());

        // Icon choice: type 1 shows the warning icon. Type 0 shows the temperature icon when
        // sensorTarget equals "air_temperature" in any letter case, and the rain icon otherwise.
        // Any other type, or a null type, shows the admin icon. Example: type 0 with sensorTarget
        // "Air_Temperature" lowercases to a match and gets the temperature icon.
        if (item.getType()!=null) {
            if (item.getType()==1) {
                holder.ivAvatar.setImageResource(R.drawable.icon_warning);
            } else if (item.getType() == 0) {//sensor: temperature, rain
                if(!TextUtils.isEmpty(item.getSensorTarget()) && item.getSensorTarget().toLowerCase().equals("air_temperature")){
                    holder.ivAvatar.setImageResource(R.drawable.icon_notify_temp_48);
                }else{
                    holder.ivAvatar.setImageResource(R.drawable.icon_luong_mua_chi_tiet_1);
                }
            } else {
                holder.ivAvatar.setImageResource(R.drawable.icon_notify_admin);
            }
        } else {
            holder.ivAvatar.setImageResource(R.drawable.icon_notify_admin);
        }

        //set color avatar
        if(!CommonUtils.isNullOrBlank(item.getColor())){
            // The color string must be in a form Color.parseColor accepts, such as "#RRGGBB". A
            // blank or null value skips tinting.
            holder.ivAvatar.setColorFilter(Color.parseColor(item.getColor()));
        }

        //set style card
        if (item.getStatus()!=null && item.getStatus() == 1) {//read
            holder.tvTime.setTextColor(ColorUtils.getColor(context, R.color.grey_custom));
            holder.tvTime.setTypeface(null, Typeface.ITALIC);
            holder.tvBody.setTextColor(ColorUtils.getColor(context, R.color.grey_custom));
            holder.tvBody.setTypeface(null, Typeface.NORMAL);
        } else {//new
            holder.tvTime.setTextColor(ColorUtils.getColor(context, R.color.text_title_color));
            holder.tvTime.setTypeface(null, Typeface.BOLD_ITALIC);
            holder.tvBody.setTextColor(ColorUtils.getColor(context, R.color.text_title_color));
            holder.tvBody.setTypeface(null, Typeface.BOLD);
        }
        // A new listener replaces the previous one each time the recycled holder is bound again.
        holder.rlCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getAdapterPosition gives NO_POSITION once the holder no longer matches an item,
                // for example after its item was removed, so such taps are dropped.
                if (mItemClickListener != null && holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                    // Passes the row's position now, which stays right after removeItem or
                    // addItem moved the row without binding it again.
                    mItemClickListener.onItemClick(holder.getAdapterPosition());
                }
            }
        });
    }


    private void bindLoading(LoadingViewHolder holder, int position) {

    }
}
