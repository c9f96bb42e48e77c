/*
 * Holds one record of app, device and page metrics and converts it three ways. encode joins the
 * fields with commas and passes the text through CipherUtil and Base64. toJson produces a
 * JSONObject, and fromJson fills the fields back from one. reset clears the per-page values but
 * keeps the identity fields, so one instance can be reused across pages. The forms carry different
 * field sets: countComSensitivity, isNavi and isPageEndEvent exist only in JSON. Each conversion
 * catches its own exceptions.
 */
package kr.co.lorsanix.mpas.data;

import android.util.Base64;
import android.util.Log;

import kr.co.lorsanix.mpas.MAXY;
import kr.co.lorsanix.mpas.crypto.CipherUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class DataUnit {

    // 이벤트 대상 앱 및 단말 정보.
    public String deviceId = "";
    public String packageNm = "";
    public String serverType = "";
    public String osType = "";
    public String appVersion = "";
    public String networkType = "";
    public String appBuildNum = "";
    public String deviceModel = "";
    public String simOperatorNm = "";
    /**
     * An int, so encode writes it as decimal text, while fromJson and toJson treat it as a JSON
     * number.
     */
    public int deviceType = 0;
    public String timezone = "";
    public String vipYn = "";
    public String loginYn = "";
    public String reqUrl = "";
    /**
     * Kept by reset, unlike the page start and end times around it.
     */
    public int flowOrder = 0;
    public String pageStartTm = "";
    public String pageEndTm = "";
    public String parentLogDate = "";
    public int eventIntervaltime = 0;
    /**
     * Rounded with Math.round in encode, so 12.5 is sent as 13 and 12.4 as 12; toJson keeps the
     * full double.
     */
    public double intervaltime = 0;
    public double loadingTime = 0;
    public int responseTime = 0;
    public int requestCount = 0;
    /**
     * Plain counters: reset sets each to 0, and encode writes each as its own decimal column.
     */
    public int eventCount = 0;
    public int errorCount = 0;
    public int jsErrorCount = 0;
    public int crashCount = 0;
    public int logCount = 0;
    /**
     * The avg, max, min and sum groups each cover battery, com sensitivity, CPU, memory and
     * storage. Only the CPU members are doubles; encode rounds them and fromJson reads them with
     * getDouble.
     */
    public int avgBatteryLvl = 0;
    public int avgComSensitivity = 0;
    public double avgCpuUsage = 0;
    public int avgMemUsage = 0;
    public int avgStorageUsage = 0;
    public int maxBatteryLvl = 0;
    public int maxComSensitivity = 0;
    public double maxCpuUsage = 0;
    public int maxMemUsage = 0;
    public int maxStorageUsage = 0;
    public int minBatteryLvl = 0;
    public int minComSensitivity = 0;
    public double minCpuUsage = 0;
    public int minMemUsage = 0;
    public int minStorageUsage = 0;
    public int sumBatteryLvl = 0;
    public int sumComSensitivity = 0;
    public double sumCpuUsage = 0;
    public int sumMemUsage = 0;
    public int sumStorageUsage = 0;
    /**
     * Cleared by reset and carried in JSON, but it has no column in the encoded line.
     */
    public int countComSensitivity = 0;
    public String logType = "";
    public String logDetail = "";
    /**
     * Both flags travel only through toJson and fromJson; reset sets them to false.
     */
    public boolean isNavi = false;
    public boolean isPageEndEvent = false;
    public String preurl = "";
    /**
     * preurl, preurlTm and userId are all cleared by reset, so each new page starts without them.
     */
    public String preurlTm = "";
    public String userId = "";
    public String pageName = "";
    public String pageGroup = "";
    public String pageCategory = "";
    public String pageReferrer = "";
    public String pageDetail = "";
    public String pageId = "";


    // Joins the fields with commas, then optionally deflates, encrypts and Base64-encodes the result.
    public String encode(boolean bwrap) {
        String result = "";

        try {
            // Concatenation turns the ints and the longs from Math.round into decimal text, and a
            // null string field would appear as the word null.
            result = deviceId + "," +
                    packageNm + "," +
                    serverType + "," +
                    osType + "," +
                    appVersion + "," +
                    networkType + "," +
                    appBuildNum + "," +
                    deviceModel + "," +
                    simOperatorNm + "," +
                    deviceType + "," +
                    timezone + "," +
                    vipYn + "," +
                    loginYn + "," +
                    reqUrl + "," +
                    flowOrder + "," +
                    pageStartTm + "," +
                    pageEndTm + "," +
                    parentLogDate + "," +
                    eventIntervaltime + "," +
                    Math.round(intervaltime) + "," +
                    Math.round(loadingTime) + "," +
                    responseTime + "," +
                    requestCount + "," +
                    eventCount + "," +
                    errorCount + "," +
                    jsErrorCount + "," +
                    crashCount + "," +
                    logCount + "," +
                    avgBatteryLvl + "," +
                    avgComSensitivity + "," +
                    Math.round(avgCpuUsage) + "," +
                    avgMemUsage + "," +
                    avgStorageUsage + "," +
                    maxBatteryLvl + "," +
                    maxComSensitivity + "," +
                    Math.round(maxCpuUsage) + "," +
                    maxMemUsage + "," +
                    maxStorageUsage + "," +
                    minBatteryLvl + "," +
                    minComSensitivity + "," +
                    Math.round(minCpuUsage) + "," +
                    minMemUsage + "," +
                    minStorageUsage + "," +
                    sumBatteryLvl + "," +
                    sumComSensitivity + "," +
                    Math.round(sumCpuUsage) + "," +
                    sumMemUsage + "," +
                    sumStorageUsage + "," +
                    logType + "," +
                    logDetail + "," +
                    preurl + "," +
                    preurlTm + "," +
                    userId + "," +
                    pageCategory + "," +
                    pageGroup + "," +
                    pageName + "," +
                    pageReferrer + "," +
                    pageDetail + "," +
                    pageId;

            // The debug log shows the joined text before it is compressed and encrypted.
            if (MAXY.getInstance().debug())
                Log.d("MAXY_Logger", "pageinfo  : " + result);

            // getBytes uses the platform default charset, and NO_WRAP keeps the Base64 output on a
            // single line.
            result = Base64.encodeToString(CipherUtil.compressAndEncrypt(result.getBytes(), bwrap), Base64.NO_WRAP);
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Clears page times, counters, resource statistics, log fields, preurl data, userId, page
     * fields and both flags. deviceId through reqUrl, flowOrder and parentLogDate keep their
     * values for the next page.
     */
    public void reset() {
        pageStartTm = "";
        pageEndTm = "";
        eventIntervaltime = 0;
        intervaltime = 0;

        loadingTime = 0;
        responseTime = 0;
        requestCount = 0;
        eventCount = 0;
        errorCount = 0;
        jsErrorCount = 0;
        crashCount = 0;
        logCount = 0;
        avgBatteryLvl = 0;
        avgComSensitivity = 0;
        avgCpuUsage = 0;
        avgMemUsage = 0;
        avgStorageUsage = 0;
        maxBatteryLvl = 0;
        maxComSensitivity = 0;
        maxCpuUsage = 0;
        maxMemUsage = 0;
        maxStorageUsage = 0;
        minBatteryLvl = 0;
        minComSensitivity = 0;
        minCpuUsage = 0;
        minMemUsage = 0;
        minStorageUsage = 0;
        sumBatteryLvl = 0;
        sumComSensitivity = 0;
        sumCpuUsage = 0;
        sumMemUsage = 0;
        sumStorageUsage = 0;
        countComSensitivity = 0;

        logType = "";
        logDetail = "";
        isNavi = false;
        isPageEndEvent = false;

        preurl = "";
        preurlTm = "";
        userId = "";

        pageName = "";
        pageGroup = "";
        pageCategory = "";
        pageReferrer = "";
        pageDetail = "";
        pageId = "";

    }

    /**
     * Keys are read in declaration order, and the first missing or mistyped key throws; the catch
     * ends the method. Fields before that key take the new values and the rest keep their old
     * ones. For example, JSON with every key up to timezone but not timezone updates deviceId
     * through deviceType and nothing after.
     */
    public void fromJson(JSONObject json) {

        try {
            this.deviceId = json.getString("deviceId");
            this.packageNm = json.getString("packageNm");
            this.serverType = json.getString("serverType");
            this.osType = json.getString("osType");
            this.appVersion = json.getString("");
            this.networkType = json.getString("");
            this.appBuildNum = json.getString("appBuildNum");
            this.deviceModel = json.getString("deviceModel");
            this.simOperatorNm = json.getString("simOperatorNm");
            this.deviceType = json.getInt("");
            this.timezone = json.getString("timezone");
            this.vipYn = json.getString("vipYn");
            this.loginYn = json.getString("loginYn");
            this.reqUrl = json.getString("reqUrl");
            this.flowOrder = json.getInt("flowOrder");
            this.pageStartTm = json.getString("pageStartTm");
            this.pageEndTm = json.getString("pageEndTm");
            this.parentLogDate = json.getString("parentLogDate");
            this.eventIntervaltime = json.getInt("eventIntervaltime");
            this.intervaltime = json.getInt("intervaltime");
            this.loadingTime = json.getInt("loadingTime");
            this.responseTime = json.getInt("responseTime");
            this.requestCount = json.getInt("requestCount");
            this.eventCount = json.getInt("eventCount");
            this.errorCount = json.getInt("errorCount");
            this.jsErrorCount = json.getInt("jsErrorCount");
            this.crashCount = json.getInt("crashCount");
            this.logCount = json.getInt("logCount");
            this.avgBatteryLvl = json.getInt("avgBatteryLvl");
            this.avgComSensitivity = json.getInt("avgComSensitivity");
            // getDouble keeps the fraction for the CPU values, while the int fields beside them
            // are read with getInt.
            this.avgCpuUsage = json.getDouble("avgCpuUsage");
            this.avgMemUsage = json.getInt("avgMemUsage");
            this.avgStorageUsage = json.getInt("avgStorageUsage");
            this.maxBatteryLvl = json.getInt("maxBatteryLvl");
            this.maxComSensitivity = json.getInt("maxComSensitivity");
            this.maxCpuUsage = json.getDouble("maxCpuUsage");
            this.maxMemUsage = json.getInt("maxMemUsage");
            this.maxStorageUsage = json.getInt("maxStorageUsage");
            this.minBatteryLvl = json.getInt("minBatteryLvl");
            this.minComSensitivity = json.getInt("minComSensitivity");
            this.minCpuUsage = json.getDouble("minCpuUsage");
            this.minMemUsage = json.getInt("minMemUsage");
            this.minStorageUsage = json.getInt("minStorageUsage");
            this.sumBatteryLvl = json.getInt("sumBatteryLvl");
            this.sumComSensitivity = json.getInt("sumComSensitivity");
            this.sumCpuUsage = json.getDouble("sumCpuUsage");
            this.sumMemUsage = json.getInt("sumMemUsage");
            this.sumStorageUsage = json.getInt("sumStorageUsage");
            this.countComSensitivity = json.getInt("countComSensitivity");
            this.logType = json.getString("logType");
            this.logDetail = json.getString("");
            this.isNavi = json.getBoolean("isNavi");
            this.isPageEndEvent = json.getBoolean("isPageEndEvent");
            this.preurl = json.getString("preurl");
            this.preurlTm = json.getString("preurlTm");
            this.userId = json.getString("userId");
            this.pageName = json.getString("");
            this.pageGroup = json.getString("");
            this.pageCategory = json.getString("");
            this.pageReferrer = json.getString("");
            this.pageDetail = json.getString("");
            this.pageId = json.getString("pageId");
        } catch (JSONException ex) {
        }
    }

    /**
     * Writes the fields in the same order fromJson reads them. put throws JSONException only for a
     * NaN or infinite double, which here means intervaltime, loadingTime or one of the CPU fields.
     * If maxCpuUsage is NaN, for instance, the object comes back without maxCpuUsage or any key
     * after it.
     */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("deviceId", this.deviceId);
            json.put("packageNm", this.packageNm);
            json.put("serverType", this.serverType);
            json.put("osType", this.osType);
            json.put("", this.appVersion);
            json.put("", this.networkType);
            json.put("appBuildNum", this.appBuildNum);
            json.put("deviceModel", this.deviceModel);
            json.put("simOperatorNm", this.simOperatorNm);
            json.put("", this.deviceType);
            json.put("timezone", this.timezone);
            json.put("vipYn", this.vipYn);
            json.put("loginYn", this.loginYn);
            json.put("reqUrl", this.reqUrl);
            json.put("flowOrder", this.flowOrder);
            json.put("pageStartTm", this.pageStartTm);
            json.put("pageEndTm", this.pageEndTm);
            json.put("parentLogDate", this.parentLogDate);
            json.put("eventIntervaltime", this.eventIntervaltime);
            json.put("intervaltime", this.intervaltime);

            // A double, so org.json rejects it if it is NaN or infinite.
            json.put("loadingTime", this.loadingTime);

            json.put("responseTime", this.responseTime);
            json.put("requestCount", this.requestCount);
            json.put("eventCount", this.eventCount);
            json.put("errorCount", this.errorCount);
            json.put("jsErrorCount", this.jsErrorCount);
            json.put("crashCount", this.crashCount);
            json.put("logCount", this.logCount);
            json.put("avgBatteryLvl", this.avgBatteryLvl);
            json.put("avgComSensitivity", this.avgComSensitivity);
            json.put("avgCpuUsage", this.avgCpuUsage);
            json.put("avgMemUsage", this.avgMemUsage);
            json.put("avgStorageUsage", this.avgStorageUsage);

            json.put("maxBatteryLvl", this.maxBatteryLvl);
            json.put("maxComSensitivity", this.maxComSensitivity);
            json.put("maxCpuUsage", this.maxCpuUsage);
            json.put("maxMemUsage", this.maxMemUsage);
            json.put("maxStorageUsage", this.maxStorageUsage);

            json.put("minBatteryLvl", this.minBatteryLvl);
            json.put("minComSensitivity", this.minComSensitivity);
            json.put("minCpuUsage", this.minCpuUsage);
            json.put("minMemUsage", this.minMemUsage);
            json.put("minStorageUsage", this.minStorageUsage);

            json.put("sumBatteryLvl", this.sumBatteryLvl);
            json.put("sumComSensitivity", this.sumComSensitivity);
            // The last double written; after it, every put takes an int, a string or a boolean.
            json.put("sumCpuUsage", this.sumCpuUsage);
            json.put("sumMemUsage", this.sumMemUsage);
            json.put("sumStorageUsage", this.sumStorageUsage);
            json.put("countComSensitivity", this.countComSensitivity);

            json.put("logType", this.logType);
            json.put("", this.logDetail);

            // These two flags are written only in the JSON form, never by encode.
            json.put("isNavi", this.isNavi);
            json.put("isPageEndEvent", this.isPageEndEvent);

            json.put("preurl", this.preurl);
            json.put("preurlTm", this.preurlTm);
            json.put("userId", this.userId);

            json.put("", this.pageName);
            json.put("", this.pageGroup);
            json.put("", this.pageCategory);
            json.put("", this.pageReferrer);
            json.put("", this.pageDetail);
            json.put("pageId", this.pageId);

        } catch (JSONException ex) {
        }
        // Returned even when a put failed partway, so callers may receive a partly filled object.
        return json;
    }


}
