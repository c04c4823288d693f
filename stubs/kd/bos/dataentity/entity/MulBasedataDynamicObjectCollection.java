/*
 * Stand-in for the platform's multi-basedata value: the chosen base data rows of a multi-select
 * field, a plain entry collection. The host gives this kind to the fields the metadata names as
 * `<entity>.mulbasedata`.
 */
package kd.bos.dataentity.entity;

public class MulBasedataDynamicObjectCollection extends DynamicObjectCollection {

    private static final long serialVersionUID = 1L;
}
