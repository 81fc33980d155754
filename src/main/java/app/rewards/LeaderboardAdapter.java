/*
 * Lists leaderboard entries from the fourth onward as full rows with a name, avatar, rank text,
 * coins and a referral label. getItemCount drops three from the list size and populate adds three
 * to each position, so adapter row 0 binds list index 3. Changing one offset without the other
 * shifts the rows or reads past the list's end.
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

public class LeaderboardAdapter extends RecyclerView.Adapter
{

    private Activity activity;
    /**
     * Elements are cast to OfferItem; the list needs at least three entries for the count to stay
     * non-negative.
     */
    private List items;

    public LeaderboardAdapter(Activity activity, List itemList, Context context) {
        this.activity = activity;
        this.items = itemList;
    }

    public void populate(LeaderboardAdapter.LeaderboardViewHolder holder, int position) {
        String str;

        // Skip the first three entries of the list
        if (position >= 0) {
            // Example: adapter position 4 reads list index 7.
            position += 3;
        }
        // The referral count is used in the label, e.g. "5" gives "5 Refferals".
        String referralsText = ((OfferItem)items.get(position)).getReferrals() + " Refferals";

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

        // The placeholder shows while loading and again on failure.
        Picasso.get().load(((OfferItem)items.get(position)).getImageUrl()).placeholder(R.drawable.placeholder_image).error(R.drawable.placeholder_image).into(holder.avatarView);
        holder.positionView.setText(((OfferItem)items.get(position)).getPosition());

        // Concatenating with "" turns the coin value into text whatever its type.
        holder.coinsView.setText("" + ((OfferItem)items.get(position)).getCoins());
        holder.referralsView.setText(referralsText);
    }

    @Override
    public LeaderboardAdapter.LeaderboardViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new LeaderboardAdapter.LeaderboardViewHolder(LayoutInflater.from(this.activity).inflate(R.layout.list_item_leaderboard, viewGroup, false));
    }

    @Override
    public int getItemCount() {
        return items.size()-3;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        this.populate((LeaderboardAdapter.LeaderboardViewHolder) viewHolder, i);
    }

    public class LeaderboardViewHolder extends RecyclerView.ViewHolder {
        private TextView nameView;
        private TextView referralsView;
        private TextView positionView;
        private TextView coinsView;
        private ImageView avatarView;

        public LeaderboardViewHolder(View view) {
            super(view);
            this.nameView = view.findViewById(R.id.name);
            // The referral label from populate goes into the view with the total_coins id, while
            // coinsView holds the coin count.
            this.referralsView = view.findViewById(R.id.total_coins);
            this.positionView = view.findViewById(R.id.position_text);
            this.coinsView = view.findViewById(R.id.coins);
            this.avatarView = view.findViewById(R.id.user_pic);
        }
    }
}
