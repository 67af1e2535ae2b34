/*
 * Implements the MyBatis transaction by taking its connection from TransactionManage for the given
 * DataSource. It commits or rolls back only while TransactionManage reports an active transaction.
 * Commit, rollback and getTimeout use the connection stored by getConnection, so that must be
 * called first.
 */
package top.mirefen.mm.transaction;

import java.sql.Connection;
import java.sql.SQLException;

import javax.sql.DataSource;

import org.apache.ibatis.transaction.Transaction;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MagicTransaction implements Transaction {
    private static final Logger log = LoggerFactory.getLogger(MagicTransaction.class);

    private final DataSource dataSource;
    private Connection connection;

    public MagicTransaction(DataSource dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    public Connection getConnection() throws SQLException {
        // Each call fetches again and replaces the stored connection.
        connection = TransactionManage.getConnection(dataSource);
        return connection;
    }

    @Override
    public void commit() throws SQLException {
        if (TransactionManage.isTransaction())
            connection.commit();
    }

    @Override
    public void rollback() throws SQLException {
        if (TransactionManage.isTransaction())
            connection.rollback();
    }

    @Override
    public void close() throws SQLException {
        if (connection != null) {
            connection.close();
        }
    }

    @Override
    public Integer getTimeout() throws SQLException {
        // The network timeout is in milliseconds, MyBatis takes seconds; 0 sets none.
        int timeout = connection.getNetworkTimeout();
        // For example, 1500 ms gives (1500 + 999) / 1000 = 2 seconds, rounding up.
        return timeout > 0 ? (timeout + 999) / 1000 : null;
    }
}
