/*
 * Builds attachment lists as plain mutable maps. One path takes the bos_attachment rows whose
 * interid matches a registration, optionally together with its appointment infos. The other takes
 * extension-supplied extras, filtered to those that have a url.
 */
package kd.sihc.soecadm.business.application.service.allattachmentdownload;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.sihc.soecadm.business.queryservice.AppRemRegQueryService;
import kd.sihc.soecadm.business.servicehelper.ServiceFactory;

/**
 * description: 附件下载应用服务，附件为 bos_attachment 中挂在单据上的行
 */
public class AllAttachmentDownloadApplicationService {

    private static final HRBaseServiceHelper ATTACHMENT = new HRBaseServiceHelper("bos_attachment");

    /**
     * 任免登记的附件
     *
     * @param appRemRegId  任免登记id
     * @param withAppRems  是否包括其任免信息的附件
     * @return 附件（可追加）
     */
    public List<Map<String, Object>> getAppRemRegAtt(long appRemRegId, boolean withAppRems) {
        // The registration id always leads the key list, and withAppRems appends each info id. For
        // example, registration 10 with infos 11 and 12 queries interid in (10, 11, 12).
        List<Object> pks = new ArrayList<>();
        pks.add(appRemRegId);
        if (withAppRems) {
            Arrays.stream(ServiceFactory.getService(AppRemRegQueryService.class).getAppRemInfos(appRemRegId))
                    .forEach(appRem -> pks.add(appRem.getLong("id")));
        }
        // Each row's values are copied into a new HashMap, so callers can append or edit entries
        // without touching the query result.
        return Arrays.stream(ATTACHMENT.query("", new QFilter[] {new QFilter("interid", "in", pks)}))
                .map(attachment -> (Map<String, Object>) new HashMap<>(attachment.getValues())).collect(Collectors.toList());
    }

    /**
     * 扩展提供的额外附件转为附件，没有下载地址的不算
     *
     * @param extraAttachments 额外附件
     * @return 附件
     */
    public List<Map<String, Object>> generateListMapOfExtraAttachments(List<Map<String, Object>> extraAttachments) {
        // Only extras whose url key is missing or null are dropped, and each kept map is a shallow
        // copy.
        return extraAttachments.stream().filter(extra -> extra.get("url") != null)
                .map(extra -> (Map<String, Object>) new HashMap<>(extra)).collect(Collectors.toList());
    }
}
