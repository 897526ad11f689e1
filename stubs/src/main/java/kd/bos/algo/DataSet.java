// Stand-in for the business platform: a data set in memory; it stays readable after close().
package kd.bos.algo;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kd.bos.dataentity.entity.DynamicObject;

public class DataSet implements AutoCloseable {
    private static final Pattern CAST = Pattern.compile("cast\\((\\S+) as String\\) (\\S+)", Pattern.CASE_INSENSITIVE);
    private final RowMeta rowMeta;
    private final List<DynamicObject> rows;

    public DataSet(RowMeta rowMeta, List<DynamicObject> rows) {
        this.rowMeta = rowMeta;
        this.rows = rows;
    }

    public RowMeta getRowMeta() {
        return this.rowMeta;
    }

    public List<DynamicObject> getRows() {
        return this.rows;
    }

    public DataSet copy() {
        return new DataSet(this.rowMeta, new ArrayList<>(this.rows));
    }

    /**
     * Items are column names or "cast(x as String) alias".
     */
    public DataSet select(String[] items) {
        String[] names = new String[items.length];
        String[] from = new String[items.length];
        boolean[] cast = new boolean[items.length];
        for (int i = 0; i < items.length; i++) {
            // Only a plain column name or the form "cast(x as String) alias" is understood here;
            // anything else, such as "a as b", is looked up as a column name. The platform
            // evaluates select expressions.
            Matcher matcher = CAST.matcher(items[i].trim());
            cast[i] = matcher.matches();
            from[i] = cast[i] ? matcher.group(1) : items[i].trim();
            names[i] = cast[i] ? matcher.group(2) : from[i];
        }
        List<DynamicObject> result = new ArrayList<>();
        for (DynamicObject row : this.rows) {
            DynamicObject obj = new DynamicObject();
            for (int i = 0; i < items.length; i++) {
                Object value = row.get(from[i]);
                obj.set(names[i], cast[i] && value != null ? value.toString() : value);
            }
            result.add(obj);
        }
        return new DataSet(new RowMeta(names), result);
    }

    /**
     * The join type is ignored in this stub, and finish() always builds a left join. On the
     * platform, the type chooses the kind of join.
     */
    public JoinDataSet join(DataSet right, JoinType type) {
        return new JoinDataSet(this, right);
    }

    @Override
    public void close() {
    }
}
