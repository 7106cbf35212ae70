/*
 * Stand-in for the company framework's paging form (cc.mirifen.framework), bound from the request
 * parameters currentPage and pageSize.
 */
package cc.mirifen.framework.common.utils.page;

import java.io.Serializable;

public class PageForm implements Serializable {

    private static final long serialVersionUID = 1L;

    private int currentPage = 1;
    private int pageSize = 10;

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
