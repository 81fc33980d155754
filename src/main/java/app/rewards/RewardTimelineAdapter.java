/*
 * Fills a vertical timeline of ten invite-based reward tiers in a RecyclerView. Each list entry is
 * a string key, and bindReward compares the user's invite count against a fixed threshold for that
 * key; the count is read as text from AppGlobals.settings and parsed again on every bind. Keys "1"
 * to "7" show a coin amount in coinLayout, and keys "8" to "10" show a product card in
 * productLayout. A reached tier gets the enabled background, a claimed overlay and a selected
 * check icon loaded by Glide. onCreateViewHolder inflates one layout for every row, and
 * onBindViewHolder casts the generic holder before delegating to bindReward.
 */
package app.rewards;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.ads.AppGlobals;
import com.bumptech.glide.Glide;
import com.peldavex.skapp.R;

import java.util.List;

/**
 * Uses the raw adapter type, so the framework hands back base ViewHolder instances and the binding
 * path has to cast them itself.
 */
public class RewardTimelineAdapter extends RecyclerView.Adapter {

    /**
     * Used only as the Glide request context for the check and product images; the inflater takes
     * its context from the parent view instead.
     */
    private Context context;
    /**
     * Ordered tier keys, one per row. Each element must be one of "1" to "10" to match a case in
     * bindReward, and the order of the list is the order of the timeline.
     */
    private List<String> rewards;

    /**
     * Keeps the given list itself, not a copy, so later changes to it show up on the next bind
     * once the adapter is notified.
     */
    public RewardTimelineAdapter(List<String> rewards ,Context context) {
        this.context = context;
        this.rewards = rewards;
    }

    /**
     * Holds two alternate layouts. Keys "1" to "7" use coinLayout and mark a reached tier with
     * claimedView. Keys "8" to "10" use productLayout and mark it with claimedView2.
     */
    public static class RewardViewHolder extends RecyclerView.ViewHolder {

        TextView rewardCoinsText;
        TextView invitesText;
        TextView titleText;
        public ImageView rewardImage;
        public View backgroundView;
        public ConstraintLayout coinLayout;

        //Product View

        public ConstraintLayout productLayout;
        public ImageView productImage;
        TextView productTitleText;
        TextView productSubtitleText;

        //Claimed View

        public ConstraintLayout claimedView;
        public ConstraintLayout claimedView2;


        /**
         * Looks up every child once, when the row is inflated, so bindReward only toggles and
         * fills them. Each id must exist in list_item_timeline_reward, otherwise the matching
         * field stays null and its first use in bindReward throws.
         */
        public RewardViewHolder(View itemView) {
            super(itemView);

            rewardCoinsText = itemView.findViewById(R.id.rewardCoins);
            invitesText = itemView.findViewById(R.id.invitesText);
            titleText = itemView.findViewById(R.id.title);
            rewardImage = itemView.findViewById(R.id.imageView31);
            backgroundView = itemView.findViewById(R.id.view4);
            coinLayout = itemView.findViewById(R.id.layout);
            productLayout = itemView.findViewById(R.id.layout2);

            productImage = itemView.findViewById(R.id.productImage);
            productTitleText = itemView.findViewById(R.id.productTitle);
            productSubtitleText = itemView.findViewById(R.id.productSubtitle);

            claimedView = itemView.findViewById(R.id.claimed_view);
            claimedView2 = itemView.findViewById(R.id.claimed_view2);
        }
    }

    /**
     * Renders one tier from its key and the current invite count. A tier counts as reached when
     * invites is at least its threshold: with 120 invites, keys "1" to "3" (10, 50, 100) show as
     * reached and key "4" (500) does not. Both branches of each case set every view that case
     * touches, because holders are recycled across keys and a reused row still carries the
     * previous tier's state.
     */
    public void bindReward(@NonNull RewardViewHolder holder, int position) {

        // Integer.parseInt throws NumberFormatException on an empty or non-numeric count, before
        // any view of this row is changed.
        int invites = Integer.parseInt(AppGlobals.settings.getInviteCount());

        // The switch has no default branch, so a key outside "1" to "10" leaves the recycled row
        // showing whatever it was last bound to.
        switch (rewards.get(position)) {
            case "1" -> {

                // The unlock label is the same in both branches, so it is set before the reached
                // check.
                holder.invitesText.setText("unlock at 10 invites");

                // Reached state: past-tense title, enabled background, claimedView shown and the
                // selected check. The else branch sets the opposite values, so a recycled row
                // never keeps a reached look it no longer earns.
                if (invites >= 10) {
                    holder.titleText.setText("won 500 ");
                    // Both layouts are set on every bind because the holder may last have shown a
                    // product tier, with coinLayout hidden.
                    holder.coinLayout.setVisibility(View.VISIBLE);
                    holder.productLayout.setVisibility(View.GONE);
                    holder.backgroundView.setBackgroundResource(R.drawable.background_timeline_enabled);
                    holder.claimedView.setVisibility(View.VISIBLE);
                    Glide.with(context).load(R.drawable.ic_check_selected).into(holder.rewardImage);
                } else {
                    holder.titleText.setText("win 500 ");
                    holder.coinLayout.setVisibility(View.VISIBLE);
                    holder.productLayout.setVisibility(View.GONE);
                    holder.claimedView.setVisibility(View.GONE);
                    holder.backgroundView.setBackgroundResource(R.drawable.background_timeline_disabled);
                    Glide.with(context).load(R.drawable.ic_check_unselected).into(holder.rewardImage);
                }

                // A new listener is attached on every bind and replaces any listener an earlier
                // bind set on the same holder.
                holder.coinLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
            }
            // Same pattern as key "1", with a threshold of 50 and a 3000 coin title. Only the
            // numbers and texts differ among keys "1" to "7".
            case "2" -> {

                holder.invitesText.setText("unlock at 50 invites");

                // The comparison is inclusive: exactly 50 invites counts as reached, 49 does not.
                if (invites >= 50) {
                    holder.titleText.setText("won 3000 ");
                    holder.coinLayout.setVisibility(View.VISIBLE);
                    holder.productLayout.setVisibility(View.GONE);
                    holder.backgroundView.setBackgroundResource(R.drawable.background_timeline_enabled);
                    holder.claimedView.setVisibility(View.VISIBLE);
                    Glide.with(context).load(R.drawable.ic_check_selected).into(holder.rewardImage);
                } else {
                    holder.titleText.setText("win 3000 ");
                    holder.coinLayout.setVisibility(View.VISIBLE);
                    holder.productLayout.setVisibility(View.GONE);
                    holder.claimedView.setVisibility(View.GONE);
                    holder.backgroundView.setBackgroundResource(R.drawable.background_timeline_disabled);
                    Glide.with(context).load(R.drawable.ic_check_unselected).into(holder.rewardImage);
                }

                holder.coinLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
            }
            // Threshold 100, title 7500; built the same way as the keys before it.
            case "3" -> {

                holder.invitesText.setText("unlock at 100 invites");

                if (invites >= 100) {
                    holder.titleText.setText("won 7500 ");
                    holder.coinLayout.setVisibility(View.VISIBLE);
                    holder.productLayout.setVisibility(View.GONE);
                    holder.backgroundView.setBackgroundResource(R.drawable.background_timeline_enabled);
                    holder.claimedView.setVisibility(View.VISIBLE);
                    Glide.with(context).load(R.drawable.ic_check_selected).into(holder.rewardImage);
                } else {
                    holder.titleText.setText("win 7500 ");
                    holder.coinLayout.setVisibility(View.VISIBLE);
                    holder.productLayout.setVisibility(View.GONE);
                    holder.claimedView.setVisibility(View.GONE);
                    holder.backgroundView.setBackgroundResource(R.drawable.background_timeline_disabled);
                    Glide.with(context).load(R.drawable.ic_check_unselected).into(holder.rewardImage);
                }

                holder.coinLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
            }
            // From this key on, titles carry a literal K suffix (15K) rather than a formatted
            // number; the threshold is 500.
            case "4" -> {

                holder.invitesText.setText("unlock at 500 invites");

                if (invites >= 500) {
                    holder.titleText.setText("won 15K ");
                    holder.coinLayout.setVisibility(View.VISIBLE);
                    holder.productLayout.setVisibility(View.GONE);
                    holder.backgroundView.setBackgroundResource(R.drawable.background_timeline_enabled);
                    holder.claimedView.setVisibility(View.VISIBLE);
                    Glide.with(context).load(R.drawable.ic_check_selected).into(holder.rewardImage);
                } else {
                    holder.titleText.setText("win 15K ");
                    holder.coinLayout.setVisibility(View.VISIBLE);
                    holder.productLayout.setVisibility(View.GONE);
                    holder.claimedView.setVisibility(View.GONE);
                    holder.backgroundView.setBackgroundResource(R.drawable.background_timeline_disabled);
                    Glide.with(context).load(R.drawable.ic_check_unselected).into(holder.rewardImage);
                }

                holder.coinLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
            }
            // Threshold 1000, title 30K.
            case "5" -> {

                holder.invitesText.setText("unlock at 1000 invites");

                if (invites >= 1000) {
                    holder.titleText.setText("won 30K ");
                    holder.coinLayout.setVisibility(View.VISIBLE);
                    holder.productLayout.setVisibility(View.GONE);
                    holder.backgroundView.setBackgroundResource(R.drawable.background_timeline_enabled);
                    holder.claimedView.setVisibility(View.VISIBLE);
                    Glide.with(context).load(R.drawable.ic_check_selected).into(holder.rewardImage);
                } else {
                    holder.titleText.setText("win 30K ");
                    holder.coinLayout.setVisibility(View.VISIBLE);
                    holder.productLayout.setVisibility(View.GONE);
                    holder.claimedView.setVisibility(View.GONE);
                    holder.backgroundView.setBackgroundResource(R.drawable.background_timeline_disabled);
                    Glide.with(context).load(R.drawable.ic_check_unselected).into(holder.rewardImage);
                }

                holder.coinLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
            }
            // Threshold 2500, title 55K.
            case "6" -> {

                holder.invitesText.setText("unlock at 2500 invites");

                if (invites >= 2500) {
                    holder.titleText.setText("won 55K ");
                    holder.coinLayout.setVisibility(View.VISIBLE);
                    holder.productLayout.setVisibility(View.GONE);
                    holder.backgroundView.setBackgroundResource(R.drawable.background_timeline_enabled);
                    holder.claimedView.setVisibility(View.VISIBLE);
                    Glide.with(context).load(R.drawable.ic_check_selected).into(holder.rewardImage);
                } else {
                    holder.titleText.setText("win 55K ");
                    holder.coinLayout.setVisibility(View.VISIBLE);
                    holder.productLayout.setVisibility(View.GONE);
                    holder.claimedView.setVisibility(View.GONE);
                    holder.backgroundView.setBackgroundResource(R.drawable.background_timeline_disabled);
                    Glide.with(context).load(R.drawable.ic_check_unselected).into(holder.rewardImage);
                }

                holder.coinLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
            }
            // Last coin tier, at 5000 invites. The keys after it switch to the product layout.
            case "7" -> {

                holder.invitesText.setText("unlock at 5000 invites");

                if (invites >= 5000) {
                    holder.titleText.setText("won 100K ");
                    holder.coinLayout.setVisibility(View.VISIBLE);
                    holder.productLayout.setVisibility(View.GONE);
                    holder.backgroundView.setBackgroundResource(R.drawable.background_timeline_enabled);
                    holder.claimedView.setVisibility(View.VISIBLE);
                    Glide.with(context).load(R.drawable.ic_check_selected).into(holder.rewardImage);
                } else {
                    holder.titleText.setText("win 100K ");
                    holder.coinLayout.setVisibility(View.VISIBLE);
                    holder.productLayout.setVisibility(View.GONE);
                    holder.claimedView.setVisibility(View.GONE);
                    holder.backgroundView.setBackgroundResource(R.drawable.background_timeline_disabled);
                    Glide.with(context).load(R.drawable.ic_check_unselected).into(holder.rewardImage);
                }

                holder.coinLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
            }
            // First product tier. From here on productLayout replaces coinLayout. The product title,
            // subtitle and image are set the same way in both branches, and only the reached state
            // changes between them.
            case "8" -> {

                // The label writes the threshold with a thousands separator, while the comparison
                // below uses the plain int 10000.
                holder.invitesText.setText("unlock at 10,000 invites");

                // Hiding coinLayout and showing productLayout here, and again in the else branch,
                // undoes any coin-tier state a recycled holder may carry.
                if (invites >= 10000) {
                    holder.coinLayout.setVisibility(View.GONE);
                    holder.productLayout.setVisibility(View.VISIBLE);

                    holder.productTitleText.setText("s48 W Bluetooth Soundbar");
                    holder.productSubtitleText.setText("Mivi Fort s48 W Bluetooth Soundbar  (Premium Black, 2.1 Channel).");
                    // The product image is loaded the same way in both branches; only the
                    // background and the check icon depend on the threshold.
                    Glide.with(context).load(R.drawable.boatt).into(holder.productImage);

                    holder.backgroundView.setBackgroundResource(R.drawable.background_timeline_enabled);

                    holder.claimedView2.setVisibility(View.VISIBLE);
                    Glide.with(context).load(R.drawable.ic_check_selected).into(holder.rewardImage);
                } else {

                    holder.coinLayout.setVisibility(View.GONE);
                    holder.productLayout.setVisibility(View.VISIBLE);

                    holder.productTitleText.setText("s48 W Bluetooth Soundbar");
                    holder.productSubtitleText.setText("Mivi Fort s48 W Bluetooth Soundbar  (Premium Black, 2.1 Channel).");
                    Glide.with(context).load(R.drawable.boatt).into(holder.productImage);

                    // The overlay is hidden explicitly so that a holder last bound to a reached
                    // product tier does not keep it.
                    holder.claimedView2.setVisibility(View.GONE);
                    holder.backgroundView.setBackgroundResource(R.drawable.background_timeline_disabled);
                    Glide.with(context).load(R.drawable.ic_check_unselected).into(holder.rewardImage);
                }

                holder.coinLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
            }
            // Second product tier, at 25,000 invites, filled the same way as key "8" with its own
            // title, subtitle and image.
            case "9" -> {

                holder.invitesText.setText("unlock at 25,000 invites");

                if (invites >= 25000) {
                    holder.coinLayout.setVisibility(View.GONE);
                    holder.productLayout.setVisibility(View.VISIBLE);

                    holder.productTitleText.setText("Pad Mini WiFi Tablet | 32GB");
                    holder.productSubtitleText.setText("22.1cm (8.7 inch) Cinematic Display | 6400 mAh Battery | Dual Speakers.");
                    Glide.with(context).load(R.drawable.pad).into(holder.productImage);
                    holder.backgroundView.setBackgroundResource(R.drawable.background_timeline_enabled);
                    holder.claimedView2.setVisibility(View.VISIBLE);
                    Glide.with(context).load(R.drawable.ic_check_selected).into(holder.rewardImage);
                } else {

                    holder.coinLayout.setVisibility(View.GONE);
                    holder.productLayout.setVisibility(View.VISIBLE);

                    holder.productTitleText.setText("Pad Mini WiFi Tablet | 32GB");
                    holder.productSubtitleText.setText("22.1cm (8.7 inch) Cinematic Display | 6400 mAh Battery | Dual Speakers.");
                    Glide.with(context).load(R.drawable.pad).into(holder.productImage);

                    holder.claimedView2.setVisibility(View.GONE);
                    holder.backgroundView.setBackgroundResource(R.drawable.background_timeline_disabled);
                    Glide.with(context).load(R.drawable.ic_check_unselected).into(holder.rewardImage);
                }

                holder.coinLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
            }
            // Highest tier, at 50,000 invites. With a count at or above it, all ten keys render as
            // reached.
            case "10" -> {

                holder.invitesText.setText("unlock at 50,000 invites");

                if (invites >= 50000) {
                    holder.coinLayout.setVisibility(View.GONE);
                    holder.productLayout.setVisibility(View.VISIBLE);
                    holder.productTitleText.setText("Apple iphone 15 (128 GB)");
                    holder.productSubtitleText.setText("Apple iphone 15 with 6.1-inch display 128GB storage and 5G support.");
                    Glide.with(context).load(R.drawable.iphone).into(holder.productImage);
                    holder.backgroundView.setBackgroundResource(R.drawable.background_timeline_enabled);
                    holder.claimedView2.setVisibility(View.VISIBLE);
                    Glide.with(context).load(R.drawable.ic_check_selected).into(holder.rewardImage);
                } else {
                    holder.coinLayout.setVisibility(View.GONE);
                    holder.productLayout.setVisibility(View.VISIBLE);

                    holder.productTitleText.setText("Apple iphone 15 (128 GB)");
                    holder.productSubtitleText.setText("Apple iphone 15 with 6.1-inch display 128GB storage and 5G support.");
                    Glide.with(context).load(R.drawable.iphone).into(holder.productImage);

                    holder.claimedView2.setVisibility(View.GONE);
                    holder.backgroundView.setBackgroundResource(R.drawable.background_timeline_disabled);
                    Glide.with(context).load(R.drawable.ic_check_unselected).into(holder.rewardImage);
                }

                holder.coinLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
            }
        }
    }

    @NonNull
    @Override
    public RewardViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself. Passing parent still
        // lets the root's layout params resolve against it.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_timeline_reward, parent, false);
        return new RewardViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // The row count is the key list's size, so duplicate keys render as duplicate rows.
        return rewards.size();
    }

    @Override
    public void onBindViewHolder(@NonNull @org.jetbrains.annotations.NotNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder returns a RewardViewHolder for every viewType.
        bindReward((RewardViewHolder) holder, position);
    }
}
