// Stand-in for kotlinx.android.synthetic (the retired Kotlin Android Extensions plugin): the views
// of layout my_topbar_layout that MyTopBar reads inside itself, each looked up by its id.
package kotlinx.android.synthetic.main.my_topbar_layout.view

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.belrador.dorvezo.R

val View.topSpace: View get() = findViewById(R.id.topSpace)!!
val View.bgView: View get() = findViewById(R.id.bgView)!!
val View.nav_title: TextView get() = findViewById(R.id.nav_title)!!
val View.nav_left_button: ImageView get() = findViewById(R.id.nav_left_button)!!
val View.nav_right_button: ImageView get() = findViewById(R.id.nav_right_button)!!
val View.nav_right_button2: ImageView get() = findViewById(R.id.nav_right_button2)!!
val View.nav_right_button_textView: TextView get() = findViewById(R.id.nav_right_button_textView)!!
val View.nav_line: View get() = findViewById(R.id.nav_line)!!
