/*
 * Builds the personal-center screen: it wires every click area once, then fills the header, VIP
 * card, wallet, order badges, tool grid, banners and the collection and browsing carousels from
 * several network calls. requestData is the hub. Its config request returns entries that
 * updateView sorts into the headerUrls, orderUrls and vipMap maps, and when logged in it also
 * loads the user model, order counts and banner. Click handlers later read those maps by string
 * key and pass the URL to gotoH5, so a click that arrives before its entry is stored gets an empty
 * string and opens nothing. Notifications for login, user changes and posts re-run requestData,
 * logout resets the header, and all registrations are removed in onDestroy.
 */
package com.belrador.dorvezo.my.modules.mine

import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.selnomex.basesdk.base.util.MyAppUtils
import com.selnomex.basesdk.base.util.MyJsonUtil
import com.sxu.shadowdrawable.ShadowDrawable
import com.youth.banner.util.BannerUtils
import com.belrador.dorvezo.R
import com.belrador.dorvezo.DorvezoApp
import com.belrador.dorvezo.common.MyApplication
import com.belrador.dorvezo.my.base.common.MyUserManager
import com.belrador.dorvezo.my.base.extentions.MyImageLoader
import com.belrador.dorvezo.my.base.utils.MyLocationUtil
import com.belrador.dorvezo.my.base.views.MineBanner
import com.belrador.dorvezo.my.base.views.MyBanner
import com.belrador.dorvezo.my.base.views.MyFeedBackAlertView
import com.belrador.dorvezo.my.base.views.MyIconTextView
import com.belrador.dorvezo.my.base.views.MyOrderBanner
import com.belrador.dorvezo.my.base.views.MyRedView
import com.belrador.dorvezo.my.base.views.MyTopBar
import com.belrador.dorvezo.my.common.MyCommonRequestUtil
import com.belrador.dorvezo.my.modules.home.MyCardView
import com.belrador.dorvezo.my.modules.message.MyMessageUtil
import com.belrador.dorvezo.my.modules.mine.model.ZMMineOrderStateModel
import com.belrador.dorvezo.my.modules.mine.model.ZMMineProductListModel
import com.belrador.dorvezo.my.modules.mine.productList.ZMMineProductListBase
import com.belrador.dorvezo.my.modules.mine.productList.ZMMineProductListType1
import com.belrador.dorvezo.my.modules.mine.productList.ZMMineProductListType2
import com.belrador.dorvezo.my.modules.mine.productList.ZMMineProductListType3
import com.belrador.dorvezo.my.modules.ugc.home.recommend.ImageViewOnListener
import com.belrador.dorvezo.my.modules.ugc.model.MyUserModel
import com.belrador.dorvezo.my.modules.ugc.model.ZMUGCBannerModel
import com.belrador.dorvezo.my.utils.MyAppUtil
import com.belrador.dorvezo.my.utils.MyNavigationUtil
import com.belrador.dorvezo.my.utils.MyNotificationUtil
import com.belrador.dorvezo.my.utils.MyRequestUtil
import com.belrador.dorvezo.utils.Utils
import com.belrador.dorvezo.view.shang.BaseHomeFragment

import java.util.ArrayList
import java.util.HashMap

import dorvezo.belrador.com.lib.view.DorvezoSwipeRefreshLayout

/**
 * Fragment state is filled only by network callbacks and read by the click lambdas and update
 * methods. A null userModel is what updateUserView treats as the logged-out state, and
 * updateVipView does nothing while it is null. The unchecked-cast suppression covers the many
 * casts of parsed JSON maps and lists.
 */
@Suppress("UNCHECKED_CAST")
class ZMMineFragment: BaseHomeFragment() {
    /**
     * Both adapters start on the empty dataSource field; getCollection and getBrowser later
     * replace each adapter's list and notify it.
     */
    private var myAdapter: RecommendListAdapter?=null //收藏适配器
    private var myAdapter2: RecommendListAdapter?=null //浏览适配器
    /**
     * Tool card whose actionUrl is the customer-service marker, assigned in updateToolView. Until
     * a tool list with that marker is built it stays null, and updateUdeskMessage then has no dot
     * to change.
     */
    var udeskView: MyCardView? = null
    /**
     * Set once scrolling reaches 400 px, so the scroll event is logged at most once per fragment
     * instance; nothing in this class resets it.
     */
    var uploadLog: Boolean = false //上传日志标志
    var userModel: MyUserModel ?= null
    /**
     * Likes text from the full-info response, defaulting to "0"; updateUserView prints it in the
     * fans line.
     */
    var likeCountDes: String = "0"
    /**
     * Order tips shown in the order banner; cleared on logout and at the start of each tips
     * request.
     */
    var orderModels: MutableList<ZMMineOrderStateModel> = ArrayList()
    /**
     * Kept as one list instance: getBanner clears and refills it rather than reassigning it, then
     * hands it to the banner view.
     */
    var bannerModels: MutableList<ZMUGCBannerModel> = ArrayList()

    /**
     * Action URLs by string key: "0" the profile area, "1" to "4" the wallet entries (key "1" is
     * also read by the VIP click), "5" browsing history and "6" collections. Keys 0 to 4 come from
     * config codes in updateView, 5 and 6 from the follow-up requests.
     */
    var headerUrls: HashMap<String,String> = hashMapOf()
    /**
     * Keys "0" to "4" line up with the index that orderClickAction receives.
     */
    private var orderUrls: HashMap<String,String> = hashMapOf()
    /**
     * Title, desc and actionUrl for up to three VIP config entries, under keys ending in 0, 1 and
     * 2; only vipdes0 is read in this class, and updateVipView skips all work while the map is
     * empty.
     */
    var vipMap: HashMap<String,String> = hashMapOf()
    /**
     * Stays empty; it only serves as the initial list for both adapters.
     */
    private var dataSource: List<ZMMineProductListModel> = emptyList()

    companion object {}

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_mine, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Fades the top bar in as the page scrolls past 30 px: alpha = (scrollY - 30) / 70, so
        // scrollY 65 gives 0.5 and 100 gives 1.0. Positions above 100 give alpha above 1, which is
        // passed on unchanged. Below 30 the bar is transparent, the right buttons are tinted white
        // and the avatar button is hidden.
        view.findViewById<ScrollView>(R.id.myScrollView).setOnScrollChangeListener { _ , _ , scrollY , _ , _ ->

            if (scrollY >= 30) {
                val alpha = (scrollY - 30.0f) / 70
                // The background fades toward opaque white (-0x1 is 0xFFFFFFFF) while the right
                // icons fade toward opaque black (-0x1000000 is 0xFF000000).
                view.findViewById<MyTopBar>(R.id.myTopBar).setBackgroundColor(MyAppUtil.getColorWithAlpha(alpha,-0x1))
                view.findViewById<MyTopBar>(R.id.myTopBar).navRightButton!!.setColorFilter(MyAppUtil.getColorWithAlpha(alpha,-0x1000000))
                view.findViewById<MyTopBar>(R.id.myTopBar).navRightButton2!!.setColorFilter(MyAppUtil.getColorWithAlpha(alpha,-0x1000000))
                view.findViewById<MyTopBar>(R.id.myTopBar).leftButton?.alpha = alpha
            }else{
                view.findViewById<MyTopBar>(R.id.myTopBar).setBackgroundColor(0)
                view.findViewById<MyTopBar>(R.id.myTopBar).navRightButton!!.setColorFilter(-0x1)
                view.findViewById<MyTopBar>(R.id.myTopBar).navRightButton2!!.setColorFilter(-0x1)
                view.findViewById<MyTopBar>(R.id.myTopBar).leftButton?.alpha = 0f
            }

            //上传日志
            if (scrollY >= 400 && !uploadLog){
                val value = hashMapOf("Page" to "我的", "Action" to "滑动至底部", "ActionValue" to "")
                MyCommonRequestUtil.log(value)
                uploadLog = true
            }
        }

        // initView sets up the adapters, listeners and header before requestData starts any
        // request whose callback writes into them.
        initView()
        requestData()

        //通知红点
        MyApplication.handleSysMessage()
        // Each registration names this fragment as owner, which is what unregister(this) in
        // onDestroy removes. The new-message handler is empty, so receiving that notification
        // changes nothing here.
        MyNotificationUtil.instance
            .register("my_notification_system_new_message", this) { }

        //登录成功刷新
        MyNotificationUtil.instance.register("my_notification_login_success", this) {
            //刷新数据
            requestData()
        }

        //用户信息刷新
        MyNotificationUtil.instance.register("my_notification_user_changed", this) {
            //刷新数据
            requestData()
        }

        //发布、编辑帖子后调用
        MyNotificationUtil.instance.register("notification_post_comment_success", this) {
            //刷新数据
            requestData()
        }

        //退出登录
        MyNotificationUtil.instance.register("my_notification_login_out", this) {
            // Logout clears userModel so updateUserView takes its logged-out branch: header,
            // wallet labels and order badges reset and both carousels hide. No request is made.
            userModel = null
            updateUserView()
        }

        // The page-visit log carries the current user ID as its value.
        val value = hashMapOf("Page" to "我的", "Action" to "访问", "ActionValue" to MyUserManager.userID)
        MyCommonRequestUtil.log(value)
    }

    /**
     * Shows the red dot on the customer-service tool card when MyMessageUtil reports an unread
     * message, else hides it. Both branches do nothing while udeskView is null, which is why
     * updateView calls this right after building the tool grid.
     */
    fun updateUdeskMessage() {
        //检测有没有未读消息，更新红点
        if (MyMessageUtil.hasUdeskMessage())
            udeskView?.run { findViewById<MyRedView>(R.id.mycard_red_icon).visibility = View.VISIBLE }
        else
            udeskView?.run { findViewById<MyRedView>(R.id.mycard_red_icon).visibility = View.INVISIBLE }
    }

    override fun onResume() {
        super.onResume()
        // Each resume of a logged-in session reloads collections, browsing history and the config
        // and user data. Together with onViewCreated, the first display of a logged-in fragment
        // runs requestData twice. A logged-out resume requests nothing.
        if(MyUserManager.isLogin){
            getCollection()
            getBrowser()
            requestData()
        }
    }

    /**
     * Refreshes the support red dot and, when logged in, the four wallet figures. The wallet
     * labels are filled only through this method; logged-out calls leave them as updateUserView
     * set them.
     */
    fun tabRefresh() {
        updateUdeskMessage()

        if (MyUserManager.isLogin) {
            MyRequestUtil.get("account/curUserWalletInfo", hashMapOf()){ code, res ->
                if (code == 0) {
                    // A non-zero code leaves the wallet labels as they were.
                    val dic = MyJsonUtil.toMap(res.toString())
                    updateWalletView(dic)
                }
            }

        }
    }

    override fun onDestroy() {
        super.onDestroy()
        MyNotificationUtil.instance.unregister(this)
    }

    /**
     * Wires the static parts of the screen: pull-to-refresh, top-bar buttons, the two horizontal
     * carousels, wallet, order and section click areas and card shadows, then draws the header for
     * the current userModel. Every lookup goes through view?, so without a view the calls do
     * nothing.
     */
    fun initView(){
        // 下拉刷新
        val swipeRefreshLayout = view?.findViewById<DorvezoSwipeRefreshLayout?>(R.id.swipeRefreshLayout)
        // Pull-to-refresh re-runs requestData; the spinner is switched off inside each request
        // callback, not here.
        val onRefreshListener = SwipeRefreshLayout.OnRefreshListener {
            requestData()
        }
        swipeRefreshLayout?.setOnRefreshListener(onRefreshListener)

        view?.findViewById<MyTopBar?>(R.id.myTopBar)?.leftButton?.alpha = 0f
        // Avatar tap: a logged-in user opens headerUrls["0"] and the click is logged; otherwise
        // MyAppUtil.isLogin is called with an empty block.
        view?.findViewById<MyTopBar?>(R.id.myTopBar)?.leftClick = {
            if ( MyUserManager.isLogin) {
                val url = headerUrls["0"] ?: ""
               gotoH5(url)

                val value = hashMapOf("Page" to "我的", "Action" to "个人区域点击", "ActionValue" to MyUserManager.userID)
                MyCommonRequestUtil.log(value)
            }else
                MyAppUtil.isLogin { }
        }
        //消息页面
        view?.findViewById<MyTopBar?>(R.id.myTopBar)?.rightClick = messageCenterClick
        //设置页面
        view?.findViewById<MyTopBar?>(R.id.myTopBar)?.rightClick2 = settingsClick

        // Same behavior as the top-bar avatar tap, bound to the header layout.
        view?.findViewById<RelativeLayout?>(R.id.layout1)?.setOnClickListener {
            if ( MyUserManager.isLogin ){
                val url = headerUrls["0"] ?: ""
                gotoH5(url)

                val value = hashMapOf("Page" to "我的", "Action" to "个人区域点击", "ActionValue" to MyUserManager.userID)
                MyCommonRequestUtil.log(value)
            }
            else
                MyAppUtil.isLogin { }
        }

        // Each carousel gets its own LinearLayoutManager, because a layout manager can be attached
        // to only one RecyclerView at a time.
        val layoutManager = LinearLayoutManager(DorvezoApp.getInstance())
        layoutManager.orientation = LinearLayoutManager.HORIZONTAL
        view?.findViewById<RecyclerView?>(R.id.mine_recommend_recyclerView)?.run {
            this.layoutManager = layoutManager
            val spacingInPixels = MyAppUtils.dip2px(10f) // 10dp spacing
            // SpacesItemDecoration reads this RecyclerView's adapter to find the last item, so the
            // adapter has to be a RecommendListAdapter for the right edge margin to appear.
            addItemDecoration(SpacesItemDecoration(spacingInPixels))

            myAdapter = RecommendListAdapter(requireContext(), dataSource)
            adapter = myAdapter
        }

        val layoutManager2 = LinearLayoutManager(DorvezoApp.getInstance())
        layoutManager2.orientation = LinearLayoutManager.HORIZONTAL
        view?.findViewById<RecyclerView?>(R.id.mine_browser_recyclerView)?.run {
            this.layoutManager = layoutManager2
            val spacingInPixels = MyAppUtils.dip2px(10f) // 10dp spacing
            addItemDecoration(SpacesItemDecoration(spacingInPixels))

            myAdapter2 = RecommendListAdapter(requireContext(), dataSource)
            adapter = myAdapter2
        }

        //积分点击
        view?.findViewById<LinearLayout?>(R.id.wallet_layout1)?.setOnClickListener {
            walletClickAction(0)
        }

        //住基金点击
        view?.findViewById<LinearLayout?>(R.id.wallet_layout2)?.setOnClickListener {
            walletClickAction(1)
        }

        //现金券点击
        view?.findViewById<LinearLayout?>(R.id.wallet_layout3)?.setOnClickListener {
            walletClickAction(2)
        }

        //代金券点击
        view?.findViewById<LinearLayout?>(R.id.wallet_layout4)?.setOnClickListener {
            walletClickAction(3)
        }

        view?.findViewById<RelativeLayout?>(R.id.my_browser_layout)?.setOnClickListener { browserAreaClick() }

        view?.findViewById<LinearLayout?>(R.id.browser_more)?.setOnClickListener { browserMoreClick() }
        view?.findViewById<LinearLayout?>(R.id.recommend_more)?.setOnClickListener { collectMoreClick() }

        // The same shadow drawable is applied to the four card layouts; each must be a
        // RelativeLayout under these ids.
        ShadowDrawable.setShadowDrawable(view?.findViewById<RelativeLayout?>(R.id.my_collect_layout), Color.parseColor("#FFFFFF"), BannerUtils.dp2px(8f).toInt(), Color.parseColor("#0D000000"), BannerUtils.dp2px(4f).toInt(), 0, 0)
        ShadowDrawable.setShadowDrawable(view?.findViewById<RelativeLayout?>(R.id.my_browser_layout), Color.parseColor("#FFFFFF"), BannerUtils.dp2px(8f).toInt(), Color.parseColor("#0D000000"), BannerUtils.dp2px(4f).toInt(), 0, 0)
        ShadowDrawable.setShadowDrawable(view?.findViewById<RelativeLayout?>(R.id.layout4), Color.parseColor("#FFFFFF"), BannerUtils.dp2px(8f).toInt(), Color.parseColor("#0D000000"), BannerUtils.dp2px(4f).toInt(), 0, 0)
        ShadowDrawable.setShadowDrawable(view?.findViewById<RelativeLayout?>(R.id.tool_layout0), Color.parseColor("#FFFFFF"), BannerUtils.dp2px(8f).toInt(), Color.parseColor("#0D000000"), BannerUtils.dp2px(4f).toInt(), 0, 0)

        //我的收藏
        view?.findViewById<RelativeLayout?>(R.id.my_collect_layout)?.setOnClickListener { collectAreaClick() }
        view?.findViewById<RelativeLayout?>(R.id.viplayout)?.setOnClickListener { vipClick() }

        // Order banner taps hand the tapped item's URL straight to gotoH5.
        view?.findViewById<MyOrderBanner?>(R.id.banner)?.callback = {
            gotoH5(it)
        }
        //icon0 全部
        view?.findViewById<TextView?>(R.id.order_layout0)?.setOnClickListener { orderClickAction(0) }
        //icon1 待付款
        view?.findViewById<RelativeLayout?>(R.id.order_layout1)?.setOnClickListener { orderClickAction(1) }
        //icon2 待使用
        view?.findViewById<RelativeLayout?>(R.id.order_layout2)?.setOnClickListener { orderClickAction(2) }
        //icon3 待点评
        view?.findViewById<RelativeLayout?>(R.id.order_layout3)?.setOnClickListener { orderClickAction(3) }
        //icon4 退款
        view?.findViewById<RelativeLayout?>(R.id.order_layout4)?.setOnClickListener { orderClickAction(4) }

        val padding = (Utils.screenWidth - MyAppUtils.dip2px(23f)) / 4.0

        // Draws from whatever userModel holds now: null on first creation, so the logged-out
        // header shows until the user request in requestData returns.
        updateUserView()
    }

    /**
     * The visit is logged before the login check, so it is logged even for a logged-out user; the
     * message page itself opens through MyAppUtil.isLogin.
     */
    private val messageCenterClick: () -> Unit = {
        val value = hashMapOf("Page" to "消息中心", "Action" to "访问", "ActionValue" to MyUserManager.userID)
        MyCommonRequestUtil.log(value)
        MyAppUtil.isLogin{ MyNavigationUtil.intoH5PageWithPath("HotelNew/data/messagecenter") }
    }

    /**
     * Settings opens without any login check.
     */
    private val settingsClick: () -> Unit = {
        val value = hashMapOf("Page" to "我的", "Action" to "设置点击", "ActionValue" to "")
        MyCommonRequestUtil.log(value)
        //设置
        MyNavigationUtil.intoH5PageWithPath("HotelNew/data/setting")
    }

    /**
     * Logs first, then opens headerUrls["5"], which only the browsing-history follow-up in
     * updateView(map, code, res) fills. Before that, gotoH5 receives an empty string and opens
     * nothing.
     */
    private val browserAreaClick: () -> Unit = {
        //我的浏览区域
        val value = hashMapOf("Page" to "我的", "Action" to "最近浏览点击", "ActionValue" to MyUserManager.userID)
        MyCommonRequestUtil.log(value)
        MyAppUtil.isLogin{
            val url = headerUrls["5"] ?: ""
            gotoH5(url)
        }

    }

    /**
     * Opens the same key "5" URL as the browsing area.
     */
    private val browserMoreClick: () -> Unit = {
        //更多
        val value = hashMapOf("Page" to "我的", "Action" to "浏览更多点击", "ActionValue" to "")
        MyCommonRequestUtil.log(value)
        MyAppUtil.isLogin{
            val url = headerUrls["5"] ?: ""
            gotoH5(url)
        }
    }

    /**
     * Opens the same key "6" URL as the collection area.
     */
    private val collectMoreClick: () -> Unit = {
        //更多
        val value = hashMapOf("Page" to "我的", "Action" to "收藏更多点击", "ActionValue" to "")
        MyCommonRequestUtil.log(value)
        MyAppUtil.isLogin{
            val url = headerUrls["6"] ?: ""
            gotoH5(url)
        }
    }

    /**
     * Key "6" is filled only by the collection follow-up response; until then the tap logs but
     * opens nothing.
     */
    private val collectAreaClick: () -> Unit = {
        //我的收藏区域
        val value = hashMapOf("Page" to "我的", "Action" to "最近收藏点击", "ActionValue" to MyUserManager.userID)
        MyCommonRequestUtil.log(value)
        MyAppUtil.isLogin{
            val url = headerUrls["6"] ?: ""
            gotoH5(url)
        }

    }

    /**
     * Uses headerUrls["1"], the same key as the first wallet entry, after swapping _USERID_ for
     * the current user ID; a missing entry becomes an empty URL that gotoH5 ignores. When logged
     * out it only calls isLogin with an empty block.
     */
    private val vipClick: () -> Unit = {
        //VIP
        if (MyUserManager.isLogin) {
            val userId = MyUserManager.userID
            val url = headerUrls["1"]?.replace("_USERID_",userId) ?: ""

            MyAppUtil.isLogin { gotoH5(url) }
        } else {
            MyAppUtil.isLogin { }
        }
    }

    /**
     * index must be 0 to 3: it picks the log label from categories and the URL under key index +
     * 1. Example: index 2 logs the third label and opens headerUrls["3"]. Other values throw from
     * categories[index].
     */
    fun walletClickAction(index: Int){

        val categories = arrayListOf("积分点击","住基金点击","现金券点击","代金券点击")
        val value = hashMapOf("Page" to "我的", "Action" to categories[index], "ActionValue" to MyUserManager.userID)
        MyCommonRequestUtil.log(value)

        MyAppUtil.isLogin{
            val url = headerUrls[(index + 1).toString()] ?: ""
            gotoH5(url)
        }
    }

    /**
     * index must be 0 to 4 and selects both the log label and orderUrls[index]. Example: index 3
     * logs the fourth label and opens orderUrls["3"].
     */
    fun orderClickAction(index: Int){
        val categories = arrayListOf("全部","待付款","待使用","待点评","退款")
        val value = hashMapOf("Page" to "我的", "Action" to "订单点击", "ActionValue" to categories[index])
        MyCommonRequestUtil.log(value)

        MyAppUtil.isLogin{
            val url = orderUrls[index.toString()] ?: ""
            gotoH5(url)
        }
    }


    /**
     * Codes whose follow-up request is skipped while logged out; of these, only 3007003 and
     * 3007004 reach that check in updateView.
     */
    val noLoginNotQueryArr = listOf("3007001","3007002","3007003","3007004")
    /**
     * Walks the config list once. Each entry's Code decides whether its parsed Content fills a URL
     * map, the VIP map, the tool grid or a follow-up request, and the VIP card is redrawn at the
     * end. A null list returns at once without touching any view.
     */
    fun updateView(data: ArrayList<Map<String, Any>>?){
        if ( data == null ) return

        for (dic in data) {
            // Missing or non-string Code and Content fields both become empty strings.
            val ctype = dic["Code"] as? String ?: ""
            var content = dic["Content"] as? String ?: ""

            var map: Map<String, Any>? = null
            var url = ""
            // Content is JSON. _USERID_ is replaced before parsing, so URLs taken from it already
            // carry the user ID of that moment. If parsing fails, url becomes empty and map stays
            // null.
            try {
                if (content.isNotEmpty()) {
                    content = content.replace("_USERID_", MyUserManager.userID)
                }
                map = MyJsonUtil.toMap(content) as Map<String, Any>
                url = map["actionUrl"] as? String ?: ""
            }
            catch (exception: Exception) {
                url = ""
            }

            // Codes map onto fixed string keys; any code not listed falls into the empty else
            // branch and is ignored.
            when (ctype) {
                "3001001" -> headerUrls[ "0" ] = url
                "3002001" -> headerUrls[ "1" ] = url
                "3002002" -> headerUrls[ "2" ] = url
                "3002003" -> headerUrls[ "3" ] = url
                "3002004" -> headerUrls[ "4" ] = url
                "3003001" -> {
                    val vipName = map!!["title"] as? String ?: ""
                    val vipContent = map!!["desc"] as? String ?: ""
                    val vipUrl = map!!["actionUrl"] as? String ?: ""

                    vipMap["vipname0"] = vipName
                    vipMap["vipdes0"] = vipContent
                    vipMap["vipurl0"] = vipUrl

                    updateVipView()
                }
                "3003002" -> {
                    val vipName = map!!["title"] as? String ?: ""
                    val vipContent = map!!["desc"] as? String ?: ""
                    val vipUrl = map!!["actionUrl"] as? String ?: ""

                    vipMap["vipname1"] = vipName
                    vipMap["vipdes1"] = vipContent
                    vipMap["vipurl1"] = vipUrl
                }
                "3003003" -> {
                    val vipName = map!!["title"] as? String ?: ""
                    val vipContent = map!!["desc"] as? String ?: ""
                    val vipUrl = map!!["actionUrl"] as? String ?: ""

                    vipMap["vipname2"] = vipName
                    vipMap["vipdes2"] = vipContent
                    vipMap["vipurl2"] = vipUrl
                }
                "3004001" -> orderUrls[ "0" ] = url
                "3004002" -> orderUrls[ "1" ] = url
                "3004003" -> orderUrls[ "2" ] = url
                "3004004" -> orderUrls[ "3" ] = url
                "3004005" -> orderUrls[ "4" ] = url

                "3006001" -> {
                    // The tool grid parses Content again as a JSON list rather than using map. The
                    // red dot is refreshed straight after because updateToolView may just have
                    // created udeskView.
                    val toolList = MyJsonUtil.toList<Map<String, Any>>(content, Map::class.java) as List<Map<String, Any>>
                    updateToolView(toolList)

                    updateUdeskMessage()
                }
                "3007003","3007004" ->{
                    // The content describes a follow-up call: appApiUrl, paramData, method and
                    // type. type defaults to "old" and reaches exRequest as a boolean flag.
                    val apiUrl = map?.get("appApiUrl") as? String ?: ""
                    val params = HashMap<String,Any>()
                    params.putAll( map?.get("paramData") as? Map<String,Any> ?: hashMapOf())
                    val method = map?.get("method") as? String ?: ""
                    val apiType = map?.get("type") as? String ?: "old"

                    //未登录不请求
                    if (( !MyUserManager.isLogin && noLoginNotQueryArr.contains(ctype)) || apiUrl.isEmpty())
                        // continue moves on to the next entry, so the updateVipView call after the
                        // loop still runs.
                        continue

                    // Asynchronous: the callback runs after this loop has ended and captures this
                    // entry's map and ctype. Only a success code with a "data" object reaches
                    // updateView(map, code, res); anything else leaves the previous labels and
                    // headerUrls entry in place.
                    MyRequestUtil.exRequest(
                        apiUrl,
                        params,
                        method.toLowerCase(),
                        apiType == "old"
                    ) { code, res ->
                        val resMap = if (code == 0) MyAppUtil.jsonToHashMap(res.toString()) else null
                        val entry = map ?: return@exRequest
                        if (resMap?.containsKey("data") == true) {
                            (resMap["data"] as? Map<String,Any>)?.let { it1 -> updateView(entry, ctype, HashMap(it1)) }
                        }
                    }
                }
                else -> {}
            }
        }
        // Runs once more after all entries are stored; it still does nothing unless userModel is
        // also set.
        updateVipView()

    }

    /**
     * Handles the follow-up responses. The entry's actionUrl becomes headerUrls "5" or "6", and
     * the summary label shows the first record's title or a placeholder text. Codes other than
     * these two are ignored.
     */
    fun updateView(map: Map<String, Any>, code: String, res: HashMap<String, Any>){
        val url = map["actionUrl"] as? String ?: ""

        if (code == "3007003"){//浏览历史记录
            headerUrls["5"] = url

            // The key is read exactly as "borwsRecords"; only the first record's name is
            // displayed.
            val data = res["borwsRecords"] as? ArrayList<Map<String, Any>> ?: arrayListOf()
            if (data.size > 0) {
                val text = data[0]["name"] as? String ?: ""
                view?.findViewById<TextView?>(R.id.recentBrowserLabel)?.text = text
            }
            else
                view?.findViewById<TextView?>(R.id.recentBrowserLabel)?.text = "暂无浏览记录～"

        }
        else if (code == "3007004"){//收藏记录
            headerUrls["6"] = url

            val collections = res["collections"] as? ArrayList<Map<String, Any>> ?: arrayListOf()
            // The JSON parser is expected to yield numbers as Double here; any other type counts
            // as 0. Example: 150 shows "99+", 42 shows "42" and 0 clears the badge.
            val totalCount = (res["totalCount"] as? Double)?.toInt() ?: 0

            if (collections.size > 0) {
                val headLine = collections[0]["headLine"] as? String ?: ""
                view?.findViewById<TextView?>(R.id.collectLabel)?.text = headLine

                if ( totalCount > 0) {
                    if (totalCount > 99)
                        view?.findViewById<TextView?>(R.id.collectNumLabel)?.text = "99+"
                    else
                        view?.findViewById<TextView?>(R.id.collectNumLabel)?.text = totalCount.toString()
                }
                else
                    view?.findViewById<TextView?>(R.id.collectNumLabel)?.text = ""
            }
            else{
                view?.findViewById<TextView?>(R.id.collectLabel)?.text = "暂无收藏记录～"

                view?.findViewById<TextView?>(R.id.collectNumLabel)?.text = ""
            }
        }
    }

    /**
     * Rebuilds the tool grid from scratch. The container is emptied, a new horizontal row starts
     * at every fourth item, and each item becomes a MyCardView in the current row whose tap opens
     * its actionUrl.
     */
    fun updateToolView(arr: List<Map<String, Any>>){
        view?.findViewById<LinearLayout?>(R.id.tool_layout_container)?.removeAllViews()
        // Size handed to each card: screen width minus 104 dp, split four ways. On a 1080 px
        // screen where dip2px(104) is 312, each card gets (1080 - 312) / 4 = 192.
        val padding = (Utils.screenWidth - MyAppUtils.dip2px(104f)) / 4.0
        var hLayout: LinearLayout? = null
        for (i in arr.indices) {
            if (i % 4 == 0) {
                hLayout = LinearLayout(context)
                hLayout.orientation = LinearLayout.HORIZONTAL
                val layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    MyAppUtils.dip2px(51f)
                )
                layoutParams.topMargin = MyAppUtils.dip2px(8f)
                // Only the row whose index equals size / 4 gets a bottom margin. With 6 items, row
                // 1 matches 6 / 4 = 1 and gets it. With 8 items, no row index reaches 2, so no row
                // gets one.
                if ( i / 4 == arr.size / 4)
                    layoutParams.bottomMargin = MyAppUtils.dip2px(4f)

                view?.findViewById<LinearLayout?>(R.id.tool_layout_container)?.addView(hLayout, layoutParams)
            }

            val  cardView = MyCardView(DorvezoApp.getInstance(), null).run {
                this.show(
                    padding.toFloat(),
                    51f,
                    30f,
                    0f
                )

                this
            }

            // hLayout is always set by this point because item 0 satisfies i % 4 == 0 and starts
            // the first row.
            hLayout!!.addView(cardView)

            val layoutParams = cardView.layoutParams as LinearLayout.LayoutParams
            // The first card in a row gets a 14 dp left margin and the others 20 dp.
            if (i % 4 == 0) layoutParams.leftMargin = MyAppUtils.dip2px(14f)
            else layoutParams.leftMargin = MyAppUtils.dip2px(20f)
            cardView.layoutParams = layoutParams

            val data = arr[i]
            val icon = data["icon"] as? String ?: ""
            val title = data["title"] as? String ?: ""
            val aUrl = data["actionUrl"] as? String ?: ""
            // The card carrying the customer-service marker becomes udeskView; if several items
            // carry it, the last one is kept.
            if ( aUrl == "zmjd_customservice")
                udeskView = cardView

            cardView.fillData(icon, title)
            // The tap goes through gotoH5, which also handles the customer-service and app-score
            // markers, and then logs the card title.
            cardView.setOnClickListener {
                gotoH5(aUrl)

                val value = hashMapOf("Page" to "我的", "Action" to "更多工具点击", "ActionValue" to title)
                MyCommonRequestUtil.log(value)
            }

        }

    }

    /**
     * Picks one of four VIP card states: active member with expiry date, with a renew prompt under
     * 30 days; expired; not a member; or logged out. It needs both vipMap and userModel, and
     * otherwise leaves the card untouched.
     */
    fun updateVipView(){
        if ( vipMap.isNotEmpty() && userModel != null){
            if (MyUserManager.isLogin) {
                // A customerType other than 0 with a non-empty end time counts as an active
                // member; the end time is read with the pattern yyyy-MM-dd HH:mm:ss.
                if ( userModel?.customerType != 0 && userModel?.endVipTime?.isNotEmpty() == true ){
                    val endVipTime = MyAppUtil.getDate(userModel!!.endVipTime, "yyyy-MM-dd HH:mm:ss")
                    val endDate = MyAppUtil.formatDate(endVipTime, "yyyy年MM月dd日")
                    view?.findViewById<TextView?>(R.id.my_vip_des)?.text = "有效期至$endDate"

                    // Fewer than 30 remaining days shows the renew button, the state icon and,
                    // when configured, mineVipRenewTip prefixed with three spaces.
                    if ( MyAppUtil.getDays(endVipTime) < 30 ) { //临近过期
                        view?.findViewById<TextView?>(R.id.my_vip_btn)?.text = "立即续费"
                        view?.findViewById<ImageView?>(R.id.vip_state)?.visibility = View.VISIBLE
                        view?.findViewById<ImageView?>(R.id.vip_state)?.setImageResource(R.drawable.vip_state)

                        val config = Utils.common.appConfigEntity
                        if (config != null) {
                            if ( config.mineVipRenewTip == null ||  config.mineVipRenewTip.isEmpty() ) {

                            } else {
                                try {
                                    val remindText = config.mineVipRenewTip.toString()
                                    view?.findViewById<TextView?>(R.id.vip_state_text)?.text = "   $remindText"
                                } catch (ex: NumberFormatException) {
                                    ex.printStackTrace()
                                }
                            }
                        }
                        // The tip view is shown even when no tip is configured, in which case it
                        // keeps its previous text.
                        view?.findViewById<TextView?>(R.id.vip_state_text)?.visibility = View.VISIBLE
                    }
                    else{
                        view?.findViewById<TextView?>(R.id.my_vip_btn)?.text = "会员中心"
                        view?.findViewById<ImageView?>(R.id.vip_state)?.visibility = View.INVISIBLE
                        view?.findViewById<TextView?>(R.id.vip_state_text)?.visibility = View.INVISIBLE
                    }
                }
                else{
                    // An end time other than the fixed value compared here marks a former member.
                    // If getDays gives 0 or less, the expired state is shown and the method
                    // returns. Example: -5 prints the lost-privilege text with 5 days, and 0
                    // prints it without a count. A positive count falls through to the sign-up
                    // prompt.
                    if (userModel?.endVipTime?.isNotEmpty() == true && userModel?.endVipTime != "1900-01-01 00:00:00"){
                        val endVipTime = MyAppUtil.getDate(userModel!!.endVipTime, "yyyy-MM-dd HH:mm:ss")
                        val endDate = MyAppUtil.formatDate(endVipTime, "yyyy年MM月dd日")
                        val day = MyAppUtil.getDays(endVipTime)
                        if (day <= 0){
                            if (day.toInt() == 0)
                                view?.findViewById<TextView?>(R.id.my_vip_des)?.text = "已失去VIP特权"
                            else
                                view?.findViewById<TextView?>(R.id.my_vip_des)?.text = "已失去VIP特权${-day}天"
                            view?.findViewById<TextView?>(R.id.my_vip_btn)?.text = "立即续费"
                            view?.findViewById<ImageView?>(R.id.vip_state)?.visibility = View.VISIBLE
                            view?.findViewById<ImageView?>(R.id.vip_state)?.setImageResource(R.drawable.vip_lose)
                            view?.findViewById<TextView?>(R.id.vip_state_text)?.text = "   已过期"
                            view?.findViewById<TextView?>(R.id.vip_state_text)?.visibility = View.VISIBLE
                            return
                        }
                    }
                    // Sign-up prompt, using the first VIP entry's description.
                    val text = vipMap["vipdes0"] ?: ""
                    view?.findViewById<TextView?>(R.id.my_vip_des)?.text = text
                    view?.findViewById<TextView?>(R.id.my_vip_btn)?.text = "立即开通"
                    view?.findViewById<ImageView?>(R.id.vip_state)?.visibility = View.INVISIBLE
                    view?.findViewById<TextView?>(R.id.vip_state_text)?.visibility = View.INVISIBLE
                }
            }else{
                // Reached when userModel is still set but MyUserManager reports no login; shows
                // the same sign-up prompt.
                val text = vipMap["vipdes0"] ?: ""
                view?.findViewById<TextView?>(R.id.my_vip_des)?.text = text

                view?.findViewById<TextView?>(R.id.my_vip_btn)?.text = "立即开通"
                view?.findViewById<ImageView?>(R.id.vip_state)?.visibility = View.INVISIBLE
                view?.findViewById<TextView?>(R.id.vip_state_text)?.visibility = View.INVISIBLE
            }
        }
    }

    override fun init() {

    }

    /**
     * h5页面
     */
    fun gotoH5(url: String) {
        // Three cases. The customer-service marker clears the tool card's red dot and opens the
        // support chat after a login check. The app-score marker opens the feedback dialog on the
        // current activity. Any other URL opens as an H5 path only when it is non-empty and the
        // fragment is still added, after swapping _USERID_ for the user ID.
        val gotoH5Check: (String) -> Boolean = { it.isNotEmpty() && isAdded }
        if ( url == "zmjd_customservice" ) {
            MyAppUtil.isLogin {
                //红点去掉
                udeskView!!.findViewById<MyRedView>(R.id.mycard_red_icon).visibility = View.INVISIBLE

                MyApplication.gotoUDesk(null)
            }
        } else if ( url == "zmjd_appscore") {
            MyFeedBackAlertView.show(DorvezoApp.getCurrentActivity() as Context, "我们表现如何？","您的建议和鼓励会帮助我们做的更好～")

        } else if ( gotoH5Check(url) ) {
            val url1 = url.replace("_USERID_", MyUserManager.userID)
            MyNavigationUtil.intoH5PageWithPath(url1)
        }
    }

    /**
     * Starts up to two independent requests: the config request always, the user request only when
     * logged in. Either may finish first, so each callback stops the refresh spinner and redraws
     * the header.
     */
    fun requestData() {
        //获取个人中心配置，包括头部新Cell，开通VIP，钱包，更多工具
        val params = null
        MyRequestUtil.getOld("app/GetAppMineConfigV71", params){ code, res ->

            val refresh = view?.findViewById<DorvezoSwipeRefreshLayout>(R.id.swipeRefreshLayout)
            refresh?.isRefreshing = false

            if (code == 0) {
                val dic = MyJsonUtil.toMap(res.toString())
                // A missing ContentList gives null, and updateView then returns without changes.
                val homeCellListArr  = dic["ContentList"] as? ArrayList<Map<String, Any>>
                updateView(homeCellListArr)

                updateUserView()
            }
        }

        if (MyUserManager.isLogin) {

            val params2 = null
            MyRequestUtil.get("account/curuserfullinfo" , params2){ code, res ->

                val refresh = view?.findViewById<DorvezoSwipeRefreshLayout>(R.id.swipeRefreshLayout)
                refresh?.isRefreshing = false

                if (code == 0) {
                    val dic = HashMap<String,Any>()

                    // The parsed map is copied into a HashMap before being handed to
                    // MyUserManager.setUserModel, whose result becomes userModel.
                    dic.putAll(MyJsonUtil.toMap(res.toString()))
                    userModel = MyUserManager.setUserModel(dic)
                    likeCountDes = dic["likeCountDes"] as? String ?: "0"

                    updateUserView()
                    // Order counts are fetched only after the user model has loaded, so they are
                    // never requested while logged out.
                    MyRequestUtil.getOld("Order/GetUserOrderListCountByUserID", hashMapOf("UserID" to MyUserManager.userID), OrderCountCallback(this))
                    // State -1 requests the banner at coordinates 0, 0. Any other state starts a
                    // location fix and requests the banner with its coordinates. If the fragment
                    // has no context at that moment, no banner is requested.
                    MyLocationUtil.instance.checkEnable2 { state ->
                        if (state != -1) context?.let { ctx -> MyLocationUtil.instance.startLocation(ctx) { getBanner(it.latitude, it.longitude) } } else getBanner(0.0, 0.0)
                    }
                }
            }
        }
    }

    /**
     * Only the logged-in path of requestData calls this. A response with AD.ADList replaces the
     * contents of bannerModels and redraws banner2; missing keys leave the current banner as it
     * is.
     */
    fun getBanner(lat: Double, lon: Double) {
        MyRequestUtil.getOld("hotel/GetHomeOnlineBannersByType",
            hashMapOf("UserID" to  MyUserManager.userID,
            "type" to "86",
            "deliveryChannel" to "0",
                "lat" to  lat,
                "lon" to  lon
            )
        ){ code, res ->

            val refresh = view?.findViewById<DorvezoSwipeRefreshLayout?>(R.id.swipeRefreshLayout)
            refresh?.isRefreshing = false

            if (code == 0) {
                val dic =  MyJsonUtil.toMap(res.toString())
                if (dic.containsKey("AD")) {
                    val ad = dic["AD"] as Map<String,Any>
                    if (ad.containsKey("ADList")) {
                        val adList = ad.get("ADList") as List<Map<String,Any>>
                        // This local list shadows the field; the field is updated through
                        // this.bannerModels.
                        val bannerModels = MyAppUtil.listToListModel( adList, ZMUGCBannerModel::class.java) as List<ZMUGCBannerModel>
                        this.bannerModels.clear()
                        this.bannerModels.addAll(bannerModels)
                        view?.findViewById<MineBanner?>(R.id.banner2)?.show(this.bannerModels)
                    }
                }
            }
        }
    }

    /**
     * Loads up to 6 recent records of every type (bizType -1). The response is a list of groups,
     * each with an items list. Every record's item becomes a model whose bizType is taken from the
     * record wrapper, because RecommendListAdapter picks the layout from it.
     */
    fun getBrowser(){
        val params = hashMapOf<String, Any>(
            "bizType" to -1,
            "page" to 1,
            "count" to 6
        )
        MyRequestUtil.get("aggregation/open/person/cur/new/browsingrecord", params){ code, res ->


            if (code == 0) {
                val list = MyJsonUtil.toListMap(res.toString())

                val dataSource = mutableListOf<ZMMineProductListModel>()
                for ( dic in list) {
                    val items = dic["items"] as List<Map<String, Any>>
                    for (record in items) {
                        val item = record["item"] as Map<String, Any>
                        val model = MyJsonUtil.toModel(
                            MyJsonUtil.toJsonString(item),
                            ZMMineProductListModel::class.java
                        ) as ZMMineProductListModel

                        // The JSON number is read as a Double; getItemViewType converts it with
                        // toInt.
                        model.bizType = record["bizType"] as Double
                        model.isCollection = false
                        model.subtitle = item["subTitle"] as String?
                        dataSource.add(model)
                    }
                }

                // Fewer than 3 records hides the browsing section. Example: 2 hides it and 3 to 6
                // show it.
                if (dataSource.size < 3)
                    view?.findViewById<RelativeLayout?>(R.id.browser_layout)?.visibility = View.GONE
                else
                    view?.findViewById<RelativeLayout?>(R.id.browser_layout)?.visibility = View.VISIBLE

                // The adapter's list is replaced, not mutated, and then the whole adapter is
                // notified.
                myAdapter2?.dataSource = dataSource
                myAdapter2!!.notifyDataSetChanged()
            }
        }
    }

    /**
     * Loads up to 6 collections of every type. bizType comes from each item's own fields here, and
     * isCollection = true makes getItemViewType use the collection table.
     */
    fun getCollection(){

        val params = hashMapOf<String, Any>(
            "bizType" to -1,
            "pageIndex" to 1,
            "pageSize" to 6
        )
        MyRequestUtil.get("aggregation/open/person/cur/collection", params){ code, res ->
            if (code == 0) {
                val dic = MyJsonUtil.toMap(res.toString())

                val dataSource = ArrayList<ZMMineProductListModel>()
                val items = dic["collections"] as List<Map<String, Any>>
                for (collection in items) {
                    val model = MyJsonUtil.toModel(
                        MyJsonUtil.toJsonString(collection),
                        ZMMineProductListModel::class.java
                    ) as ZMMineProductListModel

                    model.isCollection = true
                    dataSource.add(model)
                }

                myAdapter?.dataSource = dataSource
                myAdapter!!.notifyDataSetChanged()

                // As with browsing, fewer than 3 items hides the section.
                if (dataSource.size < 3)
                    view?.findViewById<RelativeLayout?>(R.id.recommend_layout)?.visibility = View.GONE
                else
                    view?.findViewById<RelativeLayout?>(R.id.recommend_layout)?.visibility = View.VISIBLE
            }
        }
    }

    /**
     * 更新头部view
     */
    fun updateUserView() {
        // Draws the header in two modes decided only by userModel. With a model it shows avatar,
        // name, the fans and likes line, partner label and VIP icon, and limits the name width.
        // Without one it resets every user-dependent view to logged-out text and zero counts.
        if (userModel != null) {
            view?.findViewById<RelativeLayout?>(R.id.top_layout)?.visibility = View.VISIBLE
            view?.findViewById<RelativeLayout?>(R.id.icons_layout)?.visibility = View.VISIBLE
            view?.findViewById<TextView?>(R.id.my_fans_tv)?.visibility = View.VISIBLE

            view?.findViewById<ImageView?>(R.id.my_vip_icon)?.visibility = View.GONE

            view?.findViewById<ImageView?>(R.id.vip_state)?.visibility = View.INVISIBLE
            view?.findViewById<TextView?>(R.id.vip_state_text)?.visibility = View.INVISIBLE

            updateVipView()

            // retailerGrade 100 hides the partner label; 1 and 2 get their own labels and any
            // other value gets the third.
            if (userModel!!.retailerGrade != 100) {
                view?.findViewById<TextView?>(R.id.my_partner_icon)?.visibility = View.VISIBLE
                if (userModel!!.retailerGrade == 1)
                    view?.findViewById<TextView?>(R.id.my_partner_icon)?.text = "金牌伙伴"
                else if (userModel!!.retailerGrade == 2)
                    view?.findViewById<TextView?>(R.id.my_partner_icon)?.text = "超级伙伴"
                else
                    view?.findViewById<TextView?>(R.id.my_partner_icon)?.text = "度假伙伴"

            } else {
                view?.findViewById<TextView?>(R.id.my_partner_icon)?.visibility = View.INVISIBLE
            }

            val avatarUrl = userModel!!.avatarUrl
            view?.findViewById<ImageView>(R.id.my_photo_iv)
                ?.let { MyImageLoader.loadCircleImage(avatarUrl, it) }
            view?.findViewById<MyTopBar?>(R.id.myTopBar)?.leftButton
                ?.let { MyImageLoader.loadCircleImage(userModel!!.avatarUrl, it)  }
            view?.findViewById<TextView?>(R.id.my_username_tv)?.text = ""
            view?.findViewById<TextView?>(R.id.my_username_tv)?.text = userModel!!.nickName
            view?.findViewById<TextView?>(R.id.my_fans_tv)?.text = String.format("粉丝 %s  |  获赞 %s", userModel!!.followersCountDesc, likeCountDes)

            // Space reserved beside the name: 22 dp for a visible VIP icon plus 57 dp for a
            // visible partner label. At density 3 on a 1080 px screen with both shown,
            // rightPadding is 66 + 171 = 237 and maxWidth is 1080 - 237 - 240 - 264 = 339.
            var rightPadding = 0
            if ( userModel!!.customerType == 0) {
                view?.findViewById<ImageView?>(R.id.my_vip_icon)?.visibility = View.GONE

            }else{
                view?.findViewById<ImageView?>(R.id.my_vip_icon)?.visibility = View.VISIBLE
            }

            if ( view?.findViewById<ImageView?>(R.id.my_vip_icon)?.visibility == View.VISIBLE ){
                rightPadding += MyAppUtils.dip2px(22f)

            }
            if ( view?.findViewById<TextView?>(R.id.my_partner_icon)?.visibility == View.VISIBLE ){
                rightPadding += MyAppUtils.dip2px(57f)
            }

            //调整margin
            view?.findViewById<TextView?>(R.id.my_username_tv)?.maxWidth =
                Utils.screenWidth - rightPadding - MyAppUtils.dip2px(80f) - MyAppUtils.dip2px(88f)
            // width is the size from the last layout pass, so this compares the previous
            // measurement with the new limit. When they match, the VIP icon's left margin is set
            // to 0.
            if (view?.findViewById<TextView?>(R.id.my_username_tv)?.width == Utils.screenWidth - rightPadding - MyAppUtils.dip2px(80f) - MyAppUtils.dip2px(88f)) {
                val rl = view?.findViewById<ImageView?>(R.id.my_vip_icon)?.layoutParams as RelativeLayout.LayoutParams
                rl.leftMargin = 0
            }

        } else {
            view?.findViewById<ImageView?>(R.id.my_photo_iv)?.
            setImageResource(R.drawable.no_login_user_icon)
            view?.findViewById<MyTopBar?>(R.id.myTopBar)?.leftButton?.
            setImageResource(R.drawable.no_login_user_icon)
            view?.findViewById<TextView?>(R.id.my_username_tv)?.text = "登录/注册"
            view?.findViewById<TextView?>(R.id.my_fans_tv)?.visibility = View.VISIBLE
            view?.findViewById<ImageView?>(R.id.my_vip_icon)?.visibility = View.INVISIBLE

            view?.findViewById<TextView?>(R.id.my_partner_icon)?.visibility = View.INVISIBLE

            val text = vipMap["vipdes0"] ?: ""

            view?.findViewById<TextView?>(R.id.my_vip_btn)?.text = "立即开通"
            view?.findViewById<TextView?>(R.id.my_fans_tv)?.text = "登录更精彩～"

            view?.findViewById<TextView?>(R.id.my_vip_des)?.text = text
            // Both carousels hide on logout; the next logged-in onResume reloads them.
            view?.findViewById<RelativeLayout?>(R.id.recommend_layout)?.visibility = View.GONE
            view?.findViewById<RelativeLayout?>(R.id.browser_layout)?.visibility = View.GONE
            view?.findViewById<TextView?>(R.id.recentBrowserLabel)?.text = "暂无浏览记录～"
            view?.findViewById<TextView?>(R.id.collectLabel)?.text = "暂无收藏记录～"
            view?.findViewById<TextView?>(R.id.walletLabel1)?.text = "- -"
            view?.findViewById<TextView?>(R.id.walletLabel2)?.text = "- -"
            view?.findViewById<TextView?>(R.id.walletLabel3)?.text = "- -"
            view?.findViewById<TextView?>(R.id.walletLabel4)?.text = "- -"
            view?.findViewById<TextView?>(R.id.collectNumLabel)?.text = ""

            view?.findViewById<MyRedView?>(R.id.num1Tv)?.setCount(0)
            view?.findViewById<MyRedView?>(R.id.num2Tv)?.setCount(0)
            view?.findViewById<MyRedView?>(R.id.num3Tv)?.setCount(0)
            view?.findViewById<MyRedView?>(R.id.num4Tv)?.setCount(0)

            // The order list is emptied and the order banner redrawn with no items.
            orderModels.clear()
            view?.findViewById<MyOrderBanner?>(R.id.banner)?.show(orderModels)
        }
    }

    /**
     * Each value falls back to 0 when absent or not of the cast type. Points and coupon counts are
     * read as Int and the fund as Double. Example: userFund 12.5 shows "¥12.5", and a missing fund
     * shows "¥0.0".
     */
    fun updateWalletView(data: Map<String,Any>) {
        val points = data["points"] as? Int ?: 0
        val userFund = data["userFund"] as? Double ?: 0.0
        val cashCouponCount = data["cashCouponCount"] as? Int ?: 0
        val couponDefineType2Count = data["couponDefineType2Count"] as? Int ?: 0

        view?.findViewById<TextView?>(R.id.walletLabel1)?.text = points.toString()
        view?.findViewById<TextView?>(R.id.walletLabel2)?.text = "¥$userFund"
        view?.findViewById<TextView?>(R.id.walletLabel3)?.text = cashCouponCount.toString()
        view?.findViewById<TextView?>(R.id.walletLabel4)?.text = couponDefineType2Count.toString()

    }

    /**
     * Sets the four order badges, then fetches order tips. orderModels is cleared both before the
     * request and in its callback. The banner is redrawn only on a success code, so a failed
     * request leaves the banner showing its previous items.
     */
    fun updateOrderCountView(data: Map<String,Any>) {
        val waitPayment = data["WaitPayment"] as? Int ?: 0
        val waitUsed = data["WaitUsed"] as? Int ?: 0
        val waitComment = data["WaitComment"] as? Int ?: 0
        val waitRefund = data["WaitRefund"] as? Int ?: 0

        view?.findViewById<MyRedView?>(R.id.num1Tv)?.setCount(waitPayment)
        view?.findViewById<MyRedView?>(R.id.num2Tv)?.setCount(waitUsed)
        view?.findViewById<MyRedView?>(R.id.num3Tv)?.setCount(waitComment)
        view?.findViewById<MyRedView?>(R.id.num4Tv)?.setCount(waitRefund)

        orderModels.clear()
        val params = hashMapOf<String, Any>(
            "UserID" to MyUserManager.userID
        )
        MyRequestUtil.getOld("Order/GetUserOrderInfoTipsByUserID", params){ code, res ->

            orderModels.clear()

            if (code == 0) {
                val list = MyJsonUtil.toListMap(res.toString())

                if (list.isNotEmpty()) {
                    for (item in list) {
                        val model = MyJsonUtil.toModel(
                            MyJsonUtil.toJsonString(item as Map<String, Any>),
                            ZMMineOrderStateModel::class.java
                        ) as ZMMineOrderStateModel

                        orderModels.add(model)
                    }
                }

                view?.findViewById<MyOrderBanner>(R.id.banner)?.show(orderModels)
            }
        }
    }

    //收藏列表/浏览历史等适配器
    class RecommendListAdapter( private val mContext: Context, var dataSource: List<ZMMineProductListModel>) : RecyclerView.Adapter<RecyclerView.ViewHolder>(){

        var mCurTime: Long = 0
        var mLastTime: Long = 0
        var currentSort = 1
        var animationImageViews = arrayListOf<ImageView>()

        /**
         * Layout type from the item's bizType and origin. Collections use {0,7,21,3,4,1,2} for
         * type 1 and 20 for type 2. Browsing records use {2,3,7,8,9,10} for type 1 and 5 for type
         * 2. Everything else is type 3. Example: bizType 5 is type 2 when browsed but type 3 when
         * collected.
         */
        override fun getItemViewType(position: Int): Int {
            val model = dataSource[position]

            val type1BizTypes = if (model.isCollection) {
                arrayListOf(0,7,21,3,4,1,2)
            } else arrayListOf(2,3,7,8,9,10)
            if (type1BizTypes.contains(model.bizType.toInt())) {
                return 1
            }
            else if (model.isCollection) {
                if (model.bizType.toInt() == 20) {
                    return 2
                }
            }
            else if (model.bizType.toInt() == 5) {
                return 2
            }

            return 3
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

            // Type 1 and type 2 get their own layouts; any other view type gets the type 3 layout.
            if (viewType == 1){
                return ZMMineProductListType1
                    .createViewHolder(mContext, parent, R.layout.mine_productlist_type_1)
            }
            else if (viewType == 2){
                return ZMMineProductListType2
                    .createViewHolder( mContext, parent, R.layout.mine_productlist_type_2)
            }
            return ZMMineProductListType3
                .createViewHolder( mContext, parent, R.layout.mine_productlist_type_3)
        }

        /**
         * Every holder created above must be a ZMMineProductListBase, or this cast throws at bind
         * time.
         */
        override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
            (viewHolder as ZMMineProductListBase).fillModel(position, dataSource[position])
        }

        override fun getItemCount(): Int {
            return dataSource.size
        }

        /**
         * Caches the topic header's views and gives its inner RecyclerView a horizontal layout
         * manager when the holder is built.
         */
        inner class HeaderViewHolder(
            item: View
        ) :
            RecyclerView.ViewHolder(item) {
            var headerLayout: RelativeLayout
            var banner: MyBanner
            var tRecyclerView: RecyclerView
            var defaultTV: TextView
            var defaultImageView: ImageView
            var newTV: TextView

            init {
                headerLayout = item.findViewById(R.id.recommend_topic_layout)
                banner = item.findViewById(R.id.banner)
                tRecyclerView = item.findViewById(R.id.recommend_topic_recyclerView)

                defaultTV = item.findViewById(R.id.default_TextView)
                defaultImageView = item.findViewById(R.id.default_Imageview)
                newTV = item.findViewById(R.id.new_textView)

                val layoutManager = LinearLayoutManager(DorvezoApp.getInstance())
                layoutManager.orientation = LinearLayoutManager.HORIZONTAL
                tRecyclerView.layoutManager =layoutManager
            }
        }

        /**
         * Caches the post card's views once per holder; locationIcon is looked up through
         * cn.udesk.R rather than this app's R class.
         */
        inner class ViewHolder(
            item: View
        ) :
            RecyclerView.ViewHolder(item) {
            var listener: ImageViewOnListener? = null
            var imageView: ImageView
            var contentTV: TextView
            var writerNameTV: TextView
            var loveImageView: ImageView
            var fromDianImageView: ImageView
            var bottomLayout: RelativeLayout
            var locationIcon: MyIconTextView
            var locationLayout: ViewGroup
            var locationNameTV: TextView
            var topicLayout: ViewGroup
            var topicNameTV: TextView
            var bigLoveImageView: ImageView
            var loveCountTV: TextView
            var writerPhotoImageView: ImageView
            private val handler: Handler = object : Handler() {}

            init {

                imageView = item.findViewById(R.id.recommend_imageview)
                contentTV = item.findViewById(R.id.recommend_contentTv)
                writerNameTV = item.findViewById(R.id.recommend_writerNameTV)
                loveImageView = item.findViewById(R.id.recommend_loveImageView)
                fromDianImageView = item.findViewById(R.id.fromDianImageView)
                bottomLayout = item.findViewById(R.id.bottom_layout)
                locationIcon = item.findViewById(cn.udesk.R.id.icon)
                locationLayout = item.findViewById(R.id.location_layout)
                locationNameTV = item.findViewById(R.id.location_name)
                topicLayout = item.findViewById(R.id.topic_layout)
                topicNameTV = item.findViewById(R.id.topic_name)
                bigLoveImageView = item.findViewById(R.id.bigLoveImageView)
                loveCountTV = item.findViewById(R.id.recommend_loveCountTV)
                writerPhotoImageView = item.findViewById(R.id.recommend_writerPhotoImageView)
            }
        }
    }

    /**
     * Horizontal spacing for the carousels: the first item gets a 13 dp left inset, middle items
     * get space on the left, and the last item gets space on the left plus 13 dp on the right.
     * Example with 6 items and 10 dp: positions 1 to 4 get 10 dp left, and position 5 gets 10 dp
     * left and 13 dp right.
     */
    class SpacesItemDecoration  //first  left right last

        (private val space: Int) : RecyclerView.ItemDecoration() {

        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            // A view without an adapter position yields -1 and lands in the else branch.
            val position = parent.getChildAdapterPosition(view)
            val dataSource = (parent.adapter as? RecommendListAdapter)?.dataSource

            // A single item matches position 0 first, so it gets the 13 dp left inset but no right
            // inset.
            if (position == 0) {
                outRect.left = MyAppUtils.dip2px(13f)
                outRect.right = 0
            }
            else if ( position == (dataSource?.size?.minus(1)) ) {
                outRect.left = space
                outRect.right = MyAppUtils.dip2px(13f)
            }
            else {
                outRect.left = space
                outRect.right = 0
            }
        }
    }
}
