/*
 * Holds one event record parsed from JSON by parse(). parse() copies each present key into the
 * matching field through its setter and otherwise leaves the field's initializer as the default.
 * The extension text is kept raw and is also read as a nested JSON object for the pop-up picture
 * address. Apart from getExtension and toString, the class exposes only setters.
 */
package com.zentafen.androiddrive.business.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import com.zentafen.androiddrive.utils.LogUtils;

public class NowEventEntity implements Serializable {

	/**
	 * Every field has an initializer, so an entity parsed from an object with no keys has empty
	 * strings, zeros, -1 times and valid 1.
	 */
	private int eventId = 0; //event_id 事件ID
	private int eventType = 0;//event_type 活动的类别
	private String url = "";//url 网页地址
	private int rank = 0;//rank 权重级别
	private String extension = "";
	private String doubanEventId = "";//douban_event_id 豆瓣活动id
	private String city = "";  //city 城市名
	private String title = ""; //title 活动标题
	private String location = "";//location 活动地点
	/**
	 * Both times stay -1 when their keys are absent or null.
	 */
	private long startTime = -1;//start_time 活动起始时间
	private long endTime = -1;//end_time 活动结束时间
	private double longitude = 0;//longitude 经度
	private double latitude = 0;//latitude 纬度 
	private String author = "";//author 作者
	private String picMedian = ""; //pic_median 首页图片
	private String picHlarge = ""; //pic_hlarge 首页图片
	private String picLmobile = "";//pic_lmobile 活动详情页图片
	private String content = "";      //content 活动详情页内容
	/**
	 * Stays 1 when isValid is absent, so a record without the key counts as 1.
	 */
	private int valid = 1;         //isValid
	private String carTypeIds = "";//carTypeIds 适用车型
	private String picForPop = "";
	
	//以下参数暂时不用
	private double weightV = 0;
	private double weightW = 0;
	private String extraX = "";
	private String extraY = "";
	
	
	/**
	 * Leaves out picForPop and the four fields marked as unused.
	 */
	@Override
	public String toString() {
		return "NowEventEntity [event_id=" + eventId + ", event_type=" + eventType + ", url=" + url + ", rank=" + rank + ", extension=" + extension
				+ ", douban_event_id=" + doubanEventId + ", city=" + city + ", title=" + title + ", location=" + location + ", start_time=" + startTime
				+ ", end_time=" + endTime + ", longitude=" + longitude + ", latitude=" + latitude + ", author=" + author + ", pic_median=" + picMedian
				+ ", pic_hlarge=" + picHlarge + ", pic_lmobile=" + picLmobile + ", content=" + content + ", isValid=" + valid + ", carTypeIds=" + carTypeIds
				+ "]";
	}

	/**
	 * Returns null only for a null object. The entity is created before any field is read, so a
	 * JSONException part way through still returns it. The fields read so far are set and the rest
	 * keep their defaults; for example, a non-numeric rank leaves rank and every later field at
	 * its initial value.
	 */
	public static NowEventEntity parse(JSONObject object){
		LogUtils.debug(NowEventEntity.class.getSimpleName(), String.valueOf(object));
		NowEventEntity entity = null;
		if (object != null){
			try {
				entity = new NowEventEntity();
				
				if(!object.isNull("event_id")){
					entity.setEventId(object.getInt("event_id"));
				}
			
				if(!object.isNull("event_type")){
					entity.setEventType(object.getInt("event_type"));
				}
				 
				if(!object.isNull("url")){
					entity.setUrl(object.getString("url"));
				}
				
				if(!object.isNull("rank")){
					entity.setRank(object.getInt("rank"));
				}
				 
				if(!object.isNull("douban_event_id")){
					entity.setDoubanEventId(object.getString("douban_event_id"));
				}
					 
				if(!object.isNull("city")){
					entity.setCity(object.getString("city"));
				}
				
				if(!object.isNull("title")){
					entity.setTitle(object.getString("title"));
				}
								
				if(!object.isNull("location")){
					entity.setLocation(object.getString("location"));
				}
				
				if(!object.isNull("start_time")){
					entity.setStartTime(object.getLong("start_time"));
				}
								
				if(!object.isNull("end_time")){
					entity.setEndTime(object.getLong("end_time"));
				}
								
				if(!object.isNull("longitude")){
					entity.setLongitude(object.getDouble("longitude"));
				}
				
				if(!object.isNull("latitude")){
					entity.setLatitude(object.getDouble("latitude"));
				}

				if(!object.isNull("author")){
					entity.setAuthor(object.getString("author"));
				}
				
				if(!object.isNull("pic_median")){
					entity.setPicMedian(object.getString("pic_median").replace("\\/", "/"));
				}
				if(!object.isNull("pic_hlarge")){
					entity.setPicHlarge(object.getString("pic_hlarge").replace("\\/", "/"));
				}
				if(!object.isNull("pic_lmobile")){
					entity.setPicLmobile(object.getString("pic_lmobile").replace("\\/", "/"));
				}
				
				if(!object.isNull("content")){
					entity.setContent(object.getString("content").replace("\\/", "/"));
				}
				
				if(!object.isNull("isValid")){
					entity.setValid(object.getInt("isValid"));
				}
				
				if(!object.isNull("carTypeIds")){
				    entity.setCarTypeIds(object.getString("carTypeIds"));
				}
				
				// Extension is stored first, then read back and parsed as JSON. Malformed text
				// throws a JSONException, caught below, which leaves extension set and picForPop
				// empty. Because this block runs last, such a failure loses no other field.
				if(!object.isNull("extension")){
				    entity.setExtension(object.getString("extension"));
				    JSONObject extensionObject = (JSONObject) new JSONTokener(entity.getExtension()).nextValue();
				    if(!extensionObject.isNull("pic_for_pop")){
				        entity.setPicForPop(extensionObject.getString("pic_for_pop"));
				    }
				}
				
				
		     } catch (JSONException e) {
		         e.printStackTrace();
		     }
		}
		return entity;
	}
	

	public void setEventId(int eventId) {
		this.eventId = eventId;
	}

	public void setEventType(int eventType) {
		this.eventType = eventType;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setRank(int rank) {
		this.rank = rank;
	}

	/**
	 * Used by parse to read back the raw extension text it has just stored.
	 */
	public String getExtension() {
        return extension;
    }


    public void setExtension(String extension) {
        this.extension = extension;
    }


    public void setDoubanEventId(String doubanEventId) {
		this.doubanEventId = doubanEventId;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setLocation(String location) {
		this.location = location;
	}


	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}


	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}


	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public void setPicMedian(String picMedian) {
		this.picMedian = picMedian;
	}

	public void setPicHlarge(String picHlarge) {
		this.picHlarge = picHlarge;
	}

	public void setPicLmobile(String picLmobile) {
		this.picLmobile = picLmobile;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setValid(int valid) {
		this.valid = valid;
	}

	public void setCarTypeIds(String carTypeIds) {
		this.carTypeIds = carTypeIds;
	}


    public void setPicForPop(String picForPop) {
        this.picForPop = picForPop;
    }


}
