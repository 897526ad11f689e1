// Stand-in for the business platform: where a reduce function puts its rows.
package kd.bos.algox;

public interface Collector {
    void collect(RowX row);
}
