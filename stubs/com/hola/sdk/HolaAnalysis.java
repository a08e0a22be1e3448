// Stand-in for the separate Hola analytics SDK (not available here); compile only, kept off the run classpath.
package com.hola.sdk;

import java.util.Map;

public class HolaAnalysis {
    public static void log(String key, Map<String, String> data) {
    }
}
