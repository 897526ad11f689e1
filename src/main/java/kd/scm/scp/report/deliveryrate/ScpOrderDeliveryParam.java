/*
 * Extends the shared report parameter with purdatetype, where "2" compares by promise date and any
 * other value compares by delivery date.
 */
package kd.scm.scp.report.deliveryrate;

import kd.scm.scp.report.util.RptParam;

public class ScpOrderDeliveryParam extends RptParam {
    private static final long serialVersionUID = -1994963293229715544L;
    private String purdatetype;

    public ScpOrderDeliveryParam() {
    }

    public String getPurdatetype() {
        return this.purdatetype;
    }

    public void setPurdatetype(String purdatetype) {
        this.purdatetype = purdatetype;
    }
}
