// Stand-in for the third-party ad, offerwall and survey services (not served): plain dialogs, no payment.
package adservice;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

/**
 * Stand-in for the third-party ad services the app shows (interstitials, rewarded videos) and the
 * offerwall and survey services it opens (not served here; no network). Each is a plain dialog
 * naming what it stands for; it pays nothing. Closing the dialog calls the caller back. The last
 * one opened is kept in the public fields.
 */
public final class AdService {
    /** "interstitial", "rewarded" or "wall". */
    public static String lastKind;
    /** The wall's name (walls) or the ad's placement. */
    public static String lastName;
    public static String lastUserId;
    public static String lastCustomData;
    public static int shownCount;

    public interface Listener {
        /** The ad was closed; rewarded is always false (the stand-in pays nothing). */
        void onClosed(boolean rewarded);
    }

    private AdService() {
    }

    public static Dialog showInterstitial(Activity activity, Runnable onClosed) {
        return show(activity, "interstitial", "interstitial", null, null, "Ad", "Interstitial ad (stand-in)",
                rewarded -> {
                    if (onClosed != null) onClosed.run();
                });
    }

    public static Dialog showRewarded(Activity activity, String placement, String customData, Listener listener) {
        return show(activity, "rewarded", placement, null, customData, "Ad", "Rewarded video (stand-in)", listener);
    }

    public static Dialog openWall(Activity activity, String wall, String userId) {
        return show(activity, "wall", wall, userId, null, wall, wall + " (stand-in) for user " + userId, null);
    }

    private static Dialog show(Activity activity, String kind, String name, String userId, String customData,
                               String title, String message, Listener listener) {
        lastKind = kind;
        lastName = name;
        lastUserId = userId;
        lastCustomData = customData;
        shownCount++;
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("Close", null)
                .create();
        dialog.setOnDismissListener(d -> {
            if (listener != null) listener.onClosed(false);
        });
        dialog.show();
        return dialog;
    }
}
