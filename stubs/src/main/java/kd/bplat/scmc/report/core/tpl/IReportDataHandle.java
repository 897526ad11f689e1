// Stand-in for the business platform: a report's hooks into the report engine.
package kd.bplat.scmc.report.core.tpl;

import java.util.List;
import java.util.Set;

import kd.bos.entity.report.AbstractReportColumn;
import kd.bplat.scmc.report.core.ReportDataCtx;

public interface IReportDataHandle {
    void setupCtx(ReportDataCtx ctx);

    void transFormAfterUnion(List<IDataXTransform> transCollector, ReportDataCtx ctx);

    void transFormAfterGroup(List<IDataXTransform> transCollector, ReportDataCtx ctx);

    void handleBigtableCols(Set<String> repoColFilter, ReportDataCtx ctx);

    List<AbstractReportColumn> buildShowColumn(List<AbstractReportColumn> columns, ReportDataCtx ctx);
}
