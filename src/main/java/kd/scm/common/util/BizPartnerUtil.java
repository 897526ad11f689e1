/*
 * Runs two queries in sequence: first the current user's business-partner ids from
 * pbd_bizpartneruser, then the ids of bd_supplier rows whose bizpartner is among them.
 */
package kd.scm.common.util;

import java.util.ArrayList;
import java.util.List;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

public class BizPartnerUtil {

    /**
     * Ids of the suppliers whose business partner is one of the current user's.
     */
    public static List<Long> getSupplierByUserOfBizPartner() {
        List<Long> bizPartnerIds = new ArrayList<>();
        for (DynamicObject dyn : QueryServiceHelper.query("pbd_bizpartneruser", "bizpartner",
                new QFilter("user", "=", RequestContext.get().getCurrUserId()).toArray())) {
            bizPartnerIds.add(dyn.getLong("bizpartner"));
        }
        // A partner linked to several suppliers yields all of them, in whatever order the query
        // returns.
        List<Long> supplierIds = new ArrayList<>();
        for (DynamicObject dyn : QueryServiceHelper.query("bd_supplier", "id",
                new QFilter("bizpartner", "in", bizPartnerIds).toArray())) {
            supplierIds.add(dyn.getLong("id"));
        }
        return supplierIds;
    }
}
