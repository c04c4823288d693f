/*
 * Stand-in for the sibling product's change modes of a change record row.
 */
package kd.sihc.soebs.common.enums;

public enum ChgModeEnum {
    ADD_NEW("0");

    private final String chgMode;

    ChgModeEnum(String chgMode) {
        this.chgMode = chgMode;
    }

    public String getChgMode() {
        return chgMode;
    }
}
