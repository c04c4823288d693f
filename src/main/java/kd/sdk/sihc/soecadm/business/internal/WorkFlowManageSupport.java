/*
 * Compares where two bills sit in an appointment workflow by reading the step numbers of activity
 * rows. The relation method scans the given infos in order and answers from the first one that
 * holds both bills. getStep finds one bill's step within a single info.
 */
package kd.sdk.sihc.soecadm.business.internal;

import java.util.OptionalInt;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * description: 任免流程管理支持。任免信息的流程活动在分录 activityentry 中，每行为一个活动：
 * 单据标识 activitybill、步骤序号 stepno
 */
public class WorkFlowManageSupport {

    /** 有一方不在流程中 */
    private static final String RELATION_NONE = "0";

    /** 同一步骤（并行） */
    private static final String RELATION_PARALLEL = "1";

    /** 关联单据在后 */
    private static final String RELATION_AFTER = "2";

    /** 关联单据在前，须先完成 */
    private static final String RELATION_BEFORE = "3";

    /**
     * 取单据与关联单据在任免流程中的活动关系，以第一个两者都在其流程中的任免信息为准
     *
     * @param appRemInfos         任免信息
     * @param billIdentify        单据标识
     * @param relatedBillIdentify 关联单据标识
     * @return 关系：0 无关系，1 并行，2 关联单据在后，3 关联单据在前
     */
    public String getActivityRelationByBillsAndIds(DynamicObject[] appRemInfos, Long billIdentify, Long relatedBillIdentify) {
        for (DynamicObject appRemInfo : appRemInfos) {
            OptionalInt billStep = getStep(appRemInfo, billIdentify);
            OptionalInt relatedStep = getStep(appRemInfo, relatedBillIdentify);
            if (billStep.isPresent() && relatedStep.isPresent()) {
                // The comparison is compare(related, bill). For example, with the bill at step 2,
                // a related bill at step 3 gives 1, so "2" (related later); at step 1 it gives -1,
                // so "3"; an equal step gives "1".
                int order = Integer.compare(relatedStep.getAsInt(), billStep.getAsInt());
                return order == 0 ? RELATION_PARALLEL : order > 0 ? RELATION_AFTER : RELATION_BEFORE;
            }
        }
        // Also returned when the array is empty or when no info contains both bills.
        return RELATION_NONE;
    }

    /**
     * Returns the step of the first activity row whose bill id matches, or empty when none does.
     * billIdentify must not be null, because it is unboxed for the == against the primitive id.
     */
    private OptionalInt getStep(DynamicObject appRemInfo, Long billIdentify) {
        return appRemInfo.getDynamicObjectCollection("activityentry").stream()
                .filter(activity -> activity.getLong("activitybill") == billIdentify)
                .mapToInt(activity -> activity.getInt("stepno")).findFirst();
    }
}
