/*
 * Stand-in for the platform's extension plugin proxy: finds the plugins registered for an
 * extension point; none is registered unless a customer registers one.
 */
package kd.bos.extplugin;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

public class PluginProxy<T> {

    private static final Map<String, List<Object>> PLUGINS = new ConcurrentHashMap<>();

    private final List<T> plugins;

    private PluginProxy(List<T> plugins) {
        this.plugins = plugins;
    }

    public static void register(String extPointId, Object plugin) {
        PLUGINS.computeIfAbsent(extPointId, key -> new ArrayList<>()).add(plugin);
    }

    @SuppressWarnings("unchecked")
    public static <T> PluginProxy<T> create(Class<T> type, String extPointId) {
        return new PluginProxy<>((List<T>) (List<?>) PLUGINS.getOrDefault(extPointId, new ArrayList<>()));
    }

    /** Calls each registered plugin; with none, nothing is called. */
    public <R> List<R> callReplaceIfPresent(Function<T, R> call) {
        List<R> results = new ArrayList<>();
        plugins.forEach(plugin -> results.add(call.apply(plugin)));
        return results;
    }
}
