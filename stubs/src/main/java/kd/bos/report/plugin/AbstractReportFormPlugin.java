// Stand-in for the business platform: a report form's plug-in; its event methods are empty.
package kd.bos.report.plugin;

import java.util.EventObject;

import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.report.ReportQueryParam;
import kd.bos.form.IPageCache;
import kd.bos.form.control.events.BeforeClickEvent;
import kd.bos.form.control.events.ClickListener;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.report.IReportView;

public abstract class AbstractReportFormPlugin implements ClickListener {
    private IReportView view;
    private ReportQueryParam queryParam;

    /**
     * The host hands the plug-in its view.
     */
    public void setView(IReportView view) {
        this.view = view;
    }

    public IReportView getView() {
        return this.view;
    }

    public IDataModel getModel() {
        return this.view.getModel();
    }

    public IPageCache getPageCache() {
        return this.view.getPageCache();
    }

    /**
     * The host sets the current query before verifyQuery.
     */
    public void setQueryParam(ReportQueryParam queryParam) {
        this.queryParam = queryParam;
    }

    public ReportQueryParam getQueryParam() {
        return this.queryParam;
    }

    public void registerListener(EventObject e) {
    }

    public void afterCreateNewData(EventObject e) {
    }

    public void afterBindData(EventObject e) {
    }

    @Override
    public void beforeClick(BeforeClickEvent evt) {
    }

    public void closedCallBack(ClosedCallBackEvent closedCallBackEvent) {
    }

    public boolean verifyQuery(ReportQueryParam queryParam) {
        return true;
    }
}
