/*
 * Holds the count query and limited select built for one page.
 */
package top.mirefen.mm.page;

import lombok.Data;

@Data
public class PageSqlInfo {
    private String countSql;
    private String selectSql;
}
