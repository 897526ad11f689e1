package kd.scm.common.systemjoint;

import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

public class SystemJointChannelHelper {

    /**
     * Id of the default execution channel, or null when none is default.
     */
    public static Long getDefaultJointChannelId() {
        DynamicObjectCollection channels = QueryServiceHelper.query("pbd_scdatachannel", "id",
                new QFilter("isdefault", "=", Boolean.TRUE).toArray());
        return channels.isEmpty() ? null : channels.get(0).getLong("id");
    }
}
