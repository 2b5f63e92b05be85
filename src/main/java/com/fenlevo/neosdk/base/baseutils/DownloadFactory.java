/*
 * Downloads hot-update resources on a worker thread. A single file is kept under the part of its
 * URL path from fenlevo/ on; a zip is unpacked into NeoManager.SD_CARD_PATH. Both go through
 * download(), which writes a .tmp file and renames it into place. Either way, initialization
 * resumes through InitManager.toInit: after success, with the new resource version stored in
 * NeoData, and after failure, with the hot flag set to 1.
 */
package com.fenlevo.neosdk.base.baseutils;

import com.fenlevo.neosdk.config.NeoData;
import com.fenlevo.neosdk.module.NeoManager;
import com.fenlevo.neosdk.module.init.InitManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * 热更新下载：单文件放到 SD_CARD_PATH 下 URL 中 fenlevo/ 之后的路径，zip 解压到 SD_CARD_PATH；
 * 成功后记录新资源版本并继续初始化，失败则计一次热更新失败后继续初始化
 */
public class DownloadFactory {

    private static final DownloadFactory downloadFactory = new DownloadFactory();

    public static DownloadFactory getInstance() {
        return downloadFactory;
    }

    public void downloadForFile(final String cdn, final int resourceVersion) {
        ThreadUtil.runInSubThread(new Runnable() {
            @Override
            public void run() {
                try {
                    String path = new URL(cdn).getPath();
                    int i = path.indexOf("/fenlevo/");
                    // For the path /x/fenlevo/img/a.png the name is fenlevo/img/a.png, since i + 1
                    // drops the leading slash. A path without /fenlevo/ keeps only its file name,
                    // placed under fenlevo/.
                    String name = i >= 0 ? path.substring(i + 1) : "fenlevo/" + new File(path).getName();
                    download(cdn, new File(NeoManager.SD_CARD_PATH + name));
                    success(resourceVersion);
                } catch (Exception e) {
                    fail(e);
                }
            }
        });
    }

    public void downloadForZip(final String cdn, final int resourceVersion) {
        ThreadUtil.runInSubThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Named by resource version, so a second download of the same version reuses
                    // the same archive path.
                    File zip = new File(NeoManager.SD_CARD_PATH + "hot_" + resourceVersion + ".zip");
                    download(cdn, zip);
                    ZipExtractorTask.unZipFile(zip, NeoManager.SD_CARD_PATH);
                    // The archive is deleted only after unpacking succeeds; an unpack exception
                    // skips this and goes to fail().
                    zip.delete();
                    success(resourceVersion);
                } catch (Exception e) {
                    fail(e);
                }
            }
        });
    }

    private void download(String url, File out) throws Exception {
        NeoLog.i("hot download:" + url + " -> " + out.getPath());
        out.getParentFile().mkdirs();
        // Writing to a temporary file keeps a partly downloaded stream from replacing the existing
        // target.
        File tmp = new File(out.getPath() + ".tmp");
        URLConnection connection = new URL(url).openConnection();
        // Five-second connect and read timeouts bound a stalled download; a timeout throws and
        // reaches fail().
        connection.setConnectTimeout(5000);
        connection.setReadTimeout(5000);
        InputStream in = connection.getInputStream();
        FileOutputStream fos = new FileOutputStream(tmp);
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                fos.write(buffer, 0, n);
            }
        } finally {
            fos.close();
            in.close();
        }
        // The old target is deleted first because renameTo may not replace an existing file. If
        // the rename still fails, the thrown exception reaches fail().
        if (out.exists()) {
            out.delete();
        }
        if (!tmp.renameTo(out)) {
            throw new Exception("rename fail:" + out.getPath());
        }
    }

    private void success(int resourceVersion) {
        NeoLog.i("hot update success, resourceVersion:" + resourceVersion);
        NeoData.getInstance().setSdkResourceVersion(String.valueOf(resourceVersion));
        InitManager.getInstance().toInit();
    }

    private void fail(Exception e) {
        NeoLog.e("hot update download Exception:" + e.getLocalizedMessage());
        InitManager.getInstance().setIsHot(1);
        InitManager.getInstance().toInit();
    }
}
