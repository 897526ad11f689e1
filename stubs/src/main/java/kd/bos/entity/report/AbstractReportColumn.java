// Stand-in for the business platform: a report column.
package kd.bos.entity.report;

public abstract class AbstractReportColumn {
}
