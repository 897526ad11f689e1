// Stand-in for the business platform: an entity query as input of an algox job.
package kd.bos.algo.input;

import kd.bos.orm.query.QFilter;

public class OrmInput {
    public final String algoKey;
    public final String entityName;
    public final String selectFields;
    public final QFilter[] filters;

    public OrmInput(String algoKey, String entityName, String selectFields, QFilter[] filters) {
        this.algoKey = algoKey;
        this.entityName = entityName;
        this.selectFields = selectFields;
        this.filters = filters;
    }
}
