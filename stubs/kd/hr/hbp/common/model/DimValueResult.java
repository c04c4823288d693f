/*
 * Stand-in for the HR platform's result of a permission dimension query: all values, or the
 * permitted ones.
 */
package kd.hr.hbp.common.model;

import java.util.List;

public class DimValueResult {

    private final boolean all;

    private final List<String> dimValueIds;

    public DimValueResult(boolean all, List<String> dimValueIds) {
        this.all = all;
        this.dimValueIds = dimValueIds;
    }

    public boolean isAll() {
        return all;
    }

    public List<String> getDimValueIds() {
        return dimValueIds;
    }
}
