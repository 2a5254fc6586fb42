/*
 * Lets the user choose three ride preferences, shown as a grid of toggle cells, either for an
 * order passed as the "data" extra or for the account in general. initData loads the starting
 * choices into the selections array, from that order or else from the user session. The title
 * line, the grid adapter and the submit request all read that array by index. On confirm, when
 * needSubmit is set, the choices go to the server as "1"/"0" values: by PUT with the order id, or
 * by POST without one. The adapter also records selected labels in the shared FavouriteCache,
 * which onDestroy empties.
 */
package com.zentafen.androiddrive.my;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.zentafen.androiddrive.BaseTitleActivity;
import com.zentafen.androiddrive.R;
import com.zentafen.androiddrive.api.ApiUrls;
import com.zentafen.androiddrive.business.model.FavouriteCache;
import com.zentafen.androiddrive.business.model.OrderEntity;
import com.zentafen.androiddrive.business.model.UserSession;
import com.zentafen.androiddrive.net.http.HttpRequestTask;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 用车喜好设置页面
 *
 */
public class MyFavouriteActivity extends BaseTitleActivity implements View.OnClickListener {
    private TextView titleText;
    private GridView gridView;

    /**
     * Labels, black icons and white icons are parallel arrays: index i in each describes the same
     * grid cell and matches selections[i].
     */
    private String[] itemTexts = {"听音乐", "关空调", "无香味", };
    int[] blackImages = {R.drawable.favourite_guangbo_black, R.drawable.kongtiao_black, R.drawable.favourite_xiangxun_black};
    int[] whiteImages = {R.drawable.favourite_guangbo_white, R.drawable.kongtiao_white, R.drawable.favourite_xiangxun_white};


    OrderEntity tripInfo; // nullable
    FavouriteCache favouriteCache;
    boolean needSubmit;

    private boolean fmSelected = false;
    private boolean spareFlagO = false;
    private boolean spareFlagP = false;
    private boolean spareFlagQ = false;
    private boolean airSelected = false;

    private StringBuilder selectedText;
    private boolean aromaSelected = false;
    /**
     * The initializer copies the fields' current values, all false, into a new array. Later writes
     * to selections do not change those fields; the array is what every other method reads.
     */
    boolean[] selections = {fmSelected, airSelected, aromaSelected,};

    /**
     * Maps each choice to the "1" or "0" string used in the server parameters. It is filled in
     * initData, so submitFavourite relies on initData having run.
     */
    private HashMap<Boolean, String> boolToCode = new HashMap<Boolean, String>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_favourite_main);
        initViews();
        initData();
    }

    /**
     * Initialize all views.
     */
    protected void initViews() {
        middleButton.setText("用车喜好");

        leftImage.setOnClickListener(this);
        leftImage.setVisibility(View.VISIBLE);
        leftImage.setImageResource(R.drawable.xml_btn_back_arrow_bg);

        rightButton.setText("确定");
        rightButton.setOnClickListener(this);
        rightButton.setVisibility(View.VISIBLE);

        titleText = (TextView) findViewById(R.id.tv_favourite_title);

        gridView = (GridView) findViewById(R.id.gridview_favourite);

        favouriteCache = FavouriteCache.getInstance();
    }

    protected void initData() {
        boolToCode.put(true, "1");
        boolToCode.put(false, "0");

        // A null extra means general preferences. A non-null order means preferences for that
        // order, which also changes the submit path in onConfirm.
        tripInfo = (OrderEntity) getIntent().getSerializableExtra("data");

        if (tripInfo != null) {
            selections[0] = tripInfo.favorFm;
            selections[1] = tripInfo.favorAirCondition;
            selections[2] = tripInfo.aromatherapy;
        } else {
            // With no session either, all three choices stay false.
            UserSession userSession = UserSession.getInstance();
            if (userSession != null) {
                selections[0] = userSession.favorFm;
                selections[1] = userSession.favorAirCondition;
                selections[2] = userSession.aromatherapy;
            }
        }
        refreshTitle();
        initGrid();
    }

    /**
     * Rebuilds the title from "我想要" plus every chosen label, separated by "、", and trims one
     * trailing separator. For selections {true, false, true} it shows "我想要听音乐、无香味". With nothing
     * chosen it shows just "我想要", since there is no separator to trim.
     */
    final void refreshTitle() {
        if (selectedText == null) {
            selectedText = new StringBuilder();
        }
        // The builder is reused, so it is emptied before each rebuild.
        selectedText.delete(0, selectedText.length());
        selectedText.append("我想要");

        for (int i = 0; i < selections.length; i++) {
            if (selections[i]) {
                selectedText.append(itemTexts[i]);
                selectedText.append("、");
            }
        }
        titleText.setText(selectedText.substring(0, selectedText.length() - (selectedText.toString().endsWith("、") ? 1 : 0)));
    }

    /**
     * Each item map starts with the black icon; getView swaps in the white icon for selected cells
     * by reading selections directly.
     */
    private void initGrid() {
        ArrayList<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
        for (int i = 0; i < itemTexts.length; i++) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("ItemImage", blackImages[i]);
            map.put("ItemText", itemTexts[i]);
            data.add(map);
        }
        FavouriteAdapter adapter = new FavouriteAdapter(this);
        adapter.setItems(data);
        gridView.setAdapter(adapter);
        // Taps go to FavouriteItemClickListener, which is given this activity.
        gridView.setOnItemClickListener(new FavouriteItemClickListener(this));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.button_right:
                onConfirm();
                break;
            case R.id.image_left:
                finish();
                break;
        }
    }

    /**
     * Without needSubmit the page just closes. Otherwise general preferences are posted with no
     * order id. An order's preferences are sent only when its serviceOrderId is positive; an id of
     * 0 or less just closes the page.
     */
    private void onConfirm() {
        if (needSubmit) {
            if (tripInfo == null) {
                MobclickAgent.onEvent(this, "my_set_like");
                submitFavourite(null);
            } else {
                MobclickAgent.onEvent(this, "trip_send_like");
                if (tripInfo.serviceOrderId > 0) {
                    submitFavourite(String.valueOf(tripInfo.serviceOrderId));
                } else {
                    finish();
                }
            }
        } else {
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // getView adds selected labels to the shared cache, so emptying it here keeps them from
        // carrying into the next opening of this page.
        favouriteCache.getSelectedItems().clear();// 清除缓存的已选喜好
    }

    /**
     * Submit user favourite to server.
     *
     * @param orderId nullable
     */
    private void submitFavourite(String orderId) {
        // FavouriteCommitCallback gets the same order id, which is null in the general case.
        HttpRequestTask httpTask = new HttpRequestTask(this, new FavouriteCommitCallback(this, orderId));
        HashMap<String, String> params = new HashMap<String, String>();


        // The order update and the general add use different parameter names and endpoints, and
        // the verb passed to execute selects PUT or POST.
        if (orderId != null) {
            params.put("favor_fm", boolToCode.get(selections[0]));//广播
            params.put("favor_air_condition", boolToCode.get(selections[1]));//空调
            params.put("favor_aromatherapy", boolToCode.get(selections[2]));//香氛
            params.put("order_id", orderId);
            httpTask.setUrlAndParams(ApiUrls.favouriteUpdateUrl, params);
            httpTask.execute(new String[]{"put"});
        } else {
            params.put("fm", boolToCode.get(selections[0]));//广播
            params.put("air_condition", boolToCode.get(selections[1]));//空调
            params.put("aromatherapy", boolToCode.get(selections[2]));//香氛
            httpTask.setUrlAndParams(ApiUrls.favouriteAddUrl, params);
            httpTask.execute(new String[]{"post"});
        }

    }

    /**
     * Favourite item adapter.
     */
    public class FavouriteAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private Context context;
        private ArrayList<HashMap<String, Object>> items;

        public FavouriteAdapter(Context context) {
            this.context = context;
            inflater = LayoutInflater.from(this.context);
        }

        /**
         * Must be called before the adapter is set on the grid, because getCount reads items.
         */
        public void setItems(ArrayList<HashMap<String, Object>> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int location) {
            return items.get(location);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new cell is inflated on every call and convertView is ignored, so no state from a
            // recycled cell carries over.
            convertView = inflater.inflate(R.layout.favourite_grid_item, null);
            ViewGroup cellLayout = (ViewGroup) convertView.findViewById(R.id.rl_gv_layout);
            CheckBox check = (CheckBox) convertView.findViewById(R.id.check_Box);
            ImageView image = (ImageView) convertView.findViewById(R.id.iv_grid_ItemImage);
            TextView text = (TextView) convertView.findViewById(R.id.tv_grid_ItemText);
            text.setText(items.get(position).get("ItemText") + "");
            image.setImageResource((Integer) items.get(position).get("ItemImage"));
            // Cells are square, each side one third of the grid width; a 900-pixel-wide grid gives
            // 300 by 300 cells.
            convertView.setLayoutParams(new GridView.LayoutParams(
                    gridView.getWidth() / 3, gridView.getWidth() / 3));
            // The position indexes selections, whiteImages and blackImages directly, so the item
            // list must keep the same order and length as those arrays.
            if (selections[position]) {
                cellLayout.setBackgroundResource(R.color.red);
                check.setChecked(true);
                check.setVisibility(View.VISIBLE);
                text.setTextColor(Color.WHITE);
                image.setImageResource(whiteImages[position]);

                // The contains check keeps a label from being added twice when the cell is
                // redrawn.
                if (!favouriteCache.getSelectedItems().contains(items.get(position).get("ItemText") + ""))

                    favouriteCache.getSelectedItems().add(items.get(position).get("ItemText") + "");
            } else {
                cellLayout.setBackgroundResource(R.drawable.btn_gray_edge);
                check.setVisibility(View.INVISIBLE);
                text.setTextColor(Color.BLACK);
                image.setImageResource(blackImages[position]);
            }
            return convertView;
        }
    }
}
