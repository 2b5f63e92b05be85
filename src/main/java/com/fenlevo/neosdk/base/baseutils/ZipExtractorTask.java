/*
 * Unpacks a zip stream from assets or from a file into a directory. Both entry points share one
 * streaming loop that recreates each entry under outDir.
 */
package com.fenlevo.neosdk.base.baseutils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 解压 assets 中或本地的 zip 到指定目录
 */
public class ZipExtractorTask {

    public static void UnZipAssetsFolder(Context context, String assetName, String outDir) throws IOException {
        unZip(context.getAssets().open(assetName), outDir);
    }

    public static void unZipFile(File zipFile, String outDir) throws IOException {
        unZip(new FileInputStream(zipFile), outDir);
    }

    private static void unZip(InputStream input, String outDir) throws IOException {
        ZipInputStream zip = new ZipInputStream(input);
        try {
            byte[] buffer = new byte[8192];
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                // Entry names are taken as paths relative to outDir, so the entry a/b.png lands at
                // outDir/a/b.png.
                File out = new File(outDir, entry.getName());
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                // Parent folders are made for every file because an archive need not list
                // directory entries before their files.
                out.getParentFile().mkdirs();
                // An existing file at the same path is overwritten.
                FileOutputStream fos = new FileOutputStream(out);
                int n;
                while ((n = zip.read(buffer)) != -1) {
                    fos.write(buffer, 0, n);
                }
                fos.close();
            }
        } finally {
            // Closing the ZipInputStream also closes the asset or file stream it wraps, including
            // when an entry fails.
            zip.close();
        }
    }
}
