package kd.sihc.soecadm.business.application.service.convo;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.PreparePropertysEventArgs;

/**
 * description: 谈话应用服务
 */
public interface IConvoApplicationService {

    /**
     * 加载谈话字段
     *
     * @param args 加载字段参数
     */
    void addProperty(PreparePropertysEventArgs args);

    /**
     * 弹窗录入值写入谈话
     *
     * @param convo    谈话
     * @param inpConvo 弹窗录入值
     */
    void setValueHandle(DynamicObject convo, DynamicObject inpConvo);

    /**
     * 保存谈话
     *
     * @param convoList 谈话
     */
    void updateConvo(List<DynamicObject> convoList);

    /**
     * 保存谈话，为空时不保存
     *
     * @param convo 谈话
     */
    void updateConvo(DynamicObject convo);

    /**
     * 完成谈话
     *
     * @param convos 谈话
     */
    void completeConvo(DynamicObject[] convos);
}
