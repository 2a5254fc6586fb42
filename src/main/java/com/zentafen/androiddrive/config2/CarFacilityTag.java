/*
 * Holds one car facility tag read from JSON. parseTag fills a new instance through its setters,
 * and the class offers setters only, so its values are written here but not read back.
 */
package com.zentafen.androiddrive.config2;

import java.io.Serializable;

import org.json.JSONObject;

public class CarFacilityTag implements Serializable{
    private int id;
    private String tagText;
    private int status;
    private String imageId;
    private  int operatorId;
    private long createTime;
    private long updateTime;

    public CarFacilityTag(){

    }

   /**
    * Returns null for a null object. Every key is read with an opt method, so a missing or
    * mistyped key gives 0 for the numeric fields and an empty string for the two text fields
    * instead of throwing.
    */
   public static CarFacilityTag parseTag(JSONObject jsonObject){
       if(jsonObject == null) return null;
       CarFacilityTag tag = new CarFacilityTag();
       tag.setId(jsonObject.optInt("car_facility_tag_id"));
       tag.setTagText(jsonObject.optString("tag_text"));
       tag.setStatus(jsonObject.optInt("status"));
       tag.setImageId(jsonObject.optString("image_id"));
       tag.setOperatorId(jsonObject.optInt("operator_id"));
       tag.setCreateTime(jsonObject.optLong("create_time"));
       tag.setUpdateTime(jsonObject.optLong("update_time"));
       return tag;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setTagText(String tagText) {
        this.tagText = tagText;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setImageId(String imageId) {
        this.imageId = imageId;
    }

    public void setOperatorId(int operatorId) {
        this.operatorId = operatorId;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }
}
