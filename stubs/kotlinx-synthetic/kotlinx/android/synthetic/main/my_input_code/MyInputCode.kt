// Stand-in for kotlinx.android.synthetic (the retired Kotlin Android Extensions plugin): the views
// of layout my_input_code that MyInputCodeVC reads, each looked up by its id.
package kotlinx.android.synthetic.main.my_input_code

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.belrador.dorvezo.R

/**
 * Each access calls findViewById again and throws at once if the id is missing. The plugin's
 * properties cache the views they find and give null for a missing id.
 */
val Activity.topSpace: View get() = findViewById(R.id.topSpace)!!
val Activity.nav_back: View get() = findViewById(R.id.nav_back)!!
val Activity.nav_help: View get() = findViewById(R.id.nav_help)!!
val Activity.retry_tv: TextView get() = findViewById(R.id.retry_tv)!!
val Activity.des_tv: TextView get() = findViewById(R.id.des_tv)!!
val Activity.input_layout: View get() = findViewById(R.id.input_layout)!!
val Activity.input1: EditText get() = findViewById(R.id.input1)!!
val Activity.input2: EditText get() = findViewById(R.id.input2)!!
val Activity.input3: EditText get() = findViewById(R.id.input3)!!
val Activity.input4: EditText get() = findViewById(R.id.input4)!!
val Activity.input5: EditText get() = findViewById(R.id.input5)!!
val Activity.input6: EditText get() = findViewById(R.id.input6)!!
val Activity.show1: TextView get() = findViewById(R.id.show1)!!
val Activity.show2: TextView get() = findViewById(R.id.show2)!!
val Activity.show3: TextView get() = findViewById(R.id.show3)!!
val Activity.show4: TextView get() = findViewById(R.id.show4)!!
val Activity.show5: TextView get() = findViewById(R.id.show5)!!
val Activity.show6: TextView get() = findViewById(R.id.show6)!!
