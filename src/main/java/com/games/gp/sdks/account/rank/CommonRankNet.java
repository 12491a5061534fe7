/*
 * Sends ranking and PvP requests to a remote service and returns the raw response text. Each
 * method builds a JSON object whose values are all strings, except `data` in `setPvpArchive`, and
 * posts it with `HttpClientUtil.postString`. Any exception, from building the JSON or from the
 * post, is logged and the method returns an empty string. Nothing is kept between calls. The only
 * state involved is whatever `BaseNet` provides.
 */
package com.games.gp.sdks.account.rank;

import com.games.gp.sdks.Logger;
import com.games.gp.sdks.account.BaseNet;
import com.games.gp.sdks.account.HttpClientUtil;

import org.json.JSONObject;

public class CommonRankNet extends BaseNet{

	/**
	 * `fuid` is sent as the board `type`, not as a user id. The float score becomes text, so `3f`
	 * is sent as "3.0" and `12.5f` as "12.5".
	 */
	public String setPvpRank( final String fuid, float score){
		String response = "";
        try {
        	JSONObject js_score = new JSONObject();
        	js_score.put("value", score+"");
        	js_score.put("type", fuid);
        	
            response = HttpClientUtil.postString("https://aaa.aaa.aaacommonpvp/setRank", "", js_score);
        } catch (Exception e) {
            Logger.printStackTrace(e);
        }
        return response;
	}
	
	public String getPvpRank(final String fuid,int start, int end, boolean getOldRank){
		String response = "";
        try {
        	JSONObject js_score = new JSONObject();
        	// Negative bounds are clamped to zero before sending, so start = -5 and end = 10 send
        	// "0" and "10". No check that start is at most end.
        	js_score.put("startR", Math.max(0, start)+"");
        	js_score.put("endR", Math.max(0,end)+"");
        	js_score.put("type", fuid);
        	// The boolean becomes "1" for true and "0" for false.
        	js_score.put("old", (getOldRank?1:0)+"");
        	
            response = HttpClientUtil.postString("https://aaa.aaa.aaacommonpvp/getRank", "", js_score);
        } catch (Exception e) {
            Logger.printStackTrace(e);
        }
        return response;
	}
	
	public String getNearUsers(String fuid, float range){
		String response = "";
        try {
        	JSONObject js_range = new JSONObject();
        	js_range.put("value", range+"");
        	js_range.put("type", fuid);
        	
            response = HttpClientUtil.postString("https://aaa.aaa.aaacommonpvp/getNearUsers", "", js_range);
        } catch (Exception e) {
            Logger.printStackTrace(e);
        }
        return response;
	}
	
	public String getPvpRival(final String fuid,String rid){
		String response = "";
        try {
        	JSONObject js_range = new JSONObject();
        	// Here the rival id `rid` goes under the `fuid` key, while the `fuid` argument again
        	// goes under `type`.
        	js_range.put("fuid", rid);
        	js_range.put("type", fuid);
        	
            response = HttpClientUtil.postString("https://aaa.aaa.aaacommonpvp/getRival", "", js_range);
        } catch (Exception e) {
            Logger.printStackTrace(e);
        }
        return response;
	}
	
	public String setPvpArchive(String data){
		String response = "";
        try {
        	JSONObject js_arc = new JSONObject();
        	js_arc.put("data", data);
        	
            response = HttpClientUtil.postString("https://aaa.aaa.aaacommonpvp/setArchive", "", js_arc);
        } catch (Exception e) {
            Logger.printStackTrace(e);
        }
        return response;
	}
	
	public String getPvpArchive(){
		String response = "";
        try {
        	
            // No body object is built here; null is passed as the body.
            response = HttpClientUtil.postString("https://aaa.aaa.aaacommonpvp/getArchive", "", null);
        } catch (Exception e) {
            Logger.printStackTrace(e);
        }
        return response;
	}
	
	public String setRanks(String rank_type, float score, float score_ext, String black_ext_rules) {
		String response = "";
		try {
			JSONObject postData = new JSONObject();
			postData.put("rank_type", rank_type);
			// `black_ext_rules` is forwarded as given, without parsing.
			postData.put("black_ext_rules", black_ext_rules);
			postData.put("score", score+"");
			postData.put("score_ext", score_ext+"");
			response = HttpClientUtil.postString("https://aaa.aaa.aaaranks/setRanks", "", postData);
		}catch (Exception e){
			Logger.printStackTrace(e);
		}
		return response;
	}

	public String getRanks(String rank_type, int limit, String black_ext_rules) {
		String response = "";
		try {
			JSONObject postData = new JSONObject();
			postData.put("rank_type", rank_type);
			postData.put("black_ext_rules", black_ext_rules);
			// `limit` is sent as text with no clamping, unlike the bounds in `getPvpRank`.
			postData.put("limit", limit+"");
			response = HttpClientUtil.postString("https://aaa.aaa.aaaranks/getRanks", "", postData);
		}catch (Exception e){
			Logger.printStackTrace(e);
		}
		return response;
	}

}
