/*
 * Room data access for the tab bar table: bulk and single writes, deletes by entity or of all
 * rows, and a full read.
 */
package cn.welverex.lzm.scaffold.data.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import cn.welverex.lzm.scaffold.data.bean.TabItemInfo;

import java.util.List;

@Dao
public interface TabItemInfoDao {
    /**
     * REPLACE makes a row with an existing pageId overwrite that row instead of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(List<? extends TabItemInfo> infos);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(TabItemInfo info);

    /**
     * Deletes match rows by their primary key, pageId.
     */
    @Delete
    void delete(TabItemInfo info);

    @Delete
    void deleteList(List<? extends TabItemInfo> infos);

    @Delete
    void deleteSome(TabItemInfo... infos);

    @Update
    void update(TabItemInfo info);

    @Query("delete from TabItemInfo")
    void deleteAll();

    @Query("select * from TabItemInfo")
    List<TabItemInfo> getAll();
}
