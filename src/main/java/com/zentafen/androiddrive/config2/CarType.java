/*
 * Turns a JSON object whose values are car type records into a map of CarType objects keyed by the
 * input's own keys. Each record supplies an id, a name and a passenger count kept as a string, and
 * only the name has a getter.
 */
package com.zentafen.androiddrive.config2;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class CarType {

    private String carTypeId;
    private String name;
    private String personNumber;


    /**
     * Returns an empty map, never null, for null input. Entries whose value is null or is not a
     * JSON object are skipped rather than failing the whole parse.
     */
    public static Map<String, CarType> parseCarTypes(JSONObject jsonObject) {
        Map<String, CarType> map = new HashMap<String, CarType>();

        try {
            if (jsonObject != null) {
                for (Iterator<?> iterator = jsonObject.keys(); iterator.hasNext(); ) {
                    String key = iterator.next().toString();
                    JSONObject object = jsonObject.isNull(key) ? null : jsonObject.optJSONObject(key);
                    if (object != null) {
                        // A null or missing field becomes an empty string. getString turns a
                        // numeric value such as 4 into "4", so person_number may arrive as either
                        // a number or text.
                        String carTypeId = object.isNull("car_type_id") ? "" : object.getString("car_type_id");
                        String name = object.isNull("name") ? "" : object.getString("name");
                        String personNumber = object.isNull("person_number") ? "" : object.getString("person_number");
                        CarType type = new CarType();
                        type.setCarTypeId(carTypeId);
                        type.setName(name);
                        type.setPersonNumber(personNumber);
                        map.put(key, type);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }


    public void setCarTypeId(String carTypeId) {
        this.carTypeId = carTypeId;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPersonNumber(String personNumber) {
        this.personNumber = personNumber;
    }



}
