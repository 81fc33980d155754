/*
 * Builds a dialog whose only content is an indeterminate ProgressBar on a transparent window
 * background; showLoader and hideLoader simply show and dismiss it.
 */
package app.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.ProgressBar;

/** A blocking progress spinner shown while a request runs. */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Activity activity, boolean cancelable) {
        super(activity);
        // When false, neither the back key nor a tap outside closes the dialog, and it closes only
        // through hideLoader.
        setCancelable(cancelable);
        setContentView(new ProgressBar(activity));
        // The window is checked because getWindow can return null.
        if (getWindow() != null) getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void showLoader() {
        show();
    }

    public void hideLoader() {
        dismiss();
    }
}
