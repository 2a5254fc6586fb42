/*
 * Parses an array of form templates, each holding a name, a code and its fields grouped into rows.
 * Each row is an inner JSON array handed to FormField.parseFields, and the rows are kept as a list
 * of lists.
 */
package com.zentafen.androiddrive.config2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FormTemplate {
    private String name;
    private String code;
    /**
     * One inner list per array row of "fields". Rows that are not arrays are dropped, so positions
     * here can differ from positions in the JSON.
     */
    private List<List<FormField>> fields;

    public static List<FormTemplate> parseTemplates(JSONArray jsonArray) {
        List<FormTemplate> formTemplates = new ArrayList<FormTemplate>();
        // Null input gives an empty list.
        if (jsonArray == null) return formTemplates;

        for(int i = 0; i < jsonArray.length(); i++) {
            try {
                // A failing template element is skipped and later ones are still parsed. A bad
                // field inside a row is handled by FormField and does not drop the template.
                JSONObject obj = jsonArray.getJSONObject(i);
                String name = obj.isNull("name") ? "" : obj.getString("name");
                String code = obj.isNull("code") ? "" : obj.getString("code");
                JSONArray fieldsArray = obj.isNull("fields") ? null : obj.getJSONArray("fields");
                List<List<FormField>> fields = new ArrayList<List<FormField>>();
                if (fieldsArray != null) {
                    for (int j = 0; j < fieldsArray.length(); j++) {
                        // optJSONArray gives null for a non-array entry. For example,
                        // [[a],"x",[b]] produces two rows.
                        JSONArray fieldArray = fieldsArray.optJSONArray(j);
                        if (fieldArray != null) {
                            fields.add(FormField.parseFields(fieldArray));

                        }
                    }
                }
                FormTemplate formTemplate = new FormTemplate();
                formTemplate.setName(name);
                formTemplate.setCode(code);
                formTemplate.setFields(fields);
                formTemplates.add(formTemplate);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return formTemplates;
    }

    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setFields(List<List<FormField>> fields) {
        this.fields = fields;
    }
}
