// Stand-in for the business platform (host part): the data store, loaded from the runner's JSON.
package host;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.fasterxml.jackson.databind.JsonNode;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;

public class Store {
    private static final Map<String, List<DynamicObject>> DATA = new HashMap<>();

    public static List<DynamicObject> list(String entityName) {
        return DATA.getOrDefault(entityName, Collections.emptyList());
    }

    /**
     * Loads {"user": id, "data": {entity: [objects]}}.
     */
    @SuppressWarnings("unchecked")
    public static void load(JsonNode input) {
        DATA.clear();
        RequestContext.get().setCurrUserId(input.path("user").asLong());
        input.path("data").fields().forEachRemaining(e -> DATA.put(e.getKey(), (List<DynamicObject>) value(e.getValue())));
    }

    /**
     * An object is a data object, an array of objects an entry collection, a yyyy-MM-dd string a
     * Date, a whole number a Long, any other number a BigDecimal.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static Object value(JsonNode node) {
        if (node == null || node.isNull()) {
            return null;
        }
        if (node.isObject()) {
            DynamicObject obj = new DynamicObject();
            node.fields().forEachRemaining(e -> obj.set(e.getKey(), value(e.getValue())));
            return obj;
        }
        if (node.isArray()) {
            List list = node.size() > 0 && node.get(0).isObject() ? new DynamicObjectCollection() : new ArrayList<>();
            node.forEach(item -> list.add(value(item)));
            return list;
        }
        if (node.isBoolean()) {
            return node.booleanValue();
        }
        if (node.isNumber()) {
            return node.isIntegralNumber() ? (Object) node.longValue() : node.decimalValue();
        }
        String text = node.asText();
        if (text.matches("\\d{4}-\\d{2}-\\d{2}( \\d{2}:\\d{2}:\\d{2})?")) {
            try {
                return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss".substring(0, text.length())).parse(text);
            } catch (ParseException e) {
                throw new IllegalArgumentException(text, e);
            }
        }
        return text;
    }
}
