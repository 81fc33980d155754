/*
 * Shows and shares the user's referral link. onCreateView first reads a short link saved earlier
 * in the "coins" preferences. When dynamic links are enabled and none is saved, createReferralLink
 * asks Firebase Dynamic Links for one asynchronously, shows it and stores it under "sortlink" for
 * later views. When they are disabled, the long link built from the base link and refer code is
 * used instead. The copy and share buttons read the shortLink field at click time, so what they
 * send depends on whether it has been assigned by then.
 */
package app.fragments;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.peldavex.skapp.Activity.Weekly_Activity;
import com.peldavex.skapp.R;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.dynamiclinks.DynamicLink;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.ShortDynamicLink;

import app.ads.AppGlobals;
import prefs.SharedPrefManager;

public class InviteFragment extends Fragment {

    View rootView;
    final int requestCode = 45;
    /**
     * shortLink holds the link that is copied and shared. It stays null until onCreateView or the
     * completion callback assigns it.
     */
    Uri shortLink, previewLink;
    TextView linkTextView;
    String savedLink;

    public void createReferralLink() {
        // The long link is the settings' base link with "code=" and the refer code appended.
        // Firebase shortens it under the given domain prefix, and the completion listener is
        // registered against the hosting activity.
        FirebaseDynamicLinks.getInstance().createDynamicLink()
                .setLink(Uri.parse((AppGlobals.settings.getReferBaseLink() + "code=" + AppGlobals.userIdentity.getReferCode())))
                .setDomainUriPrefix("https://invitelink.example")
                .setAndroidParameters(new DynamicLink.AndroidParameters.Builder("com.example.rewardsapp").build())
                .buildShortDynamicLink()
                .addOnCompleteListener(this.getActivity(), new OnCompleteListener<ShortDynamicLink>() {
                    @Override
                    public void onComplete(Task<ShortDynamicLink> task) {
                        // On failure only the label changes; shortLink keeps whatever value it
                        // had.
                        if (task.isSuccessful()) {
                            // Short link created
                            shortLink = task.getResult().getShortLink();
                            previewLink = task.getResult().getPreviewLink();

                            String link = String.valueOf(shortLink);
                            // The label keeps the first 24 characters, adds "...", then the tail
                            // from index 33, so the link must be at least 33 characters long. For
                            // example, a 40-character link shows 24 characters, the dots, then the
                            // last 7.
                            linkTextView.setText(link.substring(0, 24) + "..." + link.substring(33));

                            SharedPrefManager prefsStore = new SharedPrefManager(getActivity(), "coins", Context.MODE_PRIVATE);
                            // Saving the short link lets later onCreateView calls take the
                            // saved-link branch instead of calling Firebase again.
                            prefsStore.put("sortlink", String.valueOf(shortLink));

                        } else {
                            // Error: show the long link instead
                            linkTextView.setText(AppGlobals.settings.getReferBaseLink() + "code=" + AppGlobals.userIdentity.getReferCode());
                        }
                    }
                });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frag_invite, container, false);

        ImageView copyLink = rootView.findViewById(R.id.imageView31);
        TextView header = rootView.findViewById(R.id.textView28);
        linkTextView = rootView.findViewById(R.id.textView63);
        ConstraintLayout cardLayout = rootView.findViewById(R.id.li_card_layout);
        ImageView whatsapp = rootView.findViewById(R.id.whatsapp);
        ImageView telegram = rootView.findViewById(R.id.telegram);
        ImageView shareBtn = rootView.findViewById(R.id.shareBtn);

        SharedPrefManager prefsStore = new SharedPrefManager(getActivity(), "coins", Context.MODE_PRIVATE);
        // The stored value is read back as a String; "0" marks that nothing has been saved yet.
        savedLink = (String) prefsStore.get("sortlink", "0");

        if (AppGlobals.settings.getDynamicLinkStatus().equals("1")) {
            // A saved link skips the network call. Its label keeps 20 characters before the dots
            // rather than 24, and it also needs at least 33 characters.
            if (savedLink.equals("0")) {
                createReferralLink();
            } else {
                linkTextView.setText(savedLink.substring(0, 20) + "..." + savedLink.substring(33));
                shortLink = Uri.parse(savedLink);
            }
        } else {
            linkTextView.setText(AppGlobals.settings.getReferBaseLink() + "code=" + AppGlobals.userIdentity.getReferCode());
            // Here the shared link joins base and code with "&code=", while the label above uses
            // "code=".
            shortLink = Uri.parse(AppGlobals.settings.getReferBaseLink() + "&code=" + AppGlobals.userIdentity.getReferCode());
        }

        // The header markup from settings is rendered as styled text through Html.fromHtml.
        header.setText(Html.fromHtml(AppGlobals.settings.getReferHeaderHtml()));

        cardLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), Weekly_Activity.class);
                startActivity(intent);
            }
        });

        copyLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies shortLink as plain text. String.valueOf turns a null link into the text
                // "null".
                android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getActivity().getSystemService(getActivity().CLIPBOARD_SERVICE);
                android.content.ClipData clip = android.content.ClipData.newPlainText("Refer Link", String.valueOf(shortLink));
                clipboard.setPrimaryClip(clip);
                Toast.makeText(getActivity(), "Referral Link Copied", Toast.LENGTH_SHORT).show();
            }
        });

        whatsapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                String message = getResources().getString(R.string.app_name) + ":- ";
                // The message is the settings' share text, a blank line and the refer code, then
                // another blank line and "Download". After that comes the app name with ":- ", a
                // space and the link. With an app name of "App", the last line reads "Download
                // App:-  " followed by the link.
                shareIntent.putExtra(Intent.EXTRA_TEXT, AppGlobals.settings.getShareMessage() + "\n\nMy Refer Code- " + AppGlobals.userIdentity.getReferCode() + "\n\nDownload " + message + " " + shortLink);
                shareIntent.setType("text/plain");
                // setPackage limits the send to a single messaging app. When that app is absent,
                // startActivity throws ActivityNotFoundException, which is caught below to show a
                // toast.
                shareIntent.setPackage("com.whatsapp");
                shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    startActivity(shareIntent);
                } catch (ActivityNotFoundException ex) {
                    Toast.makeText(getActivity(), "Whatsapp have not been installed!", Toast.LENGTH_SHORT).show();
                }
            }
        });

        telegram.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                String message = getResources().getString(R.string.app_name) + ":- ";
                shareIntent.putExtra(Intent.EXTRA_TEXT, AppGlobals.settings.getShareMessage() + "\n\nMy Refer Code- " + AppGlobals.userIdentity.getReferCode() + "\n\nDownload " + message + " " + shortLink);
                shareIntent.setType("text/plain");
                // This sends the same message, aimed at a different package, with its own
                // not-installed toast.
                shareIntent.setPackage("org.telegram.messenger");
                shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    startActivity(shareIntent);
                } catch (ActivityNotFoundException ex) {
                    Toast.makeText(getActivity(), "Telegram have not been installed!", Toast.LENGTH_SHORT).show();
                }
            }
        });

        shareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                String message = getResources().getString(R.string.app_name) + ":- ";
                shareIntent.putExtra(Intent.EXTRA_TEXT, AppGlobals.settings.getShareMessage() + "\n\nMy Refer Code- " + AppGlobals.userIdentity.getReferCode() + "\n\nDownload " + message + " " + shortLink);
                shareIntent.setType("text/plain");
                // No package is set, so the system lets the user pick the receiving app. Unlike
                // the two buttons above, this start is not wrapped in a try block.
                shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getActivity().startActivity(shareIntent);

            }
        });

        return rootView;
    }
}
