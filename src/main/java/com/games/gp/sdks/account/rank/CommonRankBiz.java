package com.games.gp.sdks.account.rank;

/**
 * Lazily created singleton that hands every RankAPI call to one lazily created CommonRankNet, as
 * PlaneBiz does for PlanNet.
 */
public class CommonRankBiz {

	private static CommonRankBiz _instance;
	private CommonRankNet mRankNet = null;

	private CommonRankBiz() {
	}

	public static CommonRankBiz getInstance() {
		if (_instance == null) {
			_instance = new CommonRankBiz();
		}
		return _instance;
	}

	private CommonRankNet getNet() {
		if (mRankNet == null) {
			mRankNet = new CommonRankNet();
		}
		return mRankNet;
	}

	public String getPvpArchive() {
		return getNet().getPvpArchive();
	}

	public String getPvpNearUsers(String fuid, float range) {
		return getNet().getNearUsers(fuid, range);
	}

	public String getPvpRank(String fuid, int start, int end, boolean getOldRank) {
		return getNet().getPvpRank(fuid, start, end, getOldRank);
	}

	public String getPvpRival(String fuid, String rid) {
		return getNet().getPvpRival(fuid, rid);
	}

	public String setPvpArchive(String data) {
		return getNet().setPvpArchive(data);
	}

	public String setPvpRank(String fuid, float score) {
		return getNet().setPvpRank(fuid, score);
	}

	public String getRanks(String rank_type, int limit, String black_ext_rules) {
		return getNet().getRanks(rank_type, limit, black_ext_rules);
	}

	public String setRanks(String rank_type, float score, float score_ext, String black_ext_rules) {
		return getNet().setRanks(rank_type, score, score_ext, black_ext_rules);
	}
}
