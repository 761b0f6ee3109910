package com.pelvador.vhss.netutils;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * JSON 转对象：字段名即 JSON 键。传入 new ArrayList&lt;X&gt;(){}.getClass() 这样的匿名子类时按其
 * 泛型父类 ArrayList&lt;X&gt; 解析。解析失败返回 null。
 */
public class VHJSON {
    private static final Gson gson = new Gson();

    public static <T> T parseObject(String json, Class<T> clazz) {
        try {
            // The Class object alone loses the list element type. The anonymous subclass's generic
            // superclass still has it.
            Type type = clazz.isAnonymousClass() ? clazz.getGenericSuperclass() : clazz;
            return gson.fromJson(json, type);
        } catch (Exception e) {
            // Any parse error gives null, not an exception.
            return null;
        }
    }
}
