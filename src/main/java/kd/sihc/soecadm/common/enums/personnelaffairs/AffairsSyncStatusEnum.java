/*
 * Maps each sync outcome of an appointment/removal affair to the code stored in affresult or
 * syncstatus.
 */
package kd.sihc.soecadm.common.enums.personnelaffairs;

/**
 * description: 任免事务同步状态（affresult、syncstatus），未同步为 "0"
 */
public enum AffairsSyncStatusEnum {
    /**
     * "1" success, "2" syncing, "3" failed, "4" exception, as the affair tests expect.
     */
    SYNSUCCESS("1"),
    SYNING("2"),
    SYNFAILD("3"),
    SYNEXCEPTION("4");

    private final String number;

    AffairsSyncStatusEnum(String number) {
        this.number = number;
    }

    public String getNumber() {
        return number;
    }
}
