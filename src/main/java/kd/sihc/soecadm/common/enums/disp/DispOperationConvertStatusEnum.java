/*
 * Acts as a lookup table from a dispatch operation key to the four statuses the bill, dispatch, OA
 * sync and wait-dispatch persons take after it. Each constant fixes one row, read through its
 * getters.
 */
package kd.sihc.soecadm.common.enums.disp;

/**
 * description: 发文操作与状态转换。常量名为操作标识的大写；后缀 OA/OAY 为同步OA（不需审批/需审批），
 * N 为使用模板但既不审批也不同步OA。
 * 单据状态 billstatus：A 暂存、B 已提交、C 已审核、F 已废弃、G 待重新提交；
 * 发文状态 dispbillstatus：A 暂存、B 审批中、C 待发文、D 已发文、E 已作废；
 * OA状态 oabillstatus：0 不同步、1 待同步；
 * 待发文人员活动状态 activitystatus：0 待处理、1 已完成、3 处理中。
 */
public enum DispOperationConvertStatusEnum {

    /**
     * Columns in order: operation key, billstatus, dispbillstatus, oabillstatus, activitystatus.
     * Saves keep the persons in 3 (in process).
     */
    SAVE("save", "A", "A", "0", "3"),
    SAVEN("saveN", "A", "A", "0", "3"),
    SAVEOA("saveOA", "A", "A", "1", "3"),
    SAVEOAY("saveOAY", "A", "A", "1", "3"),
    SAVEAFTERREJECT("saveAFTERREJECT", "G", "A", "0", "3"),
    SAVEAFTERREJECTOAY("saveAFTERREJECTOAY", "G", "A", "1", "3"),
    SUBMIT("submit", "B", "B", "0", "3"),
    /**
     * Without approval, submit goes straight to C (awaiting dispatch), skipping B (under
     * approval).
     */
    SUBMITN("submitN", "B", "C", "0", "3"),
    SUBMITOA("submitOA", "B", "C", "1", "3"),
    /**
     * Approval plus OA sync: the dispatch stays at B (under approval) and OA is 1 (to sync).
     */
    SUBMITOAY("submitOAY", "B", "B", "1", "3"),
    AUDIT("audit", "C", "C", "0", "3"),
    AUDITOAY("auditOAY", "C", "C", "1", "3"),
    REJECT("reject", "G", "A", "0", "3"),
    REJECTOAY("rejectOAY", "G", "A", "1", "3"),
    /**
     * Deletes put the persons back to 0 (pending), so they can be drafted into another dispatch.
     */
    DELETE("delete", "A", "A", "0", "0"),
    DELETEN("deleteN", "A", "A", "0", "0"),
    DELETEOA("deleteOA", "A", "A", "1", "0"),
    DELETEOAY("deleteOAY", "A", "A", "1", "0"),
    /**
     * Completing dispatch is the only path to D (dispatched) and activitystatus 1 (done).
     */
    COMPLETEDISP("completedisp", "C", "D", "0", "1"),
    COMPLETEDISPDIRECT("completedispdirect", "C", "D", "0", "1"),
    /**
     * Discard sets the bill to F, the dispatch to E and returns the persons to 0.
     */
    DISCARD("discard", "F", "E", "0", "0");

    private final String operateKey;

    private final String billStatus;

    private final String dispBillStatus;

    private final String oAbillstatus;

    private final String activityStatus;

    DispOperationConvertStatusEnum(String operateKey, String billStatus, String dispBillStatus, String oAbillstatus,
            String activityStatus) {
        this.operateKey = operateKey;
        this.billStatus = billStatus;
        this.dispBillStatus = dispBillStatus;
        this.oAbillstatus = oAbillstatus;
        this.activityStatus = activityStatus;
    }

    public String getOperateKey() {
        return operateKey;
    }

    public String getBillStatus() {
        return billStatus;
    }

    public String getDispBillStatus() {
        return dispBillStatus;
    }

    public String getOAbillstatus() {
        return oAbillstatus;
    }

    public String getActivityStatus() {
        return activityStatus;
    }
}
