/*
 * Lets the user pick a topic from a list loaded from the "ugc/topic/list/useable" endpoint and
 * returns the chosen model to the caller. onCreate reads any preselected topic from the "topic"
 * extra and wires the adapter to dataSource, then loadData fills dataSource. loadData places a
 * fixed entry with id -1 at index 0, ahead of the server topics, and the bind callback relies on
 * that order. Tapping a row puts its model into the "topic_model" result extra and closes the
 * screen.
 */
package com.belrador.dorvezo.my.modules.ugc.post.normal

import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.selnomex.basesdk.base.util.MyJsonUtil
import com.belrador.dorvezo.R
import com.belrador.dorvezo.my.base.MyBaseActivity
import com.belrador.dorvezo.my.base.views.MyBaseAdapter
import com.belrador.dorvezo.my.base.views.MyTopBar
import com.belrador.dorvezo.my.modules.ugc.model.ZMUGCSelectTopicModel
import com.belrador.dorvezo.my.utils.MyAppUtil
import com.belrador.dorvezo.my.utils.MyRequestUtil
import java.util.ArrayList
import java.util.HashMap

class ZMUGCSelectTopicActivity : MyBaseActivity() {

    /**
     * Created in onCreate before loadData runs, because the request callback calls
     * notifyDataSetChanged on it with a non-null assertion.
     */
    var myAdapter: MyBaseAdapter? = null
    /**
     * Shared by the adapter and loadData; after a successful load, index 0 is always the id -1
     * entry.
     */
    var dataSource = ArrayList<ZMUGCSelectTopicModel>()
    /**
     * Stays null when no "topic" extra was passed, and then no server row is highlighted.
     */
    var currentTopicModel: ZMUGCSelectTopicModel? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.ugc_select_topic_activity)

        if (intent.hasExtra("topic")) {
            currentTopicModel = intent.getSerializableExtra("topic") as ZMUGCSelectTopicModel
        }

        val myTopBar = findViewById<MyTopBar>(R.id.myTopBar)!!
        myTopBar.leftClick = {
            finish()
        }

        // 初始化 myAdapter
        myAdapter = MyBaseAdapter(this, R.layout.ugc_select_topic_item, dataSource) { holder, index ->
            holder.setItemOnClick {
                val intent = Intent()
                intent.putExtra("topic_model", dataSource[index])
                // The result is RESULT_CANCELED, so the caller has to check for the
                // "topic_model" extra rather than rely on the result code.
                setResult(RESULT_CANCELED, intent)
                finish()
            }

            val topicModel = dataSource[index]
            val topicIcon = holder.getView(R.id.topic_icon) as ImageView
            val topicName = holder.getView(R.id.topic_name) as TextView
            // Row 0 is the id -1 entry, so it always gets the delete icon and plain colour,
            // whatever the current topic is.
            if (index == 0) {
                topicIcon.setImageResource(R.drawable.m_topic_delete)
                topicName.setTextColor(MyAppUtil.getColor(R.color.black90))
            } else {
                if (currentTopicModel != null) {

                    // Rows are matched by id only; for example, a current topic with id 7
                    // highlights the row whose id is 7.
                    if (currentTopicModel!!.id == topicModel.id) {
                        topicIcon.setImageResource(R.drawable.m_topic_icon_s)
                        topicName.setTextColor(MyAppUtil.getColor(R.color.themeColor))
                    } else {
                        topicIcon.setImageResource(R.drawable.m_topic_icon)
                        topicName.setTextColor(MyAppUtil.getColor(R.color.black90))
                    }
                } else {
                    topicIcon.setImageResource(R.drawable.m_topic_icon)
                    topicName.setTextColor(MyAppUtil.getColor(R.color.black90))
                }
            }
            topicName.text = topicModel.name
        }
        findViewById<RecyclerView>(R.id.myRecyclerView).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.myRecyclerView).adapter = myAdapter

        loadData()
    }

    fun loadData() {
        showDialog()
        val req = HashMap<String, Any>()
        // Only the first page is requested, so at most 50 server topics are listed.
        req["page"] = 1
        req["count"] = 50
        MyRequestUtil.get("ugc/topic/list/useable", req) { code, res ->
            hideDialog()
            // On a non-zero code the dialog is still hidden, but the list stays as it was.
            if (code == 0) {
                val resultData = MyJsonUtil.toList<ZMUGCSelectTopicModel>(res.toString(), ZMUGCSelectTopicModel::class.java)!!
                // Clearing first means a repeated load does not duplicate the id -1 entry or the
                // earlier topics.
                dataSource.clear()
                var deleteTopicModel = ZMUGCSelectTopicModel()
                deleteTopicModel.id = -1
                deleteTopicModel.name = "不参与话题"
                dataSource.add(deleteTopicModel)
                dataSource.addAll(resultData)
                myAdapter!!.notifyDataSetChanged()
            }
        }
    }
}
