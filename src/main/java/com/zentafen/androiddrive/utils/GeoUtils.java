/*
 * Distance and travel-time helpers for map display: straight-line distance in meters, a short
 * unit-labelled text for it, and a rough time estimate from the distance in meters.
 */
package com.zentafen.androiddrive.utils;

import android.location.Location;
import android.location.LocationManager;

import java.text.DecimalFormat;

public class GeoUtils {
    private static final String TAG = GeoUtils.class.getSimpleName();

    /**
     * 两个经纬度点之间的距离,单位，米
     * @param lat0
     * @param lng0
     * @param lat1
     * @param lng1
     * @return 两点之间距离，单位,米
     */
    public static double distanceBetween(double lat0, double lng0, double lat1, double lng1) {
        Location location1 = new Location(LocationManager.GPS_PROVIDER);
        location1.setLatitude(lat0);
        location1.setLongitude(lng0);
        Location location2 = new Location(LocationManager.GPS_PROVIDER);
        location2.setLatitude(lat1);
        location2.setLongitude(lng1);
        // Android's Location.distanceTo returns meters as a float, which is widened to double
        // here.
        double distance = location1.distanceTo(location2);
        LogUtils.debug(TAG, "distance : " + distance);
        return distance;
    }

    /**
     * 格式化距离(米)，distanceUnit为0时使用英文单位
     */
    public static String formatDistance(double distance, int distanceUnit){
        DecimalFormat df;
        String result;
        // Below 1000 the value is shown in meters with no decimals; for example, 850 gives "850m",
        // or "850米" when distanceUnit is not 0.
        if(distance < 1000){
            df = new DecimalFormat("#");
            result = df.format(distance) + (distanceUnit==0?"m":"米");
        }else{
            distance /= 1000;
            // Whole kilometers drop the decimal; for example, 2000 gives "2km", while 2500 gives
            // "2.5km".
            if((distance * 1000 % 1000) == 0){
                df = new DecimalFormat("#");
            }else{
                df = new DecimalFormat("#.0");
            }
            result = df.format(distance)+ (distanceUnit==0?"km":"公里");
        }
        return result;
    }

    /**
     * 根据距离(米)估算时间
     */
    public static long estimateTime(double distance) {
        double d = distance / 1000;

        //对路程限定
        float baseTime; //起步时间
        float value;//修正系数
        // A distance of exactly 30 km takes this branch but gets ratio 1.0 below, so 30 gives 72 +
        // 8 = 80, while 30.001 gives about 22.5 + 60 = 82.
        if(d <= 30){
            baseTime = 8;
            value = 2.4f;
        }else{
            baseTime = 60;
            value = 0.75f;
        }

        float ratio; //路程系数
        if(d < 3){
            ratio = 2.0f;
        }else if(d < 6){
            ratio = 1.5f;
        }else if(d < 10){
            ratio = 1.3f;
        }else if(d < 15){
            ratio = 1.2f;
        }else if(d < 30){
            ratio = 1.1f;
        }else{
            ratio = 1.0f;
        }

        // Truncated toward zero; for example, 5000 m gives d = 5, so 5 × 2.4 × 1.5 + 8 = 26, and
        // 40000 m gives 40 × 0.75 × 1.0 + 60 = 90.
        long time = (long)(d * value * ratio + baseTime);
        LogUtils.debug(TAG, "time : " + time);
        return time;
    }
}
