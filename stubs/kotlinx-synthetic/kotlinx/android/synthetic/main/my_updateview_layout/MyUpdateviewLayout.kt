// Stand-in for kotlinx.android.synthetic (the retired Kotlin Android Extensions plugin): the views
// of layout my_updateview_layout that the MyUpdateView dialog reads, each looked up by its id.
package kotlinx.android.synthetic.main.my_updateview_layout

import android.app.Dialog
import android.view.View
import android.widget.TextView
import com.belrador.dorvezo.R

val Dialog.updateview_title: TextView get() = findViewById(R.id.updateview_title)!!
val Dialog.updateview_content: TextView get() = findViewById(R.id.updateview_content)!!
val Dialog.updateview_btn1: View get() = findViewById(R.id.updateview_btn1)!!
val Dialog.updateview_close: View get() = findViewById(R.id.updateview_close)!!
