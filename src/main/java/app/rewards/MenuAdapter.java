/*
 * Renders a list of menu labels as rows and turns each tap into an action. Each label string is
 * both the row text and the key that picks an icon in bindMenuItem and an action in the click
 * listener, so both switches must match the exact labels the caller supplies. Depending on the
 * label, a tap starts an activity, opens a string-resource URL in a Custom Tab through
 * openInChrome, composes a mailto link, or opens a URL read from the shared AppGlobals.settings,
 * in two cases pinned to one app package.
 */
package app.rewards;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.ads.AppGlobals;
import com.peldavex.skapp.Activity.Transaction;
import com.peldavex.skapp.R;

import java.util.List;

public class MenuAdapter extends RecyclerView.Adapter {

    /**
     * Holds the menu labels. Each element is cast to String when bound and again when clicked, so
     * any other element type throws ClassCastException.
     */
    private List items;
    /**
     * Used by the click listener to start activities and read resources. It may not be an
     * Activity, so every startActivity call on it adds FLAG_ACTIVITY_NEW_TASK, which the platform
     * requires when launching from a non-Activity context.
     */
    private Context context;


    public MenuAdapter(List items, Context context) {

        this.context = context;
        this.items = items;
    }

    @Override
    public MenuAdapter.MenuViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with attachToRoot false because RecyclerView attaches the row itself.
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View view = layoutInflater.inflate(R.layout.menu_list, parent, false);
        return new MenuViewHolder(view);
    }


    // Opens the URL in a custom tab, pinned to Chrome
    public static void openInChrome(Context context, CustomTabsIntent builder, Uri url){
        // setPackage limits the intent to that single package, so launchUrl throws
        // ActivityNotFoundException when it is not installed; no other browser is tried here.
        builder.intent.setPackage("com.android.chrome");
        builder.launchUrl(context, url);
    }




    /**
     * Static, so it holds no reference to the adapter. The three view lookups run once per
     * inflated row and are reused on every rebind.
     */
    public static class MenuViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        public ImageView iconView;
        public LinearLayout layoutView;

        public MenuViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.name);
            iconView = itemView.findViewById(R.id.p2);
            layoutView = itemView.findViewById(R.id.li_task_offers_layout);
        }
    }


    /**
     * Called from onBindViewHolder for each visible position. Sets the label, picks an icon by
     * exact, case-sensitive label match, and installs a fresh click listener that replaces
     * whatever listener the recycled row had.
     */
    public void bindMenuItem(MenuViewHolder holder, final int position) {

        holder.titleView.setText((CharSequence) items.get(position));



        // A label with no matching case leaves iconView untouched, so a recycled row keeps the
        // icon from its previous binding.
        switch ((String) items.get(position)) {
            case "History":
                holder.iconView.setImageResource(R.drawable.ic_history);
                break;
            case "Privacy Policy":
                holder.iconView.setImageResource(R.drawable.ic_shield);
                break;
            case "Contact Us":
                holder.iconView.setImageResource(R.drawable.mail);
                break;
            case "Delete Account":
                holder.iconView.setImageResource(R.drawable.delet);
                break;
            case "Terms & Conditions":
                holder.iconView.setImageResource(R.drawable.tnc);
                break;
            case "Youtube Channel":
                holder.iconView.setImageResource(R.drawable.youtube);
                break;
            case "Instagram Page":
                holder.iconView.setImageResource(R.drawable.insta);
                break;
            case "Telegram Channel":
                holder.iconView.setImageResource(R.drawable.telegramlogo);
                break;
            case "Whatsapp Channel":
                holder.iconView.setImageResource(R.drawable.whatsapp);
                break;
        }


        // The listener reads items.get(position) at tap time using the position captured at bind,
        // not the holder's current adapter position.
        holder.layoutView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch ((String)items.get(position)) {

                    case "History":

                        Intent intent = new Intent(context, Transaction.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                        break;




                    case "Privacy Policy":
                        // "Privacy Policy", "Terms & Conditions" and "Delete Account" share one
                        // pattern: a Custom Tab with the colorPrimaryDark toolbar loading a URL
                        // from a string resource, launched with the tapped view's context.
                        CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
                        builder.setToolbarColor(ResourcesCompat.getColor(context.getResources(), R.color.colorPrimaryDark, null));
                        String url = context.getResources().getString(R.string.policy);

                        openInChrome(v.getContext(),builder.build(),Uri.parse(url));
                        break;

                    case "Terms & Conditions":
                        CustomTabsIntent.Builder builder2 = new CustomTabsIntent.Builder();
                        builder2.setToolbarColor(ResourcesCompat.getColor(context.getResources(), R.color.colorPrimaryDark, null));
                        String url2 = context.getResources().getString(R.string.terms);

                        openInChrome(v.getContext(),builder2.build(),Uri.parse(url2));

                        break;

                    case "Contact Us":

                        String appName = context.getResources().getString(R.string.app_name);

                        String message="";
                        String emailto="support@mail.example";
                        String subject = appName+":- ";
                        // Subject and body each go through Uri.encode. For an app name of Rewards
                        // the subject is "Rewards:-  Query", with two spaces from the trailing
                        // space plus " Query", and is sent as Rewards%3A-%20%20Query.
                        String url3 = "mailto:"+emailto
                                + "?subject=" + Uri.encode(subject + " Query")
                                + "&body=" + Uri.encode(message);
                        Intent intent5 =  new Intent(Intent.ACTION_VIEW);
                        intent5.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent5.setData(Uri.parse(url3));

                        // The system resolves ACTION_VIEW on a mailto URI to a mail app; this
                        // launch has no try, so a device with no handler throws
                        // ActivityNotFoundException.
                        context.startActivity(intent5);


                        break;

                    case "Delete Account":

                        CustomTabsIntent.Builder builder5 = new CustomTabsIntent.Builder();
                        builder5.setToolbarColor(ResourcesCompat.getColor(context.getResources(), R.color.colorPrimaryDark, null));
                        String url5 = context.getResources().getString(R.string.delet);

                        openInChrome(v.getContext(),builder5.build(),Uri.parse(url5));

                        break;


                    case "Youtube Channel":
                        Intent intent2 =  new Intent(Intent.ACTION_VIEW);
                        intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // The "Youtube Channel" and "Instagram Page" cases set no package, so any
                        // app that handles the URL from AppGlobals.settings can open it.
                        Uri uri2 = Uri.parse(AppGlobals.settings.getYoutubeUrl());
                        intent2.setData(uri2);
                        context.startActivity(intent2);

                        break;

                    case "Instagram Page":
                        Intent intent3 =  new Intent(Intent.ACTION_VIEW);
                        intent3.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        Uri uri3 = Uri.parse(AppGlobals.settings.getInstagramUrl());
                        intent3.setData(uri3);
                        context.startActivity(intent3);
                        break;


                    case "Telegram Channel":
                        Intent intent4 =  new Intent(Intent.ACTION_VIEW);
                        intent4.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        Uri uri = Uri.parse(AppGlobals.settings.getTelegramUrl());
                        intent4.setData(uri);
                        // With the package pinned, the intent resolves only to that app; if the
                        // app is absent the catch shows a toast instead of letting the exception
                        // escape.
                        intent4.setPackage("org.telegram.messenger");
                        try {
                            context.startActivity(intent4);
                        }
                        catch (android.content.ActivityNotFoundException exception){
                            Toast.makeText(context, "Telegram have not been installed!", Toast.LENGTH_SHORT).show();

                        }

                        break;

                    case "Whatsapp Channel":

                        Intent intent6 =  new Intent(Intent.ACTION_VIEW);
                        intent6.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        Uri uri6 = Uri.parse(AppGlobals.settings.getWhatsappUrl());
                        intent6.setData(uri6);
                        //Now set the target Social App
                        intent6.setPackage("com.whatsapp");
                        //Open the Intent.
                        try {
                            context.startActivity(intent6);
                        }
                        catch (android.content.ActivityNotFoundException exception){
                            // The fallback rebuilds the same URL intent without a package so any
                            // handler can open it; this second launch is not inside a try.
                            Intent intent7 =  new Intent(Intent.ACTION_VIEW);
                            intent7.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            Uri uri7 = Uri.parse(AppGlobals.settings.getWhatsappUrl());
                            intent7.setData(uri7);

                            context.startActivity(intent7);

                        }
                        break;
                }

            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast assumes every holder came from onCreateViewHolder above, the only place this
        // adapter creates holders.
        bindMenuItem((MenuViewHolder) holder,position);
    }
}
