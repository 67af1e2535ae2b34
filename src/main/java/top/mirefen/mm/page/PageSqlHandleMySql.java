package top.mirefen.mm.page;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PageSqlHandleMySql implements PageSqlHandle {

    @Override
    public PageSqlInfo handleSql(String boundSqlStr, long page, long size) {
        String sql = boundSqlStr.trim();

        // 将sql语句的头和尾分隔，方面拼接count(*)
        String sqlFront = "select count(*) ";
        String sqlBack = sql;

        // Everything before the first word "from" outside brackets is swapped out. For example,
        // "select a from t where x=?" gives "select count(*) from t where x=?".
        int fromIndex = -1, depth = 0;
        Matcher matcher = Pattern.compile("(?i)[()]|\\bfrom\\b").matcher(sql);
        while (fromIndex < 0 && matcher.find()) {
            if (matcher.group().length() == 1)
                depth += matcher.group().equals("(") ? 1 : -1;
            else if (depth == 0)
                fromIndex = matcher.start();
        }
        // 获取出 from 以前的sql语句，为 select xxxx xxx xxx 前端sql 和后端 sql
        if (fromIndex > 0) {
            sqlBack = sql.substring(fromIndex);
        }

        PageSqlInfo outInfo = new PageSqlInfo();
        outInfo.setCountSql(sqlFront + sqlBack);

        StringBuilder limitSql = new StringBuilder(sql);
        // Pages start at 1. Page 3 with size 10 appends " limit 20,10".
        limitSql.append(" limit ").append((page - 1) * size).append(",").append(size);
        outInfo.setSelectSql(limitSql.toString());

        return outInfo;
    }
}
