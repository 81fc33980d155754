/*
 * Shows one row per day of a daily check-in streak, where each list entry names its day as the
 * text "1" to "15". Every bind reads the check-in count and the last check-in date from
 * AppGlobals.userIdentity, so a row changes only when it is bound again after that state moves.
 * Days below the count show as done. The day numbered count plus one opens with animations unless
 * the last check-in was today, and the rest stay locked with their points shown. A tap on the open
 * day calls onCheckinClicked on the CheckinFragment given to the constructor, which receives no
 * day or amount.
 */
package app.rewards;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.peldavex.skapp.R;

import app.ads.AppGlobals;
import app.fragments.CheckinFragment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Uses the raw adapter type, so onBindViewHolder gets a plain ViewHolder and has to cast it back.
 */
public class CheckInAdapter extends RecyclerView.Adapter {
    /**
     * Receives every tap that reaches an enabled row; it is held directly and called without a
     * null check.
     */
    CheckinFragment listener;
    /**
     * Raw list of day numbers. bind casts each element to String, so any other element type throws
     * ClassCastException. An entry outside "1" to "15" matches no case and leaves the day label
     * and points as the holder last had them.
     */
    private List items;
    private Context context;

    /**
     * Keeps the given list itself rather than a copy, so later changes to that list are seen by
     * getItemCount and bind.
     */
    public CheckInAdapter(List items, Context context, CheckinFragment listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // Row count is the list size, and list order decides row order, not the day numbers inside
        // the entries.
        return this.items.size();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int i) {
        // The cast holds because onCreateViewHolder only ever creates CheckInViewHolder instances.
        final CheckInViewHolder holder = (CheckInViewHolder) viewHolder;
        bind(holder, i);
    }

    @Override
    public CheckInViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflated with the parent so the row gets its layout parameters, but not attached,
        // because RecyclerView attaches rows itself.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_dailycheckin, viewGroup, false);
        return new CheckInViewHolder(view);
    }

    /**
     * Resets the holder, takes the day from the list entry, applies one of three looks (done, open
     * or locked) by comparing that day with the stored count and date, and finally installs the
     * tap listener.
     */
    public void bind(CheckInViewHolder holder, final int position) {
        // Number of days already checked in; the next day unlocks unless the last check-in was today
        int checkinCount = Integer.parseInt(AppGlobals.userIdentity.getCheckinCount());
        // Every bind starts disabled and looks as the row is inflated (points, coin and lock
        // shown; done icon and animations hidden), so a recycled holder that was the open day or
        // a done day shows nothing of it. The branches below change only what their day needs.
        holder.contentLayout.setClickable(false);
        holder.contentLayout.setEnabled(false);
        holder.pointsText.setVisibility(View.VISIBLE);
        holder.coinIcon.setVisibility(View.VISIBLE);
        holder.lockIcon.setVisibility(View.VISIBLE);
        holder.doneIcon.setVisibility(View.GONE);
        holder.lightAnimation.setVisibility(View.GONE);
        holder.touchAnimation.setVisibility(View.GONE);
        // Today's date is formatted as text in the pattern the stored last check-in date is
        // compared against, using the device's default time zone. The match is plain string
        // equality, so a stored date in any other form never matches, and the next day stays open
        // even after a check-in today.
        Date date = new Date();
        String displayDate = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(date);

        // Each case handles one day number with the same three-way split, and only the label and
        // points differ. Day n opens when the count text equals n - 1, shows as done when the
        // parsed count is above n - 1, and otherwise stays locked.
        switch ((String) items.get(position)) {
            case "1":
                holder.dayText.setText("Day 1");
                // The count is compared as text here but parsed for checkinCount. A count like "00"
                // parses to 0 yet equals no day's next value, so no day opens and Day 1 shows as
                // locked.
                if (AppGlobals.userIdentity.getCheckinCount().equals("0")) {
                    // When the last check-in was today, this next-in-line day keeps the locked,
                    // disabled look from the reset, with only its points set, so no day opens
                    // again until the date changes.
                    if (AppGlobals.userIdentity.getLastCheckinDate().equals(displayDate)) {
                        holder.pointsText.setText("10");
                    } else {
                        // Next day and not yet claimed today: hide the lock, show both animations
                        // and play them, then enable the row so its tap reaches the
                        // listener.
                        holder.pointsText.setText("10");
                        holder.lightAnimation.setVisibility(View.VISIBLE);
                        holder.lockIcon.setVisibility(View.GONE);
                        holder.touchAnimation.setVisibility(View.VISIBLE);
                        holder.lightAnimation.playAnimation();
                        holder.touchAnimation.playAnimation();
                        holder.contentLayout.setClickable(true);
                        holder.contentLayout.setEnabled(true);
                    }
                } else {
                    // A parsed count above 0 means Day 1 was claimed, so points, coin and lock are
                    // hidden and the done icon is shown. Example with count 3: Days 1 to 3 take
                    // this branch, Day 4 is the next day, and Days 5 to 15 stay locked.
                    if (checkinCount > 0) {
                        holder.pointsText.setVisibility(View.GONE);
                        holder.doneIcon.setVisibility(View.VISIBLE);
                        holder.coinIcon.setVisibility(View.GONE);
                        holder.lockIcon.setVisibility(View.GONE);
                    } else {
                        // Future day: only the points text is set; the lock and coin stay shown.
                        holder.pointsText.setText("10");
                    }
                }
                break;
            // Day 2 opens only when the count text is exactly "1". With count 1 and a last
            // check-in before today, the row is enabled and both animations play.
            case "2":
                holder.dayText.setText("Day 2");
                if (AppGlobals.userIdentity.getCheckinCount().equals("1")) {
                    if (AppGlobals.userIdentity.getLastCheckinDate().equals(displayDate)) {
                        holder.pointsText.setText("15");
                    } else {
                        holder.pointsText.setText("15");
                        holder.lightAnimation.setVisibility(View.VISIBLE);
                        holder.lockIcon.setVisibility(View.GONE);
                        holder.touchAnimation.setVisibility(View.VISIBLE);
                        holder.lightAnimation.playAnimation();
                        holder.touchAnimation.playAnimation();
                        holder.contentLayout.setClickable(true);
                        holder.contentLayout.setEnabled(true);
                    }
                } else {
                    // A count of 2 or more marks Day 2 done, and a count of 0 leaves it locked at
                    // 15 points.
                    if (checkinCount > 1) {
                        holder.pointsText.setVisibility(View.GONE);
                        holder.doneIcon.setVisibility(View.VISIBLE);
                        holder.coinIcon.setVisibility(View.GONE);
                        holder.lockIcon.setVisibility(View.GONE);
                    } else {
                        holder.pointsText.setText("15");
                    }
                }
                break;
            // Points rise by 5 per day from 10 on Day 1, so Day 3 shows 20. The number is display
            // text only, since the tap passes no amount to the listener.
            case "3":
                holder.dayText.setText("Day 3");
                if (AppGlobals.userIdentity.getCheckinCount().equals("2")) {
                    if (AppGlobals.userIdentity.getLastCheckinDate().equals(displayDate)) {
                        holder.pointsText.setText("20");
                    } else {
                        holder.pointsText.setText("20");
                        holder.lightAnimation.setVisibility(View.VISIBLE);
                        holder.lockIcon.setVisibility(View.GONE);
                        holder.touchAnimation.setVisibility(View.VISIBLE);
                        holder.lightAnimation.playAnimation();
                        holder.touchAnimation.playAnimation();
                        holder.contentLayout.setClickable(true);
                        holder.contentLayout.setEnabled(true);
                    }
                } else {
                    if (checkinCount > 2) {
                        holder.pointsText.setVisibility(View.GONE);
                        holder.doneIcon.setVisibility(View.VISIBLE);
                        holder.coinIcon.setVisibility(View.GONE);
                        holder.lockIcon.setVisibility(View.GONE);
                    } else {
                        holder.pointsText.setText("20");
                    }
                }
                break;
            case "4":
                holder.dayText.setText("Day 4");
                // A count of "3" with a last check-in date equal to today leaves Day 4 showing 25
                // points but disabled, while Days 1 to 3 show as done.
                if (AppGlobals.userIdentity.getCheckinCount().equals("3")) {
                    if (AppGlobals.userIdentity.getLastCheckinDate().equals(displayDate)) {
                        holder.pointsText.setText("25");
                    } else {
                        holder.pointsText.setText("25");
                        holder.lightAnimation.setVisibility(View.VISIBLE);
                        holder.lockIcon.setVisibility(View.GONE);
                        holder.touchAnimation.setVisibility(View.VISIBLE);
                        holder.lightAnimation.playAnimation();
                        holder.touchAnimation.playAnimation();
                        holder.contentLayout.setClickable(true);
                        holder.contentLayout.setEnabled(true);
                    }
                } else {
                    if (checkinCount > 3) {
                        holder.pointsText.setVisibility(View.GONE);
                        holder.doneIcon.setVisibility(View.VISIBLE);
                        holder.coinIcon.setVisibility(View.GONE);
                        holder.lockIcon.setVisibility(View.GONE);
                    } else {
                        holder.pointsText.setText("25");
                    }
                }
                break;
            case "5":
                holder.dayText.setText("Day 5");
                if (AppGlobals.userIdentity.getCheckinCount().equals("4")) {
                    if (AppGlobals.userIdentity.getLastCheckinDate().equals(displayDate)) {
                        holder.pointsText.setText("30");
                    } else {
                        holder.pointsText.setText("30");
                        holder.lightAnimation.setVisibility(View.VISIBLE);
                        holder.lockIcon.setVisibility(View.GONE);
                        holder.touchAnimation.setVisibility(View.VISIBLE);
                        holder.lightAnimation.playAnimation();
                        holder.touchAnimation.playAnimation();
                        holder.contentLayout.setClickable(true);
                        holder.contentLayout.setEnabled(true);
                    }
                } else {
                    // With a parsed count of 5 or more, Day 5 is done, and its points text is
                    // hidden rather than cleared, so it keeps whatever text it last had.
                    if (checkinCount > 4) {
                        holder.pointsText.setVisibility(View.GONE);
                        holder.doneIcon.setVisibility(View.VISIBLE);
                        holder.coinIcon.setVisibility(View.GONE);
                        holder.lockIcon.setVisibility(View.GONE);
                    } else {
                        holder.pointsText.setText("30");
                    }
                }
                break;
            // Day 6 is worth 35. Like every case, it sets the same points string in three separate
            // branches (checked in today, open and locked), so changing a day's points means
            // editing all three.
            case "6":
                holder.dayText.setText("Day 6");
                if (AppGlobals.userIdentity.getCheckinCount().equals("5")) {
                    if (AppGlobals.userIdentity.getLastCheckinDate().equals(displayDate)) {
                        holder.pointsText.setText("35");
                    } else {
                        holder.pointsText.setText("35");
                        holder.lightAnimation.setVisibility(View.VISIBLE);
                        holder.lockIcon.setVisibility(View.GONE);
                        holder.touchAnimation.setVisibility(View.VISIBLE);
                        holder.lightAnimation.playAnimation();
                        holder.touchAnimation.playAnimation();
                        holder.contentLayout.setClickable(true);
                        holder.contentLayout.setEnabled(true);
                    }
                } else {
                    if (checkinCount > 5) {
                        holder.pointsText.setVisibility(View.GONE);
                        holder.doneIcon.setVisibility(View.VISIBLE);
                        holder.coinIcon.setVisibility(View.GONE);
                        holder.lockIcon.setVisibility(View.GONE);
                    } else {
                        holder.pointsText.setText("35");
                    }
                }
                break;
            // Day 7 opens on the count text "6". A count stored as "06" parses to 6 but matches no
            // case's equals, which leaves Days 1 to 6 done and Day 7 locked.
            case "7":
                holder.dayText.setText("Day 7");
                if (AppGlobals.userIdentity.getCheckinCount().equals("6")) {
                    if (AppGlobals.userIdentity.getLastCheckinDate().equals(displayDate)) {
                        holder.pointsText.setText("40");
                    } else {
                        holder.pointsText.setText("40");
                        holder.lightAnimation.setVisibility(View.VISIBLE);
                        holder.lockIcon.setVisibility(View.GONE);
                        holder.touchAnimation.setVisibility(View.VISIBLE);
                        holder.lightAnimation.playAnimation();
                        holder.touchAnimation.playAnimation();
                        holder.contentLayout.setClickable(true);
                        holder.contentLayout.setEnabled(true);
                    }
                } else {
                    if (checkinCount > 6) {
                        holder.pointsText.setVisibility(View.GONE);
                        holder.doneIcon.setVisibility(View.VISIBLE);
                        holder.coinIcon.setVisibility(View.GONE);
                        holder.lockIcon.setVisibility(View.GONE);
                    } else {
                        holder.pointsText.setText("40");
                    }
                }
                break;
            // Day 8 shows 45 points, and the step of 5 continues up to Day 11 at 60.
            case "8":
                holder.dayText.setText("Day 8");
                if (AppGlobals.userIdentity.getCheckinCount().equals("7")) {
                    if (AppGlobals.userIdentity.getLastCheckinDate().equals(displayDate)) {
                        holder.pointsText.setText("45");
                    } else {
                        holder.pointsText.setText("45");
                        holder.lightAnimation.setVisibility(View.VISIBLE);
                        holder.lockIcon.setVisibility(View.GONE);
                        holder.touchAnimation.setVisibility(View.VISIBLE);
                        holder.lightAnimation.playAnimation();
                        holder.touchAnimation.playAnimation();
                        holder.contentLayout.setClickable(true);
                        holder.contentLayout.setEnabled(true);
                    }
                } else {
                    if (checkinCount > 7) {
                        holder.pointsText.setVisibility(View.GONE);
                        holder.doneIcon.setVisibility(View.VISIBLE);
                        holder.coinIcon.setVisibility(View.GONE);
                        holder.lockIcon.setVisibility(View.GONE);
                    } else {
                        holder.pointsText.setText("45");
                    }
                }
                break;
            case "9":
                holder.dayText.setText("Day 9");
                if (AppGlobals.userIdentity.getCheckinCount().equals("8")) {
                    if (AppGlobals.userIdentity.getLastCheckinDate().equals(displayDate)) {
                        holder.pointsText.setText("50");
                    } else {
                        holder.pointsText.setText("50");
                        holder.lightAnimation.setVisibility(View.VISIBLE);
                        holder.lockIcon.setVisibility(View.GONE);
                        holder.touchAnimation.setVisibility(View.VISIBLE);
                        holder.lightAnimation.playAnimation();
                        holder.touchAnimation.playAnimation();
                        holder.contentLayout.setClickable(true);
                        holder.contentLayout.setEnabled(true);
                    }
                } else {
                    if (checkinCount > 8) {
                        holder.pointsText.setVisibility(View.GONE);
                        holder.doneIcon.setVisibility(View.VISIBLE);
                        holder.coinIcon.setVisibility(View.GONE);
                        holder.lockIcon.setVisibility(View.GONE);
                    } else {
                        holder.pointsText.setText("50");
                    }
                }
                break;
            case "10":
                holder.dayText.setText("Day 10");
                if (AppGlobals.userIdentity.getCheckinCount().equals("9")) {
                    if (AppGlobals.userIdentity.getLastCheckinDate().equals(displayDate)) {
                        holder.pointsText.setText("55");
                    } else {
                        holder.pointsText.setText("55");
                        holder.lightAnimation.setVisibility(View.VISIBLE);
                        holder.lockIcon.setVisibility(View.GONE);
                        holder.touchAnimation.setVisibility(View.VISIBLE);
                        holder.lightAnimation.playAnimation();
                        holder.touchAnimation.playAnimation();
                        holder.contentLayout.setClickable(true);
                        holder.contentLayout.setEnabled(true);
                    }
                } else {
                    // The done check uses the parsed int, so a count of 100 also shows Day 10, and
                    // every other day, as done.
                    if (checkinCount > 9) {
                        holder.pointsText.setVisibility(View.GONE);
                        holder.doneIcon.setVisibility(View.VISIBLE);
                        holder.coinIcon.setVisibility(View.GONE);
                        holder.lockIcon.setVisibility(View.GONE);
                    } else {
                        holder.pointsText.setText("55");
                    }
                }
                break;
            // Day 11 at 60 points is the last step of 5.
            case "11":
                holder.dayText.setText("Day 11");
                if (AppGlobals.userIdentity.getCheckinCount().equals("10")) {
                    if (AppGlobals.userIdentity.getLastCheckinDate().equals(displayDate)) {
                        holder.pointsText.setText("60");
                    } else {
                        holder.pointsText.setText("60");
                        holder.lightAnimation.setVisibility(View.VISIBLE);
                        holder.lockIcon.setVisibility(View.GONE);
                        holder.touchAnimation.setVisibility(View.VISIBLE);
                        holder.lightAnimation.playAnimation();
                        holder.touchAnimation.playAnimation();
                        holder.contentLayout.setClickable(true);
                        holder.contentLayout.setEnabled(true);
                    }
                } else {
                    if (checkinCount > 10) {
                        holder.pointsText.setVisibility(View.GONE);
                        holder.doneIcon.setVisibility(View.VISIBLE);
                        holder.coinIcon.setVisibility(View.GONE);
                        holder.lockIcon.setVisibility(View.GONE);
                    } else {
                        holder.pointsText.setText("60");
                    }
                }
                break;
            // From Day 12 the points rise by 10 instead of 5: 70, 80, 90 and 100 for Days 12 to
            // 15.
            case "12":
                holder.dayText.setText("Day 12");
                if (AppGlobals.userIdentity.getCheckinCount().equals("11")) {
                    if (AppGlobals.userIdentity.getLastCheckinDate().equals(displayDate)) {
                        holder.pointsText.setText("70");
                    } else {
                        holder.pointsText.setText("70");
                        holder.lightAnimation.setVisibility(View.VISIBLE);
                        holder.lockIcon.setVisibility(View.GONE);
                        holder.touchAnimation.setVisibility(View.VISIBLE);
                        holder.lightAnimation.playAnimation();
                        holder.touchAnimation.playAnimation();
                        holder.contentLayout.setClickable(true);
                        holder.contentLayout.setEnabled(true);
                    }
                } else {
                    if (checkinCount > 11) {
                        holder.pointsText.setVisibility(View.GONE);
                        holder.doneIcon.setVisibility(View.VISIBLE);
                        holder.coinIcon.setVisibility(View.GONE);
                        holder.lockIcon.setVisibility(View.GONE);
                    } else {
                        holder.pointsText.setText("70");
                    }
                }
                break;
            case "13":
                holder.dayText.setText("Day 13");
                if (AppGlobals.userIdentity.getCheckinCount().equals("12")) {
                    if (AppGlobals.userIdentity.getLastCheckinDate().equals(displayDate)) {
                        holder.pointsText.setText("80");
                    } else {
                        holder.pointsText.setText("80");
                        holder.lightAnimation.setVisibility(View.VISIBLE);
                        holder.lockIcon.setVisibility(View.GONE);
                        holder.touchAnimation.setVisibility(View.VISIBLE);
                        holder.lightAnimation.playAnimation();
                        holder.touchAnimation.playAnimation();
                        holder.contentLayout.setClickable(true);
                        holder.contentLayout.setEnabled(true);
                    }
                } else {
                    if (checkinCount > 12) {
                        holder.pointsText.setVisibility(View.GONE);
                        holder.doneIcon.setVisibility(View.VISIBLE);
                        holder.coinIcon.setVisibility(View.GONE);
                        holder.lockIcon.setVisibility(View.GONE);
                    } else {
                        holder.pointsText.setText("80");
                    }
                }
                break;
            case "14":
                holder.dayText.setText("Day 14");
                if (AppGlobals.userIdentity.getCheckinCount().equals("13")) {
                    if (AppGlobals.userIdentity.getLastCheckinDate().equals(displayDate)) {
                        holder.pointsText.setText("90");
                    } else {
                        holder.pointsText.setText("90");
                        holder.lightAnimation.setVisibility(View.VISIBLE);
                        holder.lockIcon.setVisibility(View.GONE);
                        holder.touchAnimation.setVisibility(View.VISIBLE);
                        holder.lightAnimation.playAnimation();
                        holder.touchAnimation.playAnimation();
                        holder.contentLayout.setClickable(true);
                        holder.contentLayout.setEnabled(true);
                    }
                } else {
                    if (checkinCount > 13) {
                        holder.pointsText.setVisibility(View.GONE);
                        holder.doneIcon.setVisibility(View.VISIBLE);
                        holder.coinIcon.setVisibility(View.GONE);
                        holder.lockIcon.setVisibility(View.GONE);
                    } else {
                        holder.pointsText.setText("90");
                    }
                }
                break;
            // Day 15 is the last case. Once the count reaches 15, every row is done and no day
            // opens, and a day number past 15 in the list would match no case.
            case "15":
                holder.dayText.setText("Day 15");
                if (AppGlobals.userIdentity.getCheckinCount().equals("14")) {
                    if (AppGlobals.userIdentity.getLastCheckinDate().equals(displayDate)) {
                        holder.pointsText.setText("100");
                    } else {
                        holder.pointsText.setText("100");
                        holder.lightAnimation.setVisibility(View.VISIBLE);
                        holder.lockIcon.setVisibility(View.GONE);
                        holder.touchAnimation.setVisibility(View.VISIBLE);
                        holder.lightAnimation.playAnimation();
                        holder.touchAnimation.playAnimation();
                        holder.contentLayout.setClickable(true);
                        holder.contentLayout.setEnabled(true);
                    }
                } else {
                    // A count of 15 or more marks the final day done.
                    if (checkinCount > 14) {
                        holder.pointsText.setVisibility(View.GONE);
                        holder.doneIcon.setVisibility(View.VISIBLE);
                        holder.coinIcon.setVisibility(View.GONE);
                        holder.lockIcon.setVisibility(View.GONE);
                    } else {
                        holder.pointsText.setText("100");
                    }
                }
                break;
        }


        // setOnClickListener makes the layout clickable again on every row, which undoes the
        // reset's setClickable(false). It is the enabled flag that keeps done and locked days from
        // reaching the listener, because Android does not deliver clicks to a disabled view. A new
        // listener is created on each bind and replaces the holder's previous one.
        holder.contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The call carries no day, position or points, so the fragment has to work out
                // what to claim from the same user state this adapter reads.
                listener.onCheckinClicked();
            }
        });
    }

    /**
     * Looks up every view once when a row is inflated, so bind only changes state and text.
     */
    public static class CheckInViewHolder extends RecyclerView.ViewHolder {

        public LinearLayout contentLayout;
        public ImageView lockIcon, doneIcon, coinIcon;
        /**
         * These are the two animations the open day shows and plays. The reset hides them on every
         * other row.
         */
        public LottieAnimationView lightAnimation, touchAnimation;
        /**
         * These two are package-private, unlike the other views, so only code in app.rewards can
         * reach them directly.
         */
        TextView pointsText, dayText;

        public CheckInViewHolder(View view) {
            super(view);
            pointsText = view.findViewById(R.id.tvPoints);
            dayText = view.findViewById(R.id.tvDay);
            contentLayout = view.findViewById(R.id.layoutContent);
            lockIcon = view.findViewById(R.id.ivLock);
            doneIcon = view.findViewById(R.id.ivDone);
            coinIcon = view.findViewById(R.id.ivCoin);
            lightAnimation = view.findViewById(R.id.lottieLight);
            // findViewById returns null for an id missing from item_dailycheckin, and bind would
            // then throw NullPointerException on first use.
            touchAnimation = view.findViewById(R.id.viewTouch);
        }
    }
}
