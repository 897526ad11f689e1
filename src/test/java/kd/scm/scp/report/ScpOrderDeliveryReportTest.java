/*
 * Drives the order delivery report form on the delivery example, mostly on receipt bills over a
 * fixed range. quantities prints each row as material, order quantity, on-time quantity, delayed
 * quantity and on-time rate, so one string checks the reduce and rate steps together. linkedBills
 * follows a hyperlink and reruns the opened list's filter to name the bills it would show. Other
 * tests cover the pickers, the order lookup, the due-date type, the stops before a query and the
 * zero-rate case.
 */
package kd.scm.scp.report;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;

import host.Form;
import host.Values;
import kd.bos.algo.DataSet;
import kd.bos.algo.RowMeta;
import kd.bos.algox.DataSetX;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.TimeServiceHelper;
import kd.scm.scp.report.deliveryrate.trans.ScpDeliverRateTransform;

class ScpOrderDeliveryReportTest {

    /**
     * Fixes entitytype and both dates, so results don't depend on today.
     */
    private Form openOnReceipts() throws Exception {
        Form form = Reports.open("delivery");
        form.setValue("entitytype", "scp_receipt");
        form.setValue("startdate", Reports.date("2026-10-01"));
        form.setValue("enddate", Reports.date("2026-11-30"));
        return form;
    }

    private List<String> quantities(Form form) {
        List<String> rows = new ArrayList<>();
        for (DynamicObject row : form.getRows()) {
            rows.add(Values.text(row.get("materialnametext")) + " " + Values.text(row.get("orderqty")) + " "
                    + Values.text(row.get("ontimeqty")) + " " + Values.text(row.get("delayqty")) + " "
                    + Values.text(row.get("ontimerate")));
        }
        return rows;
    }

    /**
     * The bills that the list opened by a hyperlink shows.
     */
    private Set<String> linkedBills(Form form, int row, String field) {
        form.hyperlink(row, field);
        ListShowParameter list = (ListShowParameter) form.getShown();
        Set<String> bills = new LinkedHashSet<>();
        // Runs the list's own filter against the list's bill form, so the set holds exactly the
        // bill numbers that filter admits, in query order and without duplicates.
        QueryServiceHelper.query(list.getBillFormId(), "billno", list.getListFilterParameter().getFilter().toArray())
                .forEach(bill -> bills.add(bill.getString("billno")));
        return bills;
    }

    @Test
    void newFormPresetsDates() throws Exception {
        Form form = Reports.open("delivery");
        assertEquals(Reports.threeMonthsAgo(), form.getValue("startdate"));
        assertEquals(TimeServiceHelper.today(), form.getValue("enddate"));
    }

    @Test
    void purorgPickerWritesNamesAndCachesIdsForTheQuery() throws Exception {
        Form form = openOnReceipts();
        form.click("purorg");
        assertEquals("scp_orgs", form.getShown().getFormId());
        assertEquals("purorg", form.getShown().getCustomParams().get("orgType"));
        Map<String, Object> returnData = new HashMap<>();
        returnData.put("orgNameList", Arrays.asList("Plant A"));
        returnData.put("orgidList", Arrays.asList(1L));
        form.close(returnData);
        assertEquals("Plant A", form.getValue("purorg"));
        // The picked ids are cached as JSON text under the page-cache key purorg, which
        // buildRptParam reads.
        assertEquals("[1]", form.get("purorg"));
        // with no names the query takes the cached ids: Plant B's order alone
        returnData.put("orgNameList", Collections.emptyList());
        returnData.put("orgidList", Arrays.asList(2L));
        form.click("purorg");
        form.close(returnData);
        form.query();
        // Only Plant B's order remains. With no bills counted, both sums are 0 and the rate 0 ×
        // 100 / 90 at scale 2 prints 0.00.
        assertEquals(Arrays.asList("Bolt M8 90 0 0 0.00"), quantities(form));
    }

    @Test
    void purbillnoLookupListsOrdersOfTheUsersSuppliers() throws Exception {
        Form form = Reports.open("delivery");
        List<Object> ids = new ArrayList<>();
        form.lookup("purbillno", form.f7("purbillno")).forEach(row -> ids.add(row.get("id")));
        // The lookup keeps only orders of the user's suppliers: ids 1, 2 and 4.
        assertEquals(Arrays.asList(1L, 2L, 4L), ids);
    }

    @Test
    void queryOnReceiptsCountsOnTimeAndDelayedQuantities() throws Exception {
        Form form = openOnReceipts();
        form.setValue("purorg", "Plant A");
        form.query();
        // RC-001 on the due day is on time, RC-002 a day later delayed, RC-006 with no date neither;
        // the return RC-004 and Supplier B's order drop
        assertEquals(Arrays.asList("Bolt M8 140 90 40 64.29", "Nut M8 50 50 0 100.00"), quantities(form));
    }

    @Test
    void hyperlinksOpenTheBillsBehindTheCell() throws Exception {
        Form form = openOnReceipts();
        form.query();
        assertEquals(new LinkedHashSet<>(Arrays.asList("PO-001", "PO-002")), linkedBills(form, 0, "orderqty"));
        assertEquals("scp_order", ((ListShowParameter) form.getShown()).getBillFormId());
        // The order list also receives billstatus and todate params; todate lies one year past the
        // report's end date.
        assertEquals("C,D,Z,E", form.getShown().getCustomParams().get("billstatus"));
        assertEquals("2027-11-30", form.getShown().getCustomParams().get("todate"));
        QFilter filter = ((ListShowParameter) form.getShown()).getListFilterParameter().getFilter();
        // The filter's text shows the start date applied to the entry delivery date.
        assertTrue(filter.toString().contains("materialentry.entrydelidate >= 2026-10-01"));
        assertEquals(new LinkedHashSet<>(Arrays.asList("RC-001", "RC-002", "RC-005", "RC-006")),
                linkedBills(form, 0, "ontimeqty"));
        assertEquals("scp_receipt", ((ListShowParameter) form.getShown()).getBillFormId());
        assertEquals(new LinkedHashSet<>(Arrays.asList("RC-001", "RC-002")), linkedBills(form, 0, "delayqty"));
    }

    @Test
    void promiseDateTypeComparesWithThePromiseDay() throws Exception {
        Form form = openOnReceipts();
        form.setValue("purorg", "Plant A");
        form.setValue("purdatetype", "2");
        form.query();
        // Against promiseday, the Bolt M8 split becomes 30 on time and 100 delayed: 30 × 100 / 140
        // = 21.428..., which gives 21.43.
        assertEquals(Arrays.asList("Bolt M8 140 30 100 21.43", "Nut M8 50 50 0 100.00"), quantities(form));
        form.setValue("entitytype", "pur_instock");
        form.query();
        // Switching entitytype to pur_instock counts in-stock bills instead: all 140 of Bolt M8 on
        // time and all 50 of Nut M8 delayed.
        assertEquals(Arrays.asList("Bolt M8 140 140 0 100.00", "Nut M8 50 0 50 0.00"), quantities(form));
    }

    @Test
    void verifyQueryStopsWithATip() throws Exception {
        Form form = Reports.open("delivery");
        form.setValue("startdate", null);
        // Each stop returns null and leaves the tip list with a single entry; the first stop comes
        // from a missing start date.
        assertNull(form.query());
        assertEquals(1, form.getTips().size());
        form.setValue("startdate", Reports.date("2026-10-01"));
        assertNull(form.query());
        assertEquals(1, form.getTips().size());
        form.setValue("entitytype", "scp_receipt");
        form.setValue("material", "Screw");
        // The material text Screw stops the query too, while M-501 lets it through and narrows the
        // rows to Nut M8.
        assertNull(form.query());
        assertEquals(1, form.getTips().size());
        form.setValue("material", "M-501");
        form.query();
        assertEquals(Arrays.asList("Nut M8 50 50 0 100.00"), quantities(form));
    }

    @Test
    void rateIsZeroWithoutOrderQuantity() {
        DynamicObject row = new DynamicObject();
        row.set("orderqty", BigDecimal.ZERO);
        row.set("ontimeqty", BigDecimal.ONE);
        DataSet data = new DataSet(new RowMeta(new String[] {"orderqty", "ontimeqty"}), Collections.singletonList(row));
        DataSetX result = new ScpDeliverRateTransform().doTransform(new DataSetX(data));
        // A zero order quantity takes the guard, so ontimerate stays ZERO even though ontimeqty is
        // 1, and no division is attempted.
        assertEquals(BigDecimal.ZERO, result.getData().getRows().get(0).get("ontimerate"));
    }
}
