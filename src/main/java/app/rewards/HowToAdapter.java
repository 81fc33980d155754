/*
 * Shows a list of help entries with one row per string in the list: the string becomes the title,
 * and bind picks the subtitle by matching that exact title text in a switch. The match is exact,
 * including case and spacing, so "How is the winner decided?" and "How is the winner decided ?"
 * lead to different answers, one about tasks and one about invites. Rows are built in
 * onCreateViewHolder and filled in bind through onBindViewHolder, and nothing changes after
 * binding.
 */
package app.rewards;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.peldavex.skapp.R;

import java.util.List;

public class HowToAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * Raw list of titles; each element is read as text in bind, and list order is display order.
     */
    private List items;

    public HowToAdapter(List items, Context context) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        // One row per title, so an empty list shows no rows.
        return this.items.size();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int i) {
        final HowToViewHolder holder = (HowToViewHolder) viewHolder;
        bind(holder, i);
    }

    @Override
    public HowToViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.howto_list, viewGroup, false);
        return new HowToViewHolder(view);
    }

    public void bind(HowToViewHolder holder, final int position) {

        // The element is cast to CharSequence for the title but to String for the switch, so an
        // element that is some other CharSequence would be shown here and then throw
        // ClassCastException on the next line. A null element throws NullPointerException in the
        // switch.
        holder.titleText.setText((CharSequence) items.get(position));
        switch ((String) items.get(position)) {
            case "How will my coins be credited?":
                holder.subtitleText.setText("Coins will directly be credited in your wallet which you can redeem from redeem page");
                break;
            case "Step 1":
                holder.subtitleText.setText("Click on play button and start playing games");
                break;

            case "Step 2":
                holder.subtitleText.setText("Play minimum 1 minutes and make a score");
                break;

            case "Step 3":
                holder.subtitleText.setText("When you make a score after play a game you will get some coins accroding to your score");

                break;
            case "What is Daily Leaderbord?":
                holder.subtitleText.setText("Everyday winner are announced at 12pm IST, based on the users earning you receive extra cash for being on top");

                break;
            case "How is the winner decided?":
                holder.subtitleText.setText("The most amount of task complete by a user stays on the top, make sure to complete as many task possible to earn the most amount of bonus");
                break;
            case "How do i know i won?":
                holder.subtitleText.setText("You can keep checking the list, if someone else earns extra coins then your ranking can go down");
                break;

            case "How is the winner decided ?":
                holder.subtitleText.setText("The most amount of invites by a user stays on the top, make sure to invites as many friends you can to earn the most amount of bonus");
                break;
            case "How do i know i won ?":
                holder.subtitleText.setText("You can keep checking the list, if someone else invites more users then your ranking can go down");
                break;

            // This entry's subtitle is the fixed text "Step - 1 - ", while the separate "Step - 1"
            // title without the trailing text matches a different case.
            case "How to Earn Scratch Cards?":
                holder.subtitleText.setText("Step - 1 - ");
                break;
            case "Step - 1":
                holder.subtitleText.setText("Select a task or survey from partners");
                break;
            case "Step - 2":
                holder.subtitleText.setText("Complete a task offer or survey");
                break;
            case "Step - 3":
                holder.subtitleText.setText("On each new survey complete, new referrals and completing task you will get new scratch card");
                break;
            case "What is Weekly Leaderbord?":
                holder.subtitleText.setText("Every week winner are announced at 12pm IST, users with the highest refer stays on top");
                break;

            // Any other title leaves the subtitle as it was: the layout's own text on first use,
            // or the previous row's subtitle after the holder is recycled.
            default:
                break;
        }

        // The listener does nothing, but setting it makes the row clickable, so the row takes taps
        // without any action.
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
    }

    public static class HowToViewHolder extends RecyclerView.ViewHolder {
        public ImageView iconView;
        public TextView buttonText;
        public ConstraintLayout layout;
        TextView titleText, subtitleText;

        /**
         * Finds all five views once per inflated row. bind sets only the title and subtitle, so
         * the icon and button text show whatever howto_list defines.
         */
        public HowToViewHolder(View view) {
            super(view);
            titleText = view.findViewById(R.id.li_task_offers_title);
            subtitleText = view.findViewById(R.id.li_task_offers_subtitle);
            iconView = view.findViewById(R.id.li_task_offers_icon);
            buttonText = view.findViewById(R.id.li_task_offers_button);
            layout = view.findViewById(R.id.li_task_offers_layout);
        }
    }
}
