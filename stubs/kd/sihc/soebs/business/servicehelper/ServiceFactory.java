/*
 * Stand-in for the sibling product's service factory: one instance of any requested class.
 */
package kd.sihc.soebs.business.servicehelper;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ServiceFactory {

    private static final Map<Class<?>, Object> SERVICES = new ConcurrentHashMap<>();

    private ServiceFactory() {
    }

    public static <T> T getService(Class<T> serviceClass) {
        if (!SERVICES.containsKey(serviceClass)) {
            try {
                SERVICES.putIfAbsent(serviceClass, serviceClass.getDeclaredConstructor().newInstance());
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot create service " + serviceClass.getName(), e);
            }
        }
        return serviceClass.cast(SERVICES.get(serviceClass));
    }
}
