/*
 * Input holder for validating an appointment-removal date. It carries the entered date, the
 * person, record and registration ids, and the organisation and post details. It also carries
 * flags for the kind of appointment and the calling form. Fields are set one by one and are not
 * checked here.
 */
package kd.sihc.soecadm.common.dto.datecompare;

import java.util.Date;

import kd.sihc.soecadm.common.enums.personnelaffairs.AppRemTypeEnum;

/**
 * description: 任免日期校验入参：录入的日期与任免人员、任免类型、组织与岗位/职位
 */
public class DateValidateDTO {

    /**
     * The date being validated; it is null until set.
     */
    private Date inputDate;

    /**
     * Primitive ids such as this one read 0 until set.
     */
    private long appRemPerId;

    /**
     * Null until a type is chosen.
     */
    private AppRemTypeEnum appRemType;

    private long employeeId;

    private long companyId;

    private long adminOrgId;

    /**
     * Free text, null when not set.
     */
    private String postPattern;

    /**
     * Boxed, so it can be null when the post pattern uses a position rather than a job.
     */
    private Long jobId;

    /**
     * Boxed, so it can be null when a job is used instead.
     */
    private Long positionId;

    private long appRemId;

    private long appRemRegId;

    /**
     * Boxed flags like this one have three states: true, false, or null when never set.
     */
    private Boolean samePerAuth;

    private Boolean mainApp;

    /**
     * Primitive, so it defaults to false.
     */
    private boolean fullTimeApp;

    /**
     * Null means the caller never set it, which differs from false.
     */
    private Boolean validate;

    /**
     * Identifier of the calling form.
     */
    private String formId;

    /**
     * Id of the record on the calling form; 0 until set.
     */
    private long entityId;

    /**
     * A three-state flag like the other boxed Boolean fields.
     */
    private Boolean tgtInp;

    /**
     * Defaults to false.
     */
    private boolean addRecord;

    public Date getInputDate() {
        return inputDate;
    }

    public void setInputDate(Date inputDate) {
        this.inputDate = inputDate;
    }

    public void setAppRemPerId(long appRemPerId) {
        this.appRemPerId = appRemPerId;
    }

    public AppRemTypeEnum getAppRemType() {
        return appRemType;
    }

    public void setAppRemType(AppRemTypeEnum appRemType) {
        this.appRemType = appRemType;
    }

    public long getEmployeeId() {
        return employeeId;
    }

    public void setEmployeeId(long employeeId) {
        this.employeeId = employeeId;
    }

    public void setCompanyId(long companyId) {
        this.companyId = companyId;
    }

    public void setAdminOrgId(long adminOrgId) {
        this.adminOrgId = adminOrgId;
    }

    public String getPostPattern() {
        return postPattern;
    }

    public void setPostPattern(String postPattern) {
        this.postPattern = postPattern;
    }

    public Long getJobId() {
        return jobId;
    }

    public void setJobId(Long jobId) {
        this.jobId = jobId;
    }

    public Long getPositionId() {
        return positionId;
    }

    public void setPositionId(Long positionId) {
        this.positionId = positionId;
    }

    public void setAppRemId(long appRemId) {
        this.appRemId = appRemId;
    }

    public void setAppRemRegId(long appRemRegId) {
        this.appRemRegId = appRemRegId;
    }

    public void setSamePerAuth(Boolean samePerAuth) {
        this.samePerAuth = samePerAuth;
    }

    public Boolean getMainApp() {
        return mainApp;
    }

    public void setMainApp(Boolean mainApp) {
        this.mainApp = mainApp;
    }

    public void setFullTimeApp(boolean fullTimeApp) {
        this.fullTimeApp = fullTimeApp;
    }

    public Boolean getValidate() {
        return validate;
    }

    public void setValidate(Boolean validate) {
        this.validate = validate;
    }

    public void setFormId(String formId) {
        this.formId = formId;
    }

    public long getEntityId() {
        return entityId;
    }

    public void setEntityId(long entityId) {
        this.entityId = entityId;
    }

    public void setTgtInp(Boolean tgtInp) {
        this.tgtInp = tgtInp;
    }

    public boolean isAddRecord() {
        return addRecord;
    }

    public void setAddRecord(boolean addRecord) {
        this.addRecord = addRecord;
    }

    @Override
    public String toString() {
        // Lists every field, including those without getters, so a logged object shows the full
        // input.
        return "DateValidateDTO{inputDate=" + inputDate + ", appRemPerId=" + appRemPerId + ", appRemType=" + appRemType
                + ", employeeId=" + employeeId + ", companyId=" + companyId + ", adminOrgId=" + adminOrgId
                + ", postPattern=" + postPattern + ", jobId=" + jobId + ", positionId=" + positionId
                + ", appRemId=" + appRemId + ", appRemRegId=" + appRemRegId + ", samePerAuth=" + samePerAuth
                + ", mainApp=" + mainApp + ", fullTimeApp=" + fullTimeApp + ", validate=" + validate
                + ", formId=" + formId + ", entityId=" + entityId + ", tgtInp=" + tgtInp + ", addRecord=" + addRecord
                + "}";
    }
}
