/*
 * Calls a static method chosen through reflection by class name, method name and argument count.
 */
package com.ixriza.sdk.core.util;

import java.lang.reflect.Method;

/**
 * 反射工具，用于调用可选依赖
 */
public class Reflection {
    /**
     * 调用类的静态方法，按方法名与参数个数匹配
     *
     * @param args 参数，无参数时可为 null
     */
    public static Object invokeStaticMethod(String className, String methodName, Object[] args) throws Exception {
        int count = args == null ? 0 : args.length;
        Class<?> clazz = Class.forName(className);
        for (Method method : clazz.getDeclaredMethods()) {
            // Parameter types are not compared, so among same-named overloads with equal arity,
            // whichever getDeclaredMethods lists first is used. Inherited methods are not
            // searched.
            if (method.getName().equals(methodName) && method.getParameterTypes().length == count) {
                method.setAccessible(true);
                return method.invoke(null, args);
            }
        }
        throw new NoSuchMethodException(className + "." + methodName);
    }
}
