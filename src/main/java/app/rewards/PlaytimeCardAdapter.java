/*
 * Binds cards whose titles come straight from a list of strings, adding a subtitle, a white title
 * and an icon for the "Playtime" key. bind first clears what a recycled holder carried, then
 * applies the key's extras. The click listener looks the key up again and, for "Playtime", calls
 * openPlaytimeOptions on the Home activity that the context is cast to. Any other key shows its
 * own text as the title and does nothing on tap.
 */
package app.rewards;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.peldavex.skapp.Activity.Home;
import com.peldavex.skapp.R;

import java.util.List;

public class PlaytimeCardAdapter extends RecyclerView.Adapter {

    private Context context;
    private List items;

    public PlaytimeCardAdapter(List items, Context context) {
        this.context = context;
        this.items = items;
    }

    public void bind(PlaytimeCardAdapter.CardViewHolder holder, int position) {
        // The title defaults to the raw key, so a key outside the switch still shows as text.
        holder.titleView.setText((CharSequence) items.get(position));
        String key = (String) items.get(position);
        // A recycled holder drops the subtitle, icon and title colour of the key it showed before.
        holder.subtitleView.setText("");
        holder.iconView.setImageDrawable(null);
        // Copying the subtitle's colour list gives the title the layout's subtitle colour, undoing
        // the white set for "Playtime" on an earlier bind.
        holder.titleView.setTextColor(holder.subtitleView.getTextColors());

        switch (key) {
            case "Playtime":
                holder.titleView.setText("Playtime");
                holder.subtitleView.setText("Try new game & apps, earn coins every minute");
                holder.titleView.setTextColor(ContextCompat.getColor(context, R.color.white));
                holder.iconView.setImageResource(R.drawable.game);
                break;
        }

        holder.cardView.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View view) {String key = (String) items.get(position);
                // The key is read at tap time from the captured position; only "Playtime" triggers
                // an action.
                switch (key) {
                    case "Playtime":
                        ((Home) context).openPlaytimeOptions();
                        break;
                }
            }
        });
    }

    @Override
    public PlaytimeCardAdapter.CardViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Inflates list_item_card2 with the parent's context.
        return new PlaytimeCardAdapter.CardViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_item_card2, viewGroup, false));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        this.bind((PlaytimeCardAdapter.CardViewHolder) viewHolder, i);
    }

    public static class CardViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        TextView subtitleView;
        ImageView iconView;
        public CardView cardView;

        public CardViewHolder(View view) {
            super(view);
            this.titleView = view.findViewById(R.id.tvQRGen);
            this.subtitleView = view.findViewById(R.id.tvQRGenTwo);
            this.iconView = view.findViewById(R.id.li_card_icon);
            this.cardView = view.findViewById(R.id.generate_card);
        }
    }
}
