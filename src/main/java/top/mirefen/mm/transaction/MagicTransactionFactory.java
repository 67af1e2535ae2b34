/*
 * Lets MyBatis create a MagicTransaction for each DataSource. The isolation level and autoCommit
 * are ignored, and creating one from a bare connection throws.
 */
package top.mirefen.mm.transaction;

import java.sql.Connection;
import java.util.Properties;

import javax.sql.DataSource;

import org.apache.ibatis.session.TransactionIsolationLevel;
import org.apache.ibatis.transaction.Transaction;
import org.apache.ibatis.transaction.TransactionFactory;

/**
 事务工厂

 */
public class MagicTransactionFactory implements TransactionFactory {

    /**
     * No configuration properties are read.
     */
    @Override
    public void setProperties(Properties props) {

    }

    @Override
    public Transaction newTransaction(Connection conn) {
        throw new UnsupportedOperationException("未支持的事务创建，已经交由 mybatis-magic 管理");
    }

    @Override
    public Transaction newTransaction(DataSource dataSource, TransactionIsolationLevel level, boolean autoCommit) {
        return new MagicTransaction(dataSource);
    }
}
