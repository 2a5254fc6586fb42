/*
 * Turns the selected row of the address picker into an AddressInfo and returns it to the caller as
 * the "address" extra with RESULT_OK. A toast refuses the click when no row is selected, when a
 * start address lies outside the chosen city, or when the row has neither title nor city. Before
 * building the result, it may save the start city and broadcast a city change.
 */
package com.zentafen.androiddrive.business.ordercar;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.zentafen.androiddrive.ZentafenApplication;
import com.zentafen.androiddrive.business.model.AddressInfo;
import com.zentafen.androiddrive.config2.AppConfig;

/**
 * 确认点击监听
 */
class ConfirmClickListener implements View.OnClickListener {
    final SelectAddressCommonActivity activity;

    ConfirmClickListener(SelectAddressCommonActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // With no adapter, the click is ignored without any message.
        if (activity.addressAdapter != null) {
            AddressItem addressItem = activity.addressAdapter.getSelectedItem();
            if (addressItem != null) {
                // 如果超出或者非当前
                if (activity.isMapMoved && activity.isStart) {
                    activity.showToast(String.format("您查看的位置移出%s啦", activity.cityNameHan));
                    return;
                }

                // For start addresses of any type except 3, the current short and Chinese city
                // names are saved before the result is built.
                if (activity.addressType != 3) {
                    if (activity.isStart) {
                        ZentafenApplication.saveShowShort(activity.cityName);
                        ZentafenApplication.saveShowHan(activity.cityNameHan);
                    }
                }
                Intent resultIntent = new Intent();
                activity.addressEntity = new AddressInfo();

                String itemTitle = addressItem.getTitle();
                String itemCity = addressItem.getCity();

                // The broadcast is sent before the title and city check below, so a city change is
                // announced even when that check then rejects the row.
                if (activity.selectedCity != null) {
                    // 切换了城市则发起广播
                    Intent intent = new Intent("action_change_city");
                    intent.putExtra("data", activity.selectedCity);
                    activity.sendBroadcast(intent);
                }

                if (TextUtils.isEmpty(itemTitle) && TextUtils.isEmpty(itemCity)) {
                    activity.showToast("地址信息错误,请重新选择");
                    return;
                }

                String city, cityName;
                // With no title, city is matched from the row's city and cityName is looked up
                // from it. With no city, the title is used as city. With both, the title is city
                // and the row's city is cityName. E.g. title T with an empty city gives city T and
                // cityName getCityName(T).
                if (TextUtils.isEmpty(itemTitle)) {
                    city = AddressItem.matchCity(itemCity);
                    cityName = AppConfig.getCityName(city);
                } else if (TextUtils.isEmpty(itemCity)) {
                    city = itemTitle;
                    cityName = AppConfig.getCityName(city);
                } else {
                    city = itemTitle;
                    cityName = itemCity;
                }

                // The entity's title receives cityName and its city receives city, so when both
                // row fields are set, the row's title lands in city and the row's city lands in
                // title.
                activity.addressEntity.title = cityName;
                activity.addressEntity.city = city;
                activity.addressEntity.district = addressItem.getDistrict();

                // Name and detail fall back to each other, so a row with only one of them fills
                // both. The name is also the address the callers show.
                if (TextUtils.isEmpty(addressItem.getName())) {
                    activity.addressEntity.name = activity.addressEntity.address = addressItem.getDetail();
                } else {
                    activity.addressEntity.name = activity.addressEntity.address = addressItem.getName();
                }

                // Detail falls back to the name; if both are empty, name, address and detail all
                // end up empty.
                if (TextUtils.isEmpty(addressItem.getDetail())) {
                    activity.addressEntity.detail = addressItem.getName();
                } else {
                    activity.addressEntity.detail = addressItem.getDetail();
                }

                // Coordinates are stored as decimal strings via String.valueOf, e.g. 39.9 becomes
                // "39.9".
                activity.addressEntity.latitude = String.valueOf(addressItem.getLocation().latitude);
                activity.addressEntity.longitude = String.valueOf(addressItem.getLocation().longitude);
                resultIntent.putExtra("address", activity.addressEntity);
                activity.setResult(Activity.RESULT_OK, resultIntent);
                activity.finish();
            } else {
                activity.showToast("请选择一个地址");
            }
        }
    }
}
