/*
 * Mutable holder for one run's ranking figures (time, distance, total, item and base score, stuck
 * position) plus a free-form player data string, serialized to JSON by toJson.
 */
package com.games.gp.sdks.account;

import org.json.JSONObject;

public class RankData {

	/**
	 * 跑步时间
	 */
	private int time;

	/**
	 * 跑步距离
	 */
	private int distance;

	/**
	 * 分数
	 */
	private int score;

	/**
	 * 道具加成分数
	 */
	private int otherScore;

	/**
	 * 基本分数
	 */
	private int baseScore;

	/**
	 * 卡在什么位置
	 */
	private int deadRoadName;

	/**
	 * 玩家数据
	 */
	private String data;

	public void setBaseScore(int baseScore) {
		this.baseScore = baseScore;
	}

	public void setData(String data) {
		this.data = data;
	}

	public void setDeadRoadName(int deadRoadName) {
		this.deadRoadName = deadRoadName;
	}

	public void setDistance(int distance) {
		this.distance = distance;
	}

	public void setOtherScore(int otherScore) {
		this.otherScore = otherScore;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public void setTime(int time) {
		this.time = time;
	}

	/**
	 * Reads the fields of the argument, not of this object, so pass this to serialize the
	 * receiver. A null argument throws inside the try and results in "".
	 */
	public String toJson(RankData content) {
		String result = "";
		try {
			JSONObject jo = new JSONObject();
			jo.put("time", content.time);
			jo.put("distance", content.distance);
			jo.put("deadRoadName", content.deadRoadName);
			jo.put("score", content.score);
			jo.put("otherScore", content.otherScore);
			jo.put("baseScore", content.baseScore);
			// org.json drops the key when the value is null, so "data" is absent rather than null
			// when it was never set.
			jo.put("data", content.data);

			result = jo.toString();

		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
