// Stand-in for the business platform: a property of a form's data entity.
package kd.bos.dataentity.metadata;

public interface IDataEntityProperty {
    String getName();
}
