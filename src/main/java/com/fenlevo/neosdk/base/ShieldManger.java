/*
 * Filters sensitive words per language. init records the current language, then on a worker thread
 * sends a signed, encrypted request built from NeoData and signing-certificate values. It decrypts
 * the reply and compares the reply's md5 with that of the local word list, starting a download on
 * the main thread when they differ. onCheck and checksensitive get the list through words(), which
 * rereads the file only when its modification time changes, and they match words
 * case-insensitively at every position. The language field is shared: it picks both the list
 * requested from the server and the file that words() reads.
 */
package com.fenlevo.neosdk.base;

import android.app.Activity;
import android.text.TextUtils;

import com.fenlevo.neosdk.base.baseutils.DownloadShieldFileAsync;
import com.fenlevo.neosdk.base.baseutils.NeoLog;
import com.fenlevo.neosdk.base.baseutils.NeoMd5Util;
import com.fenlevo.neosdk.base.baseutils.ThreadUtil;
import com.fenlevo.neosdk.base.http.HttpResult;
import com.fenlevo.neosdk.callback.SensitivecallBack;
import com.fenlevo.neosdk.config.NeoData;
import com.fenlevo.neosdk.module.NeoManager;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 敏感词过滤：按当前语言向服务器查询词表文件（解密后的 data 为 {"url":...,"md5":...}），
 * 本地 SD_CARD_PATH/slan/<语言> 与 md5 不同时由 DownloadShieldFileAsync 下载；
 * 词表每行一个词，检测时忽略大小写，命中的字符替换为 '*'
 */
public class ShieldManger {

    private static final ShieldManger shieldManger = new ShieldManger();
    /**
     * Volatile so that readers see the list words() last published; the list is replaced as a
     * whole, never changed in place.
     */
    private volatile List<String> words = new ArrayList<>();
    private volatile String language = "";
    /**
     * Starts at 0, and File.lastModified returns 0 for a missing file. So while no list exists,
     * words() skips the read and returns the current list, which is initially empty.
     */
    private long loaded;
    /** 连续下载词表的次数：下载失败会重新 init，连续三次之后不再下载，直到本地词表与 md5 一致 */
    private int downloads;

    private ShieldManger() {
    }

    public static ShieldManger getInstance() {
        return shieldManger;
    }

    public void init(final Activity activity, final boolean isInit) {
        // Set on the calling thread before the worker starts, so checks made right after init
        // already read the new language's file.
        language = NEOChangeLanguage.getLanguage(activity);
        NeoLog.i("ShieldManger init isInit:" + isInit + " , language:" + language);
        ThreadUtil.runInSubThread(new Runnable() {
            @Override
            public void run() {
                try {
                    HashMap<String, Object> requestSign = new HashMap<String, Object>();
                    requestSign.put("opId", NeoData.getInstance().getOpId());
                    requestSign.put("gameId", NeoData.getInstance().getGameId());
                    requestSign.put("hashValue", NeoMd5Util.getKeyHash(activity));
                    requestSign.put("md5Value", NeoMd5Util.getSignMD5(activity));
                    requestSign.put("deviceId", NeoUtils.getDEVICE_ID(activity));
                    requestSign.put("sdkVersion", NeoData.getInstance().getSdkVersion());
                    requestSign.put("sdkResourceVersion", NeoData.getInstance().getSdkResourceVersion());
                    requestSign.put("language", language);
                    requestSign.put("timestamp", NeoUtils.getTimes(false));
                    String jsonMap = NeoUtils.getJson(requestSign);

                    // Line breaks are stripped from the key, the IV, the encrypted body and the
                    // signature before they are used or sent.
                    String secret = NeoData.getInstance().getSecret().replaceAll("\r\n|\r|\n", "");
                    String iv = NeoData.getInstance().getIv().replaceAll("\r\n|\r|\n", "");
                    String postData = NeoUtils.getData(jsonMap, secret, iv).replaceAll("\r\n|\r|\n", "");
                    // The sign value comes from NeoUtils.getRSA over iv followed by secret, using
                    // the public key, not over the request body.
                    String sign = NeoUtils.getRSA(iv + secret, NeoData.getInstance().getPublicKey())
                            .replaceAll("\r\n|\r|\n", "");

                    Map<String, Object> requestData = new HashMap<String, Object>();
                    requestData.put("opId", NeoData.getInstance().getOpId());
                    requestData.put("gameId", NeoData.getInstance().getGameId());
                    requestData.put("sdkVersion", NeoData.getInstance().getSdkVersion());
                    requestData.put("sdkResourceVersion", NeoData.getInstance().getSdkResourceVersion());
                    requestData.put("language", language);
                    requestData.put("data", postData);

                    // postData is sent both inside the form map under "data" and as its own
                    // argument.
                    String result = new HttpResult().dataPost(NeoUrl.getSensitiveUrl(), requestData, postData, sign);
                    NeoLog.i("ShieldManger result:" + result);
                    JSONObject object = new JSONObject(result);
                    int code = object.getInt("code");
                    // A non-zero code ends the run with no change to the local list or to the
                    // download counter.
                    if (code != 0) {
                        NeoLog.e("ShieldManger error code:" + code + " , msg:" + object.optString("msg"));
                        return;
                    }
                    String data = NeoUtils.decryptFromBase64(object.getString("data"), secret, iv)
                            .replaceAll("\r\n|\r|\n", "");
                    final JSONObject file = new JSONObject(data);
                    // The md5 is taken from SD_CARD_PATH/slan/<language>, the same file that
                    // words() reads.
                    String localMd5 = NeoUtils.getFileMD5(new File(NeoManager.SD_CARD_PATH + "slan/" + language));
                    NeoLog.i("ShieldMangerMd5 localMd5:" + localMd5 + " , md5:" + file.getString("md5"));
                    // A match resets the counter, so later mismatches can download again.
                    if (localMd5.equals(file.getString("md5"))) {
                        downloads = 0;
                    } else if (downloads++ < 3) {
                        new File(NeoManager.SD_CARD_PATH + "slan/").mkdirs();
                        // Copied into a final local because the posted Runnable runs later, and
                        // language may have changed by then. The download task is created and
                        // executed on the main thread.
                        final String name = language;
                        ThreadUtil.runInUiThread(new Runnable() {
                            @Override
                            public void run() {
                                new DownloadShieldFileAsync(file.optString("url"), NeoManager.SD_CARD_PATH + "shield/", name).execute();
                            }
                        });
                    }
                } catch (Exception e) {
                    // Network, JSON and decryption failures all end here, and the counter keeps
                    // whatever value it reached.
                    NeoLog.e("ShieldManger init Exception:" + e.getLocalizedMessage());
                }
            }
        });
    }

    /**
     * 当前语言的词表，文件更新后重新读取
     */
    private synchronized List<String> words() {
        File file = new File(NeoManager.SD_CARD_PATH + "slan/" + language);
        if (file.lastModified() != loaded) {
            List<String> list = new ArrayList<>();
            try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
                for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                    // Lines are trimmed and blank ones dropped, so no word is empty or carries
                    // surrounding spaces.
                    if (!TextUtils.isEmpty(line.trim())) {
                        list.add(line.trim());
                    }
                }
                NeoLog.i("ShieldManger words:" + list.size());
            } catch (IOException e) {
                NeoLog.e("ShieldManger words Exception:" + e.getLocalizedMessage());
            }
            // A read error still publishes the partial or empty list and records the time, so the
            // same file is not read again until it changes.
            words = list;
            loaded = file.lastModified();
        }
        return words;
    }

    /**
     * @return true = 含有敏感词（检测失败）
     */
    public boolean onCheck(String content) {
        if (TextUtils.isEmpty(content)) {
            return false;
        }
        for (String word : words()) {
            // Every start position where the whole word fits is tried; a word longer than the
            // content is never matched.
            for (int i = 0; i + word.length() <= content.length(); i++) {
                // With ignoreCase true, "Bad" matches "a BAD day" at index 2.
                if (content.regionMatches(true, i, word, 0, word.length())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * @return 敏感词替换为 '*' 后的内容
     */
    public String checksensitive(String content) {
        if (TextUtils.isEmpty(content)) {
            return content;
        }
        // Masking writes into a copy while matching still runs on the unmodified content, so
        // overlapping words are each found. For the words "ab" and "bc" in "abcd", the result is
        // "***d".
        char[] chars = content.toCharArray();
        for (String word : words()) {
            for (int i = 0; i + word.length() <= content.length(); i++) {
                if (content.regionMatches(true, i, word, 0, word.length())) {
                    for (int j = i; j < i + word.length(); j++) {
                        chars[j] = '*';
                    }
                }
            }
        }
        return new String(chars);
    }

    /**
     * The callback receives the masked text synchronously, on the calling thread.
     */
    public void checksensitive(String content, SensitivecallBack callBack) {
        callBack.onSuccess(checksensitive(content));
    }
}
