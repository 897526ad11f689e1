/*
 * Drives the consumption report form on the consume example. Tests cover the presets, the two
 * organization pickers, the channel lookup, and queries on each channel under organization, date,
 * material and warehouse filters. Each test opens a fresh form, so values set in one never reach
 * another. Within a test, each query reruns on whatever values the form holds at that point.
 */
package kd.scm.scp.report;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import host.Form;
import host.Store;
import host.Values;
import kd.bos.servicehelper.TimeServiceHelper;

class ScpConsumeReportTest {

    /**
     * Opens the form with both date bounds overridden, so results don't shift with today.
     */
    private Form openWithDates(String from, String to) throws Exception {
        Form form = Reports.open("consume");
        form.setValue("datefrom", Reports.date(from));
        form.setValue("dateto", Reports.date(to));
        return form;
    }

    @Test
    void newFormPresetsDatesAndDefaultChannel() throws Exception {
        Form form = Reports.open("consume");
        assertEquals(Reports.threeMonthsAgo(), form.getValue("datefrom"));
        assertEquals(TimeServiceHelper.today(), form.getValue("dateto"));
        assertEquals("Self channel", Values.text(form.getValue("executechannel")));
    }

    @Test
    void organizationPickersRoundTrip() throws Exception {
        Form form = Reports.open("consume");
        form.click("orgfilter");
        assertEquals("scp_orgs", form.getShown().getFormId());
        // The org picker's custom params, printed as map text, carry only orgType invorg.
        assertEquals("{orgType=invorg}", Values.text(form.getShown().getCustomParams()));
        Map<String, Object> returnData = new HashMap<>();
        returnData.put("orgNameList", Arrays.asList("Plant A", "Plant B"));
        form.close(returnData);
        // Closing with orgNameList joins the names into the field with commas.
        assertEquals("Plant A,Plant B", form.getValue("orgfilter"));
        form.click("orgfilter");
        // Reopening hands the current names back under the key selectdOrgs, spelled as it stands.
        assertEquals(Arrays.asList("Plant A", "Plant B"), form.getShown().getCustomParams().get("selectdOrgs"));
        // a picker closed without data leaves the field as it was
        form.close(null);
        assertEquals("Plant A,Plant B", form.getValue("orgfilter"));

        form.click("purorgfilter");
        // The purchase-org picker opens the same way, but with orgType purorg.
        assertEquals("purorg", form.getShown().getCustomParams().get("orgType"));
        returnData.put("orgNameList", Arrays.asList("Plant A"));
        form.close(returnData);
        assertEquals("Plant A", form.getValue("purorgfilter"));
        // Each picker writes only its own field.
        assertEquals("Plant A,Plant B", form.getValue("orgfilter"));
    }

    @Test
    void channelLookupListsSelfAndXkcloudChannels() throws Exception {
        Form form = Reports.open("consume");
        // The lookup built from the field's F7 event returns channel ids in the order 1, 2.
        assertEquals(Arrays.asList(1L, 2L), form.lookup("executechannel", form.f7("executechannel")).stream()
                .map(row -> row.get("id")).collect(Collectors.toList()));
    }

    @Test
    void queryOnSelfChannelListsTransferBillEntries() throws Exception {
        Form form = openWithDates("2026-09-01", "2026-11-30");
        form.setValue("orgfilter", "Plant A,Plant B");
        form.setValue("purorgfilter", "Plant A");
        form.setValue("materialnamefilter", "Bolt");
        form.setValue("warehousefilter", "Main");
        form.query();
        // audited bills of the user's suppliers, ordered by business time
        assertEquals(Arrays.asList("5", "10"), Reports.column(form, "qty"));
        // Rows pair up in order with the quantities above, so the 5 row is Plant B's.
        assertEquals(Arrays.asList("Plant B", "Plant A"), Reports.column(form, "inventoryorg"));
    }

    @Test
    void queryOnXkcloudChannelListsInStockEntries() throws Exception {
        Form form = openWithDates("2026-09-01", "2026-11-30");
        form.setValue("executechannel", 2L);
        form.query();
        // IN-002 is not marked for settlement and IN-003 is another user's supplier's
        assertEquals(Arrays.asList("IN-001", "IN-001"), Reports.column(form, "billno"));
        assertEquals(Arrays.asList("Bolt M8", "Bolt M12"), Reports.column(form, "material"));
    }

    @Test
    void organizationFieldsFilterByNameElseByPermittedOrgs() throws Exception {
        Form form = openWithDates("2026-09-01", "2026-11-30");
        form.query();
        // With no org names, every bill of a permitted org comes back: five rows.
        assertEquals(Arrays.asList("5", "10", "30", "40", "70"), Reports.column(form, "qty"));
        form.setValue("orgfilter", "Plant A");
        form.query();
        // Naming Plant A keeps its three rows.
        assertEquals(Arrays.asList("10", "30", "40"), Reports.column(form, "qty"));
        form.setValue("orgfilter", "");
        form.setValue("purorgfilter", "Plant B");
        form.query();
        // Clearing orgfilter and naming purchase org Plant B leaves only the 70 row.
        assertEquals(Arrays.asList("70"), Reports.column(form, "qty"));
        // without Plant B permitted, bills of Plant B (inventory or purchase) drop
        form.setValue("purorgfilter", "");
        Store.list("perm_userorg").remove(1);
        form.query();
        assertEquals(Arrays.asList("10", "30", "40"), Reports.column(form, "qty"));
    }

    @Test
    void dateBoundsAreInclusive() throws Exception {
        Form form = openWithDates("2026-10-01", "2026-10-12");
        form.query();
        assertEquals(Arrays.asList("5", "10", "30", "40"), Reports.column(form, "qty"));
        form.setValue("dateto", Reports.date("2026-10-11"));
        form.query();
        // Pulling the end back one day keeps only 5, so 10, 30 and 40 lie on the former end day,
        // which the first query included.
        assertEquals(Arrays.asList("5"), Reports.column(form, "qty"));
    }

    @Test
    void materialAndWarehouseNamesMatchByContains() throws Exception {
        Form form = openWithDates("2026-09-01", "2026-11-30");
        form.setValue("materialnamefilter", "M8");
        form.setValue("warehousefilter", "store");
        form.query();
        // The partial names M8 and store both match as substrings, leaving the 40 row.
        assertEquals(Arrays.asList("40"), Reports.column(form, "qty"));
        form.setValue("executechannel", 2L);
        form.setValue("materialnamefilter", "M12");
        form.setValue("warehousefilter", "");
        form.query();
        // On channel 2 the same contains match applies, with the warehouse filter cleared.
        assertEquals(Arrays.asList("3"), Reports.column(form, "qty"));
    }
}
