/*
 * Test helpers. open reads stubs/examples/<name>.json, loads it into the Store and builds a Form
 * from its form field. The other helpers parse dates, rebuild the default start date and pull one
 * column as text.
 */
package kd.scm.scp.report;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import host.Form;
import host.Store;
import host.Values;
import kd.bos.servicehelper.TimeServiceHelper;

/**
 * Opens a report form on an example's data, as the runner does.
 */
final class Reports {
    static Form open(String example) throws Exception {
        JsonNode input = new ObjectMapper().readTree(new File("stubs/examples/" + example + ".json"));
        Store.load(input);
        return new Form(input.get("form").asText());
    }

    static Date date(String text) throws Exception {
        return new SimpleDateFormat("yyyy-MM-dd").parse(text);
    }

    /**
     * Repeats the arithmetic of RptForm.initPage, three months back from TimeServiceHelper.today,
     * so equality holds only while both reads see the same today.
     */
    static Date threeMonthsAgo() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(TimeServiceHelper.today());
        calendar.add(Calendar.MONTH, -3);
        return calendar.getTime();
    }

    /**
     * The report's rows, one field printed per row.
     */
    static List<String> column(Form form, String field) {
        return form.getRows().stream().map(row -> Values.text(row.get(field))).collect(Collectors.toList());
    }
}
