/*
 * Runs the message-center tab: a header row with three activity badges and a
 * notification-permission banner, followed by the message groups fetched from the server plus one
 * built-in customer-service entry. Refreshes start from onResume, pull-to-refresh, app
 * notifications or clear actions, and all go through requestData. requestData fetches the system
 * count, then the group list, and hands the result to updateView, which sorts it into mDataSource.
 * The adapter binds from mDataSource with index shifted by one for the header. requestUGCMessage
 * fills num1 to num3 and rebinds only the header.
 */
package com.belrador.dorvezo.my.modules.message

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.velvatix.rangepickerlibrary.Util
import com.selnomex.basesdk.base.util.MyJsonUtil
import com.selnomex.basesdk.base.util.MySharedPreferenceUtils
import com.belrador.dorvezo.my.base.extentions.MyImageLoader
import com.belrador.dorvezo.R
import com.belrador.dorvezo.DorvezoApp
import com.belrador.dorvezo.common.MyApplication
import com.belrador.dorvezo.my.base.common.MyUserManager
import com.belrador.dorvezo.my.base.utils.ZMAppUtils
import com.belrador.dorvezo.my.base.views.MyBaseAdapter
import com.belrador.dorvezo.my.base.views.MyBaseViewHolder
import com.belrador.dorvezo.my.base.views.MyRedView
import com.belrador.dorvezo.my.common.MyCommonRequestUtil
import com.belrador.dorvezo.my.utils.MyNavigationUtil
import com.belrador.dorvezo.my.utils.MyNotificationUtil
import com.belrador.dorvezo.my.utils.MyRequestUtil
import com.belrador.dorvezo.utils.DensityUtil
import com.belrador.dorvezo.utils.PopupLayout
import com.belrador.dorvezo.utils.StatusBarUtils
import com.belrador.dorvezo.utils.UIHelper
import com.belrador.dorvezo.utils.Utils
import com.belrador.dorvezo.view.shang.BaseHomeFragment

import dorvezo.belrador.com.lib.view.ColorImageView
import dorvezo.belrador.com.lib.view.DorvezoSwipeRefreshLayout

/**
 * 我的消息tab
 */
class MyMessageVC : BaseHomeFragment() {

    /**
     * Created in onViewCreated and null before it; updateView and requestUGCMessage dereference it
     * with !!, so they must not run before the view exists.
     */
    var myAdapter: MyBaseAdapter? = null
    /**
     * The same list instance is handed to the adapter, so updateView mutates it in place rather
     * than reassigning it. Adapter position p reads index p - 1 because position 0 is the header.
     */
    var mDataSource: ArrayList<MyMessageModel> = arrayListOf()
    /**
     * Header badge counts set by requestUGCMessage: num1 for likes, num2 for new fans, num3 for
     * circle comments; they are applied when the header is next bound.
     */
    var num1: Int = 0
    var num2: Int = 0
    var num3: Int = 0
    /**
     * Read only by initView during onViewCreated, so showNav() has to be called before the view is
     * created to show the back button.
     */
    var showNav = false
    /**
     * Assigned only when the header row is bound, so it stays null until the first bind of
     * position 0.
     */
    var layoutAlert: RelativeLayout? = null

    /**
     * One reused instance for the customer-service row; parentId -1 marks it, and both the click
     * handler and the binder branch on that value.
     */
    var udeskModel =
        MyMessageModel()

    /**
     * System-message count this fragment last loaded, compared in the new-message notification
     * handler to skip refetching when nothing changed.
     */
    var currentSysCount = 0
    /**
     * Refetches every time the fragment resumes, so counts and list reflect changes made on the
     * pages it opens.
     */
    override fun onResume() {
        super.onResume()
        requestData()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.message_home_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val title = view.findViewById<TextView>(R.id.title)
        title.paint.isFakeBoldText = true
        // The status-bar height goes from px to dip and back to px before becoming the spacer
        // height, so the title sits below the status bar.
        val statusBarHeight = DensityUtil.px2dip(context, StatusBarUtils.getStatusBarHeight(context))
        val layoutParams = view.findViewById<View>(R.id.mTopSpace).layoutParams as LinearLayout.LayoutParams
        layoutParams.height = DensityUtil.dip2px(context, statusBarHeight.toFloat())
        view.findViewById<View>(R.id.mTopSpace).layoutParams = layoutParams

        // Fills the customer-service entry once; only msgLastTime changes later, refreshed before
        // each append to the list.
        udeskModel.parentName = "在线客服"
        udeskModel.parentId = -1
        udeskModel.msgLastTime = MyMessageUtil.getUdeskMessage2()

        // The title is refreshed on every signal, but the full list is refetched only when the
        // app-wide count differs from currentSysCount, e.g. 3 stored and 4 received triggers a
        // request.
        MyNotificationUtil.instance.register("my_notification_system_new_message", this) {
            updateTitle()

            if (MyApplication.sharedInstance().sysMessageCount != currentSysCount) {
                requestData()
            }
        }

        // Rebuilds the list locally without a server call: every parentId -1 entry is filtered out
        // and udeskModel is appended once, so exactly one customer-service row remains with the
        // updated time.
        MyNotificationUtil.instance
            .register(
                "notification_update_udeskmessage",
                this
            ) {
                udeskModel.msgLastTime = MyMessageUtil.getUdeskMessage2()
                var newArr = mDataSource.filter { item -> item.parentId != -1 }.toMutableList()
                newArr.add(udeskModel)
                updateView(newArr)
            }

        // The binder lambda runs per adapter position; position 0 uses the header layout and every
        // other position uses the item layout backed by mDataSource.
        myAdapter = MyBaseAdapter(
            context!!,
            R.layout.fragment_message_header,
            R.layout.my_message_item,
            mDataSource,
            { holder: MyBaseViewHolder, position: Int ->

                if (position == 0) {
                    var layout1 = holder.getView(R.id.message_button_layout1) as RelativeLayout
                    var layout2 = holder.getView(R.id.message_button_layout2) as RelativeLayout
                    var layout3 = holder.getView(R.id.message_button_layout3) as RelativeLayout

                    var num1Tv = holder.getView(R.id.like_me) as MyRedView
                    var num2Tv = holder.getView(R.id.add_fens) as MyRedView
                    var num3Tv = holder.getView(R.id.comment_circle) as MyRedView

                    var alertClose = holder.getView(R.id.alert_close) as ImageView
                    var alertOpen = holder.getView(R.id.alert_open) as ImageView
                    // Keeps the banner reachable for updateNotificationAlert, which dereferences
                    // layoutAlert and so relies on this assignment happening first.
                    layoutAlert = holder.getView(R.id.messageAlert) as RelativeLayout
                    updateNotificationAlert()

                    num1Tv.setCount(num1)
                    num2Tv.setCount(num2)
                    num3Tv.setCount(num3)

                    // Logs whether the badge was showing at click time, then hides it locally; it
                    // reappears only when a later header bind calls setCount again.
                    layout1.setOnClickListener {

                        var params: HashMap<String, String> = hashMapOf(
                            "Page" to "消息中心",
                            "Action" to "点击点赞",
                            "ActionValue" to if (num1Tv.visibility === View.GONE) "无消息" else "有消息"
                        )
                        MyCommonRequestUtil.log(params)
                        num1Tv.visibility = View.GONE
                        MyNavigationUtil.intoH5PageWithPath("Message/LikeMe")
                    }
                    layout2.setOnClickListener {
                        var params: HashMap<String, String> = hashMapOf(
                            "Page" to "消息中心",
                            "Action" to "点击新增粉丝",
                            "ActionValue" to if (num2Tv.visibility === View.GONE) "无消息" else "有消息"
                        )
                        MyCommonRequestUtil.log(params)
                        num2Tv.visibility = View.GONE
                        MyNavigationUtil.intoH5PageWithPath("Message/FansList")
                    }
                    layout3.setOnClickListener {
                        var params: HashMap<String, String> = hashMapOf(
                            "Page" to "消息中心",
                            "Action" to "点击圈圈评论",
                            "ActionValue" to if (num3Tv.visibility === View.GONE) "无消息" else "有消息"
                        )
                        MyCommonRequestUtil.log(params)
                        num3Tv.visibility = View.GONE
                        MyNavigationUtil.intoH5PageWithPath("Message/CommentMe")
                    }
                    // Opens the system app-details screen for the package so the user can enable
                    // notifications there.
                    alertOpen.setOnClickListener {
                        val intent = Intent()
                        intent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
                        val uri = Uri.fromParts("package", "com.belrador.dorvezo", null)
                        intent.setData(uri)
                        context!!.startActivity(intent)
                    }
                    // Hides the banner and stores the current date under "notificationOpen", which
                    // updateNotificationAlert passes to MyMessageUtil.formatTimeSec on later
                    // binds.
                    alertClose.setOnClickListener {
                        layoutAlert!!.visibility = View.GONE
                        MySharedPreferenceUtils.setValue(
                            "notificationOpen",
                            MyMessageUtil.getCurrentDate()
                        )
                    }
                } else {
                    // Shift past the header: adapter position 1 reads mDataSource[0].
                    var model = mDataSource[position - 1]
                    // The customer-service row only logs and opens the support screen. Any other
                    // group sends operate 4 with its id to the clear endpoint and refetches on
                    // response, while the H5 page opens immediately without waiting for that
                    // response.
                    holder.setItemOnClick {
                        if (model.parentId == -1) {
                            var params: HashMap<String, String> = hashMapOf(
                                "Page" to "消息中心",
                                "Action" to "点击客服",
                                "ActionValue" to "有消息"
                            )
                            MyCommonRequestUtil.log(params)
                            MyApplication.gotoUDesk(mapOf("isJumpServiceCenterH5" to false))

                        } else {
                            val params = HashMap<String, Any>()
                            params["operate"] = 4
                            params["ids"] = arrayOf(model.parentId)
                            MyRequestUtil.put(
                                "account/sysmsg/clear",
                                params
                            ) { statusCode, response ->
                                requestData()
                            }
                            MyNavigationUtil.intoH5Page(model.jumpUrl)
                        }
                    }
                    val icon = holder.getView(R.id.icon) as ImageView
                    val type = holder.getView(R.id.type) as TextView
                    val title = holder.getView(R.id.title) as TextView
                    val des = holder.getView(R.id.des) as TextView
                    val time = holder.getView(R.id.time) as TextView
                    val num = holder.getView(R.id.num) as MyRedView
                    val udeskRedIcon = holder.getView(R.id.udesk_red_icon) as MyRedView

                    title.text = model.parentName
                    // An empty msgLastTime shows a blank time instead of calling formatTime.
                    if (model.msgLastTime.isNotEmpty()) {
                        time.text = MyMessageUtil.formatTime(model.msgLastTime)
                    } else {
                        time.text = ""
                    }
                    // The customer-service row uses the configured service avatar with a default
                    // drawable and hides the count badge with INVISIBLE. Its text and red dot come
                    // from hasUdeskMessage rather than from model fields.
                    if (model.parentId == -1) {
                        type.visibility = View.VISIBLE
                        num.visibility = View.INVISIBLE

                        var appConfig = Utils.common.appConfigEntity
                        MyImageLoader.loadCircleImage(
                            appConfig?.serviceHeadImg,
                            icon, R.drawable.udesk_customer_default_avatar
                        )

                        val flag = MyMessageUtil.hasUdeskMessage()
                        if (flag) {
                            des.text = "您有新消息，点击查看"
                            udeskRedIcon.visibility = View.VISIBLE
                        } else {
                            des.text = "暂无新消息"
                            udeskRedIcon.visibility = View.INVISIBLE
                        }

                    } else {
                        // Server groups show their last content and newsCount badge, with the
                        // customer-service marks hidden.
                        des.text = model.msgLastContent
                        type.visibility = View.INVISIBLE
                        udeskRedIcon.visibility = View.INVISIBLE
                        MyImageLoader.loadCircleImage(model.icon, icon)
                        num.setCount(model.newsCount)
                    }
                }
            })

        val myRecyclerView = view.findViewById<RecyclerView>(R.id.myRecyclerView)
        myRecyclerView.adapter = myAdapter

        val mLayoutManager = LinearLayoutManager(context)
        mLayoutManager.orientation = LinearLayoutManager.VERTICAL
        view.findViewById<RecyclerView>(R.id.myRecyclerView).layoutManager = mLayoutManager

        // Forces the first render so the header appears even before any data arrives.
        myAdapter!!.notifyDataSetChanged()

        // requestData stops the spinner in its response callback, but when logged out it sends
        // nothing, so the spinner is stopped here instead.
        view.findViewById<DorvezoSwipeRefreshLayout>(R.id.swipeRefreshLayout)
            .setOnRefreshListener {
                requestData()
                if (!MyUserManager.isLogin) {
                    view.findViewById<DorvezoSwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = false
                }
            }

        initView()
    }

    override fun init() {
    }

    /**
     * Must run after onViewCreated has set the view because every lookup uses view!!.
     */
    fun initView() {
        if (showNav) {
            view!!.findViewById<ColorImageView>(R.id.nav_back_message).visibility = View.VISIBLE
            view!!.findViewById<ColorImageView>(R.id.nav_back_message).setOnClickListener {
                activity?.finish()
            }
        } else {
            view!!.findViewById<ColorImageView>(R.id.nav_back_message).visibility = View.GONE
        }

        val iv = view!!.findViewById<ImageView>(R.id.iv_clear)
        iv.setOnClickListener {
            val view = layoutInflater.inflate(R.layout.clear_message, null)
            val agreeBtn = view.findViewById<Button>(R.id.agreeBtn)
            val popupLayout = PopupLayout.init(activity, view)
            // agreeBtn only closes the popup; the clear request with operate 2 is sent from
            // noAgreeBtn, followed by a refetch when the response arrives.
            agreeBtn.setOnClickListener {
                popupLayout.dismiss()
            }
            view.findViewById<Button>(R.id.noAgreeBtn).setOnClickListener {
                popupLayout.dismiss()

                val params = HashMap<String, Any>()
                params["operate"] = 2
                MyRequestUtil.put(
                    "account/sysmsg/clear",
                    params
                ) { statusCode, response ->
                    //消息重新请求
                    requestData()
                }
            }
            // Width is the screen width after Util.px2dip minus 70; for example, a converted width
            // of 360 gives 290.
            popupLayout.setWidth(Util.px2dip(activity, Utils.screenWidth.toFloat()) - 70, true)
            popupLayout.show(PopupLayout.POSITION_CENTER)
            // The popup is made non-cancelable, leaving its two buttons as the way to close it.
            popupLayout.mPopupDialog.setCancelable(false)
            popupLayout.setDismissListener(PopupLayout.DismissListener { })
        }
    }

    fun showNav() {
        showNav = true
    }

    /**
     * The banner is hidden if formatTimeSec returns true for the stored date or notifications are
     * enabled; an empty stored value is passed to formatTimeSec unchanged.
     */
    fun updateNotificationAlert() {
        val notificationOpenDate =
            MySharedPreferenceUtils.getValue(
                "notificationOpen",
                ""
            )
        var closedWithinWeek = MyMessageUtil.formatTimeSec(notificationOpenDate)
        if (closedWithinWeek || Utils.isNotificationEnable(this.context)) {
            layoutAlert!!.visibility = View.GONE
        } else {
            layoutAlert!!.visibility = View.VISIBLE
        }
    }

    /**
     * Shows the count in the title, capped as text: 5 gives "我的消息(5)", 150 gives "我的消息(99+)", and
     * 0 or less shows no count. The view null check covers calls from async callbacks after the
     * view is gone.
     */
    fun updateTitle() {
        var num = MyApplication.sharedInstance().sysMessageCount
        if (view?.findViewById<TextView>(R.id.title) != null) {
            if (num > 0) {
                var count = if (num > 99) "99+" else "$num"
                requireView().findViewById<TextView>(R.id.title).text =
                    "我的消息($count)"
            } else {
                requireView().findViewById<TextView>(R.id.title).text =
                    "我的消息"
            }
        }
    }

    /**
     * A full notify rebinds the header as well, so badges and the alert banner are re-evaluated
     * along with the rows.
     */
    fun updateView(arr: List<MyMessageModel>) {
        //对arr进行排序
        var newArr = ZMAppUtils.sort(arr);
        //更新数据源
        mDataSource.clear();
        mDataSource.addAll(newArr);
        myAdapter!!.notifyDataSetChanged()
    }

    /**
     * Does nothing when logged out. The group list is requested only inside the count callback,
     * while the udesk fetch and requestUGCMessage run independently, so their responses can arrive
     * in any order.
     */
    fun requestData() {
        if (MyUserManager.isLogin) {
            //获取udesk消息
            MyMessageUtil.getUDeskOfflineMessage();
            //获取系统通知消息数量
            MyCommonRequestUtil.getSysmsgCount { sysMessageCount ->
                run {
                    MyApplication.sharedInstance().sysMessageCount = sysMessageCount
                    // Stored before the list request, so a notification arriving meanwhile with
                    // the same count does not trigger another fetch.
                    currentSysCount = MyApplication.sharedInstance().sysMessageCount
                    MyApplication.sharedInstance().tabView.updateNumTV3()

                    updateTitle()

                    //获取消息列表
                    MyRequestUtil.get(
                        "message/list/group/msg",
                        null
                    ) { statusCode: Int, response: Any? ->
                        if (view?.findViewById<DorvezoSwipeRefreshLayout>(R.id.swipeRefreshLayout) != null) {
                            requireView().findViewById<DorvezoSwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing =
                                false
                            UIHelper.CloseDialog(DorvezoApp.getCurrentActivity())
                            // A nonzero status leaves the current list and default background
                            // unchanged.
                            if (statusCode == 0) {
                                requireView().findViewById<ImageView>(R.id.default_bg).visibility =
                                    View.GONE
                                val models =
                                    MyJsonUtil.toList<MyMessageModel>(
                                        response.toString(),
                                        MyMessageModel::class.java
                                    )
                                val newArr = models.toMutableList()
                                // Server groups never include the customer-service entry, so it is
                                // appended on each load with a fresh time before sorting.
                                udeskModel.msgLastTime = MyMessageUtil.getUdeskMessage2()
                                newArr.add(udeskModel)
                                updateView(newArr)
                            }
                        }
                    }
                }
            }

            requestUGCMessage()
        }
    }

    /**
     * Each count goes through string, then Double, then Int, so a parsed value such as 3.0 becomes
     * 3. A missing key keeps the previous value, and nonzero statuses change nothing.
     */
    fun requestUGCMessage() {
        var params: HashMap<String, Any> = hashMapOf()
        MyRequestUtil.get(
            "ugc/moment/person/news",
            params
        ) { statusCode, response ->
            run {
                if (statusCode == 0) {
                    var result = MyJsonUtil.toMap(response.toString());
                    if (result.containsKey("newFansCount")) {
                        num2 = ("" + result["newFansCount"]).toDouble().toInt()
                    }
                    if (result.containsKey("newUGCCommentCount")) {
                        num3 = ("" + result["newUGCCommentCount"]).toDouble().toInt()
                    }
                    if (result.containsKey("newLikeCount")) {
                        num1 = ("" + result["newLikeCount"]).toDouble().toInt()
                    }
                    // Rebinds only the header, leaving the message rows untouched.
                    myAdapter!!.notifyItemChanged(0)
                }
            }
        }
    }

    /**
     * Removes every handler registered with this fragment as owner, so notifications stop calling
     * into it after destruction.
     */
    override fun onDestroy() {
        MyNotificationUtil.instance.unregister(this)
        super.onDestroy()
    }
}
