package com.beldedor.ads.rawsync;

import android.content.Context;
import android.text.TextUtils;

import com.beldedor.ads.BeldedorAdsSdk;
import com.beldedor.ads.helper.ConfigLoadHelper;
import com.beldedor.ads.tool.Helper;
import com.beldedor.ads.tool.utils.FileReadUtil;
import com.beldedor.ads.tool.utils.Md5Utils;
import com.beldedor.playablead.ext.PlayableADCall;

import java.io.File;

public class RawResourceSync {

    /**
     * Copies a raw resource into filesDir as syncResName and checks the copy. Returns -1 when
     * there is no context, the resource is missing, the check fails, or anything throws. Returns 0
     * when a fresh copy passes, or when an unchanged copy is found with the marker file present.
     * Returns 1 when the check passes after a recopy, or on an unchanged copy without the marker.
     */
    public static int syncRawResource(String rawResName, String syncResName, String markerFileName)
    {
        int result = -1;
        Context context = BeldedorAdsSdk.getContext();
        try {
            if (context != null) {

                File file = new File(context.getFilesDir(), syncResName);

                if (!file.exists()) {

                    //文件不存在，清除目录
                    if (file.isDirectory() && file.exists()) {
                        FileReadUtil.delFolder(file.getAbsolutePath());
                    }

                    //判断目录是否存在，不存在创建
                    if (!file.getParentFile().exists()) {
                        file.getParentFile().mkdirs();
                    }

                    // An id of 0 or less means the resource was not found, so nothing is copied
                    // and the result stays -1.
                    int id = Helper.getResId(context, "raw", rawResName);
                    if (id > 0) {
                        FileReadUtil.copyFile(context.getResources().openRawResource(id), file.getAbsolutePath(), true);

                        if (file.exists()) {
                            // Only a non-empty result from notifyCheckText counts as passing; on
                            // failure the marker file is deleted.
                            if (!TextUtils.isEmpty(PlayableADCall.notifyCheckText(file.getAbsolutePath()))) {
                                result = 0;
                            } else {
                                File targetFile = new File(context.getFilesDir(), markerFileName);
                                if (targetFile.exists()) {
                                    targetFile.delete();
                                }
                            }
                        }
                    }

                } else {
                    int id = Helper.getResId(context, "raw", rawResName);
                    if (id > 0) {
                        // Compares the MD5 of the packaged resource with the stored copy. A null
                        // digest for the resource counts as a mismatch and forces a recopy.
                        String resourceMd5 = Md5Utils.fileMd5(context.getResources().openRawResource(id), true);
                        String copyMd5 = Md5Utils.fileMd5(file);

                        if (resourceMd5 != null && resourceMd5.equals(copyMd5)) {

                            File targetFile = new File(context.getFilesDir(), markerFileName);
                            if (targetFile.exists()) {
                                result = 0;
                            } else if (!TextUtils.isEmpty(PlayableADCall.notifyCheckText(file.getAbsolutePath()))) {
                                result = 1;
                            } else if (targetFile.exists()) {
                                targetFile.delete();
                            }
                        } else {
                            id = Helper.getResId(context, "raw", rawResName);
                            if (id > 0) {
                                FileReadUtil.copyFile(context.getResources().openRawResource(id), file.getAbsolutePath(), true);
                                if (file.exists()) {
                                    if (!TextUtils.isEmpty(PlayableADCall.notifyCheckText(file.getAbsolutePath()))) {
                                        result = 1;
                                    } else {
                                        File targetFile = new File(context.getFilesDir(), markerFileName);
                                        if (targetFile.exists()) {
                                            targetFile.delete();
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (Throwable e) {
        }
        return result;
    }

    /**
     * Loads filesDir/resName through ConfigLoadHelper; mode 1 passes true, any other value false.
     * Returns false when there is no context.
     */
    public static boolean verifyFile(String resName, int mode) {
        Context context = BeldedorAdsSdk.getContext();
        if (context != null) {
            File file = new File(context.getFilesDir(), resName);
            String filePath = file.getAbsolutePath();
            return ConfigLoadHelper.loadConfig(filePath, mode==1);
        }
        return false;
    }
}
