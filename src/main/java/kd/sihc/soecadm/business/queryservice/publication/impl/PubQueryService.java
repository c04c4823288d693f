/*
 * Loads publication persons from the soecadm_pubper entity by id.
 */
package kd.sihc.soecadm.business.queryservice.publication.impl;

import java.util.Arrays;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.sihc.soecadm.business.queryservice.publication.IPubQueryService;

/**
 * description: 公示查询服务
 */
public class PubQueryService implements IPubQueryService {

    /**
     * Shared helper for the publication person entity.
     */
    private static final HRBaseServiceHelper PUB_PER_HELPER = new HRBaseServiceHelper("soecadm_pubper");

    @Override
    public List<DynamicObject> getPubPerByIdList(List<Long> pubPerIdList) {
        QFilter idFilter = new QFilter("id", "in", pubPerIdList);
        // The list from Arrays.asList is fixed-size.
        return Arrays.asList(PUB_PER_HELPER.loadDynamicObjectArray(new QFilter[] {idFilter}));
    }
}
