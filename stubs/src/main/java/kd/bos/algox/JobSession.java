// Stand-in for the business platform: an algox job, reading its input from the data store.
package kd.bos.algox;

import kd.bos.algo.input.OrmInput;
import kd.bos.servicehelper.QueryServiceHelper;

public class JobSession {
    public DataSetX fromInput(OrmInput input) {
        return new DataSetX(QueryServiceHelper.queryDataSet(input.algoKey, input.entityName, input.selectFields,
                input.filters, ""));
    }
}
