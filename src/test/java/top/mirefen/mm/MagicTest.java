/*
 * Integration tests through the same MyBatis config as Example. Each test starts from a table
 * holding rows a to e. They check which select paging applies to and the totals it reports, commit
 * and rollback inside a transaction, auto-commit outside one, the query timeout, and refusal of a
 * caller-supplied connection.
 */
package top.mirefen.mm;

import static java.util.Arrays.asList;
import static org.junit.jupiter.api.Assertions.*;

import java.sql.Connection;
import java.util.List;

import org.apache.ibatis.exceptions.PersistenceException;
import org.apache.ibatis.session.SqlSession;
import org.apache.ibatis.session.SqlSessionFactory;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import top.mirefen.mm.page.PageHelper;
import top.mirefen.mm.page.PageInfo;
import top.mirefen.mm.transaction.TransactionManage;

class MagicTest {
    private SqlSessionFactory factory;

    @BeforeEach
    void fill() throws Exception {
        // Rebuilds the factory before every test; the fill loop never calls commit, so its five
        // rows only persist if each insert auto-commits.
        factory = Example.factory();
        try (SqlSession session = factory.openSession()) {
            NameMapper mapper = session.getMapper(NameMapper.class);
            mapper.create();
            mapper.clear();
            for (String name : asList("a", "b", "c", "d", "e"))
                mapper.insert(name);
        }
    }

    private List<String> names() {
        try (SqlSession session = factory.openSession()) {
            return session.getMapper(NameMapper.class).list();
        }
    }

    @Test
    void pagesOnlyTheNextSelect() {
        PageInfo info = PageHelper.startPage(2, 2);
        try (SqlSession session = factory.openSession()) {
            session.getMapper(NameMapper.class).insert("f");
        }
        // The insert between startPage and this list does not use up the request: page 2 of size 2
        // gives c and d, the total counts all six rows, and the following select is unpaged.
        assertEquals(asList("c", "d"), names());
        assertEquals(6, info.getTotal());
        assertEquals(6, names().size());
    }

    @Test
    void countsOnlyMatchingRows() {
        PageInfo info = PageHelper.startPage(1, 1);
        try (SqlSession session = factory.openSession()) {
            // Names from b among a, b, d are b and d, so the total is 2 while page 1 of size 1
            // holds only b.
            assertEquals(asList("b"), session.getMapper(NameMapper.class).listIn("b", asList("a", "b", "d")));
        }
        assertEquals(2, info.getTotal());
    }

    @Test
    void rollbackLeavesNothingAndCommitStays() {
        TransactionManage.begin();
        try (SqlSession session = factory.openSession()) {
            session.getMapper(NameMapper.class).insert("gone");
            // The row gone is discarded by rollback and kept survives the later commit.
            session.rollback();
            session.getMapper(NameMapper.class).insert("kept");
            session.commit();
        } finally {
            TransactionManage.end();
        }
        assertEquals(asList("a", "b", "c", "d", "e", "kept"), names());
    }

    // more than the pool's 10 connections
    @Test
    @Timeout(10)
    void outsideTransactionEachInsertCommits() {
        try (SqlSession session = factory.openSession()) {
            for (int i = 0; i < 12; i++)
                session.getMapper(NameMapper.class).insert("n" + i);
        }
        // Five fill rows plus twelve inserts give 17; the timeout fails the test if the loop
        // blocks waiting for connections.
        assertEquals(17, names().size());
    }

    @Test
    void queryTimeoutStays() {
        try (SqlSession session = factory.openSession()) {
            // sleep(2) outlasts the one-second statement timeout, so the call must throw.
            assertThrows(PersistenceException.class, session.getMapper(NameMapper.class)::sleep);
        }
    }

    @Test
    void bareConnectionIsRefused() throws Exception {
        try (Connection conn = factory.getConfiguration().getEnvironment().getDataSource().getConnection()) {
            // openSession with a caller-supplied connection is expected to fail with an
            // UnsupportedOperationException cause.
            assertInstanceOf(UnsupportedOperationException.class,
                    assertThrows(PersistenceException.class, () -> factory.openSession(conn)).getCause());
        }
    }
}
