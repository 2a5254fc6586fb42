/*
 * Parses a JSON array of form field descriptors into FormField objects with required, display
 * name, name, type and length. Only setters are offered. FormTemplate calls parseFields once for
 * each row of fields.
 */
package com.zentafen.androiddrive.config2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FormField {
    /**
     * Integer form of the required setting, 0 when the key is missing or null.
     */
    private int required;
    private String displayName;
    private String name;
    private String type;
    private int length;

    /**
     * jsonArray must not be null. The try sits inside the loop, so an element that is not an
     * object, or a required or length value that is not a number, drops only that element. For
     * example, an array of three with a plain string second yields two fields.
     */
    public static List<FormField> parseFields(JSONArray jsonArray) {
        List<FormField> fields = new ArrayList<FormField>();
        for(int i = 0; i < jsonArray.length(); i++) {
            try {
                JSONObject obj = jsonArray.getJSONObject(i);
                int required = obj.isNull("required") ? 0 : obj.getInt("required");
                String displayName = obj.isNull("display_name") ? "" : obj.getString("display_name");
                String name = obj.isNull("name") ? "" : obj.getString("name");
                String type = obj.isNull("type") ? "" : obj.getString("type");
                int length = obj.isNull("length") ? 0 : obj.getInt("length");
                FormField field = new FormField();
                field.setRequired(required);
                field.setDisplayName(displayName);
                field.setName(name);
                field.setType(type);
                field.setLength(length);
                fields.add(field);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return fields;
   }

    public void setRequired(int required) {
        this.required = required;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setLength(int length) {
        this.length = length;
    }
}
