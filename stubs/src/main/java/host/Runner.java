// Stand-in for the business platform (host part): the runner. It loads the data store and the
// user from a JSON input, opens the report form and plays the input's steps, printing what happens.
package host;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.report.ReportColumn;
import kd.bos.form.FormShowParameter;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

public class Runner {
    public static void main(String[] args) throws Exception {
        JsonNode input = new ObjectMapper().readTree(new File(args[0]));
        Store.load(input);
        Form form = new Form(input.get("form").asText());
        System.out.println("open " + input.get("form").asText());
        printFields(form);
        for (JsonNode step : input.path("steps")) {
            System.out.println("> " + step);
            String kind = step.fieldNames().next();
            JsonNode arg = step.get(kind);
            switch (kind) {
                case "set":
                    arg.fields().forEachRemaining(e -> form.setValue(e.getKey(), Store.value(e.getValue())));
                    break;
                case "click":
                    form.click(arg.asText());
                    printPage(form.getShown());
                    break;
                case "close":
                    Map<String, Object> returnData = arg.isObject() ? new HashMap<>() : null;
                    arg.fields().forEachRemaining(e -> returnData.put(e.getKey(), Store.value(e.getValue())));
                    form.close(returnData);
                    printFields(form);
                    break;
                case "f7":
                    List<QFilter> filters = form.f7(arg.asText());
                    System.out.println("filters: " + filters);
                    form.lookup(arg.asText(), filters).forEach(row -> System.out.println("  " + row.get("id") + " " + Values.text(row.get("name"))));
                    break;
                case "query":
                    printQuery(form, form.query());
                    break;
                case "hyperlink":
                    form.hyperlink(arg.get("row").asInt(), arg.get("field").asText());
                    printPage(form.getShown());
                    ListShowParameter list = (ListShowParameter) form.getShown();
                    QFilter filter = list.getListFilterParameter().getFilter();
                    System.out.println("filter: " + filter);
                    Set<String> bills = new LinkedHashSet<>();
                    QueryServiceHelper.query(list.getBillFormId(), "id,billno", filter.toArray())
                            .forEach(row -> bills.add("  " + row.get("id") + " " + row.get("billno")));
                    bills.forEach(System.out::println);
                    break;
                default:
                    throw new IllegalArgumentException("unknown step: " + kind);
            }
        }
    }

    private static void printFields(Form form) {
        for (String key : form.getFieldKeys()) {
            System.out.println("  " + key + " = " + Values.text(form.getValue(key)));
        }
    }

    private static void printPage(FormShowParameter page) {
        String formId = page instanceof ListShowParameter ? ((ListShowParameter) page).getBillFormId() + " list" : page.getFormId();
        System.out.println("page " + formId + ", caption " + page.getCaption() + ", " + page.getOpenStyle().getShowType()
                + ", params " + Values.text(page.getCustomParams()));
    }

    private static void printQuery(Form form, List<ReportColumn> columns) {
        if (columns == null) {
            form.getTips().forEach(tip -> System.out.println("tip: " + tip));
            return;
        }
        List<ReportColumn> shown = columns.stream().filter(column -> !column.isHide()).collect(Collectors.toList());
        System.out.println(shown.stream().map(column -> column.getFieldKey() + (column.isHyperlink() ? "*" : ""))
                .collect(Collectors.joining(" | ")));
        for (DynamicObject row : form.getRows()) {
            System.out.println("  " + shown.stream().map(column -> Values.text(row.get(column.getFieldKey())))
                    .collect(Collectors.joining(" | ")));
        }
        System.out.println(form.getRows().size() + " rows");
    }
}
