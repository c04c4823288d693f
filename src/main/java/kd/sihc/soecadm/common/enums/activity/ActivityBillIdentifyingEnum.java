/*
 * Gives a name to each activity-bill identifier id used in the appointment/removal process, so
 * code compares against getId() rather than bare numbers.
 */
package kd.sihc.soecadm.common.enums.activity;

/**
 * description: 活动单据标识，id为任免流程活动中的单据标识（activitybill）
 */
public enum ActivityBillIdentifyingEnum {

    /**
     * 考察记录
     */
    SOECADM_INVRECORD(1060L),

    /**
     * 民主测评（待测评人员）
     */
    SOECADM_DEMEVALPER(1070L);

    /**
     * Boxed Long, so compare it with equals against another Long, not with ==.
     */
    private final Long id;

    ActivityBillIdentifyingEnum(Long id) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }
}
