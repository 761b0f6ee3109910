package com.alritec.commonlib.utils;

/**
 * 按类名创建可选模块的对象，模块不存在时返回null
 */
public class ReflectUtils {

    public static Object newInstance(String className) {
        try {
            return Class.forName(className).newInstance();
        } catch (Throwable e) {
            return null;
        }
    }

    public static Object newInstanceWithConstructor(String className, Class[] types, Object[] args) {
        try {
            return Class.forName(className).getConstructor(types).newInstance(args);
        } catch (Throwable e) {
            return null;
        }
    }
}
