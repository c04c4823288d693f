/*
 * Stand-in for the HR platform's validator base of core bills; it checks nothing of its own.
 */
package kd.hr.hbp.opplugin.validator;

public class HRCoreBaseBillValidator extends HRDataBaseValidator {
}
