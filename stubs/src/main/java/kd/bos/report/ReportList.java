// Stand-in for the business platform: the list that shows a report's rows.
package kd.bos.report;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.report.IReportListModel;
import kd.bos.form.control.Control;
import kd.bos.form.events.HyperLinkClickEvent;
import kd.bos.form.events.HyperLinkClickListener;

public class ReportList extends Control {
    private final List<HyperLinkClickListener> listeners = new ArrayList<>();
    private final List<DynamicObject> rows = new ArrayList<>();

    public ReportList(String key) {
        super(key);
    }

    public void addHyperClickListener(HyperLinkClickListener listener) {
        this.listeners.add(listener);
    }

    public IReportListModel getReportModel() {
        return this.rows::get;
    }

    public List<DynamicObject> getRows() {
        return this.rows;
    }

    /**
     * The user clicks a hyperlink cell.
     */
    public void click(int row, String fieldName) {
        for (HyperLinkClickListener listener : this.listeners) {
            listener.hyperLinkClick(new HyperLinkClickEvent(this, row, fieldName));
        }
    }
}
