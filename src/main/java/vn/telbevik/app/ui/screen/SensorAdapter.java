/*
 * Feeds a list of MenuItem2 rows to a RecyclerView, where a null entry in the list is drawn as a
 * loading row instead of a sensor card. getItemViewType picks the type from the entry,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder dispatches on the holder's
 * class to fill it. The adapter keeps the list it was given, and getItems returns that same
 * object. addItem and removeItem change the list and notify the view; changing it any other way
 * bypasses those notifications.
 */
package vn.telbevik.app.ui.screen;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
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
import vn.telbevik.app.model.MenuItem2;

public class SensorAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final int itemViewType = 0;
    private final int loadingViewType = 1;

    private OnItemClickListener onItemClickListener;
    private ArrayList<MenuItem2> items;
    private Context context;

    public SensorAdapter(Context context, ArrayList<MenuItem2> items) {
        this.items = items;
        this.context = context;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any view type other than itemViewType falls through to the loading layout.
        if (viewType == itemViewType) {

            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sensor_view, parent, false);

            return new MyViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_loading, parent, false);
            return new LoadingViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MyViewHolder) {
            bindSensorViewHolder((MyViewHolder) holder, position);
        } else if (holder instanceof LoadingViewHolder) {
            bindLoadingViewHolder((LoadingViewHolder) holder, position);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so getItemViewType, which reads the list without a null
        // check, is never asked for a position.
        return items == null ? 0 : items.size();
    }

    // A null item stands for the loading row
    @Override
    public int getItemViewType(int position) {
        return items.get(position) == null ? loadingViewType : itemViewType;
    }

    /**
     * pos must be an existing index. The list is changed before notifyItemRemoved so that the
     * RecyclerView sees the new size.
     */
    public void removeItem(int pos) {
        items.remove(pos);
        notifyItemRemoved(pos);
    }

    /**
     * Passing null inserts a loading row. For example, with five items, addItem(null, 5) makes
     * position 5 a loading row. pos must lie in 0..size, or ArrayList throws.
     */
    public void addItem(MenuItem2 item, int pos) {
        items.add(pos, item);
        notifyItemInserted(pos);
    }

    public ArrayList<MenuItem2> getItems() {
        return items;
    }

    /**
     * Only reached for non-null entries, because a null entry gets loadingViewType and so a
     * LoadingViewHolder. getIcon is used as a drawable resource id.
     */
    private void bindSensorViewHolder(final MyViewHolder holder, final int position) {
        MenuItem2 item = items.get(position);
        holder.tvName.setText(item.getTitle());
        holder.tvValue.setText(item.getValue());
        holder.ivAvatar.setImageResource(item.getIcon());
        // The listener receives the row's position at the click, not the one it was bound at.
        holder.rlCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null && holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                    onItemClickListener.onItemClick(holder.getAdapterPosition());
                }
            }
        });
    }

    private void bindLoadingViewHolder(LoadingViewHolder holder, final int position) {
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.rl_item)
        RelativeLayout rlCardView;
        @BindView(R.id.iv_avatar)
        ImageView ivAvatar;
        @BindView(R.id.tv_value)
        TextView tvValue;
        @BindView(R.id.tv_name)
        TextView tvName;

        public MyViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    private class LoadingViewHolder extends RecyclerView.ViewHolder {

        public LoadingViewHolder(@NonNull View itemView) {
            super(itemView);
            progressBar = itemView.findViewById(R.id.progressBar);
        }

        private ProgressBar progressBar;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

}
