/*
 * Drives the settlement report form on the settle example. Tests cover the date presets, the
 * purchase-org picker round trip, and queries that join settlement rows to inbound entries under
 * organization, date and material filters.
 */
package kd.scm.scp.report;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

import host.Form;
import kd.bos.servicehelper.TimeServiceHelper;

class ScpSettleReportTest {

    @Test
    void newFormPresetsDates() throws Exception {
        Form form = Reports.open("settle");
        assertEquals(Reports.threeMonthsAgo(), form.getValue("datefrom"));
        assertEquals(TimeServiceHelper.today(), form.getValue("dateto"));
    }

    @Test
    void organizationPickerRoundTrip() throws Exception {
        Form form = Reports.open("settle");
        form.click("orgfilter");
        assertEquals("scp_orgs", form.getShown().getFormId());
        // Unlike the consumption report's orgfilter, this picker asks for orgType purorg.
        assertEquals("purorg", form.getShown().getCustomParams().get("orgType"));
        Map<String, Object> returnData = new HashMap<>();
        returnData.put("orgNameList", Arrays.asList("Plant A", "Plant B"));
        form.close(returnData);
        assertEquals("Plant A,Plant B", form.getValue("orgfilter"));
        form.click("orgfilter");
        // Reopening passes the chosen names back under selectdOrgs.
        assertEquals(Arrays.asList("Plant A", "Plant B"), form.getShown().getCustomParams().get("selectdOrgs"));
    }

    @Test
    void queryJoinsSettlementRowsToTheirInboundEntries() throws Exception {
        Form form = Reports.open("settle");
        form.setValue("orgfilter", "Plant A");
        form.setValue("datefrom", Reports.date("2026-09-01"));
        form.setValue("dateto", Reports.date("2026-11-30"));
        form.query();
        // Supplier B's row and the June record drop; IN-009 has no inbound bill and keeps empty prices
        assertEquals(Arrays.asList("Bolt M8", "Nut M8", "Washer M8"), Reports.column(form, "material"));
        assertEquals(Arrays.asList("2.5", "1.2", ""), Reports.column(form, "priceandtax"));
        assertEquals(Arrays.asList("25.0", "4.8", ""), Reports.column(form, "amountandtax"));
        assertEquals(Arrays.asList("CNY", "CNY", ""), Reports.column(form, "settlecurrency"));
        // An unmatched row prints empty text for every joined column, currency and settlement org
        // included.
        assertEquals(Arrays.asList("Plant A", "Plant A", ""), Reports.column(form, "entrysettleorg"));
    }

    @Test
    void emptyOrganizationFallsBackToPermittedOrgsAndMaterialMatchesByContains() throws Exception {
        Form form = Reports.open("settle");
        form.setValue("datefrom", Reports.date("2026-09-01"));
        form.setValue("dateto", Reports.date("2026-11-30"));
        form.setValue("materialnamefilter", "Bolt");
        // No organization is named, so rows come from the user's permitted orgs; Bolt matches
        // material names by substring.
        form.query();
        assertEquals(Arrays.asList("10", "6"), Reports.column(form, "qty"));
        form.setValue("dateto", Reports.date("2026-10-10"));
        form.query();
        // Moving the end date earlier drops the 6 row, leaving 10.
        assertEquals(Collections.singletonList("10"), Reports.column(form, "qty"));
    }
}
