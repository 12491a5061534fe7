package com.games.gp.sdks.ad.models;

/**
 * Ad types. value is the number the server's ad config uses (ad_type, field 4 of an ad_detail
 * item) and the one the show callbacks receive; name keys the daily play counts of a pool.
 */
public enum PushType {
    Null(0, "null"),
    AD(1, "ad"),//插屏
    Video(2, "video"),//视频
    Banner(3, "banner"),
    Native(4, "native");//原生

    public int value;
    public String name;

    PushType(int value, String name) {
        this.value = value;
        this.name = name;
    }

    /**
     * Unknown values give Null, never null.
     */
    public static PushType Parse(int v) {
        for (PushType type : values()) {
            if (type.value == v) {
                return type;
            }
        }
        return Null;
    }
}
