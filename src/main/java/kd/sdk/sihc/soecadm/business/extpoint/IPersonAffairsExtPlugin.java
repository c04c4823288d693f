/*
 * Extension point that receives the JSON change result after an affair takes effect, so it can
 * handle business data.
 */
package kd.sdk.sihc.soecadm.business.extpoint;

import com.alibaba.fastjson.JSONObject;

/**
 * description: 任免工单扩展，工单生效后处理业务数据（isChangeCadreInfo、cadreTypeId、appRemAffairId）
 */
public interface IPersonAffairsExtPlugin {

    void afterAffairEffectHandleBizData(JSONObject chgResult);
}
