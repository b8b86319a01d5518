/*
 * Click handler that dismisses the dialog that raised the click, whatever button was pressed.
 */
package com.dallanex.creditcard.android.util;

import android.content.DialogInterface;

/**
 * Dialog监听类，在确定时关闭
 */
final class DialogDismissListener
    implements android.content.DialogInterface.OnClickListener
{

    DialogDismissListener()
    {
    }

    public final void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
    }
}
