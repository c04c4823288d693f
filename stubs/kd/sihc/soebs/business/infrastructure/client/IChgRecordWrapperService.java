/*
 * Stand-in for the sibling product's client of personnel change records.
 */
package kd.sihc.soebs.business.infrastructure.client;

import kd.bos.dataentity.entity.DynamicObject;
import kd.sihc.soebs.common.entity.chgrecord.AddChgRecordBean;

public interface IChgRecordWrapperService {

    void processAppointRemoveRel(DynamicObject arAffair, DynamicObject chgRecord, AddChgRecordBean bean);

    Long getChangeRecordIdWithChgEntityNumberAndChgMode(DynamicObject chgRecord, String entityNumber, String chgMode);
}
