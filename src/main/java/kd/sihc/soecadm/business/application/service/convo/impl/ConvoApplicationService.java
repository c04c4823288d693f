/*
 * Reads and saves soecadm_convo records through one shared helper and copies popup input into them
 * by field name. addProperty and setValueHandle take their field list from
 * EntityFieldUtils.getAllFields for the same entity, so a form loads the same fields the copy can
 * write. Completing is handed to ActivityBillApplicationService.batchThroughTask.
 */
package kd.sihc.soecadm.business.application.service.convo.impl;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.sihc.soecadm.business.application.service.activity.ActivityBillApplicationService;
import kd.sihc.soecadm.business.application.service.convo.IConvoApplicationService;
import kd.sihc.soecadm.business.servicehelper.ServiceFactory;
import kd.sihc.soecadm.common.utils.EntityFieldUtils;

/**
 * description: 谈话应用服务
 */
public class ConvoApplicationService implements IConvoApplicationService {

    private static final String CONVO = "soecadm_convo";

    private static final HRBaseServiceHelper CONVO_HELPER = new HRBaseServiceHelper(CONVO);

    @Override
    public void addProperty(PreparePropertysEventArgs args) {
        args.getFieldKeys().addAll(EntityFieldUtils.getAllFields(CONVO));
    }

    /**
     * Only soecadm_convo fields that the input object also declares are copied. A field missing
     * from the popup keeps its current value on convo, while a declared field whose value is empty
     * overwrites it.
     */
    @Override
    public void setValueHandle(DynamicObject convo, DynamicObject inpConvo) {
        // 弹窗中与谈话同名的字段写入
        EntityFieldUtils.getAllFields(CONVO).stream().filter(inpConvo::containsProperty)
                .forEach(field -> convo.set(field, inpConvo.get(field)));
    }

    @Override
    public void updateConvo(List<DynamicObject> convoList) {
        CONVO_HELPER.update(convoList.toArray(new DynamicObject[0]));
    }

    @Override
    public void updateConvo(DynamicObject convo) {
        if (convo != null) {
            CONVO_HELPER.updateOne(convo);
        }
    }

    @Override
    public void completeConvo(DynamicObject[] convos) {
        ServiceFactory.getService(ActivityBillApplicationService.class).batchThroughTask(convos);
    }
}
