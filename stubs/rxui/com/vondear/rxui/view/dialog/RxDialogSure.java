// Stand-in for RxTool's RxUI (com.vondear.rxui) RxDialogSure: a dialog with one "sure" button.
package com.vondear.rxui.view.dialog;

import android.content.Context;
import android.widget.TextView;

public class RxDialogSure extends RxDialog {
    private final TextView sureView;

    public RxDialogSure(Context context) {
        super(context);
        sureView = addButton();
    }

    public TextView getSureView() {
        return sureView;
    }
}
