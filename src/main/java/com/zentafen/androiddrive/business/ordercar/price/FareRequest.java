/*
 * Carries the trip data needed to price a ride and draw its route. That covers start and end
 * coordinates, city, service type, start time, time length, optional place texts and an airport
 * code. It moves between screens as a Serializable intent extra, becomes request parameters
 * through toParams, and can be duplicated with copy.
 */
package com.zentafen.androiddrive.business.ordercar.price;

import com.zentafen.androiddrive.utils.CommonUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FareRequest implements Serializable {
    private final static String TAG = FareRequest.class.getSimpleName();
    private double startLatitude;
    private double startLongitude;
    private double endLatitude;
    private double endLongitude;
    /**
     * Both coordinate types default to "baidu" and have no setters, so every request sends that
     * value.
     */
    private String inCoordType = "baidu";
    private String outCoordType = "baidu";
    private String city;
    /**
     * Single car type id, kept for copy and toString only. toParams ignores it and sends the id
     * list it is given instead.
     */
    private String carTypeId;
    /**
     * Sent as product_type_id. It also selects the detail page in CarfareActivity.buildDetailUrl,
     * where values of 0 or less fall back to the base page.
     */
    private int serviceType;
    private String fromPos;
    private String toPos;
    private long startTime;
    private int timeLength;
    private String airportCode;

    /**
     * Delegates to copy instead of Object.clone, so no CloneNotSupportedException comes from this
     * path.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return copy();
    }

    /**
     * Copies every field except the two coordinate types, which keep their defaults. fromPos and
     * toPos are copied only when they hold non-whitespace text, so a blank value becomes null in
     * the copy and toParams then leaves it out.
     */
    public FareRequest copy() {
        FareRequest fare = new FareRequest();
        fare.city = city;
        fare.startLatitude = startLatitude;
        fare.startLongitude = startLongitude;
        fare.endLatitude = endLatitude;
        fare.endLongitude = endLongitude;
        if (fromPos != null && !"".equals(fromPos.trim())) {
            fare.fromPos = new String(fromPos);
        }
        if (toPos != null && !"".equals(toPos.trim())) {
            fare.toPos = new String(toPos);
        }
        fare.carTypeId = carTypeId;
        fare.serviceType = serviceType;
        fare.startTime = startTime;
        fare.timeLength = timeLength;
        fare.airportCode = airportCode;
        return fare;
    }

    /**
     * Produces a one-line summary of every field except the coordinate types, in the form
     * FareRequest[car_type_id=..., ...].
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(FareRequest.class.getSimpleName())
                .append("[car_type_id=").append(carTypeId)
                .append(", service_type=").append(serviceType)
                .append(", start_time=").append(startTime)
                .append(", time_length=").append(timeLength)
                .append(", city=").append(city)
                .append(", (").append(startLatitude)
                .append(", ").append(startLongitude)
                .append(", ").append(endLatitude)
                .append(", ").append(endLongitude)
                .append("), from_pos=").append(fromPos)
                .append(", to_pos=").append(toPos)
                .append(", airport_code=").append(getAirportCode()).append("]");

        return sb.toString();
    }

    /**
     * Builds the string map for the fare request. Numbers become text by string concatenation, so
     * a latitude of 31.2 is sent as "31.2". The car type ids are joined by
     * CommonUtils.joinWithComma. from_pos, to_pos and airport_code are added only when not null,
     * while city is put even when it is null.
     */
    public Map<String, String> toParams(List<String> carTypeIds) {
        Map<String, String> params = new HashMap<String, String>();

        params.put("start_latitude", startLatitude + "");
        params.put("start_longitude", startLongitude + "");

        params.put("end_latitude", endLatitude + "");
        params.put("end_longitude", endLongitude + "");

        params.put("in_coord_type", inCoordType);
        params.put("out_coord_type", outCoordType);
        params.put("city", city);
        params.put("car_type_id", CommonUtils.joinWithComma(carTypeIds));
        params.put("product_type_id", serviceType + "");
        params.put("start_time", startTime + "");
        params.put("time_length", timeLength + "");
        if (fromPos != null) {
            params.put("from_pos", fromPos);
        }
        if (toPos != null) {
            params.put("to_pos", toPos);
        }

        if (airportCode != null) {
            params.put("airport_code", airportCode);
        }

        return params;
    }

    public double getStartLatitude() {
        return startLatitude;
    }

    public void setStartLatitude(double startLatitude) {
        this.startLatitude = startLatitude;
    }

    public double getStartLongitude() {
        return startLongitude;
    }

    public void setStartLongitude(double startLongitude) {
        this.startLongitude = startLongitude;
    }

    public double getEndLatitude() {
        return endLatitude;
    }

    public void setEndLatitude(double endLatitude) {
        this.endLatitude = endLatitude;
    }

    public double getEndLongitude() {
        return endLongitude;
    }

    public void setEndLongitude(double endLongitude) {
        this.endLongitude = endLongitude;
    }

    public int getServiceType() {
        return serviceType;
    }

    public void setServiceType(int serviceType) {
        this.serviceType = serviceType;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setTimeLength(int timeLength) {
        this.timeLength = timeLength;
    }


    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getAirportCode() {
        return airportCode;
    }

    public void setAirportCode(String airportCode) {
        this.airportCode = airportCode;
    }
}
