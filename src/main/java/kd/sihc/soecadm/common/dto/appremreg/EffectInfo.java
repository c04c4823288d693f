/*
 * Carries an effective date together with the record and registration it belongs to.
 */
package kd.sihc.soecadm.common.dto.appremreg;

import java.util.Date;

/**
 * description: 任免信息生效日期
 */
public class EffectInfo {

    /**
     * The date may be null when it was never set.
     */
    private Date effectDate;

    /**
     * Boxed, so it stays null until set.
     */
    private Long appRemId;

    /**
     * Set through its setter and printed by toString.
     */
    private Long appRemRegId;

    public Date getEffectDate() {
        return effectDate;
    }

    public void setEffectDate(Date effectDate) {
        this.effectDate = effectDate;
    }

    public Long getAppRemId() {
        return appRemId;
    }

    public void setAppRemId(Long appRemId) {
        this.appRemId = appRemId;
    }

    public void setAppRemRegId(Long appRemRegId) {
        this.appRemRegId = appRemRegId;
    }

    @Override
    public String toString() {
        // Prints the registration id first, then the record id and the date.
        return "EffectInfo{appRemRegId=" + appRemRegId + ", appRemId=" + appRemId + ", effectDate=" + effectDate + "}";
    }
}
