/*
 * A builder that stores item labels and their listeners in two parallel lists, then builds the
 * whole sheet in code inside create(). The content is a vertical column: a white block of item
 * rows separated by one-pixel lines, then a separate white cancel row below a gap. The window is
 * made full width, transparent and pinned to the bottom, so the outer padding shows as clear space
 * around the blocks. Item listeners get no automatic dismiss. The cancel row dismisses the sheet
 * by default.
 */
package com.belrador.dorvezo.my.thirdlibs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrador.dorvezo.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom sheet of text items with a cancel row. Built and shown by DialogBuilder.create(); the
 * item listeners dismiss it themselves.
 */
public class ActionSheet extends Dialog {

    /**
     * Private, so DialogBuilder.create is the only way to get a sheet; ActionSheetStyle supplies
     * the dialog theme.
     */
    private ActionSheet(Context context) {
        super(context, R.style.ActionSheetStyle);
    }

    public static class DialogBuilder {
        private Context context;
        private String cancel = "取消";
        private int cancelTextColor = Color.parseColor("#99000000");
        private int sheetTextColor = Color.BLACK;
        /**
         * Null means unset, and every item then uses sheetTextColor.
         */
        private Integer sheetTextColor2;
        /**
         * Index i of sheets pairs with index i of listeners.
         */
        private List<String> sheets = new ArrayList<>();
        private List<View.OnClickListener> listeners = new ArrayList<>();
        /**
         * When left null, create gives the cancel row a plain dismiss.
         */
        private View.OnClickListener cancelListener;

        public DialogBuilder(Context context) {
            this.context = context;
        }

        public DialogBuilder setCancel(String cancel) {
            this.cancel = cancel;
            return this;
        }

        public DialogBuilder setCancelTextColor(int color) {
            cancelTextColor = color;
            return this;
        }

        /**
         * Colour of the first item, and of the others unless setSheetTextColor2 is given.
         */
        public DialogBuilder setSheetTextColor(int color) {
            sheetTextColor = color;
            return this;
        }

        /**
         * Colour of the second and later items.
         */
        public DialogBuilder setSheetTextColor2(int color) {
            sheetTextColor2 = color;
            return this;
        }

        /**
         * Colour of a title row. The sheets built here carry no title, so it has nothing to colour.
         */
        public DialogBuilder setTitleTextColor(int color) {
            return this;
        }

        /**
         * Rows appear in call order, since label and listener are appended at the same index.
         */
        public DialogBuilder addSheet(String text, View.OnClickListener listener) {
            sheets.add(text);
            listeners.add(listener);
            return this;
        }

        /**
         * A listener set here replaces the default dismiss, so it must dismiss the sheet itself.
         */
        public DialogBuilder addCancelListener(View.OnClickListener listener) {
            cancelListener = listener;
            return this;
        }

        public ActionSheet create() {
            final ActionSheet sheet = new ActionSheet(context);
            // Converts dp to px; at density 3.0 the 10 dp margin is 30 px.
            float density = context.getResources().getDisplayMetrics().density;
            int margin = (int) (10 * density);
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setPadding(margin, 0, margin, margin);

            LinearLayout items = new LinearLayout(context);
            items.setOrientation(LinearLayout.VERTICAL);
            items.setBackgroundColor(Color.WHITE);
            for (int i = 0; i < sheets.size(); i++) {
                // With a second colour set, item 0 uses sheetTextColor and items 1 and 2 use
                // sheetTextColor2; unset, all three use sheetTextColor.
                int color = (i > 0 && sheetTextColor2 != null) ? sheetTextColor2 : sheetTextColor;
                if (i > 0) {
                    View line = new View(context);
                    line.setBackgroundColor(Color.parseColor("#FFE5E5E5"));
                    // The divider is 1 px, not 1 dp, and comes before every item except the first.
                    items.addView(line, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
                }
                items.addView(createRow(sheets.get(i), color, listeners.get(i)));
            }
            layout.addView(items);

            // The cancel row sits outside the items block so the top margin can separate it.
            TextView cancelView = createRow(cancel, cancelTextColor, cancelListener != null ? cancelListener : new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sheet.dismiss();
                }
            });
            cancelView.setBackgroundColor(Color.WHITE);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.topMargin = margin;
            layout.addView(cancelView, lp);

            sheet.setContentView(layout);
            // A tap outside cancels the dialog, and cancelling also dismisses it, so a dismiss
            // listener on the sheet still fires.
            sheet.setCanceledOnTouchOutside(true);
            // A transparent window lets the outer padding and the gap above the cancel row show
            // through.
            sheet.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            sheet.getWindow().setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams params = sheet.getWindow().getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            // The attributes are applied after setContentView, giving full width with height
            // fitted to the rows.
            sheet.getWindow().setAttributes(params);
            // The sheet is already showing when returned; listeners the caller adds afterwards
            // still catch the later dismiss.
            sheet.show();
            return sheet;
        }

        private TextView createRow(String text, int color, View.OnClickListener listener) {
            TextView row = new TextView(context);
            row.setText(text);
            row.setTextColor(color);
            row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            row.setGravity(Gravity.CENTER);
            // 15 dp above and below the text, e.g. 45 px at density 3.0.
            int padding = (int) (15 * context.getResources().getDisplayMetrics().density);
            row.setPadding(0, padding, 0, padding);
            row.setOnClickListener(listener);
            return row;
        }
    }
}
