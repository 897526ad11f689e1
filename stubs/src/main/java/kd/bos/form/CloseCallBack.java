// Stand-in for the business platform: what a page calls back on its parent when it closes
// (the host calls the form's own plug-in).
package kd.bos.form;

public class CloseCallBack {
    private final String actionId;

    public CloseCallBack(Object plugin, String actionId) {
        this.actionId = actionId;
    }

    public String getActionId() {
        return this.actionId;
    }
}
