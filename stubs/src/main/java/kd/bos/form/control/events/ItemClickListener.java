// Stand-in for the business platform: listens to a toolbar's item clicks (none is registered here).
package kd.bos.form.control.events;

public interface ItemClickListener {
}
