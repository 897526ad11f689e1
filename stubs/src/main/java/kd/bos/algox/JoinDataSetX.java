// Stand-in for the business platform: a left join of two algox data sets, waiting for its key pair.
package kd.bos.algox;

public interface JoinDataSetX {
    DataSetX on(String leftField, String rightField);
}
