/*
 * Lists scratch-card rewards in a RecyclerView, showing each entry's title, the time since its
 * date string and a cover frame for entries whose status is "1". Tapping a covered card does one
 * of two things: if the stored warning state is "0" it asks Home to show a warning sheet,
 * otherwise it passes the entry's title and code to the ScratchFragment listener to open the
 * scratch dialog. Taps on cards with any other status do nothing.
 */
package app.rewards;

import android.app.Activity;
import android.content.Context;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.ads.AppGlobals;
import app.fragments.ScratchFragment;
import com.peldavex.skapp.Activity.Home;
import com.peldavex.skapp.R;
import com.google.android.material.card.MaterialCardView;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class ScratchListAdapter extends RecyclerView.Adapter {

    private Activity activity;
    private Context context;
    /**
     * Filled from a raw List, so every element must be a RewardEntry, or the reads in bindItem
     * throw ClassCastException.
     */
    private List<RewardEntry> items;
    private ScratchFragment listener;

    public ScratchListAdapter(FragmentActivity activity, List items, Context context,ScratchFragment listener) {
        this.activity = activity;
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    public class ScratchViewHolder extends RecyclerView.ViewHolder {

        private TextView coinsText;
        private TextView dateText;
        private ImageView iconView;
        private MaterialCardView cardView;
        private FrameLayout coverFrame;

        public ScratchViewHolder(View itemView) {
            super(itemView);

            coinsText = itemView.findViewById(R.id.coins);
            dateText = itemView.findViewById(R.id.date);
            iconView = itemView.findViewById(R.id.imageView37);
            cardView = itemView.findViewById(R.id.card);
            coverFrame = itemView.findViewById(R.id.coverup);

        }
    }

    /**
     * Status "1" marks a card that is still covered: the frame is shown and the click below acts
     * on it. Any other value hides the frame.
     */
    public void bindItem(@NonNull ScratchViewHolder holder, int position) {

        holder.coinsText.setText(items.get(position).getTitle());

        if(items.get(position).getStatus().equals("1")){
            holder.coverFrame.setVisibility(View.VISIBLE);
        }else {
            holder.coverFrame.setVisibility(View.GONE);
        }

        // The stored string is parsed as yyyy-MM-dd HH:mm:ss in the IST zone. For example, a date
        // five minutes before now shows as a five-minute-ago span.
        DateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("IST"));

        try {
            Date date = simpleDateFormat.parse(items.get(position).getDateString());
            // A one-minute resolution, so no span is ever shown in seconds.
            CharSequence timeAgo = DateUtils.getRelativeTimeSpanString(date.getTime(),System.currentTimeMillis(),DateUtils.MINUTE_IN_MILLIS);
            holder.dateText.setText(timeAgo);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // The listener reads items at the position captured when this row was bound.
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(items.get(position).getStatus().equals("1")){
                    // The warning path casts context to Home, so the context given to this adapter
                    // must be that activity.
                    if(AppGlobals.settings.getWarningState().equals("0")){
                        ((Home)context).showWarningSheet();
                    }else {
                        listener.showScratchDialog(items.get(position).getTitle(),items.get(position).getCode());
                    }

                }
            }
        });
    }


    @NonNull
    @Override
    public ScratchViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View item = LayoutInflater.from(activity).inflate(R.layout.list_item_scratch, parent, false);
        return new ScratchViewHolder(item);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindItem((ScratchViewHolder) holder,position);
    }
}
