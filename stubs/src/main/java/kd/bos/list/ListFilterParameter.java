// Stand-in for the business platform: the filter a list page opens with.
package kd.bos.list;

import kd.bos.orm.query.QFilter;

public class ListFilterParameter {
    private QFilter filter;

    public QFilter getFilter() {
        return this.filter;
    }

    public void setFilter(QFilter filter) {
        this.filter = filter;
    }
}
