/*
 * Keeps a per-thread transaction flag and a per-thread cached JDBC connection. begin and end set
 * and clear the flag. getConnection reuses the cached connection and sets auto-commit to the
 * opposite of the flag.
 */
package top.mirefen.mm.transaction;

import java.sql.Connection;
import java.sql.SQLException;

import javax.sql.DataSource;

/**
 事务管理，每个线程一个连接

 */
public class TransactionManage {
    private static final ThreadLocal<Boolean> TRANSACTION = new ThreadLocal<>();
    private static final ThreadLocal<Connection> CONNECTION = new ThreadLocal<>();

    public static void begin() {
        TRANSACTION.set(true);
    }

    public static void end() {
        TRANSACTION.remove();
    }

    public static boolean isTransaction() {
        // Only the flag's presence matters, not its value.
        return TRANSACTION.get() != null;
    }

    public static Connection getConnection(DataSource dataSource) throws SQLException {
        Connection conn = CONNECTION.get();
        // A connection that reports closed, or whose check throws, is replaced from the data
        // source.
        if (conn == null || isClosed(conn)) {
            conn = dataSource.getConnection();
            CONNECTION.set(conn);
        }
        // Set on every call, so a reused connection returns to auto-commit once end() has run.
        conn.setAutoCommit(!isTransaction());
        return conn;
    }

    private static boolean isClosed(Connection conn) {
        try {
            return conn.isClosed();
        } catch (SQLException e) {
            // mybatis 连接池关闭后的连接会抛异常
            return true;
        }
    }
}
