/*
 * Immutable carrier for data written back from a dispatch batch to one waiting-dispatch row. It
 * holds the batch id and bill number, the activity status, the planned and actual effective dates
 * and the probation period. Every field is final and is set once in the constructor.
 */
package kd.sihc.soecadm.common.dto.disp;

import java.util.Date;

/**
 * description: 发文明细回写待发文人员的数据：发文单、活动状态、计划与实际生效日期、试用期
 */
public class TransDispBatchData2WaitDispDto {

    /**
     * The row that receives the data.
     */
    private final long waitDispId;

    private final long dispBatchId;

    private final String dispBatchBillNo;

    private final String activityStatus;

    private final Date planEffectDate;

    /**
     * The Date references passed in are stored as given, so a change the caller later makes to
     * those objects shows through the getters.
     */
    private final Date actuallyEffectDate;

    /**
     * An int, so it cannot be null.
     */
    private final int probtionPeriod;

    /**
     * All seven values are required at construction, since no setters exist.
     */
    public TransDispBatchData2WaitDispDto(long waitDispId, long dispBatchId, String dispBatchBillNo,
            String activityStatus, Date planEffectDate, Date actuallyEffectDate, int probtionPeriod) {
        this.waitDispId = waitDispId;
        this.dispBatchId = dispBatchId;
        this.dispBatchBillNo = dispBatchBillNo;
        this.activityStatus = activityStatus;
        this.planEffectDate = planEffectDate;
        this.actuallyEffectDate = actuallyEffectDate;
        this.probtionPeriod = probtionPeriod;
    }

    public long getWaitDispId() {
        return waitDispId;
    }

    public long getDispBatchId() {
        return dispBatchId;
    }

    public String getDispBatchBillNo() {
        return dispBatchBillNo;
    }

    public String getActivityStatus() {
        return activityStatus;
    }

    public Date getPlanEffectDate() {
        return planEffectDate;
    }

    public Date getActuallyEffectDate() {
        return actuallyEffectDate;
    }

    public int getProbtionPeriod() {
        return probtionPeriod;
    }
}
