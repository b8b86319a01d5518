/*
 * Loads and caches Properties for each event from a class-path resource named after the event; all
 * access is synchronized on the class.
 */
package com.valbedor.mobilepayment;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * 读取事件的预置属性：类路径上的"事件名.properties"，每个事件只读一次；没有时为null
 */
public final class PropertiesLoader {
    private static final Map<String, Properties> cache = new HashMap<>();

    private PropertiesLoader() {
    }

    public static synchronized Properties getProperties(String eventName) {
        // Uses containsKey rather than get because a missing or unreadable file is cached as null
        // and must not be read again.
        if (cache.containsKey(eventName)) {
            return cache.get(eventName);
        }
        Properties props = null;
        InputStream in = PropertiesLoader.class.getClassLoader().getResourceAsStream(eventName + ".properties");
        if (in != null) {
            try {
                props = new Properties();
                props.load(in);
            } catch (IOException e) {
                // A partly read file is discarded rather than returned.
                props = null;
            } finally {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
        cache.put(eventName, props);
        return props;
    }
}
