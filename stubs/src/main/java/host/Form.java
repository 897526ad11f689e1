// Stand-in for the business platform (host part): an open report form, its view, model and page
// cache, built from src/main/resources/form/<form id>.properties.
package host;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import kd.bos.algo.DataSet;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.report.AbstractReportColumn;
import kd.bos.entity.report.AbstractReportListDataPlugin;
import kd.bos.entity.report.FilterInfo;
import kd.bos.entity.report.ReportColumn;
import kd.bos.entity.report.ReportQueryParam;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IPageCache;
import kd.bos.form.control.Control;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.TextEdit;
import kd.bos.orm.query.QFilter;
import kd.bos.report.IReportView;
import kd.bos.report.ReportList;
import kd.bos.report.plugin.AbstractReportFormPlugin;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;

public class Form implements IReportView, IDataModel, IPageCache {
    private final Properties meta = new Properties();
    private final Map<String, String[]> fields = new LinkedHashMap<>();
    private final Map<String, Object> values = new HashMap<>();
    private final Map<String, Control> controls = new HashMap<>();
    private final Map<String, String> pageCache = new HashMap<>();
    private final List<String> tips = new ArrayList<>();
    private final AbstractReportFormPlugin plugin;
    private FormShowParameter shown;

    /**
     * Opens the form: registerListener, afterCreateNewData, afterBindData.
     */
    public Form(String formId) throws Exception {
        try (InputStream in = Form.class.getResourceAsStream("/form/" + formId + ".properties")) {
            this.meta.load(in);
        }
        for (String field : this.meta.getProperty("fields").split(",")) {
            String[] parts = field.trim().split(":");
            this.fields.put(parts[0], parts);
            this.values.put(parts[0], "text".equals(parts[1]) ? "" : null);
            if ("text".equals(parts[1])) {
                this.controls.put(parts[0], new TextEdit(parts[0]));
            } else if ("basedata".equals(parts[1])) {
                this.controls.put(parts[0], new BasedataEdit(parts[0]));
            }
        }
        this.controls.put("reportlistap", new ReportList("reportlistap"));
        this.plugin = (AbstractReportFormPlugin) newInstance(this.meta.getProperty("plugin"));
        this.plugin.setView(this);
        EventObject event = new EventObject(this);
        this.plugin.registerListener(event);
        this.plugin.afterCreateNewData(event);
        this.plugin.afterBindData(event);
    }

    static Object newInstance(String className) throws Exception {
        return Class.forName(className).getDeclaredConstructor().newInstance();
    }

    public List<String> getFieldKeys() {
        return new ArrayList<>(this.fields.keySet());
    }

    public FormShowParameter getShown() {
        return this.shown;
    }

    public List<String> getTips() {
        return this.tips;
    }

    public List<DynamicObject> getRows() {
        return this.<ReportList>getControl("reportlistap").getRows();
    }

    @Override
    public Object getValue(String key) {
        return this.values.get(key);
    }

    /**
     * A text field keeps toString() of the value; a base-data field loads the object of the id.
     */
    @Override
    public void setValue(String key, Object value) {
        String[] field = this.fields.get(key);
        if (field != null && "text".equals(field[1])) {
            value = value == null ? "" : value.toString();
        } else if (field != null && "basedata".equals(field[1]) && value != null) {
            Object pk = value instanceof DynamicObject ? ((DynamicObject) value).getPkValue() : value;
            value = BusinessDataServiceHelper.loadSingleFromCache(pk, field[2]);
        }
        this.values.put(key, value);
    }

    @Override
    public String get(String key) {
        return this.pageCache.get(key);
    }

    @Override
    public void put(String key, String value) {
        this.pageCache.put(key, value);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Control> T getControl(String key) {
        return (T) this.controls.get(key);
    }

    @Override
    public IDataModel getModel() {
        return this;
    }

    @Override
    public IPageCache getPageCache() {
        return this;
    }

    @Override
    public void showForm(FormShowParameter parameter) {
        // Only records the parameter so the runner can read it back; no page opens. On the
        // platform, the view opens the page on the client.
        this.shown = parameter;
    }

    @Override
    public void showTipNotification(String tip) {
        // Tips are only collected in a list here, and query() empties that list first. The
        // platform shows each tip to the user.
        this.tips.add(tip);
    }

    public void click(String key) {
        this.<TextEdit>getControl(key).click();
    }

    /**
     * The last page shown closes with this return data.
     */
    public void close(Map<String, Object> returnData) {
        this.plugin.closedCallBack(new ClosedCallBackEvent(this, this.shown.getCloseCallBack().getActionId(), returnData));
    }

    public List<QFilter> f7(String key) {
        return this.<BasedataEdit>getControl(key).f7().getCustomQFilters();
    }

    /**
     * The rows a lookup lists with the filters its listeners added.
     */
    public DynamicObjectCollection lookup(String key, List<QFilter> filters) {
        return QueryServiceHelper.query(this.fields.get(key)[2], "id,name", filters.toArray(new QFilter[0]));
    }

    /**
     * verifyQuery, then the rows into the report list; null when verifyQuery refuses.
     */
    public List<ReportColumn> query() throws Exception {
        this.tips.clear();
        ReportQueryParam queryParam = new ReportQueryParam(new FilterInfo(new HashMap<>(this.values)));
        this.plugin.setQueryParam(queryParam);
        if (!this.plugin.verifyQuery(queryParam)) {
            return null;
        }
        List<DynamicObject> rows = getRows();
        rows.clear();
        List<ReportColumn> columns = new ArrayList<>();
        if (this.meta.containsKey("query")) {
            DataSet dataSet = ((AbstractReportListDataPlugin) newInstance(this.meta.getProperty("query"))).query(queryParam, null);
            if (dataSet != null) {
                for (String name : dataSet.getRowMeta().getFieldNames()) {
                    columns.add(new ReportColumn(name));
                }
                rows.addAll(dataSet.getRows());
            }
        } else {
            for (AbstractReportColumn column : ReportEngine.run(this.meta, queryParam, rows)) {
                columns.add((ReportColumn) column);
            }
        }
        return columns;
    }

    public void hyperlink(int row, String fieldName) {
        this.<ReportList>getControl("reportlistap").click(row, fieldName);
    }
}
