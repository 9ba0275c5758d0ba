/*
 * Room database over the user and classbean tables, reached through one shared instance that hands
 * out their two DAOs.
 */
package net.sytavex.datacore.room

import android.content.Context

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

import net.sytavex.datacore.room.dao.ClassDao
import net.sytavex.datacore.room.dao.UserDao
import net.sytavex.datacore.room.data.ClassBean
import net.sytavex.datacore.room.data.User

@Database(entities = [User::class, ClassBean::class], version = 1, exportSchema = false)
abstract class AppDatabase : RoomDatabase() {

    abstract fun userDao(): UserDao

    abstract fun classDao(): ClassDao

    companion object {

        @Volatile
        private var instance: AppDatabase? = null

        fun getInstance(context: Context): AppDatabase {
            // The volatile read skips the lock once the database is built, and the second check
            // inside the lock stops two threads from each building one.
            return instance ?: synchronized(this) {
                instance ?: Room.databaseBuilder(context.applicationContext, AppDatabase::class.java, "vvtea.db")
                    .build().also { instance = it }
            }
        }
    }
}
