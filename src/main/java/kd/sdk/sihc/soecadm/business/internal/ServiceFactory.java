/*
 * Lets SDK code fetch services by forwarding each lookup unchanged to the business module's
 * service factory.
 */
package kd.sdk.sihc.soecadm.business.internal;

/**
 * description: SDK 服务工厂，取任免的服务
 */
public final class ServiceFactory {

    private ServiceFactory() {
    }

    public static <T> T getService(Class<T> serviceClass) {
        return kd.sihc.soecadm.business.servicehelper.ServiceFactory.getService(serviceClass);
    }
}
