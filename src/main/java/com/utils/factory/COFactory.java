/*
 * Creates an instance of a type argument that a subclass fixed on its generic superclass, using
 * that type's no-argument constructor; e.g. for X extends Base<Foo>, getT(x, 0) returns a new Foo.
 */
package com.utils.factory;

import java.lang.reflect.Constructor;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class COFactory {
    /**
     * 实例化 o 的父类上第 index 个泛型参数（无参构造）；父类不带泛型、参数不存在或无法实例化时返回 null。
     */
    @SuppressWarnings("unchecked")
    public static <T> T getT(Object o, int index) {
        // Only the direct superclass is read, so type arguments fixed higher up the hierarchy are
        // not found.
        Type sup = o.getClass().getGenericSuperclass();
        if (!(sup instanceof ParameterizedType)) return null;
        Type[] args = ((ParameterizedType) sup).getActualTypeArguments();
        if (index < 0 || index >= args.length) return null;
        Type t = args[index];
        // A parameterized argument such as List<String> is reduced to its raw class before
        // instantiation.
        if (t instanceof ParameterizedType) t = ((ParameterizedType) t).getRawType();
        if (!(t instanceof Class)) return null;
        try {
            Constructor<?> c = ((Class<?>) t).getDeclaredConstructor();
            // Allows private no-argument constructors to be used.
            c.setAccessible(true);
            return (T) c.newInstance();
        } catch (Exception e) {
            return null;
        }
    }
}
