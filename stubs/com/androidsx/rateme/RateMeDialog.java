// Replacement for the rate-me library's dialog, written from the app's calls: a header with the app's icon
// and name, a body asking for a rating, a Rate button that opens the store page, feedback by e-mail and Close.
package com.androidsx.rateme;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class RateMeDialog extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);

        TextView header = addText(layout, args.getString("app name"), args.getInt("header color"));
        header.setCompoundDrawablesWithIntrinsicBounds(args.getInt("icon"), 0, 0, 0);
        addText(layout, "Do you like " + args.getString("app name") + "? Please rate it.", args.getInt("body color"));

        addButton(layout, "Rate", new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + args.getString("package name"))))
                .setBackgroundColor(args.getInt("rate button color"));
        String email = args.getString("feedback email");
        if (email != null) {
            addButton(layout, "Send feedback", new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + email))
                    .putExtra(Intent.EXTRA_SUBJECT, args.getString("app name")));
        }
        addButton(layout, "Close", null);
        return new AlertDialog.Builder(getActivity()).setView(layout).create();
    }

    private TextView addText(LinearLayout layout, String text, int backgroundColor) {
        TextView view = new TextView(getActivity());
        view.setText(text);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(backgroundColor);
        view.setPadding(32, 32, 32, 32);
        layout.addView(view);
        return view;
    }

    private Button addButton(LinearLayout layout, String text, final Intent intent) {
        Button button = new Button(getActivity());
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (intent != null) {
                    startActivity(intent);
                }
                dismiss();
            }
        });
        layout.addView(button);
        return button;
    }

    public static class Builder {

        private final Bundle mArgs = new Bundle();

        public Builder(String packageName, String appName) {
            mArgs.putString("package name", packageName);
            mArgs.putString("app name", appName);
        }

        public Builder setHeaderBackgroundColor(int color) {
            mArgs.putInt("header color", color);
            return this;
        }

        public Builder setBodyBackgroundColor(int color) {
            mArgs.putInt("body color", color);
            return this;
        }

        public Builder showAppIcon(int icon) {
            mArgs.putInt("icon", icon);
            return this;
        }

        public Builder enableFeedbackByEmail(String email) {
            mArgs.putString("feedback email", email);
            return this;
        }

        public Builder setRateButtonBackgroundColor(int color) {
            mArgs.putInt("rate button color", color);
            return this;
        }

        public RateMeDialog build() {
            RateMeDialog dialog = new RateMeDialog();
            dialog.setArguments(mArgs);
            return dialog;
        }
    }
}
