// Stand-in for CircleDialog (com.mylhyl.circledialog): a DialogFragment with rounded corners that
// shows a text and a positive button.
package com.mylhyl.circledialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.mylhyl.circledialog.callback.ConfigButton;
import com.mylhyl.circledialog.callback.ConfigText;
import com.mylhyl.circledialog.params.ButtonParams;
import com.mylhyl.circledialog.params.TextParams;

public class CircleDialog extends DialogFragment {
    private Builder builder;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(requireContext());
        float density = getResources().getDisplayMetrics().density;
        int pad = (int) (20 * density);
        LinearLayout root = new LinearLayout(requireContext());
        root.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(builder.radius * density);
        root.setBackground(background);

        TextView text = new TextView(requireContext());
        text.setText(builder.text);
        text.setTextColor(builder.textColor);
        text.setGravity(Gravity.CENTER);
        text.setPadding(pad, pad, pad, pad);
        if (builder.textParams.textSize > 0) {
            text.setTextSize(TypedValue.COMPLEX_UNIT_PX, builder.textParams.textSize);
        }
        root.addView(text);

        if (builder.positiveText != null) {
            TextView positive = new TextView(requireContext());
            positive.setText(builder.positiveText);
            positive.setGravity(Gravity.CENTER);
            positive.setPadding(pad, pad / 2, pad, pad / 2);
            positive.setTextColor(builder.buttonParams.textColor);
            if (builder.buttonParams.textSize > 0) {
                positive.setTextSize(TypedValue.COMPLEX_UNIT_PX, builder.buttonParams.textSize);
            }
            positive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    if (builder.positiveListener != null) {
                        builder.positiveListener.onClick(v);
                    }
                }
            });
            root.addView(positive);
        }

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        dialog.setCanceledOnTouchOutside(builder.canceledOnTouchOutside);
        setCancelable(builder.cancelable);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(builder.gravity);
        }
        return dialog;
    }

    public static class Builder {
        private int gravity = Gravity.CENTER;
        private boolean canceledOnTouchOutside = true;
        private boolean cancelable = true;
        private int radius;
        private String text;
        private int textColor = Color.BLACK;
        private String positiveText;
        private View.OnClickListener positiveListener;
        private final TextParams textParams = new TextParams();
        private final ButtonParams buttonParams = new ButtonParams();

        public Builder(FragmentActivity activity) {
            buttonParams.textColor = Color.BLUE;
        }

        public Builder setGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean cancel) {
            this.canceledOnTouchOutside = cancel;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setRadius(int radius) {
            this.radius = radius;
            return this;
        }

        public Builder setText(String text) {
            this.text = text;
            return this;
        }

        public Builder setTextColor(int color) {
            this.textColor = color;
            return this;
        }

        public Builder setPositive(String text, View.OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        public Builder configText(ConfigText config) {
            config.onConfig(textParams);
            return this;
        }

        public Builder configPositive(ConfigButton config) {
            config.onConfig(buttonParams);
            return this;
        }

        public DialogFragment show(FragmentManager manager) {
            CircleDialog dialog = new CircleDialog();
            dialog.builder = this;
            dialog.show(manager, "CircleDialog");
            return dialog;
        }
    }
}
