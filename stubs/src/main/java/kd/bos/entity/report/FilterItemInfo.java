// Stand-in for the business platform: one field of a report's filter.
package kd.bos.entity.report;

public class FilterItemInfo {
    private final Object value;

    public FilterItemInfo(Object value) {
        this.value = value;
    }

    public Object getValue() {
        return this.value;
    }
}
