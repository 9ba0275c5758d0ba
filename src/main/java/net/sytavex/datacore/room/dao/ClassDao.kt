/*
 * Room access to classbean: inserts that replace a row with the same clsid, two deletes of every
 * row (a Completable and a suspend form), and a Flowable that emits the whole table now and after
 * each change to it.
 */
package net.sytavex.datacore.room.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

import io.reactivex.Completable
import io.reactivex.Flowable

import net.sytavex.datacore.room.data.ClassBean

@Dao
interface ClassDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(beans: List<ClassBean>): Completable

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(bean: ClassBean): Completable

    @Query("DELETE FROM classbean")
    fun delAll(): Completable

    @Query("DELETE FROM classbean")
    suspend fun delAllClass()

    @Query("SELECT * FROM classbean")
    fun getClasss(): Flowable<List<ClassBean>>
}
