// Stand-in for the business platform: an algox data set grouped by columns.
package kd.bos.algox;

public interface GroupbyDataSetX {
    DataSetX reduceGroup(GroupReduceFunction function);
}
