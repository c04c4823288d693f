/*
 * Stand-in for the sibling product's client of positions: standard positions (hbpm_stposition)
 * belong to an organisation.
 */
package kd.sihc.soebs.business.infrastructure.client;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public interface IPositionWrapperService {

    static IPositionWrapperService getInstance() {
        return new IPositionWrapperService() {
        };
    }

    default List<Long> queryStandardPositionByOrg(List<Long> adminOrgIds) {
        return Arrays.stream(new HRBaseServiceHelper("hbpm_stposition").query("id",
                new QFilter[] {new QFilter("adminorg", "in", adminOrgIds)}))
                .map(position -> position.getLong("id")).collect(Collectors.toList());
    }
}
