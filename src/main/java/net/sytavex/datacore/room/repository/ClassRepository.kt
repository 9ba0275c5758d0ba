/*
 * Gives static access to stored ClassBean rows: each function looks up the database through
 * AppDatabase.getInstance(context) and passes the call straight to its classDao. The DAO's
 * reactive or suspending result goes back to the caller unchanged, so threading and subscription
 * stay with the caller.
 */
package net.sytavex.datacore.room.repository

import android.content.Context

import io.reactivex.Completable
import io.reactivex.Flowable

import net.sytavex.datacore.room.AppDatabase
import net.sytavex.datacore.room.data.ClassBean

class ClassRepository {

    companion object {
        fun insert(context: Context, bean: ClassBean): Completable {
            return AppDatabase.getInstance(context).classDao().insert(bean)
        }
        fun insertAll(context: Context, beans: List<ClassBean>): Completable {
            return AppDatabase.getInstance(context).classDao().insertAll(beans)
        }
        fun getClassFlowable(context: Context): Flowable<List<ClassBean>> {
            return AppDatabase.getInstance(context).classDao().getClasss()
        }

        /**
         * There are two ways to clear classes: this one returns a Completable for Rx callers,
         * while delAllClass below is a suspend function for coroutine callers.
         */
        fun delAll(context: Context) :Completable{
            return AppDatabase.getInstance(context).classDao().delAll()
        }

        suspend fun delAllClass(context: Context){
            AppDatabase.getInstance(context).classDao().delAllClass()
        }


    }
}
