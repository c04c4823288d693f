/*
 * Stand-in for the platform's property metadata: here only the field key.
 */
package kd.bos.dataentity.metadata;

public interface IDataEntityProperty {

    String getName();
}
