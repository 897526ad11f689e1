// Stand-in for the business platform: the column names of a data set's rows.
package kd.bos.algo;

import java.util.Arrays;

public class RowMeta {
    private final String[] fieldNames;

    public RowMeta(String[] fieldNames) {
        this.fieldNames = fieldNames;
    }

    public String[] getFieldNames() {
        return this.fieldNames;
    }

    public int getFieldIndex(String name) {
        return Arrays.asList(this.fieldNames).indexOf(name);
    }
}
