/*
 * Holds values set one by one and serializes them into a single JSON object string with the keys
 * score, dropCount, dayCharge, level, totalPrice and data.
 */
package com.games.gp.sdks.account;

import org.json.JSONObject;

public class ActivityData {
	private int score;
	private String dropCount;
	private int level;
	private int dayCharge;
	private int totalPrice;
	private String data;
	
	public void setData(String data) {
		this.data = data;
	}
	public void setDayCharge(int dayCharge) {
		this.dayCharge = dayCharge;
	}
	public void setDropCount(String dropCount) {
		this.dropCount = dropCount;
	}
	public void setLevel(int level) {
		this.level = level;
	}
	public void setScore(int score) {
		this.score = score;
	}
	public void setTotalPrice(int totalPrice) {
		this.totalPrice = totalPrice;
	}

	/**
	 * Returns an empty string if building the JSON fails. A null dropCount or data is left out,
	 * since putting null into an org.json object drops the key.
	 */
	public String toJson()
	{
		String json = "";
		try
		{
			JSONObject js = new JSONObject();
			js.put("score", score);
			js.put("dropCount", dropCount);
			js.put("dayCharge", dayCharge);
			js.put("level", level);
			js.put("totalPrice", totalPrice);
			js.put("data", data);
			json = js.toString();
		} catch(Exception e) {
			e.printStackTrace();
            json = "";
		}

		return json;
	}
}
