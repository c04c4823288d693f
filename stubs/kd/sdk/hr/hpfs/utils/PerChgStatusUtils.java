/*
 * Stand-in for the HR change platform's status helper: a bill's change statuses are the "chgstatus"
 * values of the detail rows ("entryentity") of its change record (hpfs_chgrecord, the bill's
 * "affrecord"); a bill without a stored record has none.
 */
package kd.sdk.hr.hpfs.utils;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public class PerChgStatusUtils {

    private PerChgStatusUtils() {
    }

    public static List<String> getStatus(DynamicObject bill) {
        DynamicObject record = new HRBaseServiceHelper("hpfs_chgrecord").queryOne(bill.getLong("affrecord"));
        return record == null ? new ArrayList<>() : record.getDynamicObjectCollection("entryentity").stream()
                .map(detail -> detail.getString("chgstatus")).collect(Collectors.toList());
    }
}
