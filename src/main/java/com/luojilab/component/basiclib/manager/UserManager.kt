/*
 * Keeps the login session in the shared-preferences file sp_vvtea and the stored User in
 * UserRepository, all through companion functions. insertUser writes the token, school system id
 * and account to preferences and replaces the repository contents with one user. isLogin reads
 * only the token back, so login state follows the preference value, not the database. The can-init
 * and admin flags are booleans in the same file that default to false.
 */
package com.luojilab.component.basiclib.manager

import android.app.Activity
import android.content.Context
import android.content.Intent

import androidx.lifecycle.LiveData

import com.luojilab.component.basiclib.baseUI.BaseApplication
import com.luojilab.component.basiclib.baseUI.LogoutBridgeActivity
import com.luojilab.component.basiclib.utils.util.SPUtils

import io.reactivex.Single

import net.sytavex.datacore.room.data.User
import net.sytavex.datacore.room.repository.UserRepository

class UserManager {

    companion object {

        fun logOut(activity: Activity?) {
            SPUtils.getInstance("sp_vvtea").put("tag_token", "")
            if (activity != null) {
                val intent = Intent(activity, LogoutBridgeActivity::class.java)
                // NEW_TASK with CLEAR_TASK removes every activity of the current task, so Back
                // cannot return to a logged-in screen; with a null activity only the token is
                // cleared.
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK //注意本行的FLAG设置
                activity.startActivity(intent)
            }
        }

        fun getUserLD(context: Context): LiveData<User> {
            return UserRepository.getUserLD(context)
        }

        fun getSingleUser(context: Context): Single<User> {
            return UserRepository.getSingleUser(context)
        }

        suspend fun getUser(context: Context): User {
            return UserRepository.getUser(context)
        }

        suspend fun insertUser(user: User) {
            val baseApplication = BaseApplication.getAppContext() as BaseApplication
            SPUtils.getInstance("sp_vvtea").put("tag_token", user.token)
            SPUtils.getInstance("sp_vvtea").put("tag_school_system_id", user.school_system_id)
            SPUtils.getInstance("sp_vvtea").put("tag_account", user.account)
            // Deleting all rows before inserting leaves the table holding only this user.
            UserRepository.delAll(baseApplication)
            UserRepository.insert(baseApplication, user)
        }

        fun isLogin(): Boolean {
            val token: String = SPUtils.getInstance("sp_vvtea").getString("tag_token", "")
            // A token made only of whitespace also counts as logged out.
            return !token.isBlank()
        }

        fun clearToken() {
            SPUtils.getInstance("sp_vvtea").put("tag_token", "")
        }

        fun isCanInit(): Boolean {
            return SPUtils.getInstance("sp_vvtea")
                    .getBoolean("tag_can_init", false)
        }

        fun setCanInit(canInit: Boolean) {
            SPUtils.getInstance("sp_vvtea").put("tag_can_init", canInit)
        }

        fun setAdmin(isAdmin: Boolean) {
            SPUtils.getInstance("sp_vvtea").put("tag_admin", isAdmin)
        }

        fun isAdmin(): Boolean {
            return SPUtils.getInstance("sp_vvtea")
                    .getBoolean("tag_admin", false)
        }
    }
}
