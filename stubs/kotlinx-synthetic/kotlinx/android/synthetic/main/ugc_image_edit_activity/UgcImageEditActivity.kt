// Stand-in for kotlinx.android.synthetic (the retired Kotlin Android Extensions plugin): the views
// of layout ugc_image_edit_activity that ZMUGCImageEditActivity reads, each looked up by its id.
package kotlinx.android.synthetic.main.ugc_image_edit_activity

import android.app.Activity
import androidx.recyclerview.widget.RecyclerView
import com.belrador.dorvezo.R
import com.belrador.dorvezo.my.base.views.MyTopBar

val Activity.myTopBar: MyTopBar get() = findViewById(R.id.myTopBar)!!
val Activity.myRecyclerView: RecyclerView get() = findViewById(R.id.myRecyclerView)!!
