// Stand-in for kotlinx.android.synthetic (the retired Kotlin Android Extensions plugin): the views
// of layout confirm_phone_num that ConfirmPhoneNumVC reads, each looked up by its id.
package kotlinx.android.synthetic.main.confirm_phone_num

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.belrador.dorvezo.R
import dorvezo.belrador.com.lib.view.DorvezoButton

val Activity.topSpace: View get() = findViewById(R.id.topSpace)!!
val Activity.nav_back: View get() = findViewById(R.id.nav_back)!!
val Activity.viewGetSMSCode: TextView get() = findViewById(R.id.viewGetSMSCode)!!
val Activity.editTextSMSCode: EditText get() = findViewById(R.id.editTextSMSCode)!!
val Activity.viewSubmit: DorvezoButton get() = findViewById(R.id.viewSubmit)!!
val Activity.textViewYourPhone: TextView get() = findViewById(R.id.textViewYourPhone)!!
