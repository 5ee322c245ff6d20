/*
 * Holds two cache roots, one under the app cache directory and one under external storage named
 * after the package, and hands out subfolders of them for images and "uv" data. init must run
 * first, because until then both roots are the bare default path below. copyStream is the write
 * routine downloads use.
 */
package com.taldelor.api360.imageloader;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class FileCache {
    public static void init(Context context) {
        internalDir = context.getCacheDir().getAbsolutePath() + "/" + "sdkvendor/hostapp";
        externalDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + context.getPackageName() + "/" + "sdkvendor/hostapp";
        makeDirs(internalDir);
        makeDirs(externalDir);
    }

    /**
     * Copies in 10 KB chunks until read returns -1; on failure the output file is deleted and the
     * exception rethrown, and the output stream is closed either way. The input stream is left for
     * the caller to close.
     */
    public static void copyStream(InputStream istream, File oFile) throws IOException {
        FileOutputStream o = new FileOutputStream(oFile);
        try {
            int nRead = 0;
            byte[] buf = new byte[10240];
            while ((nRead = istream.read(buf)) != -1) {
                o.write(buf, 0, nRead);
            }
            o.flush();
        } catch (Exception e) {
            oFile.delete();
            throw e;
        } finally {
            o.close();
        }
    }

    /**
     * Returns null when the folder cannot be made, because the exception is only logged.
     */
    public static String getUvDir() {
        String strUv = null;
        try {
            strUv = ensureDir(externalDir + "/uv").getAbsolutePath();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return strUv;
    }

    public static String getImageDir() {
        String strImg = null;
        try {
            strImg = ensureDir(internalDir + "/img").getAbsolutePath();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return strImg;
    }

    private static void makeDirs(String sPath) {
        File directory = new File(sPath);
        directory.mkdirs();
    }

    private static File ensureDir(String sPath) throws FileNotFoundException {
        // Backslashes become forward slashes before the path is used.
        sPath = sPath.replace("\\", "/");
        File directory = new File(sPath);
        directory.mkdirs();
        // mkdirs returns false both on failure and when the folder already exists, so success is
        // judged by isDirectory instead.
        if (!directory.isDirectory()) {
            throw new FileNotFoundException("folder not found!");
        }
        return directory;
    }

    private static String externalDir = "/sdkvendor/hostapp";
    private static String internalDir = "/sdkvendor/hostapp";

}
