/*
 * Bill status constants; getVal returns the code stored for the audited status.
 */
package kd.scm.common.enums;

/**
 * Bill statuses.
 */
public enum BillStatusEnum {
    AUDIT("C");

    private final String val;

    BillStatusEnum(String val) {
        this.val = val;
    }

    public String getVal() {
        return this.val;
    }
}
