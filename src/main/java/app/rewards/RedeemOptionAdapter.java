/*
 * Lists redeem options, each a RewardEntry showing its title as the amount, its point value as the
 * required coins, a logo, and a background chosen by payment method. A tap first checks stock,
 * then compares two numeric fields. Only when both checks pass does it open Redeem with the
 * entry's fields as extras; otherwise it shows a toast.
 */
package app.rewards;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.peldavex.skapp.Activity.Redeem;
import com.peldavex.skapp.R;
import com.squareup.picasso.Picasso;

import java.util.List;

public class RedeemOptionAdapter extends RecyclerView.Adapter {

    private Context context;

    private Activity activity;
    private List items;

    public RedeemOptionAdapter(FragmentActivity activity,List items,Context context) {
        this.activity = activity;
        this.context = context;
        this.items = items;
    }

    @Override
    public RedeemOptionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the constructor's activity, not the parent's context.
        LayoutInflater layoutInflater = LayoutInflater.from(activity);
        View view = layoutInflater.inflate(R.layout.reward_list2, parent, false);
        return new RedeemOptionViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindRedeemOption((RedeemOptionViewHolder) holder, position);
    }

    public class RedeemOptionViewHolder extends RecyclerView.ViewHolder {

        private TextView amountText;
        private TextView coinsText;
        private ImageView logoView;
        private ConstraintLayout layoutView;

        public RedeemOptionViewHolder(View itemView) {
            super(itemView);
            amountText = itemView.findViewById(R.id.tvItemRedeemOptionDetailsAmount);
            coinsText = itemView.findViewById(R.id.tvItemRedeemOptionRequiredCoins);
            logoView = itemView.findViewById(R.id.ivItemRedeemOptionsLogo);
            layoutView = itemView.findViewById(R.id.li_paytm_layout);
        }
    }

    public void bindRedeemOption(RedeemOptionViewHolder holder, final int position) {


        // Chosen by getMethod, whereas PayItemAdapter switches on the title. An unmatched method
        // leaves the recycled row's background unchanged.
        switch (((RewardEntry)items.get(position)).getMethod()) {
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


        Picasso.get()
                .load(((RewardEntry)items.get(position)).getImage())
                .placeholder(R.drawable.placeholder_image)
                .error(R.drawable.placeholder_image)
                .into(holder.logoView);

        // getPoint is a String, so the CharSequence overload of setText is used; an int here would
        // be read as a resource id instead.
        holder.coinsText.setText(((RewardEntry)items.get(position)).getPoint());
        holder.amountText.setText(((RewardEntry)items.get(position)).getTitle());

        holder.layoutView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both values go through Integer.parseInt at tap time, so a non-numeric or empty
                // id or point throws NumberFormatException from the listener. Example: id "120"
                // and point "150" give 120 < 150, and the toast asks for 150 - 120 = 30 more
                // coins.
                int cpoint=Integer.parseInt(((RewardEntry)items.get(position)).getId());
                int point=Integer.parseInt(((RewardEntry)items.get(position)).getPoint());
                // Stock is checked first and must equal the exact string "0" to block, so an
                // out-of-stock entry shows only the stock toast, whatever the coin comparison
                // would give.
                if(((RewardEntry)items.get(position)).getStock().equals("0") )
                    Toast.makeText(v.getContext(), "Out of stock please come back next day", Toast.LENGTH_SHORT).show();
                else {

                    if (cpoint < point)
                        Toast.makeText(v.getContext(), "Insufficient coins please collect " + (point - cpoint) + " more coins to redeem." , Toast.LENGTH_SHORT).show();
                    else {
                        // Redeem receives nine extras: the seven that PayItemAdapter sends to
                        // Reward_list plus pnumber and upiid.
                        Intent in = new Intent(v.getContext(), Redeem.class);
                        in.putExtra("id", ((RewardEntry)items.get(position)).getId());
                        in.putExtra("sub", ((RewardEntry)items.get(position)).getSub());
                        in.putExtra("img", ((RewardEntry)items.get(position)).getImage());
                        in.putExtra("point", ((RewardEntry)items.get(position)).getPoint());
                        in.putExtra("pnumber", ((RewardEntry)items.get(position)).getPnumber());
                        in.putExtra("upiid", ((RewardEntry)items.get(position)).getUpiId());
                        in.putExtra("method",((RewardEntry)items.get(position)).getMethod());
                        in.putExtra("hint",((RewardEntry)items.get(position)).getHint());
                        in.putExtra("title",((RewardEntry)items.get(position)).getTitle());
                        v.getContext().startActivity(in);
                    }
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
