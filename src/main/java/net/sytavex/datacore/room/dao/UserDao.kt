/*
 * Room access to user: a REPLACE insert, a delete of every row, and three reads of a single row
 * through LiveData, an RxJava Single and a suspend call.
 */
package net.sytavex.datacore.room.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

import io.reactivex.Single

import net.sytavex.datacore.room.data.User

@Dao
interface UserDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertUser(user: User)

    @Query("SELECT * FROM user LIMIT 1")
    fun getUserLD(): LiveData<User>

    @Query("SELECT * FROM user LIMIT 1")
    fun getSingletUser(): Single<User>

    @Query("SELECT * FROM user LIMIT 1")
    suspend fun getUser(): User

    @Query("DELETE FROM user")
    suspend fun delAll()
}
