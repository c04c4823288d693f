/*
 * Mutable carrier for one org process row: the process id is fixed at construction, while entity
 * number, bill id and employee are set afterwards and read when SOECADMOrgProcessServiceHelper
 * saves the row.
 */
package kd.sdk.sihc.soecadm.business.helper.args;

/**
 * description: 组织过程数据
 */
public class OrgProcessDTO {

    private final long orgProcessId;

    private String entityNumber;

    /**
     * The bill id is primitive, so an unset bill id reads as 0, whereas employeeId is boxed and
     * can stay null.
     */
    private long billId;

    private Long employeeId;

    public OrgProcessDTO(long orgProcessId) {
        this.orgProcessId = orgProcessId;
    }

    public long getOrgProcessId() {
        return orgProcessId;
    }

    public String getEntityNumber() {
        return entityNumber;
    }

    public void setEntityNumber(String entityNumber) {
        this.entityNumber = entityNumber;
    }

    public long getBillId() {
        return billId;
    }

    public void setBillId(long billId) {
        this.billId = billId;
    }

    public Long getEmployeeId() {
        return employeeId;
    }

    public void setEmployeeId(Long employeeId) {
        this.employeeId = employeeId;
    }
}
