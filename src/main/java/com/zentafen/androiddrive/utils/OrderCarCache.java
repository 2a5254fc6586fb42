/*
 * Keeps two address lists, past-order addresses and other addresses, in file caches held by the
 * application object, and converts between cached AddressEntity records and AddressItem models.
 * The single instance loads both caches when first requested. The save methods write whole lists
 * back to the files, and the get methods filter the loaded entries by the current city key, drop
 * duplicates and tag each item with a sort key. Field names differ between the two models, so
 * toOrderCar and toCachedOrder must stay mirror images.
 */
package com.zentafen.androiddrive.utils;

import android.text.TextUtils;

import com.zentafen.androiddrive.ZentafenApplication;
import com.zentafen.androiddrive.business.model.AddressCache;
import com.zentafen.androiddrive.business.model.AddressEntity;
import com.zentafen.androiddrive.business.ordercar.AddressItem;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Caches the addresses of past orders and other addresses.
 */
public class OrderCarCache {
    /**
     * These fields are loaded once in the constructor; saveHistory and saveOther write files but
     * leave these fields unchanged.
     */
    private AddressCache historyCache;
    private AddressCache otherCache;
    private String filterKey = "";

    /**
     * The holder class is initialized on the first getInstance call, so the instance and its cache
     * reads are created lazily and once.
     */
    private static class InstanceHolder {
        private static OrderCarCache instance = new OrderCarCache();
    }

    private OrderCarCache() {
        ZentafenApplication app = ZentafenApplication.getInstance();
        // Each read result is cast to AddressCache; the get methods treat a null cache as no data.
        historyCache = (AddressCache) app.readCache(AddressCache.getAddressCacheFileName());
        otherCache = (AddressCache) app.readCache(AddressCache.getHistoryCacheFileName());
    }

    public static OrderCarCache getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * 设置过滤关键词
     * @param filterKey
     */
    public void setFilterKey(String filterKey) {
        // This applies to later get calls only, because filtering happens on read.
        this.filterKey = filterKey;
    }

    /**
     * 保存历史订单位置数据
     * @param data
     */
    public void saveHistory(List<AddressItem> data) {
        AddressCache ac = new AddressCache();
        // An empty or null list is written as a cache with null addresses.
        ac.addresses = toCachedArray(data);
        ZentafenApplication.getInstance().writeCache(ac, AddressCache.getAddressCacheFileName());
    }

    /**
     * 保存其它位置数据
     * @param data
     */
    public void saveOther(List<AddressItem> data) {
        AddressCache ac = new AddressCache();
        ac.addresses = toCachedArray(data);
        ZentafenApplication.getInstance().writeCache(ac, AddressCache.getHistoryCacheFileName());
    }

    /**
     * 获取历史订单位置实体对象
     * @return List&lt;AddressItem&gt;
     */
    public List<AddressItem> getHistory() {
        // Returns null, never an empty list, when there is no cache, no entry, or nothing matching
        // the filter.
        List<AddressItem> result = null;
        if (historyCache != null) {
            AddressEntity[] cachedData = historyCache.addresses;
            List<AddressEntity> addresses = null;
            if (cachedData != null && cachedData.length > 0) {
                addresses = dedupeOrders(cachedData, true);
            }
            if (addresses != null && addresses.size() > 0) {
                result = new ArrayList<>();
                for(AddressEntity item : addresses) {
                    result.add(toOrderCar(item, 2)); // 2 marks history entries
                }
            }
        }
        return result;
    }

    /**
     * 获取其它类型位置数据实体对象
     * @return List&lt;AddressItem&gt;
     */
    public List<AddressItem> getOther() {
        List<AddressItem> result = null;
        if (otherCache != null) {
            AddressEntity[] cache = otherCache.addresses;
            List<AddressEntity> list = null;
            if (cache != null && cache.length > 0) {
                list = dedupeOrders(cache, false);
            }
            if (list != null && list.size() > 0) {
                result = new ArrayList<>();
                for (AddressEntity item : list) {
                    result.add(toOrderCar(item, 3)); // 3 marks other entries
                }
            }
        }
        return result;
    }


    private ArrayList<AddressEntity> dedupeOrders(AddressEntity[] data, boolean isHistory) {
        // Duplicates are judged by AddressEntity's equals and hashCode; the first copy is kept and
        // the order is preserved.
        Set<AddressEntity> distinctSet = new HashSet<>();
        ArrayList<AddressEntity> distinctList = null;
        List<AddressEntity> source = new ArrayList<>();
        AddressEntity[] subSet = filterByCity(data);
        if (subSet == null || subSet.length == 0) {
            return null;
        }
        distinctList = new ArrayList<>();
        for (AddressEntity item : subSet)
            source.add(item);
        for (AddressEntity item : source)
            if (distinctSet.add(item))
                distinctList.add(item);

        return distinctList;
    }

    private AddressEntity[] filterByCity(AddressEntity[] data) {
        // An empty or null key disables filtering and returns the same array; otherwise only exact
        // city matches remain.
        if (TextUtils.isEmpty(filterKey))
            return data;
        List<AddressEntity> list = new ArrayList<>();
        for (AddressEntity item : data) {
            if (filterKey.equals(item.getCity())) {
                list.add(item);
            }
        }
        return list.toArray(new AddressEntity[0]);
    }

    private AddressEntity[] toCachedArray(List<AddressItem> data) {
        if (data != null && data.size() > 0) {
            List<AddressEntity> list = new ArrayList<>();
            for (AddressItem item : data) {
                list.add(toCachedOrder(item));
            }
            return list.toArray(new AddressEntity[0]);
        }
        return null;
    }

    /**
     * The mapping sends city to title, name to district and address to name; toCachedOrder does
     * not carry sortKey back.
     */
    private AddressItem toOrderCar(AddressEntity data, int sortKey) {
        AddressItem result = new AddressItem();
        result.setTitle(data.getCity());
        result.setDistrict(data.getName());
        result.setName(data.getAddress());
        result.setDetail(data.getDetail());
        result.setLocation(data.getLocation());
        result.setHistoryId(data.getHistoryId());
        result.setCurrent(data.isSelected());
        result.setType(data.getStatus());
        result.setUserAddressId(data.getAddressId());
        result.setSortKey(sortKey);
        return result;
    }

    private AddressEntity toCachedOrder(AddressItem source) {
        AddressEntity destination = new AddressEntity();
        destination.setCity(source.getTitle());
        destination.setName(source.getDistrict());
        destination.setAddress(source.getName());
        destination.setDetail(source.getDetail());
        destination.setLocation(source.getLocation());
        destination.setHistoryId(source.getHistoryId());
        destination.setSelected(source.isCurrent());
        destination.setStatus(source.getType());
        destination.setAddressId(source.getUserAddressId());
        return destination;
    }
}
