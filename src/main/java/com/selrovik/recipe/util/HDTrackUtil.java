/*
 * Records usage events and uploads analytics data. addTrack appends each event as a JSON object,
 * followed by LOG_SPLIT, to the app-private file HDTrack.event, and the lifecycle helpers record
 * fixed action codes. upload builds a payload from a cached map of device and app details plus the
 * event maps the caller passes in. It encrypts the payload with DES under a fresh random
 * 8-character key, encrypts that key through RsaUtil, and posts both to UPLOAD_URL. No method here
 * reads the event file back, so callers split it on LOG_SPLIT themselves.
 */
package com.selrovik.recipe.util;

import android.content.Context;
import android.util.DisplayMetrics;

import com.selrovik.common.device.DeviceInfo;
import com.selrovik.common.util.DESUtil;
import com.selrovik.common.util.DataUtil;
import com.selrovik.common.util.JsonUtil;
import com.selrovik.common.util.LocationUtil;
import com.selrovik.common.util.ManifestMetaDataUtil;
import com.selrovik.common.util.NetUtil;
import com.selrovik.common.util.PhoneInfoUtil;
import com.selrovik.common.util.RsaUtil;
import com.selrovik.common.util.Utility;
import com.selrovik.recipe.config.Config;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Random;

public class HDTrackUtil {

    public static final String LOG_FILE_NAME = "HDTrack.event";
    /**
     * The separator sits between appended records, so the file can be split back into individual
     * JSON objects.
     */
    public static final String LOG_SPLIT = "\n<---------->\n";

    /**
     * The map is static, so it lives for the whole process once initBaseData has filled it.
     */
    private static HashMap<String, String> BASEMAP; //应用基本数据
    private static final int RAND = 50;    //随机字符串的值域范围，0-49
    private static final int KEY_LENGTH = 8; //密钥长度
    private static final String UPLOAD_URL = "http://exp.recipe-stats.example/mobile/gather.php";

    private HDTrackUtil() {
    }

    /**
     * A non-null ext is changed in place: the caller's map gains the page, view, action and time
     * keys. The page is the simple class name of the context, so an Activity context records the
     * screen's name.
     */
    public static void addTrack(Context context,
                                String view,
                                String action,
                                HashMap<String, String> ext) {
        if (null == ext) {
            ext = new HashMap<String, String>();
        }
        ext.put("page", context.getClass().getSimpleName());
        ext.put("view", view);
        ext.put("action", action);
        ext.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date()));
        FileOutputStream outputStream = null;
        try {
            // MODE_APPEND creates the file if it is absent and otherwise adds to the end. Records
            // therefore build up across calls and launches.
            outputStream = context.openFileOutput(LOG_FILE_NAME, Context.MODE_APPEND);
            String jsonString = JsonUtil.objectToJsonString(ext) + LOG_SPLIT;
            Utility.stringToStream(jsonString, outputStream);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            Utility.close(outputStream);
        }
    }

    /**
     * The first call fills every field. Later calls refresh only the time, the location and the
     * network type, and keep the other cached values.
     */
    private static void initBaseData(Context context) {
        if (null == BASEMAP) {
            BASEMAP = new HashMap<String, String>();
            DisplayMetrics displayMetrics = PhoneInfoUtil.getScreenPix(context);

            BASEMAP.put("a", PhoneInfoUtil.md5Uuid(context));    //android 唯一标识
            BASEMAP.put("b", android.os.Build.MODEL);            //机型
            BASEMAP.put("c", android.os.Build.VERSION.RELEASE);  //操作系统版本
            BASEMAP.put("f", PhoneInfoUtil.getMacAddress(context));                 //手机MAC地址
            BASEMAP.put("g", LocationUtil.instance.getLat() + ""); //当前纬度
            BASEMAP.put("h", LocationUtil.instance.getLng() + ""); //当前经度
            BASEMAP.put("i", NetUtil.getNetType(context) + ""); //联网方式
            BASEMAP.put("j", displayMetrics.widthPixels + ""); //分辨率
            BASEMAP.put("k", displayMetrics.heightPixels + ""); //分辨率
            BASEMAP.put("l", PhoneInfoUtil.getDeviceSerialNumber()); //SN
            BASEMAP.put("m", android.os.Build.BOARD);
            BASEMAP.put("n", android.os.Build.BOOTLOADER);
            BASEMAP.put("o", android.os.Build.BRAND);
            BASEMAP.put("p", android.os.Build.DEVICE);
            BASEMAP.put("q", android.os.Build.HARDWARE);
            BASEMAP.put("r", android.os.Build.PRODUCT);
            BASEMAP.put("s", Boolean.toString(DeviceInfo.getDeviceFlag(context)));
            BASEMAP.put("channel", ManifestMetaDataUtil.getString(context, "UMENG_CHANNEL"));
            // This is Unix time in whole seconds. For example, 1700000000123 ms becomes
            // 1700000000.
            int time = (int) (System.currentTimeMillis() / 1000);      //当前时间
            BASEMAP.put("time", Integer.toString(time));
        } else {
            int time = (int) (System.currentTimeMillis() / 1000); //当前时间
            BASEMAP.put("time", Integer.toString(time));
            BASEMAP.put("g", LocationUtil.instance.getLat() + ""); //当前纬度
            BASEMAP.put("h", LocationUtil.instance.getLng() + ""); //当前经度
            BASEMAP.put("i", NetUtil.getNetType(context) + ""); //联网方式
        }
    }

    /**
     * The four lifecycle hooks each log one fixed action code with an empty view: onCreate logs
     * A1000, onStop A1001, onStart A1002 and onDestroy A1003.
     */
    public static void onCreate(Context context) {
        addTrack(context, "", "A1000", null);
    }

    public static void onDestroy(Context context) {
        addTrack(context, "", "A1003", null);
    }

    public static void onStart(Context context) {
        addTrack(context, "", "A1002", null);
    }

    public static void onStop(Context context) {
        addTrack(context, "", "A1001", null);
    }

    /**
     * A new SecureRandom is made per call. Each index is bounded by RAND, so characters come only
     * from the first 50 entries of the 62-character alphabet.
     */
    private static String randomString(int length) {
        Random randGen = new SecureRandom();
        StringBuffer sb = new StringBuffer();
        char[] numbersAndLetters = ("abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ" + "0123456789").toCharArray();

        for (int i = 0; i < length; i++) {
            sb.append(numbersAndLetters[randGen.nextInt(RAND)]);
        }

        return sb.toString();
    }

    /**
     * 上传数据
     *
     * @param context
     * @param ext     需要提交到服务器上的数据内容
     */
    public static void upload(Context context, HashMap<String, String>[] ext) {
        // This call must come before the puts below, because on the first upload BASEMAP is still
        // null until initBaseData creates it.
        initBaseData(context);
        // The app id and the version name are written on every upload rather than cached in
        // initBaseData.
        BASEMAP.put("d", Config.getAppId()); //应用ID
        BASEMAP.put("e", ManifestMetaDataUtil.getVersionName(context)); //应用的版本

        HashMap<String, Object> map = new HashMap<String, Object>();
        // The payload has the shape {"b": base map, "ext": the caller's array of event maps}
        // before it is serialized to JSON.
        map.put("b", BASEMAP); //应用的基本数据信息
        map.put("ext", ext); //统计执行的具体操作信息内容

        // A fresh key is made for each upload.
        String key = randomString(KEY_LENGTH);
        String data = JsonUtil.objectToJsonString(map);
        try {
            data = DESUtil.encrypt(data, key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The data must be encrypted with the plain key first. Only then is the key replaced by
        // its RSA-encrypted form, which the receiver must decrypt before it can decrypt the data.
        key = RsaUtil.encryptByPublic(key);

        HashMap<String, String> dataMap = new HashMap<String, String>();
        dataMap.put("key", key);
        dataMap.put("data", data);

        // The payload is posted as two form fields, key and data.
        DataUtil.uploadData(UPLOAD_URL, dataMap);
    }
}
