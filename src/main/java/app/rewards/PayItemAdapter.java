/*
 * Shows one tile per RewardEntry, loading its logo from getImage with Picasso and choosing the
 * tile background by title. A tap opens Reward_list and passes the entry's id, sub, img, point,
 * method, hint and title as string-keyed extras, so those keys must match what that activity
 * reads.
 */
package app.rewards;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.peldavex.skapp.Activity.Reward_list;
import com.peldavex.skapp.R;
import com.squareup.picasso.Picasso;

import java.util.List;

public class PayItemAdapter extends RecyclerView.Adapter {

    private Context context;
    private Activity activity;
    private List items;

    public PayItemAdapter(FragmentActivity activity,List items,Context context) {
        this.activity = activity;
        this.context = context;
        this.items = items;
    }

    @Override
    public PayItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the stored activity rather than the parent's context, so the activity
        // given to the constructor must still be alive when rows are created.
        LayoutInflater layoutInflater = LayoutInflater.from(activity);
        View view = layoutInflater.inflate(R.layout.new_pay_item, parent, false);
        return new PayItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindPayItem((PayItemViewHolder) holder, position);
    }

    public class PayItemViewHolder extends RecyclerView.ViewHolder {

        private ImageView logoView;
        private ConstraintLayout layoutView;

        public PayItemViewHolder(View itemView) {
            super(itemView);
            logoView = itemView.findViewById(R.id.ivItemRedeemOptionsLogo);
            layoutView = itemView.findViewById(R.id.li_paytm_layout);

        }
    }

    /**
     * placeholder_image is shown both while loading and after a failed load, so a broken or
     * missing image URL still leaves a logo in the tile.
     */
    public void bindPayItem(PayItemViewHolder holder, final int position) {

        Picasso.get()
                .load(((RewardEntry)items.get(position)).getImage())
                .placeholder(R.drawable.placeholder_image)
                .error(R.drawable.placeholder_image)
                .into(holder.logoView);

        // Exact title match only. Several titles share one drawable, and a title with no case
        // keeps whatever background the recycled tile had.
        switch (((RewardEntry)items.get(position)).getTitle()) {
            case "UPI Cash":
                holder.layoutView.setBackgroundResource(R.drawable.bg_upi);
                break;
            case "Paytm":
                holder.layoutView.setBackgroundResource(R.drawable.bg_flipkart);
                break;
            case "Paypal":
                holder.layoutView.setBackgroundResource(R.drawable.bg_pay_pal);
                break;
            case "Amazon":
                holder.layoutView.setBackgroundResource(R.drawable.bg_flipkart);
                break;
            case "Flipkart":
                holder.layoutView.setBackgroundResource(R.drawable.bg_amazon);
                break;
            case "Redeem Code":
                holder.layoutView.setBackgroundResource(R.drawable.bg_google_play);
                break;
            case "BTC":
                holder.layoutView.setBackgroundResource(R.drawable.bg_amazon);
                break;

        }

        // The listener uses the position captured at bind time and re-reads the entry from items
        // when tapped.
        holder.layoutView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both the Intent and startActivity use the tapped view's context, so no
                // FLAG_ACTIVITY_NEW_TASK is added here.
                Intent in = new Intent(v.getContext(), Reward_list.class);
                in.putExtra("id", ((RewardEntry)items.get(position)).getId());
                in.putExtra("sub", ((RewardEntry)items.get(position)).getSub());
                in.putExtra("img", ((RewardEntry)items.get(position)).getImage());
                in.putExtra("point", ((RewardEntry)items.get(position)).getPoint());
                in.putExtra("method",((RewardEntry)items.get(position)).getMethod());
                in.putExtra("hint",((RewardEntry)items.get(position)).getHint());
                in.putExtra("title",((RewardEntry)items.get(position)).getTitle());
                v.getContext().startActivity(in);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

}
