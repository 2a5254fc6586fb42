/*
 * Lets the user type a keyword and search for places in a city through the Baidu search SDK. The
 * city, start flag and address type arrive as intent extras written by createIntentWithOptions and
 * read in onCreate before the views and searchers are built. A single PoiSearch is shared by the
 * three search methods. Each method registers its own result listener just before searching, so
 * the listener registered when results come back decides how they are handled. Both searchers are
 * released in onDestroy, and leaving through back or clickOutSide reports RESULT_FIRST_USER.
 */
package com.zentafen.androiddrive.business.ordercar;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;
import com.zentafen.androiddrive.R;
import com.zentafen.androiddrive.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * use for loading city poi/suggestion
 */
public class SearchAddressActivity extends Activity {

    protected static final String LOG_TAG = SearchAddressActivity.class
            .getSimpleName();
    EditText searchInput;
    TextView searchView;
    TextView cancelView;
    TextView clearView;
    LinearLayout emptyLayout;
    ListView resultList;
    PoiAdapter suggestionAdapter;
    private PoiSearch poiSearch;
    SuggestionSearch suggestionSearch;
    SuggestionSearchOption suggestionOption;
    boolean isStart = false;
    String city = "";
    List<SuggestionResult.SuggestionInfo> suggestions;

    int citySearchIndex = 0;
    int addressType;
    int keySearchIndex = 0;
    
    
    private static Intent createIntent(Activity activity) {
        Intent intent = new Intent(activity, SearchAddressActivity.class);
        return intent;
    }

    /**
     * The extra keys written here must match the keys read in onCreate; a missing type falls back
     * to 1 there.
     */
    public static Intent createIntentWithOptions(Activity activity,
            boolean isStart, int type, String cityName) {
        Intent intent = createIntent(activity);
        intent.putExtra("isStart", isStart);
        intent.putExtra("city", cityName);
        intent.putExtra("type", type);
        return intent;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (poiSearch != null) {
            poiSearch.destroy();
        }
        if (suggestionSearch != null) {
            suggestionSearch.destroy();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This must run before initLayout, because Android only accepts window features requested
        // before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        isStart = getIntent().getBooleanExtra("isStart", false);
        // The city is read before initLayout, so initSearch already has it when it sets the
        // suggestion option's city.
        this.city = getIntent().getStringExtra("city");
        addressType = getIntent().getIntExtra("type", 1);
        initLayout();
    }

    /**
     * The order matters: bindListeners and initSearch both use the view fields that bindViews
     * fills, and initSearch attaches the adapter to resultList.
     */
    private void initLayout() {
        setContentView(R.layout.layout_search_address);
        bindViews();
        bindListeners();
        initSearch();
    }

    private void bindViews() {
        resultList = (ListView) findViewById(R.id.listview);
        searchInput = (EditText) findViewById(R.id.et_search_address);
        searchView = (TextView) findViewById(R.id.tv_search);
        clearView = (TextView) findViewById(R.id.tv_clear);
        cancelView = (TextView) findViewById(R.id.tv_cancle);
        emptyLayout = (LinearLayout) findViewById(R.id.ll_empty);
    }

    private void bindListeners() {
        searchInput.addTextChangedListener(new SearchTextWatcher(this));

        clearView.setOnClickListener(new ClearClickListener(this));
        cancelView.setOnClickListener(new BackClickListener(this));
        resultList.setOnItemClickListener(new PoiItemClickListener(this));
        searchView.setOnClickListener(new SearchClickListener(this));
    }
    

    /**
     * Reports the same RESULT_FIRST_USER code as the back key, so the caller sees both exits
     * alike.
     */
    public void clickOutSide(View view) {
        setResult(RESULT_FIRST_USER);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isHandled = false;

        // Back reports RESULT_FIRST_USER instead of RESULT_CANCELED; every other key goes to the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(RESULT_FIRST_USER);
            finish();
            isHandled = true;
        } else {
            isHandled = super.onKeyDown(keyCode, event);
        }

        return isHandled;
    }

    /**
     * suggestion search listener, use for key word search
     */
    private OnGetSuggestionResultListener suggestionListener = new SuggestionResultListener(
            this);

    /**
     * city poi search listener
     */
    private OnGetPoiSearchResultListener cityPoiListener = new SearchAddressPoiListener(this);

    /**
     * city poi search listener, use for keyword search
     */
    private OnGetPoiSearchResultListener keywordPoiListener = new SearchPoiFallbackListener(this);

    /**
     * The suggestion option gets its city once, here, so a later change to city does not update
     * it. Creating the adapter here means the list is bound before any search result can arrive.
     */
    protected void initSearch() {
        poiSearch = PoiSearch.newInstance();
        suggestionSearch = SuggestionSearch.newInstance();
        suggestionSearch.setOnGetSuggestionResultListener(suggestionListener);
        suggestionOption = new SuggestionSearchOption();
        suggestionOption.city(city);
        suggestionAdapter = new PoiAdapter(SearchAddressActivity.this);
        resultList.setAdapter(suggestionAdapter);
    }

    /**
     * 在当前城市中按关键字检索poi
     */
    void searchPoiWithKey(String keyword) {
        // Searches within this activity's own city and asks for at most 20 results per page; the
        // keyword listener handles what comes back.
        poiSearch.setOnGetPoiSearchResultListener(keywordPoiListener);
        poiSearch.searchInCity((new PoiCitySearchOption()).city(this.city)
                .keyword(keyword).pageCapacity(20));
        LogUtils.debug(LOG_TAG, "searchPoiWithKey - city : " + this.city
                + ",keyWord : " + keyword);
    }

    /**
     * poi search with keyword
     */
    final void searchPoi(String keyword) {
        // Sends the same query as searchPoiWithKey, but its results go to the city POI listener
        // instead.
        poiSearch.setOnGetPoiSearchResultListener(cityPoiListener);
        poiSearch.searchInCity((new PoiCitySearchOption()).city(this.city)
                .keyword(keyword).pageCapacity(20));
    }
    

    private OnGetPoiSearchResultListener keywordCityPoiListener = new SearchSuggestionPoiListener(this);

    /**
     * Unlike the two methods above, this one searches the city passed in as cityKey rather than
     * the activity's city.
     */
    void searchPoiInCity(String key, String cityKey) {
        LogUtils.debug(LOG_TAG, "keyWord : " + key + ",city : " + cityKey);
        poiSearch.setOnGetPoiSearchResultListener(keywordCityPoiListener);
        poiSearch.searchInCity((new PoiCitySearchOption()).city(cityKey)
                .keyword(key).pageCapacity(20));

    }
    
    /**
     * 根据城市名字及关键字筛选搜索结果
     */
    List<PoiInfo> filterByCity(List<PoiInfo> poilist, String key) {
        // Returns null for a null or empty input, and otherwise a new list that may be empty. An
        // entry is kept when its city is non-empty and contains key as a case-sensitive substring,
        // so key "Shanghai" keeps city "Shanghai City" but drops "shanghai".
        List<PoiInfo> resultList = null;
        if (poilist != null && poilist.size() > 0) {
            resultList = new ArrayList<PoiInfo>();
            for (PoiInfo poiInfo: poilist) {
                if (!TextUtils.isEmpty(poiInfo.city) && poiInfo.city.contains(key)) {
                    resultList.add(poiInfo);
                }
            }
        }
        return resultList;
    }

}
