/*
 * Parses a server response into a list of Comment records taken from result.list. Each record gets
 * city, user name, content, tag text, gender and creation time. The flag argument decides which
 * rating key is read and whether the order and user ids are kept as numbers or as text.
 */
package com.zentafen.androiddrive.config2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Comment {


    public String content;
    public String city;
    public String userName;
    public int rating;
    public long createTime;
    /**
     * Defaults to "M", which is kept when the record has no gender.
     */
    public String gender="M";
    public long serviceOrderId;
    public String serviceOrderIdText;
    public int userId;
    public String userIdText;
    private String tagContent;



    public Comment() {

    }

    // flag selects the record layout: 1 uses "score", 2 and 3 use "star_level".
    public static List<Comment> parseComments(JSONObject jsonObject,int flag) {
        List<Comment> comments = new ArrayList<Comment>();
        try {

        	// jsonObject itself must not be null. A missing or null "result" returns an empty
        	// list.
        	if(!jsonObject.isNull("result")){

            JSONObject subObject = jsonObject.getJSONObject("result");

            JSONArray array = subObject.isNull("list") ? null : subObject.getJSONArray("list");
            if (array != null) {
                for (int i = 0, length = array.length(); i < length; i++) {
                    // getJSONObject throws if an element is not an object, which ends parsing;
                    // comments added before then are still returned.
                    JSONObject object = array.getJSONObject(i);
                    Comment comment = new Comment();
                    comment.city = object.isNull("city") ? "" : object.getString("city");
                    comment.userName = object.isNull("name") ? "" : object.getString("name");
                    comment.content = object.isNull("content") ? "" : object.getString("content");
                    comment.tagContent = object.isNull("tag_content") ? "" : object.getString("tag_content");
                    comment.gender = object.isNull("gender") ? "M" : object.getString("gender");
                    // Flags 1 and 3 fill the numeric ids and flag 2 fills their text forms. Any
                    // other flag leaves the rating and all ids at their defaults of 0 or null.
                    if (flag== 1)
                    {
                    comment.rating = object.isNull("score") ? 0 : object.getInt("score");
                    comment.serviceOrderId =  object.isNull("service_order_id") ? 0 : object.getLong("service_order_id");
                    comment.userId = object.isNull("user_id") ? 0 : object.getInt("user_id");
                    }else if(flag == 2)
                    {
                    comment.userIdText = object.isNull("user_id") ? "" : object.getString("user_id");
                    comment.rating = object.isNull("star_level") ? 0 : object.getInt("star_level");
                    comment.serviceOrderIdText = object.isNull("service_order_id") ? "" : object.getString("service_order_id");
                    }else if (flag==3)
                    {
                    comment.rating = object.isNull("star_level") ? 0 : object.getInt("star_level");
                    comment.serviceOrderId =  object.isNull("service_order_id") ? 0 : object.getLong("service_order_id");
                    comment.userId = object.isNull("user_id") ? 0 : object.getInt("user_id");
                    }
                    // optLong also gives 0 for a value that is not a number.
                    comment.createTime = object.isNull("create_time") ? 0 : object.optLong("create_time");
                    comments.add(comment);

                }

            }

          }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return comments;
    }

    public String getTagContent() {
        return tagContent;
    }



}
