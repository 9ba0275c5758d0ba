/*
 * Gives static access to the stored User through the database singleton's userDao. Each function
 * only forwards to the DAO, so the same user can be read as LiveData, an Rx Single or a suspend
 * call.
 */
package net.sytavex.datacore.room.repository

import android.content.Context

import androidx.lifecycle.LiveData

import io.reactivex.Single

import net.sytavex.datacore.room.AppDatabase
import net.sytavex.datacore.room.data.User

class UserRepository {

    companion object {

        suspend fun insert(context: Context, user: User) {
            AppDatabase.getInstance(context).userDao().insertUser(user)
        }


        /**
         * Exposes the user as LiveData for lifecycle-aware observers; getSingleUser and getUser
         * give the same data as an Rx Single and a suspend call.
         */
        fun getUserLD(context: Context): LiveData<User> {
            return AppDatabase.getInstance(context).userDao().getUserLD()
        }

        fun getSingleUser(context: Context): Single<User> {
            return AppDatabase.getInstance(context).userDao().getSingletUser()
        }


        /**
         * 通过挂起方式获取User
         */
        suspend fun getUser(context: Context): User {
            return AppDatabase.getInstance(context).userDao().getUser()
        }

        suspend fun delAll(context: Context) {
            AppDatabase.getInstance(context).userDao().delAll()
        }


    }


}
