/*
 * Binds OfferItem rows showing a title, a logo, points earned, the type, and a status-dependent
 * line. When the title is empty, the row shows the part of the name before " - " instead. Status
 * "0" shows the code in yellow2 on that line, and any other status shows the time in green.
 */
package app.rewards;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.peldavex.skapp.R;
import com.squareup.picasso.Picasso;

import java.util.List;

public class RewardGroupAdapter extends RecyclerView.Adapter {

    private Activity activity;
    private List items;

    public RewardGroupAdapter(Activity activity, List items, Context context) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public GroupViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the stored activity. The constructor's context argument is not kept.
        View itemView = LayoutInflater.from(activity).inflate(
                R.layout.row_item_group, parent, false);
        return new GroupViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindGroup((GroupViewHolder) holder, position);

    }

    public class GroupViewHolder extends RecyclerView.ViewHolder {

        private TextView titleView;
        private TextView timeView;
        private TextView pointView;
        private TextView dateView;
        private ImageView imageView;

        public GroupViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.textView_title_reward_point_adapter);
            timeView = itemView.findViewById(R.id.textView_time_reward_point_adapter);
            pointView = itemView.findViewById(R.id.textView_point_reward_point_adapter);
            dateView = itemView.findViewById(R.id.date);
            imageView= itemView.findViewById(R.id.image);
        }
    }

    public void bindGroup(GroupViewHolder holder, final int position) {

        String status=((OfferItem)items.get(position)).getStatus();

        // Example: an empty title with name "Survey - Level 2" shows "Survey". A name without " -
        // " splits into one element and is shown whole.
        if (((OfferItem)items.get(position)).getTitle().equals(""))
        {
            try {
                String[] arrOfStr = ((OfferItem)items.get(position)).getName().split(" - ");

                holder.titleView.setText(arrOfStr[0]);
            }catch (Exception e)
            {
                // Reached when reading the name, the split or the index throws, and falls back to
                // the full name.
                holder.titleView.setText(((OfferItem)items.get(position)).getName());

            }
        }else{
            holder.titleView.setText(""+((OfferItem)items.get(position)).getTitle());
        }



        Picasso.get()
                .load(((OfferItem)items.get(position)).getImage())
                .placeholder(R.drawable.placeholder_image)
                .error(R.drawable.placeholder_image)
                .into(holder.imageView);

        // The "+ " prefix is fixed, so every row reads as points gained, whatever getPoints holds.
        holder.pointView.setText("+ "+((OfferItem)items.get(position)).getPoints());
        holder.dateView.setText(""+((OfferItem)items.get(position)).getType());
        // Only the exact string "0" selects the code branch, and every other status value takes
        // the time branch. Both branches also set the text colour, so a recycled row never keeps
        // the other branch's colour.
        if (status.equals("0")){
            holder.timeView.setText(((OfferItem)items.get(position)).getCode());
            holder.timeView.setTextColor(ContextCompat.getColor(holder.timeView.getContext(), R.color.yellow2));
        }else
        {
            holder.timeView.setText(((OfferItem)items.get(position)).getTime());
            holder.timeView.setTextColor(ContextCompat.getColor(holder.timeView.getContext(), R.color.green));


        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

}
