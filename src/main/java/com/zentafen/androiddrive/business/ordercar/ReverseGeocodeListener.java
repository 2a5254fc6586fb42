/*
 * Rebuilds the picker's address list from a reverse-geocode result for the map centre. The first
 * row is the centre itself, kept as activity.selectedAddress with sort key 0 and named from a
 * passed-in address or from the geocoded one. Up to three nearby points follow, with sort key 1.
 * The adapter receives these rows with position 3 or 1, and isMapMoved is recomputed by comparing
 * the result city with the city label.
 */
package com.zentafen.androiddrive.business.ordercar;

import android.text.TextUtils;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.zentafen.androiddrive.config2.LocationPoint;
import com.zentafen.androiddrive.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 逆地址解析监听
 */
class ReverseGeocodeListener implements OnGetGeoCoderResultListener {
    final SelectAddressCommonActivity activity;

    ReverseGeocodeListener(SelectAddressCommonActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
        // 反地理编码查询结果回调函数
        if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
            // 清空一下选择
            activity.addressAdapter.resetSelection();
            LogUtils.debug(SelectAddressCommonActivity.LOG_TAG, "地图状态改变,更新list数据-成功");
            List<AddressItem> addressItems = new ArrayList<>();
            // 加入反地理编码
            activity.selectedAddress = new AddressItem();
            activity.selectedAddress.setDetail(result.getAddress());

            // 是否已使用带入的地址名称
            boolean isUseDecodeAddress = false;

            // A passed-in address supplies the district and a non-empty detail. Its name replaces
            // the geocoded name only when it is non-empty and differs from the geocoded address.
            if (activity.addressEntity != null) {
                activity.selectedAddress.setDistrict(activity.addressEntity.district);
                if (!TextUtils.isEmpty(activity.addressEntity.name) && !activity.addressEntity.name.equals(result.getAddress())) {
                    activity.selectedAddress.setName(activity.addressEntity.name);
                    isUseDecodeAddress = true;
                }
                if (!TextUtils.isEmpty(activity.addressEntity.detail)) {
                    activity.selectedAddress.setDetail(activity.addressEntity.detail);
                }
            }

            LatLng latLng = result.getLocation();
            activity.selectedAddress.setLocation(new LocationPoint(latLng.latitude, latLng.longitude));
            ReverseGeoCodeResult.AddressComponent addressComponent = result.getAddressDetail();
            activity.selectedAddress.setCity(addressComponent.city);
            activity.selectedAddress.setSortKey(0);

            // 使用逆地址解析
            if (!isUseDecodeAddress) {
                activity.selectedAddress.setName(result.getAddress());
                activity.selectedAddress.setDetail(addressComponent.street);
            }

            addressItems.add(activity.selectedAddress);
            // position starts at 3 for the first result and 1 afterwards, but becomes 1 whenever
            // lastLocation or addressEntity was set. Both fields are cleared below, so each
            // affects only one result.
            int position = 3;
            if (activity.isFirstAnimate) {
                // 第一次进来
                activity.isFirstAnimate = false;
            } else {
                position = 1;
            }

            LogUtils.debug(SelectAddressCommonActivity.LOG_TAG, "根据isFirstAnimate过滤后的positon : " + position);

            if (activity.lastLocation != null) {
                position = 1;

                activity.lastLocation = null;
            }

            if (activity.addressEntity != null) {
                position = 1;
                activity.addressEntity = null;
            }
            LogUtils.debug(SelectAddressCommonActivity.LOG_TAG, "根据mCurrentBDLocation过滤后的positon : " + position);

            // poisList加入推荐定点
            List<PoiInfo> poiList = result.getPoiList();


            // Consecutive POIs with the same address collapse into one row, and no POIs are added
            // when the result has no city. E.g. addresses A, A, B, C, D give rows for A, B and C,
            // because the fourth distinct address raises the count to 4 and ends the loop.
            if (poiList != null && poiList.size() > 0) {
                int addressCount = 0;
                String lastPoiAddress = "";
                for (PoiInfo poiInfo : poiList) {
                    if (!TextUtils.isEmpty(addressComponent.city) && !poiInfo.address.equals(lastPoiAddress)) {
                        if (++addressCount > 3) {
                            break;
                        }
                        lastPoiAddress = poiInfo.address;
                        AddressItem addressItem = new AddressItem();
                        addressItem.setSortKey(1);
                        addressItem.setName(poiInfo.name);
                        addressItem.setDetail(poiInfo.address);
                        addressItem.setCity(addressComponent.city);
                        addressItem.setLocation(new LocationPoint(poiInfo.location.latitude, poiInfo.location.longitude));
                        addressItems.add(addressItem);
                    }
                }
            }

            activity.addressAdapter.updateItems(addressItems, position);

            String currentCity = activity.changeCityView.getText().toString();
            // A substring test: a result city that contains the label text counts as inside, e.g.
            // when the label equals the city or is its prefix. An empty label always counts as
            // inside.
            activity.isMapMoved = !addressComponent.city.contains(currentCity);
            if (activity.isMapMoved && activity.isStart) {
                // The toast appears only for start addresses; the flag is still kept for end
                // addresses, which the confirm button does not block.
                activity.showToast(String.format("您查看的位置移出%s啦", currentCity));
            }

        } else {
            LogUtils.debug(SelectAddressCommonActivity.LOG_TAG, "地图状态改变,更新list数据-失败");
        }
    }

    @Override
    public void onGetGeoCodeResult(GeoCodeResult result) {
        // 不处理地理编码查询结果回调函数
    }
}
