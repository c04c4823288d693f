/*
 * Fills in recommendation percentages on two card collections in place. Meeting cards are compared
 * against the sum of their own meetingrecnum values. Talk cards are each compared against their
 * own talkpernum. Both use one helper that rounds to two places.
 */
package kd.sihc.soecadm.business.formservice.apprempre;

import java.math.BigDecimal;
import java.math.RoundingMode;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;

/**
 * description: 民主推荐前置表单服务
 */
public class DemRecPreService {

    /**
     * Factor that turns a ratio into a percentage.
     */
    private static final BigDecimal HUNDRED = BigDecimal.valueOf(100);

    /**
     * 计算推荐得票率（百分比，两位小数）：会议推荐为本人票数 meetingrecnum 占全部会议推荐票数之比，
     * 谈话推荐为谈话推荐人数 talkrecnum 占谈话人数 talkpernum 之比
     *
     * @param meetCards 会议推荐卡片
     * @param talkCards 谈话推荐卡片
     */
    public void dealMeetRecNum(DynamicObjectCollection meetCards, DynamicObjectCollection talkCards) {
        // The sum starts from zero, so an empty collection gives zero.
        BigDecimal meetTotal = meetCards.stream().map(card -> card.getBigDecimal("meetingrecnum"))
            .reduce(BigDecimal.ZERO, BigDecimal::add);
        for (DynamicObject card : meetCards) {
            // For example, votes of 3, 5 and 2 give a total of 10 and percentages of 30.00, 50.00
            // and 20.00.
            card.set("meetingrecper", percent(card.getBigDecimal("meetingrecnum"), meetTotal));
        }
        for (DynamicObject card : talkCards) {
            // Each card uses its own count of people talked to as the base. For example, 1 of 3
            // gives 33.33.
            card.set("talkrecper", percent(card.getBigDecimal("talkrecnum"), card.getBigDecimal("talkpernum")));
        }
    }

    /**
     * A zero base returns zero instead of dividing. Otherwise the number is multiplied by 100 and
     * divided to two places with HALF_UP rounding, so 2 of 3 gives 66.67.
     */
    private static BigDecimal percent(BigDecimal num, BigDecimal base) {
        return base.signum() == 0 ? BigDecimal.ZERO : num.multiply(HUNDRED).divide(base, 2, RoundingMode.HALF_UP);
    }
}
