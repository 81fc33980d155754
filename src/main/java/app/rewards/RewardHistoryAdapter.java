/*
 * Binds OfferItem entries as a points history: title, an icon chosen by title, a signed point
 * amount, and a status line. Type "1" shows points as added, and any other type shows them as
 * deducted. Status decides whether the line shows a copyable code or a relative time followed by
 * Success, Pending or Refunded. A tap copies the code to the clipboard unless it is the literal
 * "UUID".
 */
package app.rewards;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.Html;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.peldavex.skapp.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class RewardHistoryAdapter extends RecyclerView.Adapter {

    private Activity activity;
    private List items;

    public RewardHistoryAdapter(Activity activity, List items, Context context) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public RewardHistoryAdapter.HistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(activity);
        View view = layoutInflater.inflate(R.layout.reward_point_adapter, parent, false);
        return new HistoryViewHolder(view);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHistoryItem((RewardHistoryAdapter.HistoryViewHolder) holder, position);
    }

    public class HistoryViewHolder extends RecyclerView.ViewHolder {

        private TextView titleView;
        private TextView dateView;
        private TextView earnedView;
        private LinearLayout containerView;
        private ImageView iconView;

        public HistoryViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tvRewardHistoryItemTitle);
            dateView = itemView.findViewById(R.id.tvRewardHistoryItemDate);
            earnedView = itemView.findViewById(R.id.tvRewardHistoryItemEarnedCoins);
            containerView=itemView.findViewById(R.id.full);
            iconView = itemView.findViewById(R.id.ivRewardHistoryItemIcon);
        }
    }

    public void bindHistoryItem(HistoryViewHolder holder, final int position) {
        // type, code and status are read once at bind. The click listener uses this captured code
        // for the "UUID" check but reads the code from items again when copying.
        String type=((OfferItem)items.get(position)).getType();
        String code=((OfferItem)items.get(position)).getCode();
        String status=((OfferItem)items.get(position)).getStatus();
        holder.titleView.setText(((OfferItem)items.get(position)).getTitle());

        // Unlike the other adapters, a default case sets the earn icon, so every path sets an icon
        // and a recycled row never keeps a stale one.
        switch (((OfferItem)items.get(position)).getTitle()) {
            case "Daily Checkin Reward":
                holder.iconView.setImageResource(R.drawable.bonus);
                break;
            case "Scratch Card Reward":
                holder.iconView.setImageResource(R.drawable.sc);
                break;
            case "Signup Bonus Reward":
                holder.iconView.setImageResource(R.drawable.sign);
                break;
            case "Video Watch Coins Added":
                holder.iconView.setImageResource(R.drawable.play);
                break;
            case "BitLab Survey Coins Added":
                holder.iconView.setImageResource(R.drawable.bitt);
                break;
            case "Alvarel Task Coins Added":
                holder.iconView.setImageResource(R.drawable.pub);
                break;
            case "TH Survey Coins Added":
                holder.iconView.setImageResource(R.drawable.thh);
                break;
            case "Timewall Task Coins Added":
                holder.iconView.setImageResource(R.drawable.time);
                break;
            case "Redeem Request UPI Cash":
                holder.iconView.setImageResource(R.drawable.upi);
                break;
            case "Redeem Request Redeem Code":
                holder.iconView.setImageResource(R.drawable.gogle);
                break;
            case "Redeem Request Paypal":
                holder.iconView.setImageResource(R.drawable.paypl);
                break;
            case "Redeem Request Amazon":
                holder.iconView.setImageResource(R.drawable.amzn);
                break;
            case "Redeem Request Flipkart":
                holder.iconView.setImageResource(R.drawable.flip);
                break;
            case "MM Wall Coins":
                holder.iconView.setImageResource(R.drawable.mm);
                break;
            case "Friend Earning Commission":
                holder.iconView.setImageResource(R.drawable.com);
                break;
            case "Friend make first redeem":
                holder.iconView.setImageResource(R.drawable.upi);
                break;
            case "CPX Coins Added":
                holder.iconView.setImageResource(R.drawable.cpx);
                break;
            case "Playtime Coins Added":
                holder.iconView.setImageResource(R.drawable.adjoe);
                break;

            default:
                holder.iconView.setImageResource(R.drawable.earn);
                break;

        }

        // Example: type "1" with 50 points shows "+ 50", and type "0", "2" or any other value
        // shows "- 50".
        if (type.equals("1")){
            holder.earnedView.setText("+ "+((OfferItem)items.get(position)).getPoints());
        }
        else
        {
            holder.earnedView.setText("- "+((OfferItem)items.get(position)).getPoints());
        }


        holder.containerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When code is exactly "UUID" the tap does nothing. Otherwise the code becomes the
                // primary clip under the label "Redeem Code", and a long toast confirms the copy.
                if (!code.equals("UUID"))
                {
                    // getSystemService returns Object, so the cast is required. setPrimaryClip
                    // replaces whatever the clipboard held.
                    ClipboardManager clipboard = (ClipboardManager) v.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("Redeem Code",((OfferItem)items.get(position)).getCode());
                    clipboard.setPrimaryClip(clip);
                    Toast.makeText(v.getContext(), "Redeem Code Copy", Toast.LENGTH_LONG).show();}
            }
        });

        // Status "1" shows either the code (tap to copy) or "Success". "0" shows "Pending" and "3"
        // shows "Refunded". Any other status leaves dateView empty.
        holder.dateView.setText("");
        if(status.equals("1"))
        {
            // The code is wrapped in bold font markup and rendered through Html.fromHtml, so it
            // appears bold and red ahead of the tap hint.
            if (!code.equals("UUID")){
                holder.dateView.setText(Html.fromHtml("<b><font color=\"red\">"+((OfferItem)items.get(position)).getCode()+"</font></b> (Tap to copy) "));

            }else
            {
                // Parses getDate as yyyy-MM-dd HH:mm:ss in the IST zone. The same parse is
                // repeated in the "0" and "3" branches, so a format change must be made in all
                // three.
                DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                sdf.setTimeZone(TimeZone.getTimeZone("IST"));
                try {
                    Date date = sdf.parse(((OfferItem)items.get(position)).getDate());
                    long timeInMilliSeconds = date.getTime();
                    // With MINUTE_IN_MILLIS as the minimum resolution, a timestamp 90 minutes
                    // before now is shown as "1 hour ago", so this row reads "1 hour ago
                    // (Success)".
                    CharSequence fromNow= DateUtils.getRelativeTimeSpanString(timeInMilliSeconds, System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS);
                    holder.dateView.setText(fromNow+" (Success)");

                } catch (ParseException e) {
                    // On a parse failure the date line stays empty. A null date throws before
                    // this catch.
                    e.printStackTrace();
                }
            }

        }else if(status.equals("0")){

            // The pending and refunded branches differ from the success branch only in their
            // suffix. A parse failure leaves the line at the empty text set before the branches.
            DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            sdf.setTimeZone(TimeZone.getTimeZone("IST"));
            try {
                Date date = sdf.parse(((OfferItem)items.get(position)).getDate());
                long timeInMilliSeconds = date.getTime();
                CharSequence fromNow= DateUtils.getRelativeTimeSpanString(timeInMilliSeconds, System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS);
                holder.dateView.setText(fromNow+" (Pending)");

            } catch (ParseException e) {
                e.printStackTrace();
            }


        }else if(status.equals("3")){

            DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            sdf.setTimeZone(TimeZone.getTimeZone("IST"));
            try {
                Date date = sdf.parse(((OfferItem)items.get(position)).getDate());
                long timeInMilliSeconds = date.getTime();
                CharSequence fromNow= DateUtils.getRelativeTimeSpanString(timeInMilliSeconds, System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS);
                holder.dateView.setText(fromNow+" (Refunded)");

            } catch (ParseException e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
