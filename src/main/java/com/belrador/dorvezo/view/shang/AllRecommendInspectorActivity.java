/*
 * Shows recommended inspectors as cards in a two-column staggered grid, paged from the server's
 * inspector/GetRecommendedInspectorList with `start` and `count` parameters. The first page loads
 * once the views are ready. Later pages load when scrolling stops near the end of the list, and
 * `isLoading` keeps at most one request running. A local "BROAD_ACTION_FOLLOW" broadcast updates
 * the follow state of the matching card in place. The receiver is unregistered in `onDestroy`.
 */
package com.belrador.dorvezo.view.shang;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.belrador.dorvezo.entity.GetRecommendedInspectorEntity;
import com.belrador.dorvezo.entity.UpdateFollowResult;
import com.belrador.dorvezo.entity.UserCardInfo;
import com.belrador.dorvezo.my.base.common.MyUserManager;
import com.belrador.dorvezo.utils.D;
import com.belrador.dorvezo.utils.UIHelper;
import com.belrador.dorvezo.utils.Utils;
import com.belrador.dorvezo.common.MyApplication;
import com.belrador.dorvezo.utils.DorvezoFactory;
import com.belrador.dorvezo.view.customview.UserCradView;
import com.belrador.dorvezo.view.customview.UserCradView_;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

@EActivity
public class AllRecommendInspectorActivity extends BaseFragmentSwitchActivity {

    @ViewById
    RecyclerView recyclerView;

    /**
     * Received as an extra but not read in this class.
     */
    @Extra
    String homeUserID;

    private View footerView;
    /**
     * Offset of the next page; after each successful bind it is set to the number of cards held.
     */
    private int start = 0;
    private int pagesize = 10;
    /**
     * Total count reported by the server; while it is -1 or otherwise not positive, scroll loading
     * is not limited by it.
     */
    private int maxCount = -1;
    private boolean hasMore = true;
    /**
     * Set when a request starts and cleared in both response callbacks, so a scroll during a
     * request does not start a second one.
     */
    private boolean isLoading = false;
    StaggeredGridLayoutManager staggeredGridLayoutManager;
    NormalRecyclerViewAdapter adapter;
    GetRecommendedInspectorEntity model;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @AfterViews
    void init() {
        getData();
        initBroad();

    }

    private void initBroad() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("BROAD_ACTION_FOLLOW");
        LocalBroadcastManager.getInstance(this).registerReceiver(publishbroad, intentFilter);
    }

    /**
     * The "json" extra is parsed as the follow result, and the "following" extra is compared with
     * each card's user ID. Only the first matching card is updated before returning, and the whole
     * list is redrawn.
     */
    BroadcastReceiver publishbroad = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("BROAD_ACTION_FOLLOW".equals(intent.getAction())) {
                UpdateFollowResult updateFollowResult = UpdateFollowResult.fromJson(intent.getStringExtra("json"));
                String userState = intent.getStringExtra("following");

                if (adapter == null || Utils.isEmpty(adapter.entitys)
                        || updateFollowResult == null) {
                    return;
                }

                for (int i = 0; i < adapter.entitys.size(); i++) {
                    UserCardInfo userCardInfo = adapter.entitys.get(i);
                    if (userCardInfo == null) {
                        continue;
                    }
                    if (userCardInfo.getUserID().equals(userState)) {
                        adapter.entitys.get(i).setFollowFollowingState(updateFollowResult.getFollowState());
                        adapter.setDataList(adapter.entitys);
                        adapter.notifyDataSetChanged();
                        return;
                    }
                }

            }
        }
    };

    /**
     * The two-slot array matches the grid's two spans, one last-visible position per column.
     */
    RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        private int[] lastPositionArray = new int[2];
        private int lastPosition = -1;

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Checked only when scrolling stops. With 10 cards and last positions [8, 9],
            // `lastPosition` is 9. Since 9 + 1 >= 10 and, with `maxCount` 25, 9 < 25, the next
            // page is requested.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                lastPositionArray = staggeredGridLayoutManager.findLastVisibleItemPositions(lastPositionArray);
                lastPosition = Math.max(lastPositionArray[0], lastPositionArray[1]);
                if (adapter != null && lastPosition + 1 >= adapter.getItemCount()
                        && (maxCount <= 0 || lastPosition < maxCount)) {
                    getData();
                }
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        LocalBroadcastManager.getInstance(AllRecommendInspectorActivity.this).unregisterReceiver(publishbroad);
    }

    void onBackClick() {
        onBackPressed();
    }

    /**
     * The loading dialog is shown only for the first page (`start` 0); later pages load silently
     * at the bottom.
     */
    private void getData() {
        if (isLoading) return;
        isLoading = true;
        AsyncHttpClient httpClient = DorvezoFactory.getHttpClient(AllRecommendInspectorActivity.this);
        String request_url = MyApplication.sharedInstance().serverHost + "inspector/GetRecommendedInspectorList";
        RequestParams requestParams = new RequestParams();
        requestParams.put("curUserID", MyUserManager.Companion.getUserID());
        requestParams.put("start", String.valueOf(start));
        requestParams.put("count", String.valueOf(pagesize));

        if (start == 0) {
            UIHelper.showDialog(this);
        }
        httpClient.get(this, request_url, requestParams, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);
                // The flag is cleared before parsing, so a parse failure still allows another
                // request.
                isLoading = false;
                UIHelper.CloseDialog();
                D.largeLog("content" + content);
                UIHelper.CloseDialog();
                Gson gson = new Gson();
                Type type = new TypeToken<GetRecommendedInspectorEntity>() {
                }.getType();

                try {
                    // Parse failures are only printed, so the list stays as it was.
                    model = gson.fromJson(content, type);
                    bindData();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Throwable error, String content) {
                // On failure `start` is unchanged, so the next qualifying scroll requests the same
                // page again.
                super.onFailure(error, content);
                isLoading = false;
                UIHelper.CloseDialog();
                D.largeLog("content" + content);
                UIHelper.CloseDialog();
            }

        });

    }

    private void bindData() {
        // An empty page changes neither `maxCount` nor `start`.
        if (model == null || Utils.isEmpty(model.getItems())) {
            return;
        }
        maxCount = model.getTotalCount();

        if (staggeredGridLayoutManager == null) {
            staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        }
        recyclerView.setLayoutManager(staggeredGridLayoutManager);

        //Adapter Start
        if (start == 0 || adapter == null) {
            adapter = new NormalRecyclerViewAdapter(this, model.getItems());
            adapter.setDataList(model.getItems());
            recyclerView.setAdapter(adapter);
            recyclerView.addOnScrollListener(onScrollListener);
        } else {
            // Appends and notifies only the new range: with 10 cards and 10 more arriving,
            // positions 10 to 19 are inserted and `start` becomes 20.
            final int position = adapter.getItemCount();
            adapter.appendDataList(model.getItems());
            adapter.notifyItemRangeInserted(position, model.getItems().size());
        }
        start = adapter.getItemCount();
    }


    /**
     * Binds each `UserCardInfo` to a `UserCradView` card. The adapter keeps the list reference it
     * is given rather than a copy, and `appendDataList` adds to that same list.
     */
    static class NormalRecyclerViewAdapter extends RecyclerView.Adapter<NormalRecyclerViewAdapter.NormalTextViewHolder> {

        private final Context mContext;
        List<UserCardInfo> entitys;

        public NormalRecyclerViewAdapter(Context context, List<UserCardInfo> entitys) {
            this(context);
            setDataList(entitys);
        }

        /**
         * A null list is replaced with an empty one, so `getItemCount` and binding never see null.
         */
        public void setDataList(List<UserCardInfo> entityList) {
            this.entitys = entityList;
            if (this.entitys == null) {
                this.entitys = new ArrayList<>();
            }
        }

        public void appendDataList(List<UserCardInfo> entityList) {
            if (this.entitys == null) {
                this.entitys = new ArrayList<>();
            }
            this.entitys.addAll(entityList);
        }

        public NormalRecyclerViewAdapter(Context context) {
            mContext = context;
        }

        @Override
        public NormalTextViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Each card view is built with `UserCradView_.build`.
            return new NormalTextViewHolder(UserCradView_.build(mContext));
        }

        @Override
        public void onBindViewHolder(NormalTextViewHolder holder, int position) {
            holder.itemView.bind(entitys.get(position));
        }

        @Override
        public int getItemCount() {
            return entitys.size();
        }

        public static class NormalTextViewHolder extends RecyclerView.ViewHolder {

            /**
             * A typed reference to the card view, so `onBindViewHolder` can call `bind` without a
             * cast.
             */
            public UserCradView itemView;

            NormalTextViewHolder(UserCradView itemeview) {
                super(itemeview);
                this.itemView = itemeview;
            }
        }
    }
}
