/*
 * Stand-in for the HR platform's operation plugin base of core bills.
 */
package kd.hr.hbp.opplugin.web;

public abstract class HRCoreBaseBillOp extends HRDataBaseOp {
}
