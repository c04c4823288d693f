package kd.sihc.soecadm.business.application.service.outaudit;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.PreparePropertysEventArgs;

/**
 * description: 对外核准应用服务
 */
public interface IOutAuditApplicationService {

    /**
     * 加载对外核准字段
     *
     * @param args 加载字段参数
     */
    void addProperty(PreparePropertysEventArgs args);

    /**
     * 弹窗录入值写入对外核准，分录行的值优先
     *
     * @param outAudit      对外核准
     * @param inpOutAudit   弹窗录入值
     * @param outAuditEntry 对应的分录行，可为空
     */
    void setValueHandle(DynamicObject outAudit, DynamicObject inpOutAudit, DynamicObject outAuditEntry);

    /**
     * 弹窗录入值写入对外核准
     *
     * @param outAudit    对外核准
     * @param inpOutAudit 弹窗录入值
     */
    void setValueHandle(DynamicObject outAudit, DynamicObject inpOutAudit);

    /**
     * 保存对外核准
     *
     * @param outAuditList 对外核准
     */
    void updateOutAudit(List<DynamicObject> outAuditList);

    /**
     * 保存对外核准，为空时不保存
     *
     * @param outAudit 对外核准
     */
    void updateOutAudit(DynamicObject outAudit);

    /**
     * 完成对外核准
     *
     * @param outAudits 对外核准
     */
    void completeOutAudit(DynamicObject[] outAudits);
}
