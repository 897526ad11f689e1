// Stand-in for the business platform: a text field with a button.
package kd.bos.form.field;

import java.util.ArrayList;
import java.util.List;

import kd.bos.form.control.Control;
import kd.bos.form.control.events.BeforeClickEvent;
import kd.bos.form.control.events.ClickListener;

public class TextEdit extends Control {
    private final List<ClickListener> listeners = new ArrayList<>();

    public TextEdit(String key) {
        super(key);
    }

    public String getFieldKey() {
        return getKey();
    }

    public void addButtonClickListener(ClickListener listener) {
        this.listeners.add(listener);
    }

    /**
     * The user clicks the field's button.
     */
    public void click() {
        for (ClickListener listener : this.listeners) {
            listener.beforeClick(new BeforeClickEvent(this));
        }
    }
}
