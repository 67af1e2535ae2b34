package top.mirefen.mm.page;

import lombok.Data;

/**
 * 分页信息，页码从 1 开始
 */
@Data
public class PageInfo {
    private long page;
    private long size;
    private long total;
    private boolean complete;
}
