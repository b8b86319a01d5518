/*
 * Reads the text of the clipboard's first item and never returns null.
 */
package com.belrador.dorvezo.my.base.utils

import android.content.ClipboardManager
import android.content.Context

/**
 * 剪贴板
 */
class ClipboardUtil {
    companion object {
        /**
         * 剪贴板中的文字，没有时为""
         */
        fun getClipText(context: Context): String {
            val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val clip = clipboard.primaryClip ?: return ""
            if (clip.itemCount == 0) return ""
            // coerceToText turns a non-text item, such as a URI, into text; a null result also
            // gives "".
            return clip.getItemAt(0).coerceToText(context)?.toString() ?: ""
        }
    }
}
