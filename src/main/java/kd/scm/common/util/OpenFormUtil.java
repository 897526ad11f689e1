/*
 * Builds a show parameter and passes it to the view's showForm. openDynamicPage opens any form
 * with custom params and a close callback, through which the opener receives the returned data.
 * openListPage opens a bill list with a caption and a list filter.
 */
package kd.scm.common.util;

import java.util.Map;

import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QFilter;

public class OpenFormUtil {

    public static void openDynamicPage(IFormView view, String formId, ShowType showType, Map<String, Object> params,
            CloseCallBack closeCallBack) {
        FormShowParameter fsp = new FormShowParameter();
        fsp.setFormId(formId);
        fsp.setCustomParams(params);
        fsp.setCloseCallBack(closeCallBack);
        // The show type lives on the open style, so it must be set there before showForm runs.
        fsp.getOpenStyle().setShowType(showType);
        view.showForm(fsp);
    }

    /**
     * Opens the bill list of billFormId, filtered by filter.
     */
    public static void openListPage(IFormView view, String billFormId, ShowType showType, Map<String, Object> params,
            QFilter filter, String caption) {
        ListShowParameter lsp = new ListShowParameter();
        lsp.setBillFormId(billFormId);
        lsp.setCaption(caption);
        lsp.setCustomParams(params);
        lsp.getListFilterParameter().setFilter(filter);
        lsp.getOpenStyle().setShowType(showType);
        view.showForm(lsp);
    }
}
