/*
 * A city picker that returns the chosen City to its caller with result code 110, under the extra
 * key data. onCreate builds the views and two headers: the common cities from CityHistoryDao
 * history, then a fixed set of hot cities. It then wires the side bar and the search box. Finally,
 * it loads AppConfig's city map into a sorted, filterable list. The headers, side bar and adapter
 * are shared with the package's listener classes, which call back into showHeaders, hideHeaders
 * and returnCity. The DAO opened in initData is closed in onDestroy.
 */
package com.zentafen.androiddrive.business.selectcity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zentafen.androiddrive.R;
import com.zentafen.androiddrive.ZentafenApplication;
import com.zentafen.androiddrive.business.home.NearCarNameComparator;
import com.zentafen.androiddrive.config2.AppConfig;
import com.zentafen.androiddrive.config2.City;
import com.zentafen.androiddrive.config2.OrderHistoryEntry;
import com.zentafen.androiddrive.db.CityHistoryDao;
import com.zentafen.androiddrive.utils.CommonUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * City selection page.
 */
public class SelectCityZCActivity extends SelectCityRouter implements View.OnClickListener {
    private EditText searchEdit;
    // 城市列表
    private List<City> cityList;
    // 城市列表适配器
    CitySelectAdapter cityAdapter;
    private LayoutInflater inflater;
    // ListView
    ListView cityListView;
    // Side-bar letter panel
    private SideBar sideBar;
    private TextView dialogText;
    private CityHistoryDao cityDatabase;
    // Hot-city view
    private View hotCitiesHeader;
    // Common-city view
    private View commonCitiesHeader;

    /**
     * Set once the headers are hidden, so repeated keystrokes skip the work in hideHeaders;
     * CitySearchWatcher clears it when the search box is emptied.
     */
    boolean headersHidden = false;

    /**
     * A TreeSet keeps the first letters of English names unique and sorted for the side bar.
     */
    Set<String> cityLetters = new TreeSet<>();

    /**
     * The one listener handed to the adapter; it is created at field initialization, before
     * onCreate runs.
     */
    CitySelectAdapter.OnCitySelectListener cityClickListener = new CityClickBridge(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initViews also builds and adds the header views, so they are in place before
        // loadCityList calls setAdapter; older Android versions reject headers added after an
        // adapter is set.
        initViews();
        // Bind listeners
        initListeners();
        // Load city data
        loadCityList();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Release resources
        if (cityDatabase != null) {
            // The null check covers an activity destroyed before initData opened the DAO.
            cityDatabase.close();
        }
    }
    protected void initViews() {
        setContentView(R.layout.city_select_list);
        initTitleBar();
        inflater = LayoutInflater.from(this);
        searchEdit = (EditText) findViewById(R.id.city_select_eidt_text);
        cityListView = (ListView) findViewById(R.id.city_select_list_view);
        // Initialize the side-bar letter panel
        sideBar = (SideBar) findViewById(R.id.sidebar);
        // The floating letter plate (shows the letter being dragged to)
        dialogText = (TextView) findViewById(R.id.dialog);
        // The side bar shows the touched letter in this floating text view.
        sideBar.setTextView(dialogText);
        // Data
        initData();
    }

    /**
     * The title buttons are inherited; the left one routes to onClick, which calls onBackPressed.
     */
    private void initTitleBar() {
        leftButton.setVisibility(View.VISIBLE);
        leftButton.setBackgroundResource(R.drawable.back_arrow_normal);
        leftButton.setOnClickListener(this);
        rightButton.setVisibility(View.GONE);
        middleButton.setText("服务城市");
    }

    private void initListeners() {
        sideBar.setOnTouchingLetterChangedListener(new LetterScrollListener(this));
        // Filter by the search keyword
        searchEdit.addTextChangedListener(new CitySearchWatcher(this));
    }

    /**
     * Builds the common and hot city headers
     */
    private void initData() {
        cityDatabase = new CityHistoryDao(this);
        buildCommonCities();
        buildHotCities();
    }

    /**
     * Build the common city list
     */
    private void buildCommonCities() {
        // With no history entries, no common header is added, and the side bar is set to Hot mode,
        // which LetterScrollListener reads.
        List<OrderHistoryEntry> mostCommonCities = cityDatabase.getTopCities();
        if (mostCommonCities != null && mostCommonCities.size() > 0) {
            List<City> commonCities = new ArrayList<>();
            List<String> names = new ArrayList<>();
            for (OrderHistoryEntry city : mostCommonCities) {
                String cityName = city.getCityName();
                // Entries with empty names are skipped in both lists, so names and commonCities
                // stay aligned by position for RecentCityClickListener.
                if (!TextUtils.isEmpty(cityName)) {
                    // The name maps to a short name, and that to the code stored as the English
                    // name; RecentCityClickListener later uses only the short name.
                    String shortName = AppConfig.getCityCodeByName(cityName);
                    String cityCode = AppConfig.getCityCode(shortName);
                    names.add(cityName);
                    City c = new City();
                    c.setName(cityName);
                    c.setShortName(shortName);
                    c.setEnglishName(cityCode);
                    commonCities.add(c);
                }
            }
            commonCitiesHeader = inflater.inflate(R.layout.layout_select_city_lable, null);
            ((TextView)commonCitiesHeader.findViewById(R.id.city_select_alpha_text)).setText("常用城市");
            CityGridView commonCitiesGrid = (CityGridView) commonCitiesHeader.findViewById(R.id.gridview);
            commonCitiesGrid.setAdapter(new ArrayAdapter<String>(this,R.layout.layout_select_city_lable_item,R.id.text,names));
            commonCitiesGrid.setOnItemClickListener(new RecentCityClickListener(this, commonCities));
            // Normal mode means two headers exist, with the common header first and the hot header
            // second.
            sideBar.setMode(SideBar.SideBarMode.Normal);
            cityListView.addHeaderView(commonCitiesHeader);
        } else {
            sideBar.setMode(SideBar.SideBarMode.Hot);
        }
    }
    /**
     * Build the hot city list
     */
    private void buildHotCities() {
        // A fixed list of six cities, in grid order; positions map directly to
        // HotCityClickListener's list.
        List<City> hotCities = new ArrayList<>();
        City bj = new City();
        bj.setName("北京");
        bj.setShortName("bj");
        bj.setEnglishName("beijing");
        City sh = new City();
        sh.setName("上海");
        sh.setShortName("sh");
        sh.setEnglishName("shanghai");
        City gz = new City();
        gz.setName("广州");
        gz.setShortName("gz");
        gz.setEnglishName("guangzhou");
        City sz = new City();
        sz.setName("深圳");
        sz.setShortName("sz");
        sz.setEnglishName("shenzhen");
        City hz = new City();
        hz.setName("杭州");
        hz.setShortName("hz");
        hz.setEnglishName("hangzhou");
        City cd = new City();
        cd.setName("成都");
        cd.setShortName("cd");
        cd.setEnglishName("chengdu");
        hotCities.add(bj);
        hotCities.add(sh);
        hotCities.add(gz);
        hotCities.add(sz);
        hotCities.add(hz);
        hotCities.add(cd);

        List<String> names = new ArrayList<>();
        for (City hotCity : hotCities) {
            names.add(hotCity.getName());
        }
        hotCitiesHeader = inflater.inflate(R.layout.layout_select_city_lable, null);
        ((TextView)hotCitiesHeader.findViewById(R.id.city_select_alpha_text)).setText("热门城市");
        CityGridView hotCitiesGrid = (CityGridView) hotCitiesHeader.findViewById(R.id.gridview);
        hotCitiesGrid.setAdapter(new ArrayAdapter<String>(this,R.layout.layout_select_city_lable_item,R.id.text,names));
        hotCitiesGrid.setOnItemClickListener(new HotCityClickListener(this, hotCities));
        // Added after the common header, so it is the second header in Normal mode and the only
        // one in Hot mode.
        cityListView.addHeaderView(hotCitiesHeader);
    }

    /**
     * Load the city list
     */
    protected void loadCityList() {
        Map<String, City> citiesMap = AppConfig.getCities();
        // A null or empty city map shows a toast and finishes the activity without setting a
        // result.
        if (citiesMap != null && citiesMap.size() > 0) {
            cityList = new ArrayList<>();
            for (Iterator<String> iterator = citiesMap.keySet().iterator(); iterator.hasNext(); ) {
                String code = iterator.next();
                City city = citiesMap.get(code);
                cityList.add(city);
                // Also add a copy listed under the phonetic spelling
                if (!CommonUtils.hasEmptyValue(city.getPhonetic()) && !city.getEnglishName().equals(city.getPhonetic())) {
                    City phoneticCity = new City();
                    phoneticCity.setEnglishName(city.getPhonetic());
                    phoneticCity.setName(city.getName());
                    phoneticCity.setShortName(city.getShortName());
                    phoneticCity.setPhonetic(city.getPhonetic());
                    phoneticCity.setActive(city.getActive());
                    phoneticCity.setAirports(city.getAirports());
                    phoneticCity.setCityCode(city.getCityCode());
                    phoneticCity.setLatitude(city.getLatitude());
                    phoneticCity.setLongitude(city.getLongitude());
                    phoneticCity.setRegionCode(city.getRegionCode());
                    cityList.add(phoneticCity);
                }
            }
            // Sort by letter
            Collections.sort(cityList, new NearCarNameComparator());
            cityAdapter = new CitySelectAdapter(inflater, cityClickListener);
            cityListView.setAdapter(cityAdapter);
            for(City st : cityList) {
                // The first character of each English name, both spellings included, becomes a
                // side-bar entry; case is kept as the data gives it.
                cityLetters.add(st.getEnglishName().substring(0,1));
            }
            sideBar.setSlidString(new ArrayList<>(cityLetters));
            // The adapter is attached empty, and the list is supplied here afterwards.
            cityAdapter.setCities(cityList);
        } else {
            showToast("获取城市列表失败");
            finish();
        }
    }

    final void showHeaders() {
        // Zero padding undoes the negative top padding that hideHeaders applies.
        hotCitiesHeader.setPadding(0, 0, 0, 0);
        hotCitiesHeader.setVisibility(View.VISIBLE);
        if(commonCitiesHeader != null) {
            commonCitiesHeader.setPadding(0, 0, 0, 0);
            commonCitiesHeader.setVisibility(View.VISIBLE);
        }
        sideBar.setVisibility(View.VISIBLE);
    }

    final void hideHeaders() {
        if(!headersHidden) {
            // A negative top padding equal to the header's height, together with GONE, collapses
            // the header row; for example, a 300 px header gets a top padding of -300.
            hotCitiesHeader.setPadding(0, -hotCitiesHeader.getHeight(), 0, 0);
            hotCitiesHeader.setVisibility(View.GONE);
            if(commonCitiesHeader != null) {
                commonCitiesHeader.setPadding(0, -commonCitiesHeader.getHeight(), 0, 0);
                commonCitiesHeader.setVisibility(View.GONE);
            }
            sideBar.setVisibility(View.GONE);
            headersHidden = true;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_left:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    /**
     * Result code 110 and the data extra form the contract that callers read; the City is stored
     * as a Serializable.
     */
    void returnCity(City city) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", city);
        intent.putExtras(bundle);
        setResult(110, intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        // When the caller passed the _back_set_default_city extra, back returns a City built from
        // the application's last shown name and short name instead of finishing without a result.
        if (this.getIntent() != null && this.getIntent().hasExtra("_back_set_default_city")) {
            City city = new City();
            city.setName(ZentafenApplication.getLastShowHan());
            city.setShortName(ZentafenApplication.getLastShowShort());
            returnCity(city);
        }
        else {
            finish();
        }
    }
}
