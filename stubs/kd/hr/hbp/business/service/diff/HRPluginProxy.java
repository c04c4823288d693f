/*
 * Stand-in for the HR platform's extension plugin proxy: calls each plugin, or once with no plugin
 * when none is registered.
 */
package kd.hr.hbp.business.service.diff;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

public class HRPluginProxy<T> {

    private final List<T> plugins;

    HRPluginProxy(List<T> plugins) {
        this.plugins = plugins;
    }

    public <R> List<R> callReplace(Function<T, R> call) {
        List<R> results = new ArrayList<>();
        if (plugins.isEmpty()) {
            results.add(call.apply(null));
        }
        plugins.forEach(plugin -> results.add(call.apply(plugin)));
        return results;
    }
}
