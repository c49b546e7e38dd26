/*
 * Stand-in for the radio catalogue SDK and its server (not served by any registry here). It does
 * the server's work over a catalogue file: the asset xmly_catalog.json, or the file that the system
 * property "xmly.catalog" names. Answers come on the main looper, as the SDK's do.
 */
package com.ximalaya.ting.android.opensdk.datatrasfer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ximalaya.ting.android.opensdk.model.live.program.Announcer;
import com.ximalaya.ting.android.opensdk.model.live.program.Program;
import com.ximalaya.ting.android.opensdk.model.live.provinces.Province;
import com.ximalaya.ting.android.opensdk.model.live.provinces.ProvinceList;
import com.ximalaya.ting.android.opensdk.model.live.radio.Radio;
import com.ximalaya.ting.android.opensdk.model.live.radio.RadioCategory;
import com.ximalaya.ting.android.opensdk.model.live.radio.RadioCategoryList;
import com.ximalaya.ting.android.opensdk.model.live.radio.RadioList;
import com.ximalaya.ting.android.opensdk.model.live.radio.RadioListByCategory;
import com.ximalaya.ting.android.opensdk.model.live.schedule.Schedule;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class CommonRequest {
    public static final int ERROR_PARAM = 1001;
    public static final int ERROR_CATALOG = 1002;
    private static Context appContext;
    private static JSONObject catalog;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    private static class RequestException extends Exception {
        final int code;

        RequestException(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private interface Query<T> {
        T run(Map<String, String> params) throws Exception;
    }

    /**
     * The query runs here on the main looper, so reading the catalogue and parsing its JSON happen
     * on the main thread. The SDK does its server requests off the main thread and brings only the
     * answer to the main looper. Even a call made on the main thread gets its callback only after
     * that thread's current work is done.
     */
    private static <T> void answer(final Map<String, String> params, final IDataCallBack<T> callBack, final Query<T> query) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                T result;
                try {
                    result = query.run(params);
                } catch (RequestException e) {
                    callBack.onError(e.code, e.getMessage());
                    return;
                } catch (Exception e) {
                    callBack.onError(ERROR_CATALOG, "电台数据读取失败: " + e.getMessage());
                    return;
                }
                callBack.onSuccess(result);
            }
        });
    }

    private static synchronized JSONObject catalog() throws Exception {
        if (catalog == null) {
            String file = System.getProperty("xmly.catalog");
            InputStream in = file != null ? new FileInputStream(file) : appContext.getAssets().open("xmly_catalog.json");
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
                catalog = new JSONObject(out.toString("UTF-8"));
            } finally {
                in.close();
            }
        }
        return catalog;
    }

    private static String required(Map<String, String> params, String name) throws RequestException {
        String value = params == null ? null : params.get(name);
        if (value == null || value.trim().isEmpty()) {
            throw new RequestException(ERROR_PARAM, "缺少参数: " + name);
        }
        return value.trim();
    }

    private static int number(Map<String, String> params, String name, int defaultValue) throws RequestException {
        String value = params == null ? null : params.get(name);
        if (value == null) {
            return defaultValue;
        }
        try {
            int n = Integer.parseInt(value.trim());
            if (n < 1) {
                throw new NumberFormatException();
            }
            return n;
        } catch (NumberFormatException e) {
            throw new RequestException(ERROR_PARAM, "参数错误: " + name);
        }
    }

    /** Keeps the radios that pass the filter, then cuts out the page that "page" and "count" ask for. */
    private static List<Radio> radios(Map<String, String> params, RadioFilter filter) throws Exception {
        int page = number(params, "page", 1);
        int count = number(params, "count", 20);
        JSONArray all = catalog().getJSONArray("radios");
        List<Radio> found = new ArrayList<>();
        Calendar now = Calendar.getInstance();
        int skip = (page - 1) * count;
        for (int i = 0; i < all.length() && found.size() < count; i++) {
            JSONObject r = all.getJSONObject(i);
            if (filter.accept(r) && skip-- <= 0) {
                found.add(toRadio(r, now));
            }
        }
        return found;
    }

    private interface RadioFilter {
        boolean accept(JSONObject radio) throws Exception;
    }

    /** Whether a program of the schedule airs on the weekday; one without "days" airs every day. */
    private static boolean airsOn(JSONObject program, String weekday) {
        JSONArray days = program.optJSONArray("days");
        return days == null || days.toString().contains(weekday);
    }

    /** The radio with the name of the program that airs now, on its weekday and at its time. */
    private static Radio toRadio(JSONObject r, Calendar now) throws Exception {
        String programName = "";
        String weekday = String.valueOf(now.get(Calendar.DAY_OF_WEEK) - 1);
        String time = new SimpleDateFormat("HH:mm", Locale.getDefault()).format(now.getTime());
        JSONArray schedule = r.optJSONArray("schedule");
        for (int i = 0; schedule != null && i < schedule.length(); i++) {
            JSONObject p = schedule.getJSONObject(i);
            if (airsOn(p, weekday) && p.getString("start").compareTo(time) <= 0 && time.compareTo(p.getString("end")) < 0) {
                programName = p.getString("program");
            }
        }
        return new Radio(r.getLong("id"), r.getString("name"), programName, r.optInt("play_count"),
                r.optString("cover"), r.optString("url"));
    }

    public static void getProvinces(Map<String, String> params, IDataCallBack<ProvinceList> callBack) {
        answer(params, callBack, new Query<ProvinceList>() {
            @Override
            public ProvinceList run(Map<String, String> p) throws Exception {
                JSONArray all = catalog().getJSONArray("provinces");
                List<Province> list = new ArrayList<>();
                for (int i = 0; i < all.length(); i++) {
                    list.add(new Province(all.getJSONObject(i).getLong("code"), all.getJSONObject(i).getString("name")));
                }
                return new ProvinceList(list);
            }
        });
    }

    public static void getRadioCategory(Map<String, String> params, IDataCallBack<RadioCategoryList> callBack) {
        answer(params, callBack, new Query<RadioCategoryList>() {
            @Override
            public RadioCategoryList run(Map<String, String> p) throws Exception {
                JSONArray all = catalog().getJSONArray("categories");
                List<RadioCategory> list = new ArrayList<>();
                for (int i = 0; i < all.length(); i++) {
                    list.add(new RadioCategory(all.getJSONObject(i).getLong("id"), all.getJSONObject(i).getString("name")));
                }
                return new RadioCategoryList(list);
            }
        });
    }

    /** radio_type 1 national, 2 province (province_code required), 3 network. */
    public static void getRadios(Map<String, String> params, IDataCallBack<RadioList> callBack) {
        answer(params, callBack, new Query<RadioList>() {
            @Override
            public RadioList run(final Map<String, String> p) throws Exception {
                final int type = number(p, "radio_type", 0);
                if (type == 0) {
                    required(p, "radio_type");
                }
                final String province = type == 2 ? required(p, "province_code") : null;
                return new RadioList(radios(p, new RadioFilter() {
                    @Override
                    public boolean accept(JSONObject r) {
                        return r.optInt("type") == type && (province == null || province.equals(r.optString("province_code")));
                    }
                }));
            }
        });
    }

    public static void getRadiosByCategory(Map<String, String> params, IDataCallBack<RadioListByCategory> callBack) {
        answer(params, callBack, new Query<RadioListByCategory>() {
            @Override
            public RadioListByCategory run(final Map<String, String> p) throws Exception {
                final String category = required(p, "radio_category_id");
                final String province = p.get("province_code");
                return new RadioListByCategory(radios(p, new RadioFilter() {
                    @Override
                    public boolean accept(JSONObject r) {
                        return category.equals(r.optString("category_id"))
                                && (province == null || province.equals(r.optString("province_code")));
                    }
                }));
            }
        });
    }

    public static void getSearchedRadios(Map<String, String> params, IDataCallBack<RadioList> callBack) {
        answer(params, callBack, new Query<RadioList>() {
            @Override
            public RadioList run(final Map<String, String> p) throws Exception {
                final String q = required(p, "q");
                return new RadioList(radios(p, new RadioFilter() {
                    @Override
                    public boolean accept(JSONObject r) throws Exception {
                        return r.getString("name").contains(q);
                    }
                }));
            }
        });
    }

    /** The radios of a comma list of ids, in the order of the list; unknown ids are left out. */
    public static void getRadiosByIds(Map<String, String> params, IDataCallBack<RadioList> callBack) {
        answer(params, callBack, new Query<RadioList>() {
            @Override
            public RadioList run(Map<String, String> p) throws Exception {
                JSONArray all = catalog().getJSONArray("radios");
                List<Radio> list = new ArrayList<>();
                Calendar now = Calendar.getInstance();
                for (String id : required(p, "ids").split(",")) {
                    for (int i = 0; i < all.length(); i++) {
                        if (all.getJSONObject(i).getString("id").equals(id.trim())) {
                            list.add(toRadio(all.getJSONObject(i), now));
                        }
                    }
                }
                return new RadioList(list);
            }
        });
    }

    /** The programs of one radio on one weekday (0 Sunday .. 6 Saturday), in the order they air. */
    public static void getSchedules(Map<String, String> params, IDataCallBack<List<Schedule>> callBack) {
        answer(params, callBack, new Query<List<Schedule>>() {
            @Override
            public List<Schedule> run(Map<String, String> p) throws Exception {
                String radioId = required(p, "radio_id");
                String weekday = required(p, "weekday");
                if (!weekday.matches("[0-6]")) {
                    throw new RequestException(ERROR_PARAM, "参数错误: weekday");
                }
                JSONArray all = catalog().getJSONArray("radios");
                for (int i = 0; i < all.length(); i++) {
                    JSONObject r = all.getJSONObject(i);
                    if (!r.getString("id").equals(radioId)) {
                        continue;
                    }
                    List<Schedule> list = new ArrayList<>();
                    JSONArray schedule = r.optJSONArray("schedule");
                    for (int j = 0; schedule != null && j < schedule.length(); j++) {
                        JSONObject s = schedule.getJSONObject(j);
                        if (!airsOn(s, weekday)) {
                            continue;
                        }
                        List<Announcer> announcers = new ArrayList<>();
                        JSONArray names = s.optJSONArray("announcers");
                        for (int k = 0; names != null && k < names.length(); k++) {
                            announcers.add(new Announcer(names.getString(k)));
                        }
                        Schedule item = new Schedule(r.getLong("id"), r.getString("name"), s.getString("start"),
                                s.getString("end"), new Program(s.getString("program"), announcers));
                        // The SDK takes a schedule item's data id from its server, but this stub
                        // makes it up as the radio id times 1000 plus the item's place in the
                        // schedule list. For radio 42, entry 3, that gives 42003. The ids stay
                        // unique within one radio only while its schedule has fewer than 1000
                        // entries.
                        item.setDataId(r.getLong("id") * 1000 + j);
                        list.add(item);
                    }
                    return list;
                }
                throw new RequestException(ERROR_PARAM, "电台不存在: " + radioId);
            }
        });
    }
}
