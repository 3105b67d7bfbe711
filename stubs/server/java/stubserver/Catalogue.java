package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * The server stand-in's goods catalogue (goods.json): filtering, the app's sort conditions,
 * paging, search and suggestions.
 */
class Catalogue {

    /** Sort conditions as the app's sort bar sends them. */
    static final int SALES_DESC = 1, SALES_ASC = 2, PRICE_DESC = 3, PRICE_ASC = 4, COMMISSION_DESC = 5;
    /** isTmall as the app's filter sends it: 0 Taobao only, 1 Tmall only, 2 both. */
    static final int TAOBAO = 0, TMALL = 1, ALL = 2;

    interface Filter {
        boolean keep(JSONObject goods);
    }

    final List<JSONObject> goods = new ArrayList<>();

    Catalogue(JSONArray data) {
        for (int i = 0; i < data.size(); i++) {
            goods.add(data.getJSONObject(i));
        }
    }

    JSONObject byId(long id) {
        for (JSONObject g : goods) {
            if (g.getLongValue("id") == id) return g;
        }
        return null;
    }

    JSONObject byItemId(String itemId) {
        for (JSONObject g : goods) {
            if (g.getString("itemId").equals(itemId)) return g;
        }
        return null;
    }

    boolean hasGoodType(int goodType) {
        for (JSONObject g : goods) {
            if (g.getIntValue("goodType") == goodType) return true;
        }
        return false;
    }

    /**
     * The goods the filter keeps, in the base order, then filtered by isTmall and sorted stably by
     * condition (0 keeps the base order).
     */
    List<JSONObject> select(Filter filter, Comparator<JSONObject> base, int condition, int isTmall) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject g : goods) {
            if (filter != null && !filter.keep(g)) continue;
            if (isTmall == TMALL && g.getIntValue("tmall") != 1) continue;
            if (isTmall == TAOBAO && g.getIntValue("tmall") == 1) continue;
            out.add(g);
        }
        if (base != null) Collections.sort(out, base);
        Comparator<JSONObject> sort = sort(condition);
        if (sort != null) Collections.sort(out, sort);
        return out;
    }

    static Comparator<JSONObject> sort(int condition) {
        switch (condition) {
            case SALES_DESC: return by("biz30Day", true);
            case SALES_ASC: return by("biz30Day", false);
            case PRICE_DESC: return by("reservePrice", true);
            case PRICE_ASC: return by("reservePrice", false);
            case COMMISSION_DESC: return by("commission", true);
            default: return null;
        }
    }

    static Comparator<JSONObject> by(final String field, final boolean desc) {
        return (a, b) -> desc ? Double.compare(b.getDoubleValue(field), a.getDoubleValue(field))
                : Double.compare(a.getDoubleValue(field), b.getDoubleValue(field));
    }

    /** Titles holding every space-separated word of the name, case-insensitive. */
    static Filter nameFilter(String name) {
        final String[] words = name.trim().toLowerCase(Locale.ROOT).split("\\s+");
        return g -> {
            String title = g.getString("title").toLowerCase(Locale.ROOT);
            for (String w : words) {
                if (!title.contains(w)) return false;
            }
            return true;
        };
    }

    /**
     * One page: after lastPageId when it is in the list (the app sends the last id it holds),
     * else by pageIndex. hasMore is 1 when goods are left after this page.
     */
    static Map<String, Object> page(List<?> list, int pageIndex, int pageSize, String lastPageId) {
        int from = (pageIndex - 1) * pageSize;
        if (lastPageId != null && pageIndex > 1) {
            for (int i = 0; i < list.size(); i++) {
                Object o = list.get(i);
                if (o instanceof JSONObject && lastPageId.equals(((JSONObject) o).getString("id"))) {
                    from = i + 1;
                    break;
                }
            }
        }
        from = Math.min(from, list.size());
        int to = Math.min(from + pageSize, list.size());
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("pageIndex", pageIndex);
        data.put("pageSize", pageSize);
        data.put("hasMore", to < list.size() ? 1 : 0);
        data.put("recordList", new ArrayList<Object>(list.subList(from, to)));
        return data;
    }

    /** Words first, then titles, that contain the key; at most max, no repeats. */
    List<String> suggest(String key, List<String> words, int max) {
        Set<String> out = new LinkedHashSet<>();
        String k = key.trim().toLowerCase(Locale.ROOT);
        if (k.isEmpty()) return new ArrayList<>();
        for (String w : words) {
            if (out.size() < max && w.toLowerCase(Locale.ROOT).contains(k)) out.add(w);
        }
        for (JSONObject g : goods) {
            String title = g.getString("title");
            if (out.size() < max && title.toLowerCase(Locale.ROOT).contains(k)) out.add(title);
        }
        return new ArrayList<>(out);
    }

    /** The fields the app's goods-award beans read (presentPrice is the price after coupon). */
    static JSONObject goodInfo(JSONObject g) {
        JSONObject o = new JSONObject(true);
        o.put("activityId", g.getString("activityId"));
        o.put("itemId", g.getString("itemId"));
        o.put("icon", g.getString("icon"));
        o.put("title", g.getString("title"));
        o.put("zkPrice", g.getFloatValue("zkPrice"));
        o.put("presentPrice", g.getFloatValue("reservePrice"));
        o.put("amount", g.getIntValue("amount"));
        return o;
    }
}
