/*
 * Reads a user's permission rows for one business object and permission item, and turns them into
 * an authorized-organization result: a full-access flag plus the organization values of the rows.
 */
package kd.sihc.soecadm.business.domain.appremreg.service;

import java.util.Arrays;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.model.AuthorizedOrgResult;

/**
 * description: 权限领域服务。用户权限行 perm_userperm：user、entitynum、permitem（权限项或维度）、all（全部）、value（组织或维度值）
 */
public class AuthorityDomainService {

    /**
     * Only static methods are offered, so the class is never instantiated.
     */
    private AuthorityDomainService() {
    }

    /**
     * 用户在业务对象的权限项上有权的行政组织
     *
     * @param userId       用户
     * @param appId        应用
     * @param entityNumber 业务对象
     * @param permItemId   权限项
     * @return 有权组织
     */
    public static AuthorizedOrgResult getUserAdminOrg(long userId, String appId, String entityNumber, String permItemId) {
        DynamicObject[] perms = getUserPerms(userId, entityNumber, permItemId);
        // Full access is set if any row has all checked, but the value list still takes every row.
        // No rows give false with an empty list.
        return new AuthorizedOrgResult(Arrays.stream(perms).anyMatch(perm -> perm.getBoolean("all")),
                Arrays.stream(perms).map(perm -> perm.getLong("value")).collect(Collectors.toList()));
    }

    public static DynamicObject[] getUserPerms(long userId, String entityNumber, String permItemId) {
        // Only all and value are selected, and all three filters must match.
        return new HRBaseServiceHelper("perm_userperm").query("all,value", new QFilter[] {new QFilter("user", "=", userId),
            new QFilter("entitynum", "=", entityNumber), new QFilter("permitem", "=", permItemId)});
    }
}
