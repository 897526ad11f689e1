// Stand-in for the business platform: a base-data field with a lookup (F7).
package kd.bos.form.field;

import java.util.ArrayList;
import java.util.List;

import kd.bos.form.control.Control;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;

public class BasedataEdit extends Control {
    private final List<BeforeF7SelectListener> listeners = new ArrayList<>();

    public BasedataEdit(String key) {
        super(key);
    }

    public void addBeforeF7SelectListener(BeforeF7SelectListener listener) {
        this.listeners.add(listener);
    }

    /**
     * The user opens the lookup; returns the filters the listeners added.
     */
    public BeforeF7SelectEvent f7() {
        BeforeF7SelectEvent event = new BeforeF7SelectEvent(this, this::getKey);
        for (BeforeF7SelectListener listener : this.listeners) {
            listener.beforeF7Select(event);
        }
        return event;
    }
}
