/*
 * Shows one offerwall card per string key and opens the matching wall on tap. bind picks icon,
 * title and background per key, disables the card when AppGlobals.settings reports wall status
 * "0", and sets a click listener that reads the key again. On tap the listener either opens a web
 * wall in a Custom Tab, with the user id and a stored id in the URL, or calls a method on the Home
 * activity that the context is cast to. Every key except "Play & Win" and "pub" first compares the
 * user id with one fixed id and, on a match, only shows a "Coming soon..." toast.
 */
package app.rewards;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.browser.customtabs.CustomTabsIntent;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import app.ads.AppGlobals;
import com.peldavex.skapp.Activity.Home;
import com.peldavex.skapp.R;
import prefs.SharedPrefManager;

import java.util.List;

public class OfferWallAdapter extends RecyclerView.Adapter {
    /**
     * Elements are cast to String; an unknown key binds nothing and does nothing on tap.
     */
    private final List items;
    private final Context context;

    public OfferWallAdapter(List items, Context context) {
        this.context = context;
        this.items = items;
    }

    /**
     * Pins the tab's intent to one browser package before launching, so the URL opens only in that
     * app and not in the user's default browser.
     */
    public static void openInCustomTab(Context context, CustomTabsIntent customTabsIntent, Uri uri) {
        customTabsIntent.intent.setPackage("com.android.chrome");
        customTabsIntent.launchUrl(context, uri);
    }

    public void bind(OfferWallAdapter.OfferViewHolder holder, int position) {
        String key = (String) items.get(position);
        // The keys "ad" and "aj" both show the title "Ad Gate" but use different icons and
        // backgrounds and open different targets on tap.
        switch (key) {
            case "Play & Win":
                holder.iconView.setImageResource(R.drawable.plywin);
                holder.titleView.setText("Play Win");
                holder.backgroundView.setBackgroundResource(R.color.solid_qr_generator);
                break;
            case "tor":
                holder.iconView.setImageResource(R.drawable.tor);
                holder.titleView.setText("Torox");
                holder.backgroundView.setBackgroundResource(R.drawable.background_card_th);
                break;
            case "mm":
                holder.iconView.setImageResource(R.drawable.mm);
                holder.titleView.setText("MM Wall");
                holder.backgroundView.setBackgroundResource(R.color.yellow2);
                break;
            case "ad":
                holder.iconView.setImageResource(R.drawable.aj);
                holder.titleView.setText("Ad Gate");
                holder.backgroundView.setBackgroundResource(R.color.solid_qr_generator);
                break;

            case "pub":
                holder.iconView.setImageResource(R.drawable.pub);
                holder.titleView.setText("Alvarel");
                holder.backgroundView.setBackgroundResource(R.drawable.background_card_alvarel);
                break;
            case "ayet":
                holder.iconView.setImageResource(R.drawable.ayet);
                holder.titleView.setText("AyetStudio");
                holder.backgroundView.setBackgroundResource(R.drawable.background_card_ayet);
                break;
            case "aj":
                holder.iconView.setImageResource(R.drawable.adgate);
                holder.titleView.setText("Ad Gate");
                holder.backgroundView.setBackgroundResource(R.color.blue2);
                break;

            case "loot":
                holder.iconView.setImageResource(R.drawable.adgem);
                holder.titleView.setText("Ad Gem");
                holder.backgroundView.setBackgroundResource(R.drawable.background_card_loot);
                break;
            case "time":
                holder.iconView.setImageResource(R.drawable.time);
                holder.titleView.setText("TimeWall");
                holder.backgroundView.setBackgroundResource(R.color.solid_gr);
                break;
        }

        // A wall status of "0" disables the card, which keeps taps from reaching the listener set
        // below; any other status leaves the enabled state as it was.
        if (AppGlobals.settings.getWallStatus().equals("0")) {
            holder.cardView.setEnabled(false);
        }

        holder.cardView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view) {

                // Read from the "coins" preferences on every tap. When nothing is stored under
                // "myGAId", the fixed default string is used. The value is only put into the "aj"
                // and "mm" URLs.
                SharedPrefManager coinsPref = new SharedPrefManager(view.getContext(), "coins", Context.MODE_PRIVATE);
                String GAId = (String) coinsPref.get("myGAId", "f0cbbe6f-db30-4909-9f40-2399ae8146f9");



                // The key is looked up again at tap time from the position captured at bind.
                String key = (String) items.get(position);
                switch (key) {
                    case "Play & Win":

                        // The toolbar takes R.color.AppColor, and the target URL comes from the
                        // server settings rather than a literal.
                        CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
                        builder.setToolbarColor(androidx.core.content.res.ResourcesCompat.getColor(context.getResources(), R.color.AppColor, null));
                        openInCustomTab(view.getContext(), builder.build(), Uri.parse(AppGlobals.settings.getPlayWinUrl()));

                        break;
                    case "tor":


                        // The same fixed-id check repeats in each wall case below; a match shows
                        // the toast and returns before any wall opens.
                        if (AppGlobals.userIdentity.getUserId().equals("304336deabb0168f219c3bc860ef6279")) {
                            Toast.makeText(view.getContext(), "Coming soon...", Toast.LENGTH_SHORT).show();
                            return;
                        } else {
                            ((Home) context).showOfferToroOfferwall();
                        }

                        break;
                    case "ad":

                        if (AppGlobals.userIdentity.getUserId().equals("304336deabb0168f219c3bc860ef6279")) {
                            Toast.makeText(view.getContext(), "Coming soon...", Toast.LENGTH_SHORT).show();
                            return;
                        } else {
                            ((Home) context).showNbOffers();
                        }
                        break;

                    // This key has no fixed-id check, so a tap always reaches Home.
                    case "pub":


                        ((Home) context).launchAlvarelOfferwall();
                        break;
                    case "ayet":

                        if (AppGlobals.userIdentity.getUserId().equals("304336deabb0168f219c3bc860ef6279")) {
                            Toast.makeText(view.getContext(), "Coming soon...", Toast.LENGTH_SHORT).show();
                            return;
                        } else {
                            ((Home) context).showAyetOfferwall();
                        }
                        break;

                    case "aj":

                        if (AppGlobals.userIdentity.getUserId().equals("304336deabb0168f219c3bc860ef6279")) {
                            Toast.makeText(view.getContext(), "Coming soon...", Toast.LENGTH_SHORT).show();
                            return;
                        } else {
                            // The URL appends the user id to the wall path, then "&a=" and the
                            // stored id; for example, user id 42 and stored id g1 end the URL with
                            // "/42&a=g1".
                            CustomTabsIntent.Builder builder2 = new CustomTabsIntent.Builder();
                            builder2.setToolbarColor(androidx.core.content.res.ResourcesCompat.getColor(context.getResources(), R.color.AppColor, null));
                            openInCustomTab(view.getContext(), builder2.build(), Uri.parse("https://wall.adgaterewards.com/YOUR_WALL_ID/" + AppGlobals.userIdentity.getUserId() + "&a=" + GAId));
                        }
                        break;

                    case "mm":

                        if (AppGlobals.userIdentity.getUserId().equals("304336deabb0168f219c3bc860ef6279")) {
                            Toast.makeText(view.getContext(), "Coming soon...", Toast.LENGTH_SHORT).show();
                            return;
                        } else {
                            CustomTabsIntent.Builder builder1 = new CustomTabsIntent.Builder();
                            builder1.setToolbarColor(androidx.core.content.res.ResourcesCompat.getColor(context.getResources(), R.color.AppColor, null));
                            // The query sends the user id as u and the stored id as a.
                            openInCustomTab(view.getContext(), builder1.build(), Uri.parse("https://wall.make-money.top/?p=YOUR_PUBLISHER_ID&s=cw&u=" + AppGlobals.userIdentity.getUserId() + "&a=" + GAId));
                        }
                        break;

                    case "time":

                        if (AppGlobals.userIdentity.getUserId().equals("304336deabb0168f219c3bc860ef6279")) {
                            Toast.makeText(view.getContext(), "Coming soon...", Toast.LENGTH_SHORT).show();
                            return;
                        } else {

                            CustomTabsIntent.Builder builder3 = new CustomTabsIntent.Builder();
                            builder3.setToolbarColor(androidx.core.content.res.ResourcesCompat.getColor(context.getResources(), R.color.AppColor, null));
                            // Only the user id is passed here, as the uid parameter.
                            openInCustomTab(view.getContext(), builder3.build(), Uri.parse("https://timewall.io/users/login?oid=YOUR_OFFERWALL_ID&uid=" + AppGlobals.userIdentity.getUserId()));
                        }

                        break;
                }
            }
        });


    }

    @Override
    public OfferWallAdapter.OfferViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Inflates new_item with the parent's context; SurveyAdapter uses the same layout and view
        // ids.
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.new_item, viewGroup, false);
        return new OfferWallAdapter.OfferViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        this.bind((OfferViewHolder) viewHolder, i);
    }

    public static class OfferViewHolder extends RecyclerView.ViewHolder {
        public ImageView iconView;
        TextView titleView;
        CardView cardView;
        RelativeLayout backgroundView;

        public OfferViewHolder(View view) {
            super(view);
            this.iconView = view.findViewById(R.id.li_card_icon);
            this.titleView = view.findViewById(R.id.tvQRGen);
            this.cardView = view.findViewById(R.id.generate_card);
            this.backgroundView = view.findViewById(R.id.generate_card2);
        }


    }

}
