/*
 * Plain serializable holder with no checks; every field stays null until its setter runs.
 * RptForm.buildRptParam sets orgs, orgnames, both dates, billstatus, material and
 * bizPartnerFilter, and sets billIds only when an order is picked. It leaves materialIds,
 * entitytype, receiptFilter and inStockFilter unset.
 */
package kd.scm.scp.report.util;

import java.io.Serializable;
import java.util.Date;
import java.util.List;
import java.util.Set;

import kd.bos.orm.query.QFilter;

/**
 * The filter values of an order report, built by RptForm.buildRptParam and read by the report's
 * data handle and transforms.
 */
public class RptParam implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Org ids cached by the purorg picker, or else every purchase org the user holds.
     */
    private List<Long> orgs;
    /**
     * The purorg field's text as shown, kept apart from the ids.
     */
    private String orgnames;
    private Date startdate;
    private Date enddate;
    private String billstatus;
    /**
     * Holds the single picked order's id, or null when no order is picked.
     */
    private List<Long> billIds;
    /**
     * Material text as entered; materialIds is a separate set of ids.
     */
    private String material;
    private Set<Long> materialIds;
    private String entitytype;
    /**
     * One filter: supplier in the current user's suppliers.
     */
    private List<QFilter> bizPartnerFilter;
    /**
     * Same shape as the list ScpBillOfBizPersonFilter.receiptFilter returns.
     */
    private List<QFilter> receiptFilter;
    /**
     * Same shape as the list ScpBillOfBizPersonFilter.inStockFilter returns.
     */
    private List<QFilter> inStockFilter;

    public List<Long> getOrgs() {
        return this.orgs;
    }

    public void setOrgs(List<Long> orgs) {
        this.orgs = orgs;
    }

    public String getOrgnames() {
        return this.orgnames;
    }

    public void setOrgnames(String orgnames) {
        this.orgnames = orgnames;
    }

    public Date getStartdate() {
        return this.startdate;
    }

    public void setStartdate(Date startdate) {
        this.startdate = startdate;
    }

    public Date getEnddate() {
        return this.enddate;
    }

    public void setEnddate(Date enddate) {
        this.enddate = enddate;
    }

    public String getBillstatus() {
        return this.billstatus;
    }

    public void setBillstatus(String billstatus) {
        this.billstatus = billstatus;
    }

    public List<Long> getBillIds() {
        return this.billIds;
    }

    public void setBillIds(List<Long> billIds) {
        this.billIds = billIds;
    }

    public String getMaterial() {
        return this.material;
    }

    public void setMaterial(String material) {
        this.material = material;
    }

    public Set<Long> getMaterialIds() {
        return this.materialIds;
    }

    public void setMaterialIds(Set<Long> materialIds) {
        this.materialIds = materialIds;
    }

    public String getEntitytype() {
        return this.entitytype;
    }

    public void setEntitytype(String entitytype) {
        this.entitytype = entitytype;
    }

    public List<QFilter> getBizPartnerFilter() {
        return this.bizPartnerFilter;
    }

    public void setBizPartnerFilter(List<QFilter> bizPartnerFilter) {
        this.bizPartnerFilter = bizPartnerFilter;
    }

    public List<QFilter> getReceiptFilter() {
        return this.receiptFilter;
    }

    public void setReceiptFilter(List<QFilter> receiptFilter) {
        this.receiptFilter = receiptFilter;
    }

    public List<QFilter> getInStockFilter() {
        return this.inStockFilter;
    }

    public void setInStockFilter(List<QFilter> inStockFilter) {
        this.inStockFilter = inStockFilter;
    }
}
