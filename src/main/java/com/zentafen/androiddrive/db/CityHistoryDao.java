/*
 * Keeps a count of orders per city in order_local_history. save either increments an existing
 * city's count or inserts the city, findByCity reads one row, and getTopCities returns the highest
 * counts. All methods share one writable handle; after close() sets it to null, the next call
 * reopens it through the helper.
 */
package com.zentafen.androiddrive.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zentafen.androiddrive.config2.OrderHistoryEntry;

import java.util.ArrayList;
import java.util.List;

public class CityHistoryDao {
    private SQLiteDatabase db;
    private DbOpenHelper helper;
    
    public CityHistoryDao(Context context){
        helper = new DbOpenHelper(context);
        db = helper.getWritableDatabase();
    }
    /**
     * 保存历史城市,若已存在，则先查询出该城市，然后自增次数
     */
    public long save(OrderHistoryEntry entry){
        if (null == db) {
            db = helper.getWritableDatabase();
        }
        String cityName = entry.getCityName();
        // For a city that is already stored, the stored count plus one replaces the caller's
        // count, so a stored 2 is saved as 3, and update returns the number of rows changed. A new
        // city is inserted with the caller's count, and insert returns the row id, or -1 on
        // failure.
        OrderHistoryEntry tmpEntry = findByCity(cityName);
        if(tmpEntry != null){
            entry.setOrderCount(tmpEntry.getOrderCount() + 1);
            return db.update("order_local_history", entry.toContentValues(), "city_name" + " = ?", new String[]{cityName});
        }else{
            return db.insert("order_local_history", null, entry.toContentValues());
        }
    }
    
    
    /**
     * 获取前三个最多呼单的城市列表
     */
    public List<OrderHistoryEntry> getTopCities(){
        // The list stays null when the table has no rows, so callers get null rather than an empty
        // list.
        List<OrderHistoryEntry> list = null;
        if (null == db) {
            db = helper.getWritableDatabase();
        }
        //按照订单数倒叙查询所有数据
        Cursor cursor = db.query("order_local_history", null, null, null, null, null, "order_count"+" desc");
        if(cursor != null && cursor.getCount() > 0){
            list = new ArrayList<OrderHistoryEntry>();
            int i = 0;
            // ++i runs only after moveToNext succeeds, so rows are read while i is 1, 2 or 3; the
            // loop stops at the fourth row and returns at most three cities, highest count first.
            while (cursor.moveToNext() && ++i <= 3) {
                String cityName = cursor.getString(cursor.getColumnIndex("city_name"));
                int orderCount = cursor.getInt(cursor.getColumnIndex("order_count"));
                list.add(new OrderHistoryEntry(cityName, orderCount));
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return list;
    }
    
    /**
     * 查询某城市的记录，不存在时返回null
     */
    public OrderHistoryEntry findByCity(String tmpCity){
        OrderHistoryEntry entry = null;
        if (null == db) {
            db = helper.getWritableDatabase();
        }
        Cursor cursor = db.query("order_local_history", null, "city_name" + " = ? ", new String[]{tmpCity}, null, null, null);
        // Only the first matching row is read, and the city name is passed as a bound argument.
        if(cursor != null && cursor.moveToNext()){
            String cityName = cursor.getString(cursor.getColumnIndex("city_name"));
            int orderCount = cursor.getInt(cursor.getColumnIndex("order_count"));
            entry = new OrderHistoryEntry(cityName, orderCount);
        }
        if (cursor != null) {
            cursor.close();
        }
        return entry;
    }
    
    public boolean isOpen() {
        return ((db != null) && db.isOpen());
    }
    
    public void close() {
        if (null != db) {
            try {
                if (isOpen()) {
                    db.close();
                }
                // Setting the handle to null lets the other methods reopen it on their next call.
                db = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
