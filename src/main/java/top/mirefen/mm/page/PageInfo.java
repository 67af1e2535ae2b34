/*
 * Paging request and result; Lombok @Data generates its accessors.
 */
package top.mirefen.mm.page;

import lombok.Data;

@Data
public class PageInfo {
    private long page;
    private long size;
    private long total;
    private boolean complete;
}
