/*
 * Caches one instance per service class in a concurrent map and builds each one by reflection on
 * first request.
 */
package kd.sihc.soecadm.business.servicehelper;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * description: 服务工厂，每个服务类只创建一个实例
 */
public final class ServiceFactory {

    /**
     * Keys are the requested classes and values are their instances.
     */
    private static final Map<Class<?>, Object> SERVICES = new ConcurrentHashMap<>();

    private ServiceFactory() {
    }

    public static <T> T getService(Class<T> serviceClass) {
        // After the first call, lookups are a plain map read.
        Object service = SERVICES.get(serviceClass);
        if (service == null) {
            // created outside the map, since a service may ask for others while it is created
            SERVICES.putIfAbsent(serviceClass, newService(serviceClass));
            // Reading back after putIfAbsent ensures every caller gets the stored instance, not
            // one that was discarded.
            service = SERVICES.get(serviceClass);
        }
        return serviceClass.cast(service);
    }

    private static Object newService(Class<?> serviceClass) {
        try {
            // Needs a no-argument constructor the caller may access. Otherwise the reflective
            // exception is wrapped as an IllegalStateException.
            return serviceClass.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot create service " + serviceClass.getName(), e);
        }
    }
}
