/*
 * Turns the current user's permission rows for a dimension and an entity into a single dimension
 * value result.
 */
package kd.sihc.soecadm.business.application.external;

import java.util.Arrays;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hbp.common.model.DimValueResult;
import kd.sihc.soecadm.business.domain.appremreg.service.AuthorityDomainService;

/**
 * description: 权限外部服务
 */
public class AuthorityExternalService {

    private AuthorityExternalService() {
    }

    /**
     * 当前用户在业务对象上的维度权限值，没有权限时为 null
     *
     * @param dimId        维度
     * @param entityNumber 业务对象
     * @return 维度值
     */
    public static DimValueResult getDimValueResult(String dimId, String entityNumber) {
        DynamicObject[] perms = AuthorityDomainService.getUserPerms(RequestContext.get().getCurrUserId(), entityNumber, dimId);
        // No rows yields null. Otherwise the all-flag is true if any row grants all, and the value
        // list keeps every row's value in order, duplicates included.
        return perms.length == 0 ? null : new DimValueResult(Arrays.stream(perms).anyMatch(perm -> perm.getBoolean("all")),
                Arrays.stream(perms).map(perm -> perm.getString("value")).collect(Collectors.toList()));
    }
}
