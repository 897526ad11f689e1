// Stand-in for the business platform: listens to a control's clicks.
package kd.bos.form.control.events;

public interface ClickListener {
    void beforeClick(BeforeClickEvent evt);
}
