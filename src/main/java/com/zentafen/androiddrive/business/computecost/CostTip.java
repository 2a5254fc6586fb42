/*
 * Holds a title and content parsed from a JSON object, read from its keys "5" and "6".
 */
package com.zentafen.androiddrive.business.computecost;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class CostTip implements Serializable{
	
	String title;
	String content;
	
	public void setTitle(String title) {
		this.title = title;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	
	public static CostTip parse(JSONObject data)throws JSONException{
		CostTip ret = null ;
		// A null object gives null; a missing or JSON-null key gives an empty string instead of
		// throwing.
		if(null != data){
			ret = new CostTip() ;	
			ret.setTitle( (data.isNull("5") ? "" :data.getString("5") )) ;
			ret.setContent((data.isNull("6") ? "" :data.getString("6") )) ;
		}
		return ret ;
	}

}
