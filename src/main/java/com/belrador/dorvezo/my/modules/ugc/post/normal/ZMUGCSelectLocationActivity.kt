/*
 * Shows a list of nearby places, plus keyword search over them, and returns the one the user taps
 * to the calling screen. Once the device location arrives, loadData fetches pages of places into
 * oldList, and typing in the search box schedules searchData, which replaces searchList.
 * updateView copies whichever of the two lists matches the search box state into dataSource, which
 * is the list the adapter renders. Scrolling to the end loads the next page, but only while the
 * search box is empty. Tapping a row returns that row's model under "location_model" with result
 * code 0 and closes the screen.
 */
package com.belrador.dorvezo.my.modules.ugc.post.normal

import android.content.Intent
import android.location.Location
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.selnomex.basesdk.base.util.MyJsonUtil
import com.selnomex.basesdk.base.util.MyTimeUtil
import com.belrador.dorvezo.R
import com.belrador.dorvezo.DorvezoApp
import com.belrador.dorvezo.my.base.MyBaseActivity
import com.belrador.dorvezo.my.base.utils.MyLocationUtil
import com.belrador.dorvezo.my.base.views.MyBaseAdapter
import com.belrador.dorvezo.my.base.views.MyBaseViewHolder
import com.belrador.dorvezo.my.base.views.MyTopBar
import com.belrador.dorvezo.my.modules.ugc.model.ZMUGCSelectLocationModel
import com.belrador.dorvezo.my.utils.MyAppUtil
import com.belrador.dorvezo.my.utils.MyRequestUtil
import com.belrador.dorvezo.utils.KeyboardHelper

class ZMUGCSelectLocationActivity : MyBaseActivity() {
    var currentLocationModel: ZMUGCSelectLocationModel? = null
    var currentLocation: Location? = null
    var myAdapter: MyBaseAdapter? = null

    /**
     * oldList holds the accumulated nearby pages and searchList holds only the latest search
     * response. dataSource is the instance handed to the adapter, so updateView refills it in
     * place rather than replacing it.
     */
    var oldList: ArrayList<ZMUGCSelectLocationModel> = arrayListOf()
    var searchList: ArrayList<ZMUGCSelectLocationModel> = arrayListOf()
    var dataSource: ArrayList<ZMUGCSelectLocationModel> = arrayListOf()

    /**
     * Pages are 1-based, and a response for page 1 rebuilds oldList from scratch.
     */
    var currentPage: Int =1
    var pageCount: Int = 10
    var keyword: String = ""
    /**
     * isLoadMoreing blocks a second page request until the pending one answers. canLoadMore turns
     * false once a page comes back short.
     */
    var isLoadMoreing = false
    var canLoadMore = true
    var timer:MyTimeUtil = MyTimeUtil()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ugc_select_location_activity)
        findViewById<MyTopBar>(R.id.myTopBar).leftClick = {
            MyAppUtil.hideKeyboard()
            finish()
        }

        // A location chosen earlier is passed in by the caller; it is highlighted and placed right
        // after the placeholder row.
        if (intent.hasExtra("location")) {
            currentLocationModel = intent.getSerializableExtra("location") as ZMUGCSelectLocationModel
        }

        myAdapter = MyBaseAdapter(this, R.layout.ugc_select_location_item, dataSource,
                { holder: MyBaseViewHolder, position: Int ->
                    holder.setItemOnClick {
                        MyAppUtil.hideKeyboard()
                        val intent = Intent()
                        // The model at this row's bound position in dataSource is what the caller
                        // receives.
                        intent.putExtra("location_model",dataSource[position])
                        setResult(0, intent)
                        finish()
                    }
                    val itemSource = dataSource[position]
                    val location_icon = holder.getView(R.id.location_icon) as ImageView
                    val location_name = holder.getView(R.id.location_name) as TextView
                    val location_detail = holder.getView(R.id.location_detail) as TextView

                    location_name.text = itemSource.name
                    // The first row of the unfiltered list is the "no location" entry
                    if (position == 0 && findViewById<EditText>(R.id.searchET).text.isEmpty()) {
                        location_icon.setImageResource(R.drawable.m_topic_delete)
                        location_detail.visibility = View.GONE

                    } else {
                        location_icon.setImageResource(R.drawable.m_location_icon)
                        location_detail.visibility = View.VISIBLE
                        location_detail.text = itemSource.address

                        // Rows are matched to the preselected location by uid. Both branches set
                        // the icon and colours because recycled views keep whatever the previous
                        // row set.
                        if (currentLocationModel != null&&currentLocationModel!!.uid==itemSource.uid) {
                            location_icon.setImageResource(R.drawable.m_location_icon_s)
                            location_name.setTextColor(MyAppUtil.getColor(R.color.themeColor))
                            location_detail.setTextColor(MyAppUtil.getColor(R.color.themeColor))
                        }else{
                            location_icon.setImageResource(R.drawable.m_location_icon)
                            location_name.setTextColor(MyAppUtil.getColor(R.color.black90))
                            location_detail.setTextColor(MyAppUtil.getColor(R.color.black40))
                        }

                    }
                })
        val layoutManager = LinearLayoutManager(this)
        val recyclerView = findViewById<RecyclerView>(R.id.myRecyclerView)
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = myAdapter


        findViewById<EditText>(R.id.searchET).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable) {
                val str = s.toString()
                // Clearing the text shows the stored nearby list again straight away, with no
                // request.
                if (str == "") {
                    keyword = ""
                    findViewById<ImageView>(R.id.closeBtn).visibility = View.GONE
                    findViewById<RelativeLayout>(R.id.no_data_layout).visibility = View.GONE
                    updateView();
                } else {
                    findViewById<ImageView>(R.id.closeBtn).visibility = View.VISIBLE
                    keyword = str
                    // Debounce the search while the user is typing
                    timer.startWithDelay(300, MyTimeUtil.TimeListener { searchData() })
                }
            }
        })

        findViewById<ImageView>(R.id.closeBtn).setOnClickListener {
            // Setting empty text fires afterTextChanged above, which resets keyword, hides the
            // close button and restores the nearby list.
            findViewById<EditText>(R.id.searchET).setText("")
            findViewById<EditText>(R.id.searchET).clearFocus()
            KeyboardHelper.getInstance().hideKeyBoard(this.findViewById<EditText>(R.id.searchET), DorvezoApp.getInstance())
        }

        // The dialog stays up until the first loadData response arrives, because hideDialog is
        // only called in that callback.
        showDialog()
        // Nothing loads until the location callback fires, so the first page always uses whatever
        // Location it delivers.
        MyLocationUtil.instance.startLocation(this) {
            currentLocation = it;
            loadData()
        }

        findViewById<RecyclerView>(R.id.myRecyclerView)?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            private var lastPosition = -1
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // lastPosition is one past the last visible index. For example, with 12 rows
                    // and row 11 visible it becomes 12, which equals itemCount, so the next page
                    // is requested.
                    lastPosition = layoutManager.findLastVisibleItemPosition() + 1
                    if (lastPosition >= myAdapter!!.itemCount && canLoadMore && !isLoadMoreing) {
                        // Search results are never paged, since searchData always asks for page 1.
                        if (findViewById<EditText>(R.id.searchET).text.isEmpty()) {
                            onLoadMore()
                        }

                    }
                }
            }

        })
    }

    private fun onLoadMore() {
        // The page is advanced before the request and is rolled back if the request fails.
        currentPage++
        isLoadMoreing = true;
        loadData()
    }

    /**
     * Sends the same request as loadData but always for the first page. Without a location it
     * sends 0.0 for both coordinates.
     */
    fun searchData() {
        var map = hashMapOf<String, Any>()
        if (currentLocation != null) {
            map["lon"] = currentLocation!!.longitude
            map["lat"] = currentLocation!!.latitude
        } else {
            map["lon"] = 0.0;
            map["lat"] = 0.0
        }
        if (keyword.isNotEmpty()) {
            map["search"] = keyword
        }
        map["page"] = 1;
        map["count"] = pageCount;
        // The response is applied only when it succeeds and the box still holds text. This stops a
        // reply that arrives after the box was cleared from replacing the nearby list.
        MyRequestUtil.get("dest/poi/list/bd/search", map) { code, res ->

            if (code == 0&&findViewById<EditText>(R.id.searchET).text.isNotEmpty()) {
                val list = MyJsonUtil.toList<ZMUGCSelectLocationModel>(res.toString(), ZMUGCSelectLocationModel::class.java)
                searchList.clear()
                searchList.addAll(list)
                // An empty result shows the no-data layout, while any result hides it.
                if (searchList.size <= 0) {
                    findViewById<RelativeLayout>(R.id.no_data_layout).visibility = View.VISIBLE
                } else {
                    findViewById<RelativeLayout>(R.id.no_data_layout).visibility = View.GONE
                }
                updateView()
            }
        }
    }

    fun loadData() {
        val map = HashMap<String, Any>()
        if (currentLocation != null) {
            map["lon"] = currentLocation!!.longitude
            map["lat"] = currentLocation!!.latitude
        } else {
            map["lon"] = 0.0
            map["lat"] = 0.0
        }
        if (keyword.isNotEmpty()) {
            map["search"] = keyword
        }
        map["page"] = currentPage
        map["count"] = pageCount
        // This callback runs for both the first load and later pages, so it clears the dialog and
        // the load-more flag whatever the outcome.
        MyRequestUtil.get("dest/poi/list/bd/search", map) { code, res ->
            hideDialog()
            isLoadMoreing = false;
            if (code == 0) {
                var list = MyJsonUtil.toList<ZMUGCSelectLocationModel>(res.toString(), ZMUGCSelectLocationModel::class.java)
                // A full page of 10 means more may exist. For example, 10 results keep paging on,
                // while 7 results stop it.
                canLoadMore = list.size>=10;
                // On page 1, oldList is rebuilt with the placeholder row (uid "-1") at index 0 and
                // then the preselected location. The adapter relies on index 0 to draw the
                // placeholder differently.
                if (currentPage == 1) {
                    oldList.clear()
                    var clearModel =ZMUGCSelectLocationModel()
                    clearModel.name = "不显示地点"
                    clearModel.uid = "-1"
                    oldList.add(clearModel)
                    if (currentLocationModel!=null) {
                        oldList.add(currentLocationModel!!)
                    }

                }
                // The preselected location is dropped from each page because it is already pinned
                // near the top, so it would otherwise appear twice.
                if (currentLocationModel != null) {
                    list = list.filter { it.uid != currentLocationModel?.uid }
                }
                oldList.addAll(list)
                findViewById<RelativeLayout>(R.id.no_data_layout).visibility = View.GONE
                updateView()
            } else if (currentPage > 1) {
                currentPage--
            }
        }
    }

    /**
     * The list is chosen by what the search box holds, not by keyword, so it agrees with the check
     * the adapter makes for the placeholder row.
     */
    fun updateView() {
        if (findViewById<EditText>(R.id.searchET).text.isEmpty()) {
            dataSource.clear()
            dataSource.addAll(oldList)
        } else {
            dataSource.clear()
            dataSource.addAll(searchList)
        }
        myAdapter!!.notifyDataSetChanged()
    }
}
