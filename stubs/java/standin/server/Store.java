/* Stand-in for the app's server: its data in memory, as tables of JSON rows, first filled from seed.json. */
package standin.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Each top-level array of seed.json becomes a table (keys starting with "_" are notes). A table
 * not in the seed starts empty. "${base}" in the seed is replaced by the server's base URL.
 * Callers hold the store's lock (the server runs one request at a time).
 */
public final class Store {

    private final Map<String, List<JSONObject>> tables = new HashMap<>();
    /** New rows get ids above the seed's, one sequence for all tables. */
    private long lastId = 100000;

    Store(String baseUrl) {
        String text = read("/standin/server/seed.json").replace("${base}", baseUrl);
        JSONObject seed = JSON.parseObject(text, Feature.OrderedField);
        for (String name : seed.keySet()) {
            if (name.startsWith("_")) {
                continue;
            }
            JSONArray rows = seed.getJSONArray(name);
            List<JSONObject> table = table(name);
            for (int i = 0; i < rows.size(); i++) {
                table.add(rows.getJSONObject(i));
            }
        }
    }

    private static String read(String resource) {
        InputStream in = Store.class.getResourceAsStream(resource);
        if (in == null) {
            throw new IllegalStateException("seed data not on the class path: " + resource);
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            in.close();
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The rows of a table (live list; created empty on first use). */
    public List<JSONObject> table(String name) {
        List<JSONObject> table = tables.get(name);
        if (table == null) {
            table = new ArrayList<>();
            tables.put(name, table);
        }
        return table;
    }

    /** First row whose field equals the value (compared as text, so 7, 7L and "7" match). */
    public JSONObject find(String table, String field, Object value) {
        for (JSONObject row : table(table)) {
            if (same(row.get(field), value)) {
                return row;
            }
        }
        return null;
    }

    /** All rows whose field equals the value. */
    public List<JSONObject> where(String table, String field, Object value) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject row : table(table)) {
            if (same(row.get(field), value)) {
                found.add(row);
            }
        }
        return found;
    }

    /** Adds a row, giving it a new "id" when it has none. */
    public JSONObject insert(String table, JSONObject row) {
        if (!row.containsKey("id")) {
            row.put("id", nextId());
        }
        table(table).add(row);
        return row;
    }

    public long nextId() {
        return ++lastId;
    }

    public static boolean same(Object a, Object b) {
        return a != null && b != null && String.valueOf(a).equals(String.valueOf(b));
    }

    /** Sorts rows by a numeric field, largest first (newest first for times). */
    public static void newestFirst(List<JSONObject> rows, final String field) {
        Collections.sort(rows, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                long x = a.getLongValue(field);
                long y = b.getLongValue(field);
                return x < y ? 1 : (x > y ? -1 : 0);
            }
        });
    }

    /**
     * One page of rows by the body's offset and pageSize (default 10), as {data:[...], total}:
     * the shape the app's list replies read (data.data[], data.total).
     */
    public static JSONObject page(List<?> rows, Call call) {
        int offset = Math.max(0, call.num("offset", 0));
        int size = call.num("pageSize", 10);
        if (size <= 0) {
            size = 10;
        }
        int from = Math.min(offset, rows.size());
        int to = Math.min(rows.size(), from + size);
        JSONObject page = new JSONObject(true);
        page.put("data", new ArrayList<Object>(rows.subList(from, to)));
        page.put("total", rows.size());
        return page;
    }

    public static String date(long millis, String pattern) {
        return new SimpleDateFormat(pattern).format(new Date(millis));
    }
}
