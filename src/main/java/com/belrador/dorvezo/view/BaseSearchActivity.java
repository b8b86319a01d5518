/*
 * Base for search screens that turns typing into debounced background searches. onCreate runs the
 * subclass hooks in a fixed order, then subscribes one of two pipelines, chosen once by
 * isFromWebViewPage. One pipeline builds a string map and delivers a List<T> to onNewSearchResult;
 * the other builds a SearchRequestEntity and delivers a SearchListRespEntity to onNewResp. Both
 * use mCurrentKey to skip repeated keywords and add their subscription to subscriptionList, which
 * onDestroy cancels. List taps go through listViewDataSourceArray to onSearchResultClick.
 */
package com.belrador.dorvezo.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.jakewharton.rxbinding.widget.RxTextView;
import com.jakewharton.rxbinding.widget.TextViewTextChangeEvent;
import com.belrador.dorvezo.entity.SearchItemModel;
import com.belrador.dorvezo.entity.SearchListRespEntity;
import com.belrador.dorvezo.entity.SearchRequestEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 支持搜索基类
 *
 * @param <T> model item
 */
public abstract class BaseSearchActivity<T> extends BaseActivity {
    /**
     * This holds the latest response from the request-entity pipeline.
     */
    SearchListRespEntity respEntity;
    /**
     * Subclasses fill this array, and a tap position indexes it directly.
     */
    ArrayList<SearchItemModel> listViewDataSourceArray;
    List<T> mSearchResultList;
    /**
     * This is read once in onCreate, so initExtraValue must set it; changing it later has no
     * effect on which pipeline runs.
     */
    boolean isFromWebViewPage = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order matters: layout, then hidden keyboard, extras, views and adapter. getListView
        // and getSearchViewEditText must return views once initView has run.
        setContentView(getLayoutResID());
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        initExtraValue();
        initView();
        initAdapter();
        getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps with no data or beyond its end are ignored; for example, with 3 items,
                // position 3 returns early.
                if (listViewDataSourceArray == null || listViewDataSourceArray.size() <= position) {
                    return;
                }
                SearchItemModel item = listViewDataSourceArray.get(position);
                onSearchResultClick(item, position);
            }
        });
        if (isFromWebViewPage) {
            // Text events pass only when the trimmed text differs from mCurrentKey. The empty
            // event emitted at subscription while mCurrentKey is null is dropped, "tea " after
            // "tea" is dropped, and clearing "tea" to "" passes, so an empty search runs.
            subscriptionList.add(RxTextView.textChangeEvents(getSearchViewEditText())
                    .filter(new Func1<TextViewTextChangeEvent, Boolean>() {
                        @Override
                        public Boolean call(TextViewTextChangeEvent textViewTextChangeEvent) {
                            String str = textViewTextChangeEvent.text().toString().trim();
                            if (TextUtils.isEmpty(str) && TextUtils.isEmpty(mCurrentKey)) {
                                return false;
                            }
                            if (str.equals(mCurrentKey)) {
                                return false;
                            }
                            mCurrentKey = str;
                            return true;
                        }
                    })
                    .debounce(400, TimeUnit.MILLISECONDS)
                    .map(new Func1<TextViewTextChangeEvent, Map<String, String>>() {
                        @Override
                        public Map<String, String> call(TextViewTextChangeEvent textViewTextChangeEvent) {
                            // The keyword is re-read from the event, trimmed the same way as in
                            // the filter.
                            return cityGenSearchParams(textViewTextChangeEvent.text().toString().trim());
                        }
                    })
                    .observeOn(Schedulers.io())
                    .switchMap(new Func1<Map<String, String>, Observable<List<T>>>() {
                        @Override
                        public Observable<List<T>> call(Map<String, String> stringStringMap) {
                            return cityDoSearchInBackground(stringStringMap)
                                    .onErrorResumeNext(new Func1<Throwable, Observable<List<T>>>() {
                                        @Override
                                        public Observable<List<T>> call(Throwable e) {
                                            return Observable.empty();
                                        }
                                    });
                        }
                    })
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<List<T>>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                        }

                        @Override
                        public void onNext(List<T> newResult) {
                            // The list is stored before the callback so subclasses can read
                            // mSearchResultList during it.
                            mSearchResultList = newResult;
                            onNewSearchResult(mSearchResultList);
                        }
                    }));
        } else {
            // This is the same text filtering as the other pipeline, sharing mCurrentKey.
            subscriptionList.add(RxTextView.textChangeEvents(getSearchViewEditText())
                    .filter(new Func1<TextViewTextChangeEvent, Boolean>() {
                        @Override
                        public Boolean call(TextViewTextChangeEvent textViewTextChangeEvent) {
                            String str = textViewTextChangeEvent.text().toString().trim();
                            if (TextUtils.isEmpty(str) && TextUtils.isEmpty(mCurrentKey)) {
                                return false;
                            }
                            if (str.equals(mCurrentKey)) {
                                return false;
                            }
                            mCurrentKey = str;
                            return true;
                        }
                    })
                    .debounce(400, TimeUnit.MILLISECONDS)
                    .map(new Func1<TextViewTextChangeEvent, SearchRequestEntity>() {
                        @Override
                        public SearchRequestEntity call(TextViewTextChangeEvent textViewTextChangeEvent) {
                            return genSearchParams(textViewTextChangeEvent.text().toString().trim());
                        }
                    })
                    .observeOn(Schedulers.io())
                    .switchMap(new Func1<SearchRequestEntity, Observable<SearchListRespEntity>>() {
                        @Override
                        public Observable<SearchListRespEntity> call(SearchRequestEntity entity) {
                            return newDoSearchInBackground(entity)
                                    .onErrorResumeNext(new Func1<Throwable, Observable<SearchListRespEntity>>() {
                                        @Override
                                        public Observable<SearchListRespEntity> call(Throwable e) {
                                            Log.d("onError", e.toString());
                                            return Observable.empty();
                                        }
                                    });
                        }
                    })
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<SearchListRespEntity>() {
                        @Override
                        public void onCompleted() {
                            Log.d("onCompleted", "onCompleted");
                        }

                        @Override
                        public void onError(Throwable e) {
                            Log.d("onError", e.toString());
                        }

                        @Override
                        public void onNext(SearchListRespEntity newResult) {
                            Log.d("onCompleted", "onCompleted");
                            // The response is stored before onNewResp runs, with -1 passed as
                            // what.
                            respEntity = newResult;
                            onNewResp(newResult, -1);
                        }
                    }));
        }

        // doAfterInit runs only after the click listener and the text subscription are both in
        // place.
        doAfterInit();
    }

    /**
     * This is the last keyword accepted by a filter, updated before the debounce. It starts as
     * null, which TextUtils.isEmpty treats as empty.
     */
    protected String mCurrentKey;

    protected abstract Observable<SearchListRespEntity> newDoSearchInBackground(SearchRequestEntity reqEntity);

    protected abstract Observable<List<T>> cityDoSearchInBackground(Map<String, String> reqStringMap);

    protected abstract Map<String, String> cityGenSearchParams(String keyword);

    protected abstract Observable<List<T>> doSearchInBackground(SearchRequestEntity reqEntity);

    protected abstract void onNewSearchResult(List<T> newResult);

    protected abstract void initExtraValue();

    protected abstract EditText getSearchViewEditText();

    protected abstract ListView getListView();

    protected abstract int getLayoutResID();

    protected abstract void initAdapter();

    protected abstract void initView();

    protected abstract void doAfterInit();

    protected abstract void onSearchResultClick(SearchItemModel model, int relativePosition);

    protected abstract SearchRequestEntity genSearchParams(String keyword);

    protected abstract void onNewResp(SearchListRespEntity respEntity, int what);
}
