/*
 * Holds one page's id, name and description as strings, each null until its setter is called. Only
 * the name and description can be read back.
 */
package com.zensarix.tagmrk8.model.country_list;

/**
 * One info page: its id, name and HTML description.
 */
public class ModelPages {
    private String pageid, pagename, pagedescription;

    public void setPageid(String pageid) {
        this.pageid = pageid;
    }

    public String getPagename() {
        return pagename;
    }

    public void setPagename(String pagename) {
        this.pagename = pagename;
    }

    public String getPagedescription() {
        return pagedescription;
    }

    public void setPagedescription(String pagedescription) {
        this.pagedescription = pagedescription;
    }
}
