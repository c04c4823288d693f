/*
 * Stand-in for the HR platform's extension plugin factory: finds the plugins registered for an
 * extension point; none is registered unless a customer registers one.
 */
package kd.hr.hbp.business.service.diff;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class HRPlugInProxyFactory {

    private static final Map<String, List<Object>> PLUGINS = new ConcurrentHashMap<>();

    private HRPlugInProxyFactory() {
    }

    public static void register(String extPointKey, Object plugin) {
        PLUGINS.computeIfAbsent(extPointKey, key -> new ArrayList<>()).add(plugin);
    }

    @SuppressWarnings("unchecked")
    public static <T> HRPluginProxy<T> create(Object owner, Class<T> type, String extPointKey, Object context) {
        return new HRPluginProxy<>((List<T>) (List<?>) PLUGINS.getOrDefault(extPointKey, new ArrayList<>()));
    }
}
