/*
 * Static helpers that build an intent or a dialog from the given context and show it at once,
 * keeping no state of their own. showRateDialog reuses openPlayStore and records the rating in the
 * default shared preferences.
 */
package com.jaldarel.warmup.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.jaldarel.warmup.R;

/**
 * Actions that leave the main screen: feedback mail, the store page and the rate dialog, and the
 * snackbar that confirms an action.
 */
public class AppActions {

    public static void showSnackbar(View view, String text, int color) {
        Snackbar snackbar = Snackbar.make(view, text, Snackbar.LENGTH_LONG);
        // color is a resolved color value, not a resource id, since it goes straight to
        // setBackgroundColor.
        snackbar.getView().setBackgroundColor(color);
        snackbar.show();
    }

    public static void sendFeedbackEmail(Context context) {
        // The address comes whole from a string resource parsed as a URI, so that resource carries
        // the mailto scheme that ACTION_SENDTO needs to reach a mail app.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(context.getString(R.string.feedback_email)));
        intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.feedback_subject));
        context.startActivity(intent);
    }

    public static void openPlayStore(Context context) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName())));
    }

    /**
     * Rating opens the store page and stores "isRated", so the dialog is not offered again;
     * "later" leaves it to be offered on the next launch.
     */
    public static void showRateDialog(final Context context) {
        new MaterialDialog.Builder(context)
                .title(R.string.rate_dialog_title)
                .content(R.string.rate_dialog_content)
                .positiveText(R.string.rate_dialog_rate)
                .negativeText(R.string.rate_dialog_later)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // The flag is written before the store opens, and apply saves it in the
                        // background.
                        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("isRated", true).apply();
                        openPlayStore(context);
                    }
                })
                .show();
    }
}
