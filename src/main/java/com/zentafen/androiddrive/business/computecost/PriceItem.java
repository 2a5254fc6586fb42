/*
 * Serializable holder for one priced line, with value, name and description all kept as strings;
 * parse builds one from a JSON object.
 */
package com.zentafen.androiddrive.business.computecost;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class PriceItem implements Serializable {

    String value;
    String name;
    String desc;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
    /**
     * Returns null for a null object. An absent or JSON-null key becomes an empty string, so
     * parsed items carry no null fields. getString also converts numbers, so 12.5 becomes "12.5".
     */
    public static PriceItem parse(JSONObject object) throws JSONException {
        PriceItem pi = null;
        if (object != null) {
            pi = new PriceItem();
            pi.setName(object.isNull("name") ? "" : object.getString("name"));
            pi.setDesc(object.isNull("desc") ? "" : object.getString("desc"));
            pi.setValue(object.isNull("value") ? "" : object.getString("value"));
        }
        return pi;
    }
    public PriceItem() {
    }
    public PriceItem(String value,String name) {
        this.value = value;
        this.name = name;
    }

}
