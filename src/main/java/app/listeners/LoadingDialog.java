/*
 * Builds and shows a spinner dialog: a transparent RelativeLayout holding a centered, tinted
 * indeterminate ProgressBar, added as content of a Dialog in the NewDialog style. Callers get back
 * the shown dialog, or null when the window token is no longer valid, so they must check for null
 * before using or dismissing it.
 */
package app.listeners;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.evvevan.ClassUp.R;

public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context, R.style.NewDialog);
    }

    public static LoadingDialog showLoadingDialog(final Context context, CharSequence title, boolean cancelable,
                                                  DialogInterface.OnCancelListener cancelListener) {
        LoadingDialog dialog = new LoadingDialog(context);
        dialog.setTitle(title);
        dialog.setCancelable(cancelable);
        dialog.setOnCancelListener(cancelListener);

        RelativeLayout.LayoutParams layoutParams;
        DisplayMetrics dm = new DisplayMetrics();
        // The display's densityDpi drives the dp-to-pixel conversion of the container size below.
        dialog.getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
        RelativeLayout layout = new RelativeLayout(context);
        layout.setBackgroundColor(Color.TRANSPARENT);
        // The bar is 120 by 120 raw pixels while its container is scaled by density, e.g. at
        // densityDpi 480 the container is 120*480/160 = 360 px and the bar stays 120 px.
        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(120, 120);
        params1.addRule(RelativeLayout.CENTER_IN_PARENT);
        ProgressBar bar = new ProgressBar(context);
        bar.setBackgroundColor(Color.TRANSPARENT);
        bar.setLayoutParams(params1);
        // MULTIPLY blends the spinner drawable with the given color to tint it.
        bar.getIndeterminateDrawable().setColorFilter(0xfff37d76,
                PorterDuff.Mode.MULTIPLY);
        layout.addView(bar);
        // 120dp square, converted to pixels.
        layoutParams = new RelativeLayout.LayoutParams(
                (int) (120 * dm.densityDpi / 160.0),
                (int) (120 * dm.densityDpi / 160.0));

        dialog.addContentView(layout, layoutParams);

        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        try {
            // show() throws BadTokenException when the context's window is gone (for example a
            // finished activity); that case becomes a null return instead of a crash.
            dialog.show();

        } catch (WindowManager.BadTokenException e) {
            return null;
        }

        return dialog;

    }
}
