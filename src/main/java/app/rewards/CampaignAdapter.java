/*
 * Turns a list of OfferItem entries into offer cards, one per entry. onCreateViewHolder inflates
 * new_offer through the stored activity, and onBindViewHolder passes each holder to bind. bind
 * loads the entry's image and sets a click that opens the Campain screen with the entry's fields
 * as extras. The list is held by reference, so its size at each call sets the row count.
 */
package app.rewards;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.peldavex.skapp.Activity.Campain;
import com.peldavex.skapp.R;
import com.squareup.picasso.Picasso;

import java.util.List;

public class CampaignAdapter extends RecyclerView.Adapter {

    /**
     * Used only to get the inflater; the context field is what starts the detail screen.
     */
    private Activity activity;
    private Context context;
    /**
     * Unparameterised; every element is cast to OfferItem, so any other type fails with
     * ClassCastException on bind or tap.
     */
    private List items;

    public CampaignAdapter(Activity activity, List itemList, Context context) {
        this.activity = activity;
        this.context = context;
        this.items = itemList;
    }

    public void bind(CampaignAdapter.CampaignViewHolder holder, final int position) {
        // Every card gets the same five-star bar set to 4.5 stars; nothing in the entry changes
        // it.
        holder.ratingBar.setNumStars(5);
        holder.ratingBar.setRating(4.5f);
        // The placeholder shows while the image loads and again if loading fails.
        Picasso.get().load(((OfferItem) items.get(position)).getImage()).placeholder(R.drawable.placeholder_image).error(R.drawable.placeholder_image).into(holder.iconView);
        holder.layoutView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, Campain.class);
                // NEW_TASK lets startActivity run from a context that is not an Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Entries are read again at tap time by the bound position and sent under the keys
                // title, sub, img, url and amount.
                intent.putExtra("title", ((OfferItem)items.get(position)).getTitle());
                intent.putExtra("sub", ((OfferItem)items.get(position)).getSubtitle());
                intent.putExtra("img", ((OfferItem)items.get(position)).getImage());
                intent.putExtra("url", ((OfferItem)items.get(position)).getUrl());
                intent.putExtra("amount", ((OfferItem)items.get(position)).getAmount());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public CampaignAdapter.CampaignViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.from(this.activity).inflate(R.layout.new_offer, viewGroup, false);
        return new CampaignAdapter.CampaignViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        this.bind((CampaignAdapter.CampaignViewHolder) viewHolder, i);
    }

    public class CampaignViewHolder extends RecyclerView.ViewHolder {
        public ImageView iconView;
        public RatingBar ratingBar;
        public ConstraintLayout layoutView;

        public CampaignViewHolder(View view) {
            super(view);
            this.layoutView = view.findViewById(R.id.li_card_layout);
            this.iconView = view.findViewById(R.id.li_card_icon);
            this.ratingBar = view.findViewById(R.id.star);
        }
    }
}
