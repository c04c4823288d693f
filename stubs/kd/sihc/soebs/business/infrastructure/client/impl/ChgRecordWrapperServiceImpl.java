/*
 * Stand-in for the sibling product's client of personnel change records: a change record lists
 * the rows it changed in its entry "entryentity" (entitynumber, chgmode, dataid) and is given the
 * relation changes of its affair.
 */
package kd.sihc.soebs.business.infrastructure.client.impl;

import kd.bos.dataentity.entity.DynamicObject;
import kd.sihc.soebs.business.infrastructure.client.IChgRecordWrapperService;
import kd.sihc.soebs.common.entity.chgrecord.AddChgRecordBean;

public class ChgRecordWrapperServiceImpl implements IChgRecordWrapperService {

    @Override
    public void processAppointRemoveRel(DynamicObject arAffair, DynamicObject chgRecord, AddChgRecordBean bean) {
        chgRecord.set("araffair", arAffair.getLong("id"));
        chgRecord.set("beforeremoverel", bean.getBeforeRemoveDyn());
        chgRecord.set("afterremoverel", bean.getAfterRemoveDyn());
        chgRecord.set("afterappointrel", bean.getAfterAppointDyn());
        chgRecord.set("newempposorgrel", bean.getNewEmpPosOrgRelId());
    }

    /** The id of the row of that entity the record changed in that mode, or 0. */
    @Override
    public Long getChangeRecordIdWithChgEntityNumberAndChgMode(DynamicObject chgRecord, String entityNumber,
            String chgMode) {
        return chgRecord.getDynamicObjectCollection("entryentity").stream()
                .filter(row -> entityNumber.equals(row.getString("entitynumber")) && chgMode.equals(row.getString("chgmode")))
                .map(row -> row.getLong("dataid")).findFirst().orElse(0L);
    }
}
