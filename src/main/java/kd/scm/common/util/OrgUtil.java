/*
 * Reads perm_userorg for the current user's rows whose org has fispurchase set, and returns those
 * org ids. RptForm.buildRptParam uses this list when the page cache holds no picked org ids.
 */
package kd.scm.common.util;

import java.util.ArrayList;
import java.util.List;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

public class OrgUtil {

    /**
     * Ids of the purchase organizations that the current user holds.
     */
    public static List<Long> getUserHasAllPurPermissionOrgs() {
        QFilter filter = new QFilter("user", "=", RequestContext.get().getCurrUserId())
                .and("org.fispurchase", "=", Boolean.TRUE);
        List<Long> orgIds = new ArrayList<>();
        for (DynamicObject dyn : QueryServiceHelper.query("perm_userorg", "org", filter.toArray())) {
            orgIds.add(dyn.getLong("org"));
        }
        return orgIds;
    }
}
