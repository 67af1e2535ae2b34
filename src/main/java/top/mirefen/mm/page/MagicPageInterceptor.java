/*
 * Pages MyBatis select queries by hooking statement preparation. When PageHelper reports a
 * PageInfo that is not yet complete, it runs a count query on the same connection to fill the
 * total, then rewrites the BoundSql text through reflection into the paged select before
 * preparation proceeds. The dialect handle supplies both SQL strings and binds the original
 * parameters to the count statement.
 */
package top.mirefen.mm.page;

import java.lang.reflect.Field;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import org.apache.ibatis.executor.statement.StatementHandler;
import org.apache.ibatis.mapping.BoundSql;
import org.apache.ibatis.plugin.Interceptor;
import org.apache.ibatis.plugin.Intercepts;
import org.apache.ibatis.plugin.Invocation;
import org.apache.ibatis.plugin.Signature;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import top.mirefen.mm.error.MagicException;

/**
 基于mybatis的插件，分页

 */
@Intercepts(
        @Signature(type = StatementHandler.class, method = "prepare", args = {Connection.class, Integer.class}))
public class MagicPageInterceptor implements Interceptor {
    private static final Logger log = LoggerFactory.getLogger(MagicPageInterceptor.class);

    private Field sqlField;

    // The field is resolved once here, and any lookup failure is wrapped in MagicException, so the
    // plugin cannot be built without it.
    public MagicPageInterceptor() {
        try {
            sqlField = BoundSql.class.getDeclaredField("sql");
            sqlField.setAccessible(true);
        } catch (Exception e) {
            throw new MagicException(e);
        }
    }

    @Override
    public Object intercept(Invocation invocation) throws Throwable {
        PageInfo page = PageHelper.getPage();
        if (page != null && !page.isComplete()) {

            StatementHandler statementHandler = (StatementHandler) invocation.getTarget();
            BoundSql boundSql = statementHandler.getBoundSql();

            // The check lowercases the SQL but does not trim it, so leading whitespace makes a
            // select count as non-select and run unpaged.
            if (!boundSql.getSql().toLowerCase().startsWith("select")) {
                log.warn("启用分页查询后，执行的sql不是查询sql: " + boundSql.getSql());
                return invocation.proceed();
            }

            Connection conn = (Connection) invocation.getArgs()[0];

            PageSqlHandle pageSqlHandle = PageHelper.getHandle(conn);
            PageSqlInfo sqlInfo = pageSqlHandle.handleSql(boundSql.getSql(), page.getPage(), page.getSize());

            PreparedStatement statement = conn.prepareStatement(sqlInfo.getCountSql());
            pageSqlHandle.handleParams(boundSql, statement);
            ResultSet resultSet = statement.executeQuery();
            if (resultSet.next()) {
                page.setTotal(resultSet.getLong(1));
                // Completion is set only when the count returns a row, so later statements on the
                // same page pass through.
                page.setComplete(true);
            }
            statement.close();

            // With total zero the original SQL runs unchanged; otherwise the MySQL handle turns
            // page 2, size 10 into "... limit 10,10".
            if (page.getTotal() > 0)
                sqlField.set(boundSql, sqlInfo.getSelectSql());

            return invocation.proceed();
        }
        return invocation.proceed();
    }
}
