/*
 * Command-line demo. args[0] is the page size and the remaining arguments are names. It stores the
 * names inside a transaction, then prints pages until one comes back empty.
 */
package top.mirefen.mm;

import java.io.InputStream;
import java.util.List;

import org.apache.ibatis.io.Resources;
import org.apache.ibatis.session.SqlSession;
import org.apache.ibatis.session.SqlSessionFactory;
import org.apache.ibatis.session.SqlSessionFactoryBuilder;

import top.mirefen.mm.page.PageHelper;
import top.mirefen.mm.page.PageInfo;
import top.mirefen.mm.transaction.TransactionManage;

/**
 * Example SIZE NAME...
 */
public class Example {

    public static void main(String[] args) throws Exception {
        SqlSessionFactory factory = factory();
        // Set before the session runs any statement and cleared in finally, so the paging sessions
        // below run outside the transaction.
        TransactionManage.begin();
        try (SqlSession session = factory.openSession()) {
            NameMapper mapper = session.getMapper(NameMapper.class);
            mapper.create();
            mapper.clear();
            // Starts at 1 because args[0] is the page size.
            for (int i = 1; i < args.length; i++)
                mapper.insert(args[i]);
            session.commit();
            mapper.insert("rolled back");
            session.rollback();
        } finally {
            TransactionManage.end();
        }
        // Each pass starts a new request on this thread; with size 2 and three stored rows, pages
        // 1 and 2 print and page 3 is empty, which returns from main.
        for (long page = 1; ; page++) {
            try (SqlSession session = factory.openSession()) {
                PageInfo info = PageHelper.startPage(page, Long.parseLong(args[0]));
                List<String> names = session.getMapper(NameMapper.class).list();
                if (names.isEmpty())
                    return;
                System.out.println("page " + page + " (total " + info.getTotal() + "): " + names);
            }
        }
    }

    static SqlSessionFactory factory() throws Exception {
        try (InputStream in = Resources.getResourceAsStream("mybatis-config.xml")) {
            // System properties go in as configuration properties, so ${...} placeholders in
            // mybatis-config.xml can be set with -D options.
            return new SqlSessionFactoryBuilder().build(in, System.getProperties());
        }
    }
}
