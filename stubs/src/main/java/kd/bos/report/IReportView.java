// Stand-in for the business platform: a report form's view.
package kd.bos.report;

import kd.bos.form.IFormView;

public interface IReportView extends IFormView {
}
