/*
 * Stand-in for the sibling product's change record bean: the relation rows an affair changed.
 */
package kd.sihc.soebs.common.entity.chgrecord;

import kd.bos.dataentity.entity.DynamicObject;

public class AddChgRecordBean {

    private DynamicObject afterAppointDyn;

    private Long newEmpPosOrgRelId;

    private DynamicObject beforeRemoveDyn;

    private DynamicObject afterRemoveDyn;

    public DynamicObject getAfterAppointDyn() {
        return afterAppointDyn;
    }

    public void setAfterAppointDyn(DynamicObject afterAppointDyn) {
        this.afterAppointDyn = afterAppointDyn;
    }

    public Long getNewEmpPosOrgRelId() {
        return newEmpPosOrgRelId;
    }

    public void setNewEmpPosOrgRelId(Long newEmpPosOrgRelId) {
        this.newEmpPosOrgRelId = newEmpPosOrgRelId;
    }

    public DynamicObject getBeforeRemoveDyn() {
        return beforeRemoveDyn;
    }

    public void setBeforeRemoveDyn(DynamicObject beforeRemoveDyn) {
        this.beforeRemoveDyn = beforeRemoveDyn;
    }

    public DynamicObject getAfterRemoveDyn() {
        return afterRemoveDyn;
    }

    public void setAfterRemoveDyn(DynamicObject afterRemoveDyn) {
        this.afterRemoveDyn = afterRemoveDyn;
    }
}
