// Stand-in for the business platform: loads stored objects.
package kd.bos.servicehelper;

import host.Store;
import host.Values;
import kd.bos.dataentity.entity.DynamicObject;

public class BusinessDataServiceHelper {
    public static DynamicObject loadSingleFromCache(Object pk, String entityName) {
        // The real helper loads the object through the platform's cache and database; this stub
        // only scans the in-memory host Store, matching primary keys with Values.same.
        for (DynamicObject obj : Store.list(entityName)) {
            if (Values.same(obj.getPkValue(), pk)) {
                return obj;
            }
        }
        return null;
    }
}
