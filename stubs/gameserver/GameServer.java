/* Stand-in for the game's server (not the real one): a plain HTTP server from the JDK on 127.0.0.1
 * that answers each path the SDK posts to, routed by the last path segment. What is posted (users,
 * nicknames, scores, archives, FCM tokens, pushes, logs) is kept in memory and read back; the fixed
 * content comes from game-server.json beside this file ("${server}" there becomes this server's
 * address). start() points HttpClientUtil at it through the system property sdk.server. A system
 * property "gameserver.reply.<name>" replaces the reply for the path <name>. */
package gameserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;

public class GameServer {
    private final HttpServer server;
    private final String base;
    private final JSONObject data;

    private final Map<String, List<String>> posted = new HashMap<String, List<String>>();
    private final Map<String, JSONObject> usersByName = new HashMap<String, JSONObject>();
    private final Map<String, JSONObject> usersById = new HashMap<String, JSONObject>();
    /** rank type -> uid -> {score, score_ext} */
    private final Map<String, Map<String, double[]>> ranks = new HashMap<String, Map<String, double[]>>();
    /** pvp type -> uid -> score */
    private final Map<String, Map<String, double[]>> pvp = new HashMap<String, Map<String, double[]>>();
    private final Map<String, String> archives = new HashMap<String, String>();
    private final Map<String, String> fcmTokens = new HashMap<String, String>();
    private final Map<String, JSONObject> pushes = new LinkedHashMap<String, JSONObject>();
    private int nextUid = 10001;
    private int nextPushId = 1;
    private byte[] png;

    private GameServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        InputStream in = GameServer.class.getResourceAsStream("/gameserver/game-server.json");
        try {
            data = new JSONObject(new String(read(in), "UTF-8").replace("${server}", base));
        } catch (Exception e) {
            throw new IOException("game-server.json: " + e, e);
        } finally {
            in.close();
        }
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                GameServer.this.handle(ex);
            }
        });
        server.start();
    }

    public static GameServer start() {
        try {
            GameServer s = new GameServer();
            System.setProperty("sdk.server", s.base);
            return s;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void stop() {
        server.stop(0);
        System.clearProperty("sdk.server");
    }

    /** The decoded JSON bodies posted so far to the path whose last segment is name. */
    public synchronized List<String> posted(String name) {
        List<String> list = posted.get(name);
        return list == null ? new ArrayList<String>() : new ArrayList<String>(list);
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String name = path.substring(path.lastIndexOf('/') + 1);
        int code = 200;
        String type = "application/json; charset=utf-8";
        byte[] out;
        try {
            if ("GET".equals(ex.getRequestMethod())) {
                if (path.startsWith("/img/")) {
                    out = png();
                    type = "image/png";
                } else {
                    code = 404;
                    out = new byte[0];
                }
            } else {
                String body = decodeBody(new String(read(ex.getRequestBody()), "UTF-8"));
                if (!posted.containsKey(name)) {
                    posted.put(name, new ArrayList<String>());
                }
                posted.get(name).add(body);
                String reply = System.getProperty("gameserver.reply." + name);
                if (reply == null) {
                    JSONObject json = body.trim().isEmpty() ? new JSONObject() : new JSONObject(body);
                    reply = reply(name, json, query(ex.getRequestURI().getRawQuery()).get("uid"));
                }
                if (reply == null) {
                    code = 404;
                    out = new byte[0];
                } else {
                    out = reply.getBytes("UTF-8");
                }
            }
        } catch (Exception e) {
            code = 500;
            out = String.valueOf(e).getBytes("UTF-8");
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
        OutputStream os = ex.getResponseBody();
        os.write(out);
        os.close();
    }

    private String reply(String name, JSONObject body, String uid) throws Exception {
        JSONObject allParam = data.getJSONObject("getAllParam").getJSONObject("data");
        if ("quickReg".equals(name)) {
            int id = nextUid++;
            String password = UUID.randomUUID().toString().substring(0, 8);
            long now = System.currentTimeMillis() / 1000;
            JSONObject user = new JSONObject();
            user.put("id", id);
            user.put("username", "gp" + id);
            user.put("nickname", "Player" + id);
            user.put("regTime", now);
            usersByName.put("gp" + id, user);
            usersById.put("" + id, user);
            user.put("md5", md5(password));
            return status(1).put("id", id).put("username", "gp" + id).put("password", password)
                    .put("nickname", "Player" + id).put("user_type", 0).put("regTime", now).put("time", now).toString();
        } else if ("login".equals(name)) {
            JSONObject user = usersByName.get(body.optString("username"));
            if (user == null) {
                return status(-1).put("msg", "user does not exist").toString();
            }
            if (!user.getString("md5").equals(body.optString("password"))) {
                return status(0).put("msg", "wrong password").toString();
            }
            return status(1).put("id", user.getInt("id")).put("username", user.getString("username"))
                    .put("nickname", user.getString("nickname")).put("user_type", 0)
                    .put("regTime", user.getLong("regTime")).put("time", System.currentTimeMillis() / 1000).toString();
        } else if ("updateUser".equals(name)) {
            JSONObject user = usersById.get(uid);
            if (user == null) {
                return status(0).put("msg", "user does not exist").toString();
            }
            user.put("nickname", body.optString("nickname"));
            return status(1).put("nickname", user.getString("nickname")).toString();
        } else if ("setRanks".equals(name)) {
            scores(ranks, body.optString("rank_type")).put(uid, new double[] {
                    num(body.optString("score")), num(body.optString("score_ext")) });
            return status(1).toString();
        } else if ("getRanks".equals(name)) {
            List<JSONObject> list = sorted(ranks, body.optString("rank_type"), null, 0);
            int limit = (int) num(body.optString("limit"));
            if (limit > 0 && list.size() > limit) {
                list = list.subList(0, limit);
            }
            return status(1).put("data", new JSONArray(list)).toString();
        } else if ("setRank".equals(name)) {
            Map<String, double[]> scores = scores(pvp, body.optString("type"));
            double[] score = scores.get(uid);
            if (score == null) {
                score = new double[2];
                scores.put(uid, score);
            }
            score[0] += num(body.optString("value"));
            return status(1).put("score", score[0]).toString();
        } else if ("getRank".equals(name)) {
            List<JSONObject> list = sorted(pvp, body.optString("type"), null, 0);
            int start = Math.min((int) num(body.optString("startR")), list.size());
            int end = Math.max(start, Math.min((int) num(body.optString("endR")) + 1, list.size()));
            return status(1).put("data", new JSONArray(list.subList(start, end))).toString();
        } else if ("getNearUsers".equals(name)) {
            List<JSONObject> list = sorted(pvp, body.optString("type"), uid, num(body.optString("value")));
            return status(1).put("data", new JSONArray(list.subList(0, Math.min(10, list.size())))).toString();
        } else if ("getRival".equals(name)) {
            String rid = body.optString("fuid");
            double[] score = scores(pvp, body.optString("type")).get(rid);
            if (score == null && !archives.containsKey(rid)) {
                return status(0).put("msg", "no such rival").toString();
            }
            JSONObject rival = entry(rid, score == null ? new double[2] : score);
            rival.put("archive", archives.containsKey(rid) ? archives.get(rid) : "");
            return status(1).put("data", rival).toString();
        } else if ("setArchive".equals(name)) {
            archives.put(uid, body.optString("data"));
            return status(1).toString();
        } else if ("getArchive".equals(name)) {
            return status(1).put("data", archives.containsKey(uid) ? archives.get(uid) : "").toString();
        } else if ("getCDKey".equals(name)) {
            String key = body.optString("cdkey");
            JSONArray goods = data.getJSONObject("cdkeys").optJSONArray(key);
            if (goods == null) {
                return status(0).put("msg", "invalid cdkey").toString();
            }
            return status(1).put("cdkey", key).put("goods", goods).toString();
        } else if ("getMailList".equals(name)) {
            return status(1).put("data", allParam.getJSONArray("getMailList")).toString();
        } else if ("getLogInit".equals(name)) {
            return status(1).put("data", allParam.getJSONArray("getLogInit")).toString();
        } else if ("addFcm".equals(name)) {
            String id = "" + nextPushId++;
            pushes.put(id, body.put("id", id));
            return status(1).put("id", id).toString();
        } else if ("rmFcm".equals(name)) {
            for (String id : body.optString("ids").split(",")) {
                pushes.remove(id.trim());
            }
            return status(1).toString();
        } else if ("fcmUploadToken".equals(name)) {
            fcmTokens.put(uid, body.optString("token"));
            return status(1).toString();
        } else if (Arrays.asList("uploadUserInfo", "addRechargeLog", "addIosLog", "sdkPaylog").contains(name)) {
            return status(1).toString();
        } else if (!"cdkeys".equals(name) && data.optJSONObject(name) != null) {
            return data.getJSONObject(name).toString();
        }
        return null;
    }

    private static JSONObject status(int status) throws Exception {
        return new JSONObject().put("status", status);
    }

    private static Map<String, double[]> scores(Map<String, Map<String, double[]>> board, String type) {
        if (!board.containsKey(type)) {
            board.put(type, new HashMap<String, double[]>());
        }
        return board.get(type);
    }

    /** Entries of one board, best score first; with exceptUid set, nearest to value first and without that user. */
    private List<JSONObject> sorted(Map<String, Map<String, double[]>> board, String type, String exceptUid,
            final double value) throws Exception {
        final Map<String, double[]> scores = scores(board, type);
        List<String> uids = new ArrayList<String>(scores.keySet());
        uids.remove(exceptUid);
        final boolean near = exceptUid != null;
        Collections.sort(uids, new Comparator<String>() {
            @Override
            public int compare(String a, String b) {
                double sa = scores.get(a)[0], sb = scores.get(b)[0];
                return near ? Double.compare(Math.abs(sa - value), Math.abs(sb - value)) : Double.compare(sb, sa);
            }
        });
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (String u : uids) {
            JSONObject e = entry(u, scores.get(u));
            if (!near) {
                e.put("rank", list.size() + 1);
            }
            list.add(e);
        }
        return list;
    }

    private JSONObject entry(String uid, double[] score) throws Exception {
        JSONObject user = usersById.get(uid);
        return new JSONObject().put("uid", uid).put("nickname", user == null ? "" : user.getString("nickname"))
                .put("score", score[0]).put("score_ext", score[1]);
    }

    private static double num(String s) {
        try {
            return Double.parseDouble(s);
        } catch (Exception e) {
            return 0;
        }
    }

    /** A body starting with "{" is the JSON itself; else it is form-urlencoded and the first field's value is the JSON. */
    private static String decodeBody(String body) throws Exception {
        if (body.trim().isEmpty() || body.trim().startsWith("{")) {
            return body;
        }
        String field = body.split("&")[0];
        return URLDecoder.decode(field.substring(field.indexOf('=') + 1), "UTF-8");
    }

    private static Map<String, String> query(String raw) throws Exception {
        Map<String, String> map = new HashMap<String, String>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                String[] kv = pair.split("=", 2);
                if (kv.length == 2) {
                    map.put(kv[0], URLDecoder.decode(kv[1], "UTF-8"));
                }
            }
        }
        return map;
    }

    private static String md5(String text) throws Exception {
        byte[] digest = java.security.MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
        StringBuilder sb = new StringBuilder();
        for (byte b : digest) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    /** A 600x300 solid PNG for every image the data file names. */
    private byte[] png() throws IOException {
        if (png == null) {
            BufferedImage image = new BufferedImage(600, 300, BufferedImage.TYPE_INT_RGB);
            int[] pixels = new int[600 * 300];
            Arrays.fill(pixels, 0x3366cc);
            image.setRGB(0, 0, 600, 300, pixels, 0, 600);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ImageIO.write(image, "png", bytes);
            png = bytes.toByteArray();
        }
        return png;
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
