/*
 * Models a paged reply: the outer object holds one ListBean, which carries the page's items,
 * paging counts, a gzNum string and an AuthBean with two status strings and two counters.
 * isLastPage uses the paging counts to decide whether more pages remain.
 */
package com.org.cqxzch.tiktok.http.model;

import java.io.Serializable;
import java.util.List;

public class HttpAuthListData<T> {

    private ListBean<T> list;

    public ListBean<T> getList() {
        return list;
    }

    /**
     * Declares its own type parameter K; through getList it is bound to the outer T.
     */
    public static class ListBean<K> implements Serializable {

        private List<K> items;
        private AuthBean info ;

        private int page;
        private String gzNum;
        private int totalPage;
        private int pageSize;

        public String getGzNum() {
            return gzNum;
        }

        public AuthBean getInfo() {
            return info;
        }

        /**
         * Returns the field itself, so a caller's changes show in this bean, and it is null if
         * never filled.
         */
        public List<K> getItems() {
            return items;
        }

        public int getPage() {
            return page;
        }

        public int getPageSize() {
            return pageSize;
        }

        public int getTotalPage() {
            return totalPage;
        }

        /**
         * Page 3 of totalPage 3 gives true and page 2 of 3 gives false; with both at 0, an empty
         * reply also counts as the last page.
         */
        public boolean isLastPage() {
            return totalPage <= page;
        }
        public void setGzNum(String gzNum) {
            this.gzNum = gzNum;
        }

        public void setInfo(AuthBean info) {
            this.info = info;
        }
        public final static class AuthBean implements Serializable {
            private String status,status_str;
            private int rankNum,chaduiNum;

            public int getChaduiNum() {
                return chaduiNum;
            }
            public int getRankNum() {
                return rankNum;
            }
            public String getStatus() {
                return status;
            }
            public String getStatus_str() {
                return status_str;
            }
            public void setChaduiNum(int chaduiNum) {
                this.chaduiNum = chaduiNum;
            }
            public void setRankNum(int rankNum) {
                this.rankNum = rankNum;
            }
            public void setStatus(String status) {
                this.status = status;
            }
            public void setStatus_str(String status_str) {
                this.status_str = status_str;
            }
        }
    }
}
