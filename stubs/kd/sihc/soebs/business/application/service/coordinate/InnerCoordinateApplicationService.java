/*
 * Stand-in for the sibling product's inner coordination: each cadre ("cadre") and reserve cadre
 * ("bakcadre") notice is recorded as a row of soebs_innercoordinate.
 */
package kd.sihc.soebs.business.application.service.coordinate;

import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * Stores one notice row per call, cadre or reserve cadre, with the bill, event source and each
 * person-info entry under its lower-cased key.
 */
public class InnerCoordinateApplicationService {

    private static final HRBaseServiceHelper NOTICE = new HRBaseServiceHelper("soebs_innercoordinate");

    public void cadmAppRemCadreConsumerApi(long billId, String eventSource, Boolean isChangeCadreInfo,
            Map<String, Long> personInfo) {
        DynamicObject notice = notice(billId, eventSource, "cadre", personInfo);
        notice.set("ischangecadreinfo", isChangeCadreInfo);
        NOTICE.saveOne(notice);
    }

    public void cadmAppRemBakCadreConsumerApi(long billId, String eventSource, Map<String, Long> personInfo,
            long cadreCategoryId) {
        DynamicObject notice = notice(billId, eventSource, "bakcadre", personInfo);
        notice.set("cadrecategory", cadreCategoryId);
        NOTICE.saveOne(notice);
    }

    private static DynamicObject notice(long billId, String eventSource, String type, Map<String, Long> personInfo) {
        DynamicObject notice = NOTICE.generateEmptyDynamicObject();
        notice.set("billid", billId);
        notice.set("eventsource", eventSource);
        notice.set("type", type);
        personInfo.forEach((key, value) -> notice.set(key.toLowerCase(), value));
        return notice;
    }
}
