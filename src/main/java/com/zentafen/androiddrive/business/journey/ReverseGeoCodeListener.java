/*
 * Reverse-geocoding listener for the location selection page. It turns up to the first four nearby
 * points of interest of a successful result into address items, replaces the activity's list with
 * them and hides the loading indicator. Forward geocoding results are ignored.
 */
package com.zentafen.androiddrive.business.journey;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.zentafen.androiddrive.business.ordercar.AddressItem;
import com.zentafen.androiddrive.config2.LocationPoint;

import java.util.ArrayList;
import java.util.List;

class ReverseGeoCodeListener implements OnGetGeoCoderResultListener {
    final SelectLocActivity activity;

    ReverseGeoCodeListener(final SelectLocActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGetGeoCodeResult(final GeoCodeResult geoCodeResult) {
    }

    @Override
    public void onGetReverseGeoCodeResult(final ReverseGeoCodeResult reverseGeoCodeResult) {
        // A null or failed result, like an empty POI list below, returns without touching the list
        // or the loading indicator.
        if (reverseGeoCodeResult == null || reverseGeoCodeResult.error != SearchResult.ERRORNO.NO_ERROR) {
            return;
        }

        final List<PoiInfo> pareseData = reverseGeoCodeResult.getPoiList();
        if (pareseData == null || pareseData.size() <= 0) {
            return;
        }

        final List<AddressItem> address = new ArrayList<>();
        int count = 0;
        for (final PoiInfo poiInfo : pareseData) {
            // count is raised before the check, so POIs 1 to 4 are kept; with six POIs the fifth
            // raises count to 5 and ends the loop.
            count++;
            if (count > 4) {
                break;
            }
            final AddressItem addressObject = new AddressItem();
            // The POI name goes to district, its address to name and its city to title.
            addressObject.setDistrict(poiInfo.name);
            addressObject.setName(poiInfo.address);
            addressObject.setTitle(poiInfo.city);
            addressObject.setLocation(new LocationPoint(poiInfo.location.latitude, poiInfo.location.longitude));
            // Only the first POI gets sort key 0; every later one gets 1.
            if (count == 1) {
                addressObject.setSortKey(0);
            } else {
                addressObject.setSortKey(1);
            }
            address.add(addressObject);
        }
        this.activity.locAdapter.updateItems(address, -1);
        this.activity.hideLoading();
    }
}
