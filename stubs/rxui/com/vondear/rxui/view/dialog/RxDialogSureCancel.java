// Stand-in for RxTool's RxUI (com.vondear.rxui) RxDialogSureCancel: a dialog with cancel and sure
// buttons; cancel closes it unless the caller sets another listener.
package com.vondear.rxui.view.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

public class RxDialogSureCancel extends RxDialog {
    private final TextView cancelView;
    private final TextView sureView;

    public RxDialogSureCancel(Context context) {
        super(context);
        cancelView = addButton();
        sureView = addButton();
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
    }

    public TextView getSureView() {
        return sureView;
    }

    public TextView getCancelView() {
        return cancelView;
    }
}
