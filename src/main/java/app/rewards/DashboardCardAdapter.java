/*
 * Renders the dashboard's action cards from a list of string keys and routes taps by the same
 * keys. bind sets title, icon and background for "leader", "rate", "watch" and "live". Its click
 * listener reads the key again and then calls checkVideoLimit on the Home activity, opens the
 * app's store page, or starts the leaderboard or offers screen. The stored context must be a Home
 * instance for "watch", since it is cast on tap.
 */
package app.rewards;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.peldavex.skapp.Activity.Daily_Leaderbord;
import com.peldavex.skapp.Activity.Home;
import com.peldavex.skapp.Activity.Offers;
import com.peldavex.skapp.R;

import java.util.List;

public class DashboardCardAdapter extends RecyclerView.Adapter {
    private final Context context;
    /**
     * Elements are cast to String; keys outside the four cases bind no content and do nothing on
     * tap.
     */
    private final List items;

    public DashboardCardAdapter(List items, Context context) {
        this.context = context;
        this.items = items;
    }

    private Intent buildStoreIntent(String s) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(String.format("%s?id=%s", s, "com.peldavex.skapp")));
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        return intent;
    }

    public void bind(DashboardCardAdapter.DashboardViewHolder holder, int position) {
        String key = (String) items.get(position);
        // There is no default branch, so a key outside these four sets nothing and the holder
        // keeps whatever it showed before.
        switch (key) {
            case "leader":
                holder.titleView.setText("Leaderboard");
                holder.iconView.setImageResource(R.drawable.leader);
                holder.backLayout.setBackgroundResource(R.drawable.background_card_paytm);
                break;
            case "rate":
                holder.titleView.setText("Rate Us?");
                holder.iconView.setImageResource(R.drawable.rate);
                holder.backLayout.setBackgroundResource(R.drawable.background_card_paytm);
                break;
            case "watch":
                holder.titleView.setText("Watch Video");
                holder.iconView.setImageResource(R.drawable.play);
                holder.backLayout.setBackgroundResource(R.drawable.background_card_paytm);
                break;
            case "live":
                holder.titleView.setText("More Coins");
                holder.iconView.setImageResource(R.drawable.offer);
                holder.backLayout.setBackgroundResource(R.drawable.background_card_paytm);
                break;
        }

        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The key is looked up again at tap time from the position captured at bind.
                String key = (String) items.get(position);
                Intent intent;
                switch (key) {
                    // Hands the video flow to Home; the cast throws ClassCastException if the
                    // adapter was built with any other context.
                    case "watch":
                        ((Home) context).checkVideoLimit();
                        return;
                    case "rate":
                        // The store-app scheme is tried first; if no app handles it, startActivity
                        // throws ActivityNotFoundException and the same page opens through the
                        // https store URL.
                        try {
                            intent = buildStoreIntent("market://details");
                            v.getContext().startActivity(intent);
                            return;
                        } catch (ActivityNotFoundException ex) {
                            intent = buildStoreIntent("https://play.google.com/store/apps/details");
                            v.getContext().startActivity(intent);
                            return;
                        }
                    case "leader":
                        intent = new Intent(v.getContext(), Daily_Leaderbord.class);
                        v.getContext().startActivity(intent);
                        return;
                    case "live":
                        intent = new Intent(v.getContext(), Offers.class);
                        v.getContext().startActivity(intent);
                }
            }
        });
    }


    @Override
    public DashboardCardAdapter.DashboardViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new DashboardCardAdapter.DashboardViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_item_card, viewGroup, false));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        this.bind((DashboardCardAdapter.DashboardViewHolder) viewHolder, i);
    }

    public static class DashboardViewHolder extends RecyclerView.ViewHolder {

        TextView titleView;
        public ImageView iconView;
        LinearLayout backLayout;
        public CardView cardView;

        public DashboardViewHolder(View view) {
            super(view);
            this.titleView = view.findViewById(R.id.textView5);
            this.iconView = view.findViewById(R.id.imageView2);
            this.cardView = view.findViewById(R.id.cvWatchAndEarn);
            this.backLayout = view.findViewById(R.id.backload);
        }
    }
}
