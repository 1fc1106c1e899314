/*
 * Returns the first provider that ServiceLoader finds for the given interface, creating a new
 * loader and instance on each call, or null when no provider is registered.
 */
package com.calmeto.commonlib.utils;

import java.util.Iterator;
import java.util.ServiceLoader;

/**
 * 通过ServiceLoader加载接口的实现（由@AutoService注册）
 */
public class ServerLoaderUtils {

    public static <T> T load(Class<T> service) {
        Iterator<T> iterator = ServiceLoader.load(service).iterator();
        return iterator.hasNext() ? iterator.next() : null;
    }
}
