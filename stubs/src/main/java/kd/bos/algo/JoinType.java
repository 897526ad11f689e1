// Stand-in for the business platform: how two data sets join.
package kd.bos.algo;

public enum JoinType {
    LEFT
}
