/*
 * Groups the app's EventBus messages as static nested classes of an outer class that has no fields
 * or methods of its own. A sender builds an event through its static factory, usually newInstance,
 * and posts it on the greenrobot EventBus. Subscribers then receive it by its class, so two
 * classes with the same fields still reach different subscribers. Classes with no fields are pure
 * signals, where the type alone is the message. OutingImageUploadEvent and ImageUploadEvent are
 * the only classes that also post themselves, through EventBus.getDefault(). Most payloads are
 * stored by reference, not copied.
 */
package com.belrador.dorvezo.entity;

import cn.finalteam.galleryfinal.model.PhotoInfo;

import com.belrador.dorvezo.my.modules.ugc.model.MyUserModel;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class BusCenter {

    /**
     * 文档文件下载
     */
    public static class OnDocumentFileDowloadFinishEvent {
        /**
         * Both fields are private and have no setters, so their values are fixed once newInstance
         * returns.
         */
        private boolean isSuccess;
        private String rootPath;

        /**
         * There is no constructor that takes arguments, so the factory uses the implicit one and
         * writes the private fields directly. A null rootPath is stored as given.
         */
        public static OnDocumentFileDowloadFinishEvent newInstance(boolean isSuccess, String rootPath) {
            OnDocumentFileDowloadFinishEvent event = new OnDocumentFileDowloadFinishEvent();
            event.isSuccess = isSuccess;
            event.rootPath = rootPath;
            return event;
        }

        public boolean isSuccess() {
            return isSuccess;
        }

        public String getRootPath() {
            return rootPath;
        }
    }

    /**
     * 点评再次编辑 显示预览
     */
    public static class OutingEditPreviewEvent {
        /**
         * Package-private, so classes in this package can read it without the getter.
         */
        OutingInfoPhotoModel photoModel;

        public static OutingEditPreviewEvent newIntstance(OutingInfoPhotoModel photoModel) {
            OutingEditPreviewEvent event = new OutingEditPreviewEvent();
            event.photoModel = photoModel;
            return event;
        }

        public OutingInfoPhotoModel getPhotoModel() {
            return photoModel;
        }
    }

    /**
     * 点评再次编辑 添加图片
     */
    public static class OutingEditPhotoEvent {
        /**
         * There is no range check. A negative or out-of-range position reaches subscribers
         * unchanged.
         */
        int position;

        public static OutingEditPhotoEvent newIntstance(int position) {
            OutingEditPhotoEvent event = new OutingEditPhotoEvent();
            event.position = position;
            return event;
        }

        public int getPosition() {
            return position;
        }
    }

    /**
     * 注册状态
     */
    public static class RegisterEvent {
        boolean hasRegister;

        /**
         * This always produces hasRegister true. A false event needs the public constructor
         * directly. Because that constructor is declared, the class has no no-argument
         * constructor.
         */
        public static RegisterEvent newInstance() {
            RegisterEvent event = new RegisterEvent(true);
            return event;
        }

        public RegisterEvent(boolean hasRegister) {
            this.hasRegister = hasRegister;
        }

        public boolean isHasRegister() {
            return hasRegister;
        }

        public void setHasRegister(boolean hasRegister) {
            this.hasRegister = hasRegister;
        }
    }

    /**
     * 本地搜索筛选历史修改
     */
    public static class LocalHistoryChangedEvent {
        /**
         * Carries no data. Each call returns a new object, and subscribers react to the type
         * alone.
         */
        public static LocalHistoryChangedEvent newInstance() {
            return new LocalHistoryChangedEvent();
        }
    }

    /**
     * 用户头像上传完成
     */
    public static class UploadAvatarEvent {
        HashMap<String, String> map;

        /**
         * Stores the caller's map by reference. Entries the sender changes after posting are
         * visible to subscribers that read the map later.
         */
        public static UploadAvatarEvent newInstance(HashMap<String, String> map) {
            UploadAvatarEvent event = new UploadAvatarEvent();
            event.map = map;
            return event;
        }

        public HashMap<String, String> getMap() {
            return map;
        }
    }

    /**
     * 登录后从相应页面跳转到我的页面 并检查新消息
     */
    public static class NeedCheckNewsOnResumeEvent {
        public static NeedCheckNewsOnResumeEvent newInstance() {
            return new NeedCheckNewsOnResumeEvent();
        }
    }

    /**
     * 关注|取消关注事件
     * follower关注别人   following被关注
     */
    public static class FollowEvent {

        /**
         * EventBus hands the same object to every subscriber, so a setter called in one subscriber
         * is seen by the subscribers invoked after it.
         */
        private UpdateFollowResult model;
        private String follower;
        private String following;

        public static FollowEvent newInstance(UpdateFollowResult model, String follower, String following) {
            FollowEvent event = new FollowEvent();
            event.model = model;
            event.follower = follower;
            event.following = following;
            return event;
        }

        public UpdateFollowResult getModel() {
            return model;
        }

        public void setModel(UpdateFollowResult model) {
            this.model = model;
        }

        public String getFollower() {
            return follower;
        }

        public void setFollower(String follower) {
            this.follower = follower;
        }

        public String getFollowing() {
            return following;
        }

        public void setFollowing(String following) {
            this.following = following;
        }
    }

    /**
     * 通知跳转世界页面
     */
    public static class NoticeGotoMagic {
        public static NoticeGotoMagic newInstance() {
            return new NoticeGotoMagic();
        }
    }

    /**
     * apk文件下载完成
     */
    public static class OnApkDownlaodFinishEvent {
        public static OnApkDownlaodFinishEvent newInstance() {
            return new OnApkDownlaodFinishEvent();
        }
    }


    /**
     * html5下载和更新完成
     */
    public static class OnHtmlZipUpdateFinishEvent {
        /**
         * Same fields as OnDocumentFileDowloadFinishEvent. Neither class extends the other, so
         * subscribers of one never receive the other.
         */
        private boolean isSuccess;
        private String rootPath;

        public static OnHtmlZipUpdateFinishEvent newInstance(boolean isSuccess, String rootPath) {
            OnHtmlZipUpdateFinishEvent event = new OnHtmlZipUpdateFinishEvent();
            event.isSuccess = isSuccess;
            event.rootPath = rootPath;
            return event;
        }

        public boolean isSuccess() {
            return isSuccess;
        }

        public String getRootPath() {
            return rootPath;
        }
    }

    /**
     * 微信绑定
     */
    public static class OnWXBindingEvent {
        /**
         * Same payload type as OnWXLoginSeccessEvent. Only the class decides which subscribers get
         * it.
         */
        WXLoginEntiry wxLoginEntiry;

        public static OnWXBindingEvent newInstance(WXLoginEntiry wxLoginEntiry) {
            OnWXBindingEvent event = new OnWXBindingEvent();
            event.wxLoginEntiry = wxLoginEntiry;
            return event;
        }

        public WXLoginEntiry getWxLoginEntiry() {
            return wxLoginEntiry;
        }

        public void setWxLoginEntiry(WXLoginEntiry wxLoginEntiry) {
            this.wxLoginEntiry = wxLoginEntiry;
        }
    }

    /**
     * 微信登录绑定成功
     */
    public static class OnWXLoginBindingSuccessEvent {
        LoginResultEntity loginResult;

        public static OnWXLoginBindingSuccessEvent newInstance(LoginResultEntity loginResult) {
            OnWXLoginBindingSuccessEvent event = new OnWXLoginBindingSuccessEvent();
            event.loginResult = loginResult;
            return event;
        }

        public LoginResultEntity getLoginResult() {
            return loginResult;
        }

        public void setLoginResult(LoginResultEntity loginResult) {
            this.loginResult = loginResult;
        }
    }

    /**
     * 微信登录成功
     */
    public static class OnWXLoginSeccessEvent {
        WXLoginEntiry wxLoginEntiry;

        public static OnWXLoginSeccessEvent newInstance(WXLoginEntiry wxLoginEntiry) {
            OnWXLoginSeccessEvent event = new OnWXLoginSeccessEvent();
            event.wxLoginEntiry = wxLoginEntiry;
            return event;
        }

        public WXLoginEntiry getWxLoginEntiry() {
            return wxLoginEntiry;
        }

        public void setWxLoginEntiry(WXLoginEntiry wxLoginEntiry) {
            this.wxLoginEntiry = wxLoginEntiry;
        }
    }


    /**
     * (支付页面)发票选项选择结果
     */
    public static class OnInvoiceItemSelectEvent {


        /**
         * A raw int with no meaning defined here. selectItem has no setter, so only invoiceType
         * can change after creation.
         */
        int invoiceType;
        String selectItem;

        public static OnInvoiceItemSelectEvent newInstance(int invoiceType, String selectItem) {
            OnInvoiceItemSelectEvent event = new OnInvoiceItemSelectEvent();
            event.invoiceType = invoiceType;
            event.selectItem = selectItem;
            return event;
        }

        /**
         * Calls UserCommInfoEntity.newInstance on every call and caches nothing. A setInvoiceType
         * call made beforehand changes what this returns.
         */
        public UserCommInfoEntity getEntity() {
            return UserCommInfoEntity.newInstance(invoiceType, selectItem);
        }

        public int getInvoiceType() {
            return invoiceType;
        }

        public void setInvoiceType(int invoiceType) {
            this.invoiceType = invoiceType;
        }
    }

    /**
     * @发票订单资料提交返回结果
     */
    public static class OnAddInvoiceInfoResponse {
        String orderID;
        boolean isSuccess;
        String msg;

        /**
         * No setters exist, so orderID, isSuccess and msg stay as passed here.
         */
        public static OnAddInvoiceInfoResponse newInstance(String orderID, boolean isSuccess, String msg) {
            OnAddInvoiceInfoResponse response = new OnAddInvoiceInfoResponse();
            response.orderID = orderID;
            response.isSuccess = isSuccess;
            response.msg = msg;
            return response;
        }

        public String getOrderID() {
            return orderID;
        }

        public boolean isSuccess() {
            return isSuccess;
        }

        public String getMsg() {
            return msg;
        }
    }

    /**
     * @微信分享完成
     */
    public static class OnWeXinShareSuccess {
        /**
         * Signal only; the class carries no payload.
         */
        public static OnWeXinShareSuccess newInstance() {
            return new OnWeXinShareSuccess();
        }
    }

    /**
     * @微信支付完成
     */
    public static class OnWeXinPaySuccess {
        public static OnWeXinPaySuccess newInstance() {
            return new OnWeXinPaySuccess();
        }
    }

    /**
     * @(支付页面)选择联系人
     */
    public static class SelectContactListData {
        ArrayList<Contact> list;

        /**
         * The list is kept by reference, so adding or removing contacts after posting changes what
         * getList returns.
         */
        public static SelectContactListData newInstance(ArrayList<Contact> list) {
            SelectContactListData data = new SelectContactListData();
            data.list = list;
            return data;
        }

        public ArrayList<Contact> getList() {
            return list;
        }
    }

    /**
     * 选择联系人
     */
    public static class ContactSelectEvent {
        /**
         * The false default applies only to instances made with the implicit constructor. The
         * factory always overwrites it.
         */
        boolean isSelect = false;
        Contact contact;

        public static ContactSelectEvent newInstance(Contact contact, boolean isSelect) {
            ContactSelectEvent event = new ContactSelectEvent();
            event.contact = contact;
            event.isSelect = isSelect;
            return event;
        }

        public Contact getContact() {
            return contact;
        }

        public boolean isSelect() {
            return isSelect;
        }
    }

    /**
     * Signal only. Subscribers reload whatever they need themselves.
     */
    public static class ContactChangeEvent {
        public static ContactChangeEvent newInstance() {
            ContactChangeEvent event = new ContactChangeEvent();
            return event;
        }
    }

    /**
     * city is package-private and can also be replaced through setCity after posting.
     */
    public static class OnCityPickFinishEvent {
        CityEntity city;

        public static OnCityPickFinishEvent newInstance(CityEntity city) {
            OnCityPickFinishEvent onCityPickFinishEvent = new OnCityPickFinishEvent();
            onCityPickFinishEvent.city = city;
            return onCityPickFinishEvent;
        }

        public CityEntity getCity() {
            return city;
        }

        public void setCity(CityEntity city) {
            this.city = city;
        }
    }

    public static class TabbarNeedSetMineIndexEvent {
        /**
         * There is no getter. The flag can be read only by code in this package, which can reach
         * package-private fields.
         */
        boolean isNeedSetMineIndex = false;

        public static TabbarNeedSetMineIndexEvent newInstance(boolean isNeedSetMineIndex) {
            TabbarNeedSetMineIndexEvent event = new TabbarNeedSetMineIndexEvent();
            event.isNeedSetMineIndex = isNeedSetMineIndex;
            return event;
        }
    }

    public static class LoginStateChangeEvent {

        /**
         * The setter lets a subscriber flip the flag on the shared object that later subscribers
         * will see.
         */
        boolean isCurrentLogin = false;

        public static LoginStateChangeEvent newInstance(boolean isCurrentLogin) {
            LoginStateChangeEvent event = new LoginStateChangeEvent();
            event.isCurrentLogin = isCurrentLogin;
            return event;

        }

        public boolean isCurrentLogin() {
            return isCurrentLogin;
        }

        public void setCurrentLogin(boolean currentLogin) {
            isCurrentLogin = currentLogin;
        }
    }

    public static class ShowSnackMessageEvent {
        String message;
        String action;
        String actionText;

        /**
         * All three strings are stored as given, nulls included. Because the parameters share one
         * type, swapping action and actionText would still compile.
         */
        public static ShowSnackMessageEvent newInstance(String message, String action, String actionText) {
            ShowSnackMessageEvent event = new ShowSnackMessageEvent();
            event.message = message;
            event.action = action;
            event.actionText = actionText;
            return event;
        }

        public String getMessage() {
            return message;
        }

        public String getAction() {
            return action;
        }

        public String getActionText() {
            return actionText;
        }
    }

    public static class NoticeNotifyCommentStoryAdapterEvent {

        boolean isAddContent = false;
        /**
         * Stored by reference along with the isAddContent flag. Subscribers get the sender's list,
         * not a copy.
         */
        ArrayList<CommentStoryItemModel> dataList;

        public static NoticeNotifyCommentStoryAdapterEvent newInstance(ArrayList<CommentStoryItemModel> dataList, boolean isAddContent) {
            NoticeNotifyCommentStoryAdapterEvent event = new NoticeNotifyCommentStoryAdapterEvent();
            event.isAddContent = isAddContent;
            event.dataList = dataList;
            return event;
        }

        public boolean isAddContent() {
            return isAddContent;
        }

        public ArrayList<CommentStoryItemModel> getDataList() {
            return dataList;
        }
    }

    public static class OnHotelDetailRoomPageHeightMeasuredEvent {
        String name;

        int height;

        /**
         * The name argument is the value later returned by getFlag, for example newInstance("a",
         * 120) gives getFlag() "a" and getHeight() 120.
         */
        public static OnHotelDetailRoomPageHeightMeasuredEvent newInstance(String name, int height) {
            OnHotelDetailRoomPageHeightMeasuredEvent event = new OnHotelDetailRoomPageHeightMeasuredEvent();
            event.name = name;
            event.height = height;
            return event;
        }

        /**
         * Returns the name field; there is no getter called getName.
         */
        public String getFlag() {
            return name;
        }

        public int getHeight() {
            return height;
        }
    }

    public static class OutingImageUploadEvent {
        /**
         * Public fields with flag defaulting to 0. post(flag) leaves photoModel null, so
         * subscribers must allow for a null photoModel.
         */
        public OutingInfoPhotoModel photoModel;
        public int flag = 0;

        public static OutingImageUploadEvent newInstance(int flag, OutingInfoPhotoModel photoModel) {
            OutingImageUploadEvent uploadEvent = new OutingImageUploadEvent();
            uploadEvent.photoModel = photoModel;
            uploadEvent.flag = flag;
            return uploadEvent;
        }

        /**
         * Creates a new event on each call and posts it on EventBus.getDefault(), the process-wide
         * bus. Subscribers registered only on another EventBus instance do not receive it.
         */
        public static void post(int flag) {
            EventBus.getDefault().post(newInstance(flag, null));
        }

        public static void post(int flag,OutingInfoPhotoModel photoModel) {
            EventBus.getDefault().post(newInstance(flag, photoModel));
        }
    }

    public static class ImageUploadEvent {
        /**
         * Same layout as OutingImageUploadEvent but with a map payload. post(flag) delivers a null
         * map.
         */
        public HashMap<String, String> map;
        public int flag = 0;

        public static ImageUploadEvent newInstance(int flag, HashMap<String, String> map) {
            ImageUploadEvent uploadEvent = new ImageUploadEvent();
            uploadEvent.flag = flag;
            uploadEvent.map = map;
            return uploadEvent;
        }

        public static void post(int flag) {
            EventBus.getDefault().post(newInstance(flag, null));
        }

        public static void post(int flag, HashMap<String, String> map) {
            EventBus.getDefault().post(newInstance(flag, map));
        }
    }

    /**
     * 收到点评界面title
     */
    public static class OnReceiveReviewTitle {
        boolean isAppend = false;
        private String title;

        /**
         * Builds a new object on every call; no instance is shared between calls.
         */
        public static OnReceiveReviewTitle getInstance(String title, boolean isAppend) {
            OnReceiveReviewTitle event = new OnReceiveReviewTitle();
            event.title = title;
            event.isAppend = isAppend;
            return event;
        }

        public String getTitle() {
            return title;
        }

        public boolean isAppend() {
            return isAppend;
        }
    }

    /**
     * 收到点评文章事件
     */
    public static class OnReceiveReviewEvent {
        private ReviewEntity data;

        /**
         * Also creates a new event per call despite the getInstance name.
         */
        public static OnReceiveReviewEvent getInstance(ReviewEntity data) {
            OnReceiveReviewEvent event = new OnReceiveReviewEvent();
            event.data = data;
            return event;
        }

        public ReviewEntity getData() {
            return data;
        }
    }

    public static class Html5ReceiveShareDataEvent {
        String pageUrl;
        String title;
        String content;
        String sharePhoto;
        String shareLink;

        /**
         * Five String parameters are stored in this order: pageUrl, title, content, sharePhoto,
         * shareLink. A swapped argument compiles without error and ends up in the wrong getter.
         */
        public static Html5ReceiveShareDataEvent newInstance(String pageUrl, String title, String content, String sharePhoto, String shareLink) {
            Html5ReceiveShareDataEvent event = new Html5ReceiveShareDataEvent();
            event.pageUrl = pageUrl;
            event.title = title;
            event.content = content;
            event.sharePhoto = sharePhoto;
            event.shareLink = shareLink;
            return event;
        }

        public String getPageUrl() {
            return pageUrl;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getSharePhoto() {
            return sharePhoto;
        }

        public String getShareLink() {
            return shareLink;
        }
    }

    /**
     * 点评草稿箱 修改事件
     */
    public static class CommentDraftChangeEvent {
        private boolean isDeleteDraft;

        /**
         * isDeleteDraft distinguishes a deletion from other draft changes. It has no setter, so it
         * is fixed at creation.
         */
        public static CommentDraftChangeEvent newInstance(boolean isDeleteDraft) {
            CommentDraftChangeEvent event = new CommentDraftChangeEvent();
            event.isDeleteDraft = isDeleteDraft;
            return event;
        }

        public boolean isDeleteDraft() {
            return isDeleteDraft;
        }

    }

    /**
     * 酒店列表筛选事件
     */
    public static class HotelListSortEvent {
        private String newSortOption;
        private int newSort;

        /**
         * The int comes first here but the String field is declared first. Callers must follow the
         * parameter order, not the field order.
         */
        public static HotelListSortEvent newInstance(int newSort, String newSortOption) {
            HotelListSortEvent event = new HotelListSortEvent();
            event.newSort = newSort;
            event.newSortOption = newSortOption;
            return event;
        }

        public String getNewSortOption() {
            return newSortOption;
        }

        public int getNewSort() {
            return newSort;
        }
    }

    public static class HotelListFilterEvent {

        private List<CommentTag> list;
        /**
         * Defaults to false. Only newEmptyInstance or setReset can make it true.
         */
        private boolean isReset = false;

        public static HotelListFilterEvent newInstance(List<CommentTag> list) {
            HotelListFilterEvent event = new HotelListFilterEvent();
            event.list = list;
            // Sets isReset to false explicitly, so a filter built from a list is never treated as
            // a reset.
            event.isReset = false;
            return event;
        }

        /**
         * Uses an empty ArrayList instead of null, so toFilterTagList returns an empty list for
         * these events instead of failing.
         */
        public static HotelListFilterEvent newEmptyInstance(boolean isReset) {
            HotelListFilterEvent event = new HotelListFilterEvent();
            event.list = new ArrayList<>();
            event.isReset = isReset;
            return event;
        }

        /**
         * Builds a new list with one FilterTag per CommentTag, in the same order; for example
         * three tags give three filter tags. A null list, passed to newInstance or setList, makes
         * the for-each throw NullPointerException.
         */
        public ArrayList<SearchInterestHotelResultEntity.FilterTag> toFilterTagList() {
            ArrayList<SearchInterestHotelResultEntity.FilterTag> list = new ArrayList<>();
            for (CommentTag commentTag : this.list) {
                list.add(SearchInterestHotelResultEntity.FilterTag.fromCommentTag(commentTag));
            }
            return list;
        }

        public List<CommentTag> getList() {
            return list;
        }

        public void setList(List<CommentTag> list) {
            this.list = list;
        }

        public boolean isReset() {
            return isReset;
        }

        public void setReset(boolean reset) {
            isReset = reset;
        }
    }

    public static class OnDeleteFilterTagEvent {
        private int flag = 0;
        private CommentTag vo;

        /**
         * The factory always sets flag to 0. Any other flag value can come only from setFlag.
         */
        public static OnDeleteFilterTagEvent newDeleteSearchFilterInstance(CommentTag vo) {
            OnDeleteFilterTagEvent event = new OnDeleteFilterTagEvent();
            event.flag = 0;
            event.vo = vo;
            return event;
        }

        public int getFlag() {
            return flag;
        }

        public void setFlag(int flag) {
            this.flag = flag;
        }

        public CommentTag getVo() {
            return vo;
        }

        public void setVo(CommentTag vo) {
            this.vo = vo;
        }
    }


    public static class CommentPreviewNextEvenet {
        public static CommentPreviewNextEvenet newInstance() {
            return new CommentPreviewNextEvenet();
        }
    }

    public static class OrderChangeEvent {

        private String message;
        private String orderID;
        private int type;
        SuccessMessageResponseLowerCase result;

        /**
         * When result is null, every field keeps its default: type 0, message and orderID null.
         * The orderID argument is then dropped too. message is copied from result once, here.
         */
        public static OrderChangeEvent newInstance(int type, SuccessMessageResponseLowerCase result, String orderID) {
            OrderChangeEvent event = new OrderChangeEvent();
            if (result != null) {
                event.type = type;
                event.result = result;
                event.message = result.getMessage();
                event.orderID = orderID;
            }
            return event;
        }

        /**
         * 是否删除了订单
         */
        public boolean isHasDelete() {
            // True only when type is 0 and result is non-null with getSuccess() equal to 0. For
            // example, type 0 with success 0 gives true, type 1 with success 0 gives false, and a
            // null result gives false.
            if (type == 0) {
                if (result != null && result.getSuccess() == 0) {
                    return true;
                }
            }
            return false;
        }

        public String getMessage() {
            return message;
        }

        public String getOrderID() {
            return orderID;
        }

        public int getType() {
            return type;
        }
    }

    public static class CommentUpdateEvent {
        private boolean canDelay = false;

        public boolean isCanDelay() {
            return canDelay;
        }

        public void setCanDelay(boolean canDelay) {
            this.canDelay = canDelay;
        }

        /**
         * Delegates to the boolean overload with false, so both factories share one construction
         * path.
         */
        public static CommentUpdateEvent newInstance() {
            return newInstance(false);
        }

        public static CommentUpdateEvent newInstance(boolean canDelay) {
            CommentUpdateEvent event = new CommentUpdateEvent();
            event.canDelay = canDelay;
            return event;
        }
    }

    public static class ImagePickerEvent {
        /**
         * Holds the picked GalleryFinal PhotoInfo list by reference. setList can replace it after
         * posting.
         */
        List<PhotoInfo> list;

        public static ImagePickerEvent newInstance(List<PhotoInfo> list) {
            ImagePickerEvent event = new ImagePickerEvent();
            event.list = list;
            return event;
        }

        public List<PhotoInfo> getList() {
            return list;
        }

        public void setList(List<PhotoInfo> list) {
            this.list = list;
        }
    }

    public static class FavHotelChangedEvent {
        boolean isAdd = false;

        String hotelID;

        /**
         * Both values are stored as given. hotelID is not checked for null or empty.
         */
        public static FavHotelChangedEvent newInstance(boolean isAdd, String hotelID) {
            FavHotelChangedEvent event = new FavHotelChangedEvent();
            event.isAdd = isAdd;
            event.hotelID = hotelID;
            return event;
        }

        public boolean isAdd() {
            return isAdd;
        }

        public void setAdd(boolean add) {
            isAdd = add;
        }

        public String getHotelID() {
            return hotelID;
        }

        public void setHotelID(String hotelID) {
            this.hotelID = hotelID;
        }
    }

    public static class AddCommentEvent {
        String commmentID;
        String hotelID;
        boolean isSuccess;
        /**
         * None of the factories sets this. It stays null until setCommentResult is called.
         */
        SubmitCommentResponse commentResult;
        boolean isAddContent = false;

        public static AddCommentEvent newInstance(String commmentID, String hotelID) {
            AddCommentEvent event = new AddCommentEvent();
            // The two-argument factory always reports success. isAddContent stays false unless the
            // four-argument factory is used.
            event.isSuccess = true;
            event.commmentID = commmentID;
            event.hotelID = hotelID;
            return event;
        }

        public static AddCommentEvent newInstance(boolean isSuccess, String commmentID, String hotelID) {
            AddCommentEvent event = new AddCommentEvent();
            event.isSuccess = isSuccess;
            event.commmentID = commmentID;
            event.hotelID = hotelID;
            return event;
        }

        public static AddCommentEvent newInstance(boolean isSuccess, String commmentID, String hotelID, boolean isAddContent) {
            AddCommentEvent event = new AddCommentEvent();
            event.isSuccess = isSuccess;
            event.commmentID = commmentID;
            event.hotelID = hotelID;
            event.isAddContent = isAddContent;
            return event;
        }

        public SubmitCommentResponse getCommentResult() {
            return commentResult;
        }

        public void setCommentResult(SubmitCommentResponse commentResult) {
            this.commentResult = commentResult;
        }

        public String getCommmentID() {
            return commmentID;
        }

        public String getHotelID() {
            return hotelID;
        }

        public boolean isSuccess() {
            return isSuccess;
        }

        public boolean isAddContent() {
            return isAddContent;
        }
    }

    /**
     * 通知未登录事件
     */
    public static class NeedLoginEvent {
        /**
         * Signal only, carrying no data.
         */
        public static NeedLoginEvent newInstance() {
            NeedLoginEvent event = new NeedLoginEvent();
            return event;
        }
    }

    public static class LocationEvent {
        /**
         * The setter lets a subscriber overwrite the result on the shared event object.
         */
        private boolean isLocationSuccess;

        public static LocationEvent newInstance(boolean isLocationSuccess) {
            LocationEvent locationEvent = new LocationEvent();
            locationEvent.isLocationSuccess = isLocationSuccess;
            return locationEvent;
        }

        public boolean isLocationSuccess() {
            return isLocationSuccess;
        }

        public void setLocationSuccess(boolean locationSuccess) {
            isLocationSuccess = locationSuccess;
        }
    }

    public static class ShowReplyEvent {

        private String commentID;
        private String parentReviewID;
        private String receiveUser;

        /**
         * Three String parameters with no checks. Their order must match commentID,
         * parentReviewID, receiveUser.
         */
        public static ShowReplyEvent newInstance(String commentID, String parentReviewID, String receiveUser) {
            ShowReplyEvent event = new ShowReplyEvent();
            event.commentID = commentID;
            event.parentReviewID = parentReviewID;
            event.receiveUser = receiveUser;
            return event;
        }

        public String getCommentID() {
            return commentID;
        }

        public void setCommentID(String commentID) {
            this.commentID = commentID;
        }

        public String getParentReviewID() {
            return parentReviewID;
        }

        public void setParentReviewID(String parentReviewID) {
            this.parentReviewID = parentReviewID;
        }

        public String getReceiveUser() {
            return receiveUser;
        }

        public void setReceiveUser(String receiveUser) {
            this.receiveUser = receiveUser;
        }
    }

    public static class CityChangeEvent {

        private CityEntity newCity;

        /**
         * Fills the field through setNewCity rather than directly, so any logic added to that
         * setter would also apply here.
         */
        public static CityChangeEvent newInstance(CityEntity entity) {
            CityChangeEvent event = new CityChangeEvent();
            event.setNewCity(entity);
            return event;
        }

        public CityEntity getNewCity() {
            return newCity;
        }

        public void setNewCity(CityEntity newCity) {
            this.newCity = newCity;
        }
    }

    public static class GoToEvent {
        /**
         * Each constant's value equals its own name. They give senders and subscribers shared
         * values to compare against.
         */
        public static final String EVENT_FLAG_ORDER_LIST = "EVENT_FLAG_ORDER_LIST";
        public static final String EVENT_FLAG_COMMENT_LIST = "EVENT_FLAG_COMMENT_LIST";
        public static final String EVENT_FLAG_MY_WALLET = "EVENT_FLAG_MY_WALLET";

        private String eventFlag;

        /**
         * Accepts any string, including values outside the three constants, and null.
         */
        public static GoToEvent newInstance(String eventFlag) {
            GoToEvent goToEvent = new GoToEvent();
            goToEvent.setEventFlag(eventFlag);
            return goToEvent;
        }

        public String getEventFlag() {
            return eventFlag;
        }

        public void setEventFlag(String eventFlag) {
            this.eventFlag = eventFlag;
        }
    }

    public static class HotelFilterDateChangeEvent {
        Calendar startDate;
        Calendar endDate;
        String from;

        /**
         * The Calendar objects are stored by reference and are mutable, so changes the sender
         * makes after posting reach subscribers. Nothing checks that endDate follows startDate.
         */
        public static HotelFilterDateChangeEvent newInstance(Calendar startDate, Calendar endDate, String from) {
            HotelFilterDateChangeEvent event = new HotelFilterDateChangeEvent();
            event.startDate = startDate;
            event.endDate = endDate;
            event.from = from;
            return event;
        }

        public Calendar getStartDate() {
            return startDate;
        }

        public Calendar getEndDate() {
            return endDate;
        }

        public String getFrom() {
            return from;
        }
    }

    public static class UserInfoChangeEvent {
        /**
         * Holds the MyUserModel by reference; there is no setter, so only the model's own contents
         * can change.
         */
        MyUserModel newUserInfo;

        public static UserInfoChangeEvent newInstance(MyUserModel newUserInfo) {
            UserInfoChangeEvent event = new UserInfoChangeEvent();
            event.newUserInfo = newUserInfo;
            return event;
        }

        public MyUserModel getNewUserInfo() {
            return newUserInfo;
        }
    }
}
