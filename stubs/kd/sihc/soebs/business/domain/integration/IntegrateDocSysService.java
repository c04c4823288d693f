/*
 * Stand-in for the sibling product's document/OA system integration: each pushed outgoing
 * dispatch bill is recorded as a row of "soebs_outgoingmsg" (entity, bill id, bill number, time).
 */
package kd.sihc.soebs.business.domain.integration;

import java.util.Date;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public class IntegrateDocSysService {

    private static final IntegrateDocSysService INSTANCE = new IntegrateDocSysService();

    private static final HRBaseServiceHelper OUTGOING_MSG = new HRBaseServiceHelper("soebs_outgoingmsg");

    private IntegrateDocSysService() {
    }

    public static IntegrateDocSysService getInstance() {
        return INSTANCE;
    }

    public void pushOutgoingMsg(List<DynamicObject> dispBatches) {
        for (DynamicObject dispBatch : dispBatches) {
            DynamicObject msg = OUTGOING_MSG.generateEmptyDynamicObject();
            msg.set("entity", dispBatch.getDynamicObjectType().getName());
            msg.set("billid", dispBatch.getLong("id"));
            msg.set("billno", dispBatch.getString("billno"));
            msg.set("pushtime", new Date());
            OUTGOING_MSG.saveOne(msg);
        }
    }
}
