/*
 * Holds one fare-estimate response: trip-wide figures such as distance, duration and night time,
 * plus one PriceInfo per car type found. fromJson reads the figures with 0 as the default. It then
 * walks the given id list in order and takes the JSON object keyed by each id. findItem later
 * looks an entry up by its numeric id.
 */
package com.zentafen.androiddrive.business.ordercar.price;

import com.zentafen.androiddrive.utils.CommonUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FareEstimate implements Serializable {
    private ArrayList<PriceInfo> items = new ArrayList<PriceInfo>();
    private double nightTimeLength;
    private double duration;
    private double distance;
    private double distanceMeter;
    private double timeLength;
    private double deadheadOverDistance;

    /**
     * Returns null for a null response. Ids that CommonUtils.hasEmptyValue flags, or that have no
     * object in the response, are skipped, so items can be shorter than carTypes and positions
     * need not line up. For example, ids "1" and "3" with only key "3" present give a single item.
     */
    public static FareEstimate fromJson(JSONObject response, List<String> carTypes) throws JSONException {
        if (response == null) {
            return null;
        }

        FareEstimate fareEstimate = new FareEstimate();

        // The list is attached first and filled afterwards. setItems stores this same reference,
        // so the entries added below end up in the estimate.
        ArrayList<PriceInfo> items = new ArrayList<PriceInfo>();
        fareEstimate.setItems(items);

        fareEstimate.setNightTimeLength(response.optDouble("night_time_length", 0));
        fareEstimate.setDuration(response.optDouble("duration", 0));
        fareEstimate.setDistance(response.optDouble("distance", 0));
        fareEstimate.setDistanceMeter(response.optDouble("distance_meter", 0));
        fareEstimate.setDeadheadOverDistance(response.optDouble("deadhead_over_distance", 0));
        fareEstimate.setTimeLength(response.optDouble("time_length", 0));

        for (int i = 0; i < carTypes.size(); i++) {
            String carTypeId = carTypes.get(i);

            if (!CommonUtils.hasEmptyValue(carTypeId)) {
                JSONObject item = response.optJSONObject(carTypeId);
                if (item != null) {
                    items.add(PriceInfo.fromJson(item));
                }
            }
        }

        return fareEstimate;
    }

    public ArrayList<PriceInfo> getItems() {
        return items;
    }

    public void setItems(ArrayList<PriceInfo> items) {
        this.items = items;
    }

    public void setNightTimeLength(double nightTimeLength) {
        this.nightTimeLength = nightTimeLength;
    }

    public void setDuration(double duration) {
        this.duration = duration;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public void setDistanceMeter(double distanceMeter) {
        this.distanceMeter = distanceMeter;
    }

    public double getTimeLength() {
        return timeLength;
    }

    public void setTimeLength(double timeLength) {
        this.timeLength = timeLength;
    }

    public void setDeadheadOverDistance(double deadheadOverDistance) {
        this.deadheadOverDistance = deadheadOverDistance;
    }

    /**
     * Searches linearly by numeric id and returns null when there are no items or no match. Each
     * stored id goes through Integer.parseInt, so a non-numeric id throws NumberFormatException.
     */
    public PriceInfo findItem(int carTypeId) {
        if (items == null || items.size() == 0) {
            return null;
        }

        for (int i = 0; i < items.size(); i++) {
            PriceInfo item = items.get(i);
            if (Integer.parseInt(item.getCarTypeId()) == carTypeId) {
                return item;
            }
        }

        return null;
    }
}
