/*
 * Both public methods return the same one-element list, supplier in the current user's suppliers.
 * The list is built anew on each call, so every call reruns both queries in BizPartnerUtil.
 */
package kd.scm.scp.common.util;

import java.util.ArrayList;
import java.util.List;

import kd.bos.orm.query.QFilter;
import kd.scm.common.util.BizPartnerUtil;

/**
 * Filters that keep the bills of the current user's suppliers.
 */
public class ScpBillOfBizPersonFilter {

    public static List<QFilter> receiptFilter() {
        return supplierFilter();
    }

    public static List<QFilter> inStockFilter() {
        return supplierFilter();
    }

    private static List<QFilter> supplierFilter() {
        List<QFilter> qFilters = new ArrayList<>(1);
        qFilters.add(new QFilter("supplier", "in", BizPartnerUtil.getSupplierByUserOfBizPartner()));
        return qFilters;
    }
}
