/*
 * Holds the server base address and the endpoint addresses built from it. Each endpoint is made
 * once, at class load, by appending a path segment and an action name to SERVER_ROOT. getFlag cuts
 * a short tag out of the base address, and UserBiz appends that tag to its local storage keys.
 * Every value here is static and final, so changing SERVER_ROOT changes every endpoint and every
 * storage key at once.
 */
package com.games.gp.sdks.account;

public class URLConfig {
    public static final String SERVER_ROOT = "https://aaa.aaa.aaa";

    public static final String getFlag() {
        return SERVER_ROOT.substring(SERVER_ROOT.indexOf("//") + "//".length(), SERVER_ROOT.indexOf(".") + 1);
    }

    private static final String ACCOUNT_CONTROL = "user/";
    private static final String COMMON_RANK_SCRIPT = "ranks/";
    private static final String COMMON_PVP_RANK_SCRIPT = "commonpvp/";
    private static final String BIG_BEAR_CONTROL = "bigbear/";

    public static final String URL_SHELL_DATA = SERVER_ROOT + "apporder/" + "gmgADIssue2";
    public static final String URL_EXIT_DATA = SERVER_ROOT + "apporder/" + "gmgADIssue3";
    public static final String URL_LOGGER = SERVER_ROOT + "apporder/" + "addIosLog";
    public static final String URL_GMA_AD = SERVER_ROOT + "apporder/" + "gmgadissue";
    public static final String URL_GMG_GAME_INFO = SERVER_ROOT + "apporder/" + "getGmginfo";
    public static final String URL_QUICK_REG = SERVER_ROOT + ACCOUNT_CONTROL + "quickReg";
    public static final String URL_USER_LOGIN = SERVER_ROOT + ACCOUNT_CONTROL + "login";
    public static final String URL_UPDATE_USER = SERVER_ROOT + ACCOUNT_CONTROL + "updateUser";
    /**
     * URL_GET_RANK_DATA and URL_COMMON_RANK_getRanks build the same string, as do
     * URL_UPLOAD_RANK_SCORE and URL_COMMON_RANK_setRanks, so changing COMMON_RANK_SCRIPT moves
     * both pairs together.
     */
    public static final String URL_GET_RANK_DATA = SERVER_ROOT + COMMON_RANK_SCRIPT + "getRanks";
    public static final String URL_UPLOAD_RANK_SCORE = SERVER_ROOT + COMMON_RANK_SCRIPT + "setRanks";
    public static final String URL_UPLOAD_USER_RANK_INFO = SERVER_ROOT + COMMON_RANK_SCRIPT + "uploadUserInfo";
    public static final String URL_PAY_LOG = SERVER_ROOT + "log/" + "sdkPaylog";
    public static final String URL_PUSH_DATA = SERVER_ROOT + "Adapi/" + "getGpAdConfig";
    public static final String URL_DYNMIC_CHARGE_CONFIG = SERVER_ROOT + "Api/" + "getDynamicChargeConfig";
    public static final String URL_FCM_PUSH = SERVER_ROOT + "push/" + "addFcm";
    public static final String URL_DEL_PUSH = SERVER_ROOT + "push/" + "rmFcm";
    public static final String URL_UPLOAD_FCM_TOKEN = SERVER_ROOT + "push/" + "fcmUploadToken";
    public static final String URL_GET_CDKEY_GOODS = SERVER_ROOT + BIG_BEAR_CONTROL + "getCDKey";
    public static final String URL_GET_MAIL_LIST = SERVER_ROOT + "game/" + "getMailList";
    public static final String URL_GET_ALL_PARAM = SERVER_ROOT + "game/" + "getAllParam";
	public static final String URL_COMMON_RANK_getRanks = SERVER_ROOT + COMMON_RANK_SCRIPT + "getRanks";
	public static final String URL_COMMON_RANK_setRanks = SERVER_ROOT + COMMON_RANK_SCRIPT + "setRanks";
	public static final String URL_COMMON_PVP_RANK_setArchive = SERVER_ROOT + COMMON_PVP_RANK_SCRIPT + "setArchive";
	public static final String URL_COMMON_PVP_RANK_getArchive = SERVER_ROOT + COMMON_PVP_RANK_SCRIPT + "getArchive";
	public static final String URL_COMMON_PVP_RANK_getRank = SERVER_ROOT + COMMON_PVP_RANK_SCRIPT + "getRank";
	public static final String URL_COMMON_PVP_RANK_setRank = SERVER_ROOT + COMMON_PVP_RANK_SCRIPT + "setRank";
	public static final String URL_COMMON_PVP_RANK_getNearUsers = SERVER_ROOT + COMMON_PVP_RANK_SCRIPT + "getNearUsers";
	public static final String URL_COMMON_PVP_RANK_getPvpRival = SERVER_ROOT + COMMON_PVP_RANK_SCRIPT + "getRival";
	public static final String URL_GET_PACKS_LIST = SERVER_ROOT + BIG_BEAR_CONTROL + "getPacksList";
	public static final String URL_ADD_RECHARGE_LOG = SERVER_ROOT + BIG_BEAR_CONTROL + "addRechargeLog";
	public static final String URL_GET_LOG_INIT = SERVER_ROOT + BIG_BEAR_CONTROL + "getLogInit";
}
