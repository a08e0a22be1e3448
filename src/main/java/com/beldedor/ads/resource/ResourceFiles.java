/*
 * Maps resource urls to files under the app's private resourceBeldedorSdk directory, in three
 * subdirectories: downTemp for partial downloads, res for the unzipped archive and cache for
 * images. Each directory getter creates its directory if missing before returning it, and
 * getCacheFile, isCached and getResFile derive the file name from toRelativePath.
 */
package com.beldedor.ads.resource;

import android.content.Context;

import com.beldedor.ads.BeldedorAdsSdk;

import java.io.File;
import java.net.URL;

/**
 * 本地缓存的资源文件。
 * 类方法负责url到本地地址的映射：1、获取本地缓存目录 2、判断某个url是否已经缓存 3、获取已经缓存的url对应的本地文件地址。
 *
 * 1. 缓存目录约定；
 * 2. url到本地文件的映射。
 *
 */
public class ResourceFiles {

    //<editor-fold desc="缓存目录">

    /**
     * 资源根目录
     */
    private static File getRootDir() {
        File dir = BeldedorAdsSdk.getContext().getDir("resourceBeldedorSdk", Context.MODE_PRIVATE);
        if(!dir.exists()){
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * 临时下载目录。
     */
    public static File getDownTempDir() {
        File root = getRootDir();
        File tempDir = new File(root, "downTemp/");
        if (!tempDir.exists()) {
            tempDir.mkdirs();
        }
        return tempDir;
    }

    /**
     * SDK解压目录。
     */
    public static File getResDir() {
        File root = getRootDir();
        File resDir = new File(root, "res/");
        if (!resDir.exists()) {
            resDir.mkdirs();
        }
        return resDir;
    }

    //</editor-fold>

    //<editor-fold desc="资源路径的判断">

    /**
     * 返回某个url缓存在本地的相对路径。
     * @return 不包括http://部分。比如http://host/b/c.js的相对路径为b/c.js。
     */
    protected static String toRelativePath(String url) {
        if (url.startsWith("http://") || url.startsWith("https://")) {
            try {
                URL urlObj = new URL(url);
                url = urlObj.getPath();
            } catch (Throwable ex) {
                // Do nothing.
            }
        } else {
            int index = url.indexOf(":");
            if (index >= 0) {
                url = url.substring(index+1);
            }
        }
        // Leading slashes and backslashes are stripped so the path resolves under the base
        // directory rather than as an absolute path.
        while (url.startsWith("/") || (url.startsWith("\\"))) {
            url = url.substring(1);
        }
        return removeDotSegments(url);
    }

    /**
     * 去掉路径中的"."和".."片段，使结果始终位于目标目录之下。
     */
    private static String removeDotSegments(String path) {
        // Splits only on '/', with -1 so trailing empty segments stay; dot segments are dropped,
        // not resolved, e.g. a/../b/./c.png becomes a/b/c.png.
        String[] segments = path.split("/", -1);
        StringBuilder sb = new StringBuilder();
        for (String segment : segments) {
            if (segment.equals(".") || segment.equals("..")) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append('/');
            }
            sb.append(segment);
        }
        return sb.toString();
    }


    public static File getCacheDir() {
        File root = getRootDir();
        File cacheDir = new File(root, "cache/");
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        return cacheDir;
    }

    /**
     * 返回某个url缓存在本地的文件路径。
     */
    public static File getCacheFile(String url) {
        return new File(getCacheDir(), toRelativePath(url));
    }

    /**
     * 判断url指向的文件是否已经缓存。
     */
    public static boolean isCached(String url) {
        File file = getCacheFile(url);
        // Existence is the only test; the file's size and md5 are not compared.
        return file.exists();
    }

    /**
     * 返回某个url在内部资源目录的文件路径。
     */
    public static File getResFile(String url) {
        return new File(getResDir(), toRelativePath(url));
    }
    //</editor-fold>

}
