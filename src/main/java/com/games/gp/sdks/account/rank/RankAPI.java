/*
 * Exposes non-blocking rank and archive calls that hand their results back to Unity. Each public
 * method logs its arguments and starts a new thread. That thread runs the matching blocking call
 * on the `CommonRankBiz` singleton and, if both the callback name and the result are non-null,
 * sends the result text to the Unity object "SDKLinkUI" through the method named by
 * `callbackName`. No state is shared between calls. Concurrent requests run on separate threads,
 * so their callbacks can arrive in any order.
 */
package com.games.gp.sdks.account.rank;

import com.games.gp.sdks.Logger;
import com.libchina.projectsdk.ads.UnityMessage;

import java.util.Arrays;

public class RankAPI {

	
	/**
	 * 获取存档数据(非阻塞接口，通过callbackName回调)
	 * @param callbackName 回调名称
	 */
	static public void getPvpArchiveT(String callbackName){
		// The label logged here is the first string passed in, and it does not always match the
		// method's own name, so search logs by that label.
		printLog("getPvpArchiveT",callbackName);
		// A fresh thread is created on every call. The network work and the send to Unity both
		// happen on that thread, not the caller's.
		new Thread(){
			@Override
			public void run() {
				String res = CommonRankBiz.getInstance().getPvpArchive();
				// A null result is dropped silently, so Unity gets no callback. An empty result,
				// however, is still sent.
				if(callbackName == null || res == null){
					return;
				}
				sendMessageToUnity(callbackName, res);
			}
		}.start();
	}
	
	/**获取分数附近的用户(非阻塞接口，通过callbackName回调)
	 * @param fuid 排行榜类型
	 * @param range 分数值
	 */
	static public void getPvpNearUsersT(final String fuid, final float range,String callbackName){
		// Logged under the label "getPvpUserListT".
		printLog("getPvpUserListT",fuid,""+range,callbackName);
		new Thread(){
			@Override
			public void run() {
				String res = CommonRankBiz.getInstance().getPvpNearUsers(fuid,range);
				if(callbackName == null || res == null){
					return;
				}
				sendMessageToUnity(callbackName, res);
			}
		}.start();
	}

	/**
	 * Non-blocking page of a PvP board, from `start` to `end`. `getOldRank` asks for the previous
	 * ranking; the result goes to `callbackName` as above.
	 */
	static public void getPvpRankT(final String fuid, final int start, final int end, final boolean getOldRank, String callbackName){
		printLog("getPvpRankT",fuid,""+start,""+end,""+getOldRank,callbackName);
		new Thread(){
			@Override
			public void run() {
				String res = CommonRankBiz.getInstance().getPvpRank(fuid, start,end,getOldRank);
				if(callbackName == null || res == null){
					return;
				}
				sendMessageToUnity(callbackName, res);
			}
		}.start();
	}
	
	/**获取对手(非阻塞接口，通过callbackName回调)
	 * @param fuid 排行榜类型
	 * @param rid 对手id
	 */
	static public void getPvpRivalT(final String fuid, final String rid,String callbackName){
		printLog("getPvpRivalT",fuid,rid,callbackName);
		new Thread(){
			@Override
			public void run() {
				String res = CommonRankBiz.getInstance().getPvpRival(fuid, rid);
				if(callbackName == null || res == null){
					return;
				}
				sendMessageToUnity(callbackName, res);
			}
		}.start();
	}
	
	/**设置动态数据archive
	 * @param jsonData
	 */
	static public void setPvpArchiveT(final String jsonData,String callbackName){
		printLog("setArchiveT",jsonData,callbackName);
		new Thread(){
			@Override
			public void run() {
				String res = CommonRankBiz.getInstance().setPvpArchive(jsonData);
				if(callbackName == null || res == null){
					return;
				}
				sendMessageToUnity(callbackName, res);
			}
		}.start();
	}
	
	/**设置分数(非阻塞接口，通过callbackName回调)
	 * @param fuid 排行榜类型
	 * @param scoreChange 分数值
	 */
	static public void setPvpRankT(final String fuid, final float scoreChange,String callbackName){
		// Logged under the label "addPvpScoreT". The value is passed on as a score to set,
		// whatever the parameter name suggests.
		printLog("addPvpScoreT",fuid,""+scoreChange,callbackName);
		new Thread(){
			@Override
			public void run() {
				String res = CommonRankBiz.getInstance().setPvpRank(fuid, scoreChange);
				if(callbackName == null || res == null){
					return;
				}
				sendMessageToUnity(callbackName, res);
			}
		}.start();
	}
	/**
	 * Non-blocking fetch of up to `limit` entries of `rank_type`. It is logged under the label
	 * "setRanksT".
	 */
	public static void getRanksT(String rank_type,
							  final int limit,
							  final String black_ext_rules,
							  final String callbackName){
		printLog("setRanksT",rank_type,""+limit, black_ext_rules,callbackName);
		new Thread(){
			@Override
			public void run() {
				String res = CommonRankBiz.getInstance().getRanks(rank_type,
						limit, black_ext_rules);
				if(callbackName == null || res == null){
					return;
				}
				sendMessageToUnity(callbackName, res);
			}
		}.start();
	}

	/**设置分数(非阻塞接口，通过callbackName回调)
	 * @param rank_type
	 * @param score 分数值
	 * @param score_ext 扩展分数值
	 * @param black_ext_rules
	 */
	public static void setRanksT(String rank_type,
							  final float score,
							  final float score_ext,
							  final String black_ext_rules,
							  final String callbackName){
		printLog("setRanksT",rank_type,""+score,""+score_ext, black_ext_rules,callbackName);
		new Thread(){
			@Override
			public void run() {
				String res = CommonRankBiz.getInstance().setRanks(rank_type,
						score,score_ext,black_ext_rules);
				if(callbackName == null || res == null){
					return;
				}
				sendMessageToUnity(callbackName, res);
			}
		}.start();
	}

	/**
	 * `Arrays.deepToString` renders the varargs as a bracketed list, so the call ("m", "1", null)
	 * logs "[1, null]" after the method name.
	 */
	private static void printLog(String method,String ...pars){
		Logger.i("call method "+method+" and param is " +Arrays.deepToString(pars));
	}
	
	/**
	 * Also skips an empty callback name, which the callers' null check lets through. Any exception
	 * thrown while sending is caught and logged, so it never ends the worker thread with an error.
	 */
	private static void sendMessageToUnity(String callBackName,String msg){
		try {
			if (callBackName == null || "".equals(callBackName)) {
				Logger.d("callbackName is null");
			} else {
				Logger.d("send msg to " + callBackName + " and message is " + msg);
				UnityMessage.UnitySendMessage("SDKLinkUI", callBackName, msg);
				Logger.d("send finish ");
			}
		} catch (Exception e) {
			Logger.d("send error "+e.toString());
			e.printStackTrace();
		}
	}
}
