package com.beldedor.ads.rank;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.beldedor.ads.BeldedorBaseSdk;
import com.beldedor.ads.tool.Helper;

import java.util.ArrayList;
import java.util.List;

/**
 * The apps the user installed (system apps left out), read from the PackageManager.
 */
public class RankManager {

    /**
     * Written by init on the work thread and by getUserPackages on the caller's thread. The last
     * write wins.
     */
    private static ArrayList<String> userPackages;

    /**
     * Re-reads the installed apps on the work thread.
     */
    public static void init() {
        Helper.runOnWorkThread(new Runnable() {
            @Override
            public void run() {
                Context context = BeldedorBaseSdk.getContext();
                // Without a context, the list that was there before stays.
                if (context != null) {
                    userPackages = readUserPackages(context);
                }
            }
        });
    }

    /**
     * The package names of the user's apps; read at once when init has not read them yet.
     */
    public static ArrayList<String> getUserPackages(Context context) {
        // Read once into a local, so a concurrent init cannot swap the list between the null check
        // and the copy.
        ArrayList<String> packages = userPackages;
        if (packages == null) {
            packages = readUserPackages(context);
            userPackages = packages;
        }
        // A copy is returned, so callers cannot change the stored list.
        return new ArrayList<>(packages);
    }

    private static ArrayList<String> readUserPackages(Context context) {
        ArrayList<String> packages = new ArrayList<>();
        List<PackageInfo> infos = context.getPackageManager().getInstalledPackages(0);
        for (PackageInfo info : infos) {
            // Packages without ApplicationInfo count as user apps. Only those flagged FLAG_SYSTEM
            // are dropped, including updated system apps.
            if (info.applicationInfo == null
                    || (info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                packages.add(info.packageName);
            }
        }
        return packages;
    }
}
