/*
 * Parses picture-article JSON and scales percentage coordinate strings to pixel sizes.
 */
package com.garlevel.sg_news.tools;

import com.garlevel.sg_news.model.PicArticle;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ArticlesTools {

	/**
	 * Expects a JSON array of objects, each with an int "id" and a string "coordinate"; a missing
	 * key throws JSONException.
	 */
	public static PicArticle[] getPicArticles(String json) throws JSONException {

		JSONArray jsonArray = new JSONArray(json);
		PicArticle[] picArticles = new PicArticle[jsonArray.length()];

		for (int i = 0; i < jsonArray.length(); i++) {
			picArticles[i] = new PicArticle();
			JSONObject obj = (JSONObject) jsonArray.get(i);
			picArticles[i].setId(obj.getInt("id"));
			String coordinate = obj.getString("coordinate");//坐标形式为x0,y0,x1,y1,x2,y2,...
			picArticles[i].setCoordinate(coordinate);
		}
		return picArticles;
	}
	
	/**
	 * Each value is a percentage: even positions scale by x, odd by y, e.g. "50,25" with x=200,
	 * y=400 gives "100.0,100.0,". Empty pieces are skipped but still count for parity; empty input
	 * returns "".
	 */
	public static String getNums(String num,int x,int y){
		String num_str = "";
		if(!num.equals("")){
			String[] nums = num.split(",");
			float[] nums_float = new float[nums.length];
			for (int i = 0; i < nums.length; i++) {
				if(!nums[i].equals("")){
					nums_float[i] = Float.parseFloat(nums[i])/100;
					if(i%2==0){
						num_str += nums_float[i]*x+",";
					}else{
						num_str += nums_float[i]*y+",";
					}
				}
			}
			return num_str;
		}else{
			return num_str;
		}
	}
}
