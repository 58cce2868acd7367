/*
 * Feeds a RecyclerView with feedback messages. Messages whose userId matches the logged-in user go
 * on the right, and all others go on the left. Each row shows the content and a formatted time,
 * plus a spinner or an error icon chosen from the send status. The time is hidden when the row
 * above comes from the same user in the same clock minute. Tapping the error icon passes that
 * message's content and insert time to the OnResendListener given to setListener. The list is held
 * by reference, so changes made through getItems show up at the next notify.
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
import java.util.Calendar;
import java.util.Date;

import vn.telbevik.app.R;
import vn.telbevik.app.common.util.CommonUtils;
import vn.telbevik.app.common.util.DateHelper;
import vn.telbevik.app.config.AppData;
import vn.telbevik.app.model.NotificationInsertItem;

public class FeedbackAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<NotificationInsertItem> items;
    private Context context;

    /**
     * These are view-type codes. getItemViewType only ever returns LEFT or RIGHT, and
     * onCreateViewHolder inflates the right layout for any code other than LEFT.
     */
    public static final int VIEW_TYPE_LEFT = 0;
    public static final int VIEW_TYPE_RIGHT = 1;
    public static final int VIEW_TYPE_SYSTEM = 2;
    private final int statusNone = 0;
    private final int statusPending = 1;
    private final int statusDone = 4;
    private final int statusFailed = 3;
    private OnResendListener listener;

    /**
     * Receives the content and insert time of the row whose error icon was tapped.
     */
    public interface OnResendListener {
        void onResend(String content, long timeInsert);
    }

    public void setListener(OnResendListener listener) {
        this.listener = listener;
    }

    public FeedbackAdapter(Context context, ArrayList<NotificationInsertItem> items) {
        this.items = items;
        this.context = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        View itemView;
        if (viewType == VIEW_TYPE_LEFT) {
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_feedback_left, parent, false);
            holder = new MyViewHolder(itemView);
        } else {
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_feedback_right, parent, false);
            holder = new MyViewHolder(itemView);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Both branches of onCreateViewHolder build a MyViewHolder, so every holder created by
        // this adapter passes this check.
        if (holder instanceof MyViewHolder) {
            bindItem((MyViewHolder) holder, position);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty instead of throwing.
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A null item, or one without a userId, goes on the left. Otherwise AppData.userProfile must
        // be set, since its user id is read here.
        NotificationInsertItem item = items.get(position);
        // Messages written by the logged-in user are shown on the right
        if (item == null || item.getUserId() == null || !item.getUserId().equals(AppData.userProfile.getUserId())) {
            return VIEW_TYPE_LEFT;
        } else {
            return VIEW_TYPE_RIGHT;
        }
    }

    public ArrayList<NotificationInsertItem> getItems() {
        return items;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.rl_item_feedback_left)
        RelativeLayout rlCardView;
        @BindView(R.id.iv_error)
        ImageView ivError;
        @BindView(R.id.tv_content)
        TextView tvContent;
        @BindView(R.id.tv_time)
        TextView tvTime;
        @BindView(R.id.pb)
        ProgressBar pb;

        public MyViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    private void bindItem(MyViewHolder holder, int position) {
        // Entries must be non-null by this point, because content, timeline and status are read
        // without a check.
        final NotificationInsertItem insertItem = items.get(position);
        holder.tvContent.setText(insertItem.getContent());
        // date may be null. It is passed to the formatter as is, and it is checked before the
        // minute comparison below.
        Date date = DateHelper.parseIsoDateTime(insertItem.getTimeline());
        holder.tvTime.setText(DateHelper.formatHourMinuteDmy(date));
        // Send status 2 shows only the error icon, and 0 (statusNone) shows only the spinner. Null
        // or any other value hides both; for example, status 4 shows neither.
        if (insertItem.getStatusSend() != null && (insertItem.getStatusSend() == 2 || insertItem.getStatusSend() == statusNone)) {
            if (insertItem.getStatusSend() == 2) {
                holder.ivError.setVisibility(View.VISIBLE);
                holder.pb.setVisibility(View.GONE);
            } else if (insertItem.getStatusSend() == statusNone) {
                holder.ivError.setVisibility(View.GONE);
                holder.pb.setVisibility(View.VISIBLE);
            }
        } else {
            holder.ivError.setVisibility(View.GONE);
            holder.pb.setVisibility(View.GONE);
        }

        // A new listener replaces the one from the row's previous item on each bind. The adapter's
        // listener is read at tap time, so a listener set after binding still receives the tap.
        holder.ivError.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onResend(insertItem.getContent(), insertItem.getTimeInsert());
                }
            }
        });
        // Hide the time when the previous message from the same user was sent in the same minute
        if (position > 0) {
            NotificationInsertItem lastItem = items.get(position - 1);
            // The time stays visible whenever the two rows cannot be compared: the previous item
            // is null or has a blank timeline, either userId is missing, or the two senders
            // differ.
            if (lastItem == null || CommonUtils.isNullOrBlank(lastItem.getTimeline()) || insertItem.getUserId() == null
                    || lastItem.getUserId() == null || !insertItem.getUserId().equals(lastItem.getUserId())) {
                holder.tvTime.setVisibility(View.VISIBLE);
                return;
            }
            Date dateLast = DateHelper.parseIsoDateTime(lastItem.getTimeline());
            if (dateLast == null || date == null) {
                holder.tvTime.setVisibility(View.VISIBLE);
                return;
            }
            // Year, day of year, hour and minute are compared in the default time zone. So
            // 10:05:02 and 10:05:59 on the same day count as one minute and hide the time, while
            // 10:05:59 and 10:06:00 differ and show it; the grouping follows the clock minute, not
            // a 60-second gap.
            Calendar c = Calendar.getInstance();
            c.setTime(date);
            int year = c.get(Calendar.YEAR);
            int dayOfYear = c.get(Calendar.DAY_OF_YEAR);
            int hour = c.get(Calendar.HOUR_OF_DAY);
            int minuteNow = c.get(Calendar.MINUTE);
            c.setTime(dateLast);
            int oldYear = c.get(Calendar.YEAR);
            int oldDayOfYear = c.get(Calendar.DAY_OF_YEAR);
            int oldHour = c.get(Calendar.HOUR_OF_DAY);
            int oldMinute = c.get(Calendar.MINUTE);
            if (year != oldYear || dayOfYear != oldDayOfYear || hour != oldHour || minuteNow != oldMinute) {
                holder.tvTime.setVisibility(View.VISIBLE);
            } else {
                holder.tvTime.setVisibility(View.GONE);
            }
        } else {
            // The first row always shows its time.
            holder.tvTime.setVisibility(View.VISIBLE);
        }
    }
}
