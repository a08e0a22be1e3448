package com.beldedor.ads.tool.utils;

import java.lang.reflect.Method;

/**
 * Calls a method by class and method name.
 */
public class ReflectionUtils {

    /**
     * Invokes the no-argument method methodName of className on target (null for a static
     * method) and returns its result.
     */
    public static Object invokeMethod(Object target, String className, String methodName) throws Exception {
        Class<?> cls = Class.forName(className);
        // Finds only methods declared on that class itself, not inherited ones. setAccessible lets
        // private ones be called. Exceptions go to the caller.
        Method method = cls.getDeclaredMethod(methodName);
        method.setAccessible(true);
        return method.invoke(target);
    }
}
