/*
 * Holds one paging request per thread. startPage stores a fresh PageInfo and getPage reads it
 * back. getHandle picks the paging SQL handler from the database product name that the connection
 * reports.
 */
package top.mirefen.mm.page;

import java.sql.Connection;
import java.sql.SQLException;

import top.mirefen.mm.error.MagicException;

/**
 分页入口，每个线程一个分页

 */
public class PageHelper {
    private static final ThreadLocal<PageInfo> PAGE = new ThreadLocal<>();

    public static PageInfo startPage(long page, long size) {
        PageInfo info = new PageInfo();
        info.setPage(page);
        info.setSize(size);
        // Replaces any earlier request on this thread; the caller keeps the same instance, so
        // values later set on it are visible to the caller.
        PAGE.set(info);
        return info;
    }

    public static PageInfo getPage() {
        return PAGE.get();
    }

    public static PageSqlHandle getHandle(Connection conn) throws SQLException {
        String name = conn.getMetaData().getDatabaseProductName();
        // Only MySQL and MariaDB match, ignoring case; any other product throws.
        if ("MySQL".equalsIgnoreCase(name) || "MariaDB".equalsIgnoreCase(name))
            return new PageSqlHandleMySql();
        throw new MagicException("不支持分页的数据库: " + name);
    }
}
