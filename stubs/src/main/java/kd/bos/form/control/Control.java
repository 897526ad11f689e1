// Stand-in for the business platform: a control of a form's view.
package kd.bos.form.control;

public class Control {
    private final String key;

    public Control(String key) {
        this.key = key;
    }

    public String getKey() {
        return this.key;
    }
}
