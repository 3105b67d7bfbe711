package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The server stand-in's users and what they own: points with the income and withdrawal records,
 * red-bag claims, passes, invite openings and feedback. Kept in memory per server instance.
 */
class Accounts {

    static class User {
        final int id;
        final String openId;
        String nick;
        int points;
        boolean newBonusTaken;
        int inviteLeft;
        /** Slot timestamp (ms) to the grab status it got; a slot's timestamp names its day too. */
        final Map<Long, Integer> claims = new HashMap<>();
        /** Points of a 1004 grab waiting for its share. */
        int pendingSharePoints;
        Pass pass;
        final List<JSONObject> income = new ArrayList<>();
        final List<JSONObject> orders = new ArrayList<>();
        final List<JSONObject> sentPasses = new ArrayList<>();
        final List<JSONObject> receivedPasses = new ArrayList<>();
        final List<JSONObject> feedback = new ArrayList<>();

        User(int id, String openId) {
            this.id = id;
            this.openId = openId;
        }
    }

    /** A red-bag pass: one per user per day, received once by another user within its day. */
    static class Pass {
        final String code;
        final int ownerId;
        final long dayStart;
        Integer receiverId;
        int point;
        /** The owner's sent records of this pass, updated when it is received. */
        final List<JSONObject> sentRecords = new ArrayList<>();

        Pass(String code, int ownerId, long dayStart) {
            this.code = code;
            this.ownerId = ownerId;
            this.dayStart = dayStart;
        }
    }

    final Map<String, User> byOpenId = new HashMap<>();
    final Map<Integer, User> byId = new LinkedHashMap<>();
    final Map<String, Pass> passes = new HashMap<>();
    private int nextId = 1;

    /** The user of this openId, made on its first sign-in; the same openId keeps its id. */
    User signIn(String openId, int inviteOpenings) {
        User u = byOpenId.get(openId);
        if (u == null) {
            u = new User(nextId++, openId);
            u.inviteLeft = inviteOpenings;
            byOpenId.put(openId, u);
            byId.put(u.id, u);
        }
        return u;
    }

    User get(String userId) {
        try {
            return userId == null ? null : byId.get(Integer.parseInt(userId.trim()));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** Adds the points and an income record for them, newest first. */
    static void credit(User u, int points, String title, long now) {
        u.points += points;
        u.income.add(0, record(title, points, now));
    }

    static JSONObject record(String title, int points, long now) {
        JSONObject r = new JSONObject(true);
        r.put("title", title);
        r.put("point", points);
        r.put("createTime", now);
        return r;
    }
}
