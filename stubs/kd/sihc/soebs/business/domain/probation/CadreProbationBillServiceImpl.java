/*
 * Stand-in for the sibling product's cadre probation assessment bills (soebs_cadreprobation): a
 * bill holds the dispatch bill number, the person and whatever else it is created with.
 */
package kd.sihc.soebs.business.domain.probation;

import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public class CadreProbationBillServiceImpl {

    private static final HRBaseServiceHelper PROBATION = new HRBaseServiceHelper("soebs_cadreprobation");

    public DynamicObject[] queryCadreProbationByDispbillnoAndEmpperson(String dispbillno, Long empperson) {
        return PROBATION.query("id", new QFilter[] {new QFilter("dispbillno", "=", dispbillno),
            new QFilter("empperson", "=", empperson)});
    }

    public void createCadreProbation(Map<String, Object> map) {
        DynamicObject probation = PROBATION.generateEmptyDynamicObject();
        map.forEach(probation::set);
        PROBATION.saveOne(probation);
    }
}
