/*
 * Annotation mapper over the mm_name table used by Example and the tests. list returns names
 * ordered by the auto-increment id, so in insertion order.
 */
package top.mirefen.mm;

import java.util.List;

import org.apache.ibatis.annotations.Delete;
import org.apache.ibatis.annotations.Insert;
import org.apache.ibatis.annotations.Options;
import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;
import org.apache.ibatis.annotations.Update;

public interface NameMapper {

    @Update("create table if not exists mm_name (id int auto_increment primary key, name varchar(64) not null)")
    void create();

    @Delete("delete from mm_name")
    void clear();

    @Insert("insert into mm_name (name) values (#{name})")
    void insert(String name);

    @Select("select name from mm_name order by id")
    List<String> list();

    /**
     * Sleeps two seconds against a one-second timeout, so the call fails on timeout.
     */
    @Select("select sleep(2)")
    @Options(timeout = 1)
    int sleep();

    /**
     * Mixes a scalar parameter, a foreach list and a subquery column; &gt; escapes > inside the
     * XML script.
     */
    @Select("<script>select name, (select 1 from dual) as name_from from mm_name where name &gt;= #{from}"
            + " and name in (<foreach collection='names' item='n' separator=','>#{n}</foreach>) order by id</script>")
    List<String> listIn(@Param("from") String from, @Param("names") List<String> names);
}
