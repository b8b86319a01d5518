/*
 * Lets the user pick a city on the SearchActivity screen by searching the in-memory CityList for a
 * name or pinyin prefix. cityGenSearchParams puts the typed key into a params map,
 * cityDoSearchInBackground reads its "keyword" entry and matches cities, and onNewSearchResult
 * loads the matches into the result list. List taps and result taps both end in gotoCity. It
 * reports the choice through Utils.httpAction, posts the EventBus events the launching intent asks
 * for, logs analytics, hides the keyboard and closes the screen.
 */
package com.belrador.dorvezo.view;

import androidx.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;

import com.belrador.dorvezo.entity.BusCenter;
import com.belrador.dorvezo.entity.CityEntity;
import com.belrador.dorvezo.entity.SearchResultEntity;
import com.belrador.dorvezo.utils.Utils;
import com.belrador.dorvezo.utils.analytics.AnalyticsUtil;
import com.belrador.dorvezo.view.shang.HomeFragmentSearch;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import rx.Observable;

public class CitySelectActivity extends SearchActivity {

    @Override
    protected boolean isThisHomeOrFound() {
        return false;
    }

    @Override
    public void OnItemSelected(int position) {
        // Position 0 is not a city and is ignored. Position n maps to CityList index n - 1, so a
        // tap at 3 picks CityList.get(2).
        if (position >= 1) {
            CityEntity city = CityList.get(position - 1);
            city.type = Utils.CityType.Normal;
            gotoCity(city);
        }
    }

    @Override
    public void gotoCity(@NonNull CityEntity entity) {
        // Returns early for a null entity or a blank ID, so no event is posted and the screen
        // stays open.
        if (entity == null || TextUtils.isEmpty(entity.ID)) return;
        //记录酒店城市id不为空，城市更换
        Utils.httpAction.noticeUserChooseCity(getApplicationContext(), false, entity.ID);
        if (getIntent().getBooleanExtra("isFromDorvezoAppURL", false)) {
            EventBus.getDefault().post(BusCenter.OnCityPickFinishEvent.newInstance(entity));
        }
        if (getIntent().getBooleanExtra("needSearchItemChangeEvent", false)) {
            HomeFragmentSearch.SearchItemChangeEvent event = new HomeFragmentSearch.SearchItemChangeEvent();
            event.type = HomeFragmentSearch.SearchItemChangeEvent.EventType.ADDRESS;
            event.data1 = entity;
            EventBus.getDefault().postSticky(event);
        }
        if (getIntent().getBooleanExtra("needCityChangeEvent", false)) {
            // Compares references, so a different CityEntity object with the same ID still counts
            // as a change and is saved and posted.
            if (Utils.selectedCity != entity) {
                Utils.selectedCity = entity;
                Utils.SaveLastSelectedItem(this, entity);
                BusCenter.CityChangeEvent event = BusCenter.CityChangeEvent.newInstance(entity);
                EventBus.getDefault().postSticky(event);
            }
        }

        // needShowAllCity picks which analytics event name the choice is logged under.
        AnalyticsUtil.AnalyticsEventBuilder
                .newInstance(needShowAllCity ? "EVChoseCity_SearchPage" : "EventChoseCity_ThemePage")
                .putParam("cityName", entity.Name)
                .putParam("cityID", entity.ID).submit();
        Utils.hideSoftInput(this);
        finish();

    }

    private ArrayList<Object> searchCity(String searchKey) {
        ArrayList<Object> result = new ArrayList<>();
        if (searchKey == null || searchKey.length() == 0 || CityList == null) return result;

        for (CityEntity city : CityList) {
            // Name matching uses the raw key and is case-sensitive. Pinyin is matched against the
            // key upper-cased in the default locale, so "sh" matches pinyin starting with "SH".
            if (city.Name != null && city.Name.startsWith(searchKey) ||
                    (city.pinyin != null && city.pinyin.startsWith(searchKey.toUpperCase(Locale.getDefault())))) {
                result.add(city);
            }
        }
        return result;
    }

    @Override
    protected void onSearchResultClick(Object searchItem, int position) {

        if (searchItem instanceof CityEntity) {
            CityEntity city = (CityEntity) searchItem;
            city.type = Utils.CityType.Normal;
            gotoCity(city);
        } else if (searchItem instanceof SearchResultEntity) {
            // A SearchResultEntity becomes a new CityEntity with only ID and Name set, and its
            // type is left unset.
            CityEntity city = new CityEntity();
            city.ID = ((SearchResultEntity) searchItem).getId();
            city.Name = ((SearchResultEntity) searchItem).getName();
            gotoCity(city);
        }

    }

    @Override
    protected Map<String, String> cityGenSearchParams(String key) {
        Map<String, String> params = new HashMap<>();
        params.put("keyword", key);
        return params;
    }

    @Override
    protected Observable<List<Object>> cityDoSearchInBackground(Map<String, String> params) {
        List<Object> result = searchCity(params.get("keyword"));
        // The matching runs when this method is called, and Observable.just only emits the
        // finished list.
        return Observable.just(result);
    }

    @Override
    protected void onNewSearchResult(List<Object> mSearchResultList) {

        searchResultAdapter.setKeyword(mCurrentKey);
        searchResultAdapter.clear();
        searchResultAdapter.addAndNotify(mSearchResultList);
        // Hides the result panel when nothing matched, e.g. when an empty key returns an empty
        // list.
        layoutSearchResult.setVisibility(mSearchResultList.isEmpty() ? View.GONE : View.VISIBLE);

    }

    @NonNull
    @Override
    protected String getSearchViewHint() {
        return "搜索度假地";
    }

}
