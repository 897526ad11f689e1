// Stand-in for the business platform: a form's view.
package kd.bos.form;

import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.control.Control;

public interface IFormView {
    <T extends Control> T getControl(String key);

    IDataModel getModel();

    IPageCache getPageCache();

    void showForm(FormShowParameter parameter);

    void showTipNotification(String tip);
}
