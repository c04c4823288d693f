/*
 * Finds the job grade or job level ids a position may choose from. The chosen field is read from
 * the standard-position, position or job entity, according to the post pattern.
 */
package kd.sihc.soecadm.business.domain.appremreg.service;

import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * description: 职等职级选择范围，取自标准岗位（0）、岗位（1）或职位（2）的 jobgrades、joblevels
 */
public class JobSelectDomainService {

    /**
     * Indexed by the numeric post pattern, where "0", "1" and "2" pick these in order. Any other
     * value throws when parsed or indexed.
     */
    private static final String[] POSITION_ENTITIES = {"hbpm_stposition", "hbpm_positionhr", "hbjm_jobhr"};

    private JobSelectDomainService() {
    }

    public static List<Long> getJobGradeF7RangeByPosition(String postPattern, DynamicObject position) {
        return getRange(postPattern, position, "jobgrades");
    }

    public static List<Long> getJobLevelF7RangeByPosition(String postPattern, DynamicObject position) {
        return getRange(postPattern, position, "joblevels");
    }

    /**
     * 可选范围，null 为不限
     */
    private static List<Long> getRange(String postPattern, DynamicObject position, String rangeField) {
        if (position == null) {
            return null;
        }
        DynamicObject stored = new HRBaseServiceHelper(POSITION_ENTITIES[Integer.parseInt(postPattern)])
                .queryOne(rangeField, position.getPkValue());
        if (stored == null || stored.get(rangeField) == null) {
            return null;
        }
        // Each element is converted through its string form, so a Long 1001 and a String "1001"
        // both yield 1001L.
        return ((List<?>) stored.get(rangeField)).stream().map(id -> Long.valueOf(String.valueOf(id)))
                .collect(Collectors.toList());
    }
}
