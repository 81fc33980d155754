/*
 * Shows one survey card per string key and opens the matching survey screen through the Home
 * activity on tap. bind sets icon, title and background for "Th", "cpx", "Bitlab" and "Pollfish",
 * disables the card when the wall status in AppGlobals.settings is "0", and attaches a listener
 * that reads the key again. The listener casts the stored context to Home and calls the matching
 * opener; unknown keys show the key itself in a toast.
 */
package app.rewards;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import app.ads.AppGlobals;
import com.peldavex.skapp.Activity.Home;
import com.peldavex.skapp.R;

import java.util.List;

public class SurveyAdapter extends RecyclerView.Adapter {
    /**
     * Elements are cast to String, and matching is case-sensitive, so "th" would not match "Th".
     */
    private final List items;
    private final Context context;

    public SurveyAdapter(List items, Context context) {
        this.context = context;
        this.items = items;
    }

    public void bind(SurveyAdapter.SurveyViewHolder holder, int position) {
        String key = (String) items.get(position);
        // There is no default branch here, so an unknown key binds nothing and the holder keeps
        // its earlier icon, title and background.
        switch (key) {
            case "Th":
                holder.iconView.setImageResource(R.drawable.thh);
                holder.titleView.setText("TH Survays");
                holder.backgroundView.setBackgroundResource(R.color.rainbowDashYellow);
                break;
            case "cpx":
                holder.iconView.setImageResource(R.drawable.cpx);
                holder.titleView.setText("CPX Survays");
                holder.backgroundView.setBackgroundResource(R.color.yellow2);
                break;
            case "Bitlab":
                holder.iconView.setImageResource(R.drawable.bitt);
                holder.titleView.setText("BitLabs");
                holder.backgroundView.setBackgroundResource(R.color.rainbowDashBlue);
                break;
            case "Pollfish":
                holder.iconView.setImageResource(R.drawable.pollfish);
                holder.titleView.setText("Pollfish");
                holder.backgroundView.setBackgroundResource(R.color.solid_qr_generator);
                break;
        }

        // A wall status of "0" disables the card, which keeps taps from reaching the listener; any
        // other status leaves the enabled state as it was.
        if (AppGlobals.settings.getWallStatus().equals("0")) {
            holder.cardView.setEnabled(false);
        }

        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String key = (String) items.get(position);
                switch (key) {
                    case "cpx":
                        ((Home) context).openCpxSurveys();
                        break;
                    // The "Bitlab" key is routed to launchSimpleOffers on Home.
                    case "Bitlab":
                        ((Home) context).launchSimpleOffers();
                        break;
                    // Shows a short loading toast and then calls openPollfish on Home.
                    case "Pollfish":
                        Toast.makeText(v.getContext(), "Survey loading please wait..", Toast.LENGTH_SHORT).show();
                        ((Home) context).openPollfish();
                        break;
                    case "Th":
                        ((Home) context).showTheoremRewards();
                        break;
                    // Any other key echoes itself in a short toast, so the key "abc" shows "abc".
                    default:
                        Toast.makeText(v.getContext(), (CharSequence) items.get(position), Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    @Override
    public SurveyAdapter.SurveyViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Uses the same new_item layout and view ids as OfferWallAdapter.
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.new_item, viewGroup, false);
        return new SurveyAdapter.SurveyViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        this.bind((SurveyViewHolder) viewHolder, i);
    }


    public static class SurveyViewHolder extends RecyclerView.ViewHolder {

        TextView titleView;
        CardView cardView;
        RelativeLayout backgroundView;
        public ImageView iconView;

        public SurveyViewHolder(View view) {
            super(view);
            this.iconView = view.findViewById(R.id.li_card_icon);
            this.titleView = view.findViewById(R.id.tvQRGen);
            this.cardView = view.findViewById(R.id.generate_card);
            this.backgroundView = view.findViewById(R.id.generate_card2);
        }
    }
}
