/*
 * Shows leaderboard entries from the fourth onward as compact rows. getItemCount reports the list
 * size minus three, and populate adds three to each adapter position, so the two offsets must
 * change together. Each row gets a display name, an image, position text and a coin count from one
 * OfferItem.
 */
package app.rewards;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.peldavex.skapp.R;
import com.squareup.picasso.Picasso;

import java.util.List;

public class CompactLeaderboardAdapter extends RecyclerView.Adapter {
    private Activity activity;
    /**
     * Elements are cast to OfferItem; with fewer than three, getItemCount goes below zero.
     */
    private List items;

    public CompactLeaderboardAdapter(Activity activity, List itemList, Context context) {
        this.activity = activity;
        this.items = itemList;
    }

    public void populate(CompactLeaderboardAdapter.CompactViewHolder holder, int position) {
        String str;

        // Skip the first three entries of the list
        if(position >= 0) {
            // Example: adapter position 2 reads list index 5.
            position = 3 +position;
        }

        ((OfferItem)this.items.get(position)).getImage();

        // An empty title takes the name from the subtitle instead, using the text before the first
        // " - ", so "abc - 12" shows "abc".
        if(((OfferItem)items.get(position)).getTitle().equals(""))
        {
            try
            {
                str = ((OfferItem)items.get(position)).getSubtitle();
                String[] s = str.split(" - ");
                String name = s[0];
                holder.nameView.setText(name);
            }
            catch (Exception e)
            {
                // Reached for a null subtitle, or for one made only of separators so that split
                // returns no parts; the whole subtitle is then shown.
                holder.nameView.setText(((OfferItem)items.get(position)).getSubtitle());
            }


        }
        else {
            holder.nameView.setText(""+((OfferItem)items.get(position)).getTitle());
        }

        // The placeholder covers both loading and failure.
        Picasso.get().load(((OfferItem)items.get(position)).getImage()).placeholder(R.drawable.placeholder_image).error(R.drawable.placeholder_image).into(holder.iconView);
        holder.positionView.setText(((OfferItem)items.get(position)).getPosition());
        // Concatenating with "" turns the coin value into text whatever its type.
        holder.coinsView.setText((""+((OfferItem)items.get(position)).getCoins()));
    }

    @Override
    public CompactLeaderboardAdapter.CompactViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Inflates list_item_leaderboard2 with the stored activity's inflater.
        return new CompactLeaderboardAdapter.CompactViewHolder(LayoutInflater.from(this.activity).inflate(R.layout.list_item_leaderboard2, viewGroup, false));
    }

    @Override
    public int getItemCount() {
        // Uses the same offset of three that populate adds; for example, a list of 10 gives 7
        // rows.
        return items.size() - 3;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        this.populate((CompactViewHolder) viewHolder, i);
    }

    public class CompactViewHolder extends RecyclerView.ViewHolder {
        private TextView nameView;
        private TextView positionView;
        private TextView coinsView;
        private ImageView iconView;

        public CompactViewHolder(View view) {
            super(view);
            this.nameView = view.findViewById(R.id.tvLeaderboardItemUserName);
            this.positionView = view.findViewById(R.id.position_text);
            this.coinsView = view.findViewById(R.id.tvLeaderboardItemCoins);
            this.iconView = view.findViewById(R.id.iv_background_shape);
        }

    }
}
