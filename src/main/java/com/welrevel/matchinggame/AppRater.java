/*
 * Shows a rate prompt as a custom dialog and, on its positive button, sends the player to the
 * game's store page. show builds the dialog from dialog_normal and gives every text a font loaded
 * from assets. Its yes button dismisses the dialog and calls rate; its no button only dismisses
 * it. rate tries the store app's market link first and falls back to the web store page when no
 * app takes that link.
 */
package com.welrevel.matchinggame;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import java.util.Objects;

/**
 * Asks the player to rate the game and opens its store page.
 */
public class AppRater {
    private Activity activity;

    public AppRater(Activity activity) {
        this.activity = activity;
    }

    public void show() {
        Dialog dialog = new Dialog(activity);
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        @SuppressLint("InflateParams")
        View view = inflater.inflate(R.layout.dialog_normal, null);
        // Must run before setContentView, because the platform rejects window features requested
        // after content is added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        // Back and taps outside are ignored, so only the two buttons below close the dialog.
        dialog.setCancelable(false);

        TextView alert_title = view.findViewById(R.id.alert_title);
        TextView alert_message = view.findViewById(R.id.alert_message);
        Button btn_yes = view.findViewById(R.id.btn_yes);
        Button btn_no = view.findViewById(R.id.btn_no);

        alert_title.setText("Rate Us");
        alert_message.setText("If you enjoy this game, please take a moment to rate it.");

        Typeface typeface = Typeface.createFromAsset(activity.getAssets(), "BubblegumSans-Regular.ttf");
        alert_title.setTypeface(typeface);
        alert_message.setTypeface(typeface);
        btn_yes.setTypeface(typeface);
        btn_no.setTypeface(typeface);

        // The dialog is dismissed before rate starts the store page.
        btn_yes.setOnClickListener(view1 -> {
            dialog.dismiss();
            rate();
        });

        btn_no.setOnClickListener(view1 -> dialog.dismiss());

        // Set before show so that the opening already uses the custom animation; requireNonNull
        // throws at once if the dialog has no window.
        Objects.requireNonNull(dialog.getWindow()).getAttributes().windowAnimations = R.style.DialogAnimation;

        dialog.show();
        // A transparent window background leaves only the layout's own drawing visible around the
        // content.
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * Opens the game's page in the store app, or the same page on the web where no store app
     * takes it.
     */
    public void rate() {
        try {
            // When no activity handles the market scheme, startActivity throws
            // ActivityNotFoundException, which selects the web page below.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
        } catch (ActivityNotFoundException e) {
            // This second start is not inside the try, so its own ActivityNotFoundException
            // propagates to the caller.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + activity.getPackageName())));
        }
    }
}
