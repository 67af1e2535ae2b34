/*
 * Per-database paging contract. handleSql rewrites a bound SQL string for a given page and size.
 * The default handleParams then binds MyBatis parameter values onto a prepared statement, in
 * mapping order.
 */
package top.mirefen.mm.page;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.List;

import org.apache.ibatis.mapping.BoundSql;
import org.apache.ibatis.mapping.ParameterMapping;
import org.apache.ibatis.reflection.SystemMetaObject;
import org.apache.ibatis.type.SimpleTypeRegistry;
import org.apache.ibatis.type.TypeHandler;

/**
 各数据库的分页sql处理

 */
public interface PageSqlHandle {

    PageSqlInfo handleSql(String boundSqlStr, long page, long size);

    @SuppressWarnings({"unchecked", "rawtypes"})
    default void handleParams(BoundSql boundSql, PreparedStatement statement) throws SQLException {
        Object param = boundSql.getParameterObject();
        List<ParameterMapping> mappings = boundSql.getParameterMappings();
        // JDBC indexes are 1-based, so mapping i binds position i + 1, which must match the
        // placeholder order in the prepared SQL.
        for (int i = 0; i < mappings.size(); i++) {
            ParameterMapping mapping = mappings.get(i);
            String name = mapping.getProperty();
            // foreach 和 bind 生成的参数，或参数对象的属性，或简单参数本身
            Object value = boundSql.hasAdditionalParameter(name) ? boundSql.getAdditionalParameter(name)
                    : param == null || SimpleTypeRegistry.isSimpleType(param.getClass()) ? param
                    : SystemMetaObject.forObject(param).getValue(name);
            ((TypeHandler) mapping.getTypeHandler()).setParameter(statement, i + 1, value, mapping.getJdbcType());
        }
    }
}
