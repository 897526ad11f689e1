// Stand-in for the business platform: the report engine's context for one query.
package kd.bplat.scmc.report.core;

import java.util.List;

import kd.bos.algox.JobSession;
import kd.bos.entity.report.ReportQueryParam;
import kd.bos.orm.query.QFilter;

public class ReportDataCtx {
    private final ReportQueryParam queryParam;
    private final JobSession currentJob = new JobSession();
    private List<QFilter> pageFs;

    public ReportDataCtx(ReportQueryParam queryParam) {
        this.queryParam = queryParam;
    }

    public Object getParam(String key) {
        return this.queryParam.getCustomParam().get(key);
    }

    public JobSession getCurrentJob() {
        return this.currentJob;
    }

    public List<QFilter> getPageFs() {
        return this.pageFs;
    }

    public void setPageFs(List<QFilter> pageFs) {
        this.pageFs = pageFs;
    }
}
