/*
 * Static facade that looks up the org process domain service through the service factory and
 * returns its rule, always calling it with the flag set to true.
 */
package kd.sdk.sihc.soecadm.business.helper;

import kd.sihc.soecadm.business.domain.process.OrgProcessHandleDomainService;
import kd.sihc.soecadm.business.servicehelper.ServiceFactory;

/**
 * description: 任免服务助手
 */
public class SOECADMServiceHelper {

    private SOECADMServiceHelper() {
    }

    /**
     * 组织过程规则，"2" 按员工的组织过程数据判断
     *
     * @return 规则
     */
    public static String getOrgProcessRule() {
        return ServiceFactory.getService(OrgProcessHandleDomainService.class).getOrgProcessRule(true);
    }
}
