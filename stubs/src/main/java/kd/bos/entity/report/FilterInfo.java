// Stand-in for the business platform: a report's filter, the form's field values.
package kd.bos.entity.report;

import java.util.Date;
import java.util.Map;

public class FilterInfo {
    private final Map<String, Object> values;

    public FilterInfo(Map<String, Object> values) {
        this.values = values;
    }

    public FilterItemInfo getFilterItem(String key) {
        return this.values.containsKey(key) ? new FilterItemInfo(this.values.get(key)) : null;
    }

    public Date getDate(String key) {
        return (Date) this.values.get(key);
    }

    public String getString(String key) {
        return (String) this.values.get(key);
    }
}
