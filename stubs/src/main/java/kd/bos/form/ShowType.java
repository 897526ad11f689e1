// Stand-in for the business platform: the ways a page opens.
package kd.bos.form;

public enum ShowType {
    Modal, MainNewTabPage
}
