/*
 * Builds display names for the proposed appointment and removal positions of registrations, and
 * moves validity status between appointment infos and their registration. Names come from the
 * infos that the query service returns, split by appremtype into the two fields. A registration
 * becomes effective only once all of its infos are, while marking infos as waiting sets their
 * registrations back to waiting.
 */
package kd.sihc.soecadm.business.domain.appremreg.service;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.sihc.soecadm.business.queryservice.AppRemRegQueryService;
import kd.sihc.soecadm.business.servicehelper.ServiceFactory;
import kd.sihc.soecadm.common.enums.appremreg.AppRemValidStatusEnum;

/**
 * description: 任免登记领域服务
 */
public class AppRemRegService {

    private static final HRBaseServiceHelper REG = new HRBaseServiceHelper("soecadm_appremreg");

    private static final HRBaseServiceHelper APP_REM = new HRBaseServiceHelper("soecadm_apprem");

    /**
     * 生成任免登记的拟任职务名称（apositionname）和拟免职务名称（rpositionname），多个以“、”连接
     *
     * @param appRemRegIds 任免登记id
     * @param withOrg      名称前是否加部门名称
     * @return 任免登记id -> 字段 -> 名称
     */
    public Map<Long, Map<String, String>> generatePositionName(List<Long> appRemRegIds, boolean withOrg) {
        Map<Long, Map<String, String>> nameMaps = new HashMap<>(appRemRegIds.size());
        for (Long appRemRegId : appRemRegIds) {
            // The query service is called once per registration id, so cost grows with the size of
            // the list.
            List<DynamicObject> infos = Arrays.asList(queryService().getAppRemInfos(appRemRegId));
            Map<String, String> nameMap = new HashMap<>(2);
            nameMap.put("apositionname", joinNames(infos, "1", withOrg));
            nameMap.put("rpositionname", joinNames(infos, "2", withOrg));
            nameMaps.put(appRemRegId, nameMap);
        }
        return nameMaps;
    }

    /**
     * Keeps the infos of the given appremtype and names each by its position, or by its job if
     * there is no position. When asked, the department name is prefixed with no separator.
     * Nameless entries are dropped and the rest are joined with "、". For example, with withOrg
     * true, two matching infos with positions A and B under orgs X and Y give "XA、YB". When
     * nothing matches, the result is an empty string.
     */
    private static String joinNames(List<DynamicObject> infos, String appRemType, boolean withOrg) {
        return infos.stream().filter(info -> appRemType.equals(info.getString("appremtype"))).map(info -> {
            String name = info.get("position") != null ? info.getString("position.name") : info.getString("job.name");
            return withOrg && name != null && info.get("adminorg.name") != null ? info.getString("adminorg.name") + name : name;
        }).filter(Objects::nonNull).collect(Collectors.joining("、"));
    }

    /**
     * 任免信息生效，其任免登记在全部任免信息生效时生效
     *
     * @param appRem 任免信息
     */
    public void updateAppRemEffect(DynamicObject appRem) {
        String done = AppRemValidStatusEnum.VALID_DONE.getKey();
        // The info is reloaded by its key and must exist in storage. It is saved before the
        // registration check below.
        DynamicObject stored = APP_REM.queryOne(appRem.getPkValue());
        stored.set("validstatus", done);
        APP_REM.updateOne(stored);
        DynamicObject reg = REG.queryOne(stored.getLong("appremregid"));
        // allMatch over no infos is true, so a registration without infos is also set to done. A
        // registration that cannot be found is skipped.
        if (reg != null && Arrays.stream(queryService().getAppRemInfos(reg.getLong("id")))
                .allMatch(info -> done.equals(info.getString("validstatus")))) {
            reg.set("validstatus", done);
            REG.updateOne(reg);
        }
    }

    /**
     * 任免信息所属的任免登记置为待生效
     *
     * @param appRems 任免信息
     */
    public void updateAppRemValidWait(List<DynamicObject> appRems) {
        // Boxed ids are deduplicated, so a registration shared by several infos is loaded and
        // saved once.
        Object[] appRemRegIds = appRems.stream().map(appRem -> appRem.getLong("appremregid")).distinct().toArray();
        DynamicObject[] regs = REG.loadDynamicObjectArray(appRemRegIds);
        Arrays.stream(regs).forEach(reg -> reg.set("validstatus", AppRemValidStatusEnum.VALID_WAIT.getKey()));
        REG.update(regs);
    }

    /**
     * The service is fetched from the factory on every call rather than held in a field.
     */
    private static AppRemRegQueryService queryService() {
        return ServiceFactory.getService(AppRemRegQueryService.class);
    }
}
