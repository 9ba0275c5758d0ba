/*
 * Extension helpers for activities that update the stored user or report errors. updateAvatarUrl
 * and updateUserName each launch an IO coroutine on the activity's lifecycle scope, read the user
 * through UserManager, change one field and write the record back. showError either logs the user
 * out or shows the error text as a short toast, and the top-level function passes non-null
 * throwables to it.
 */
@file:JvmName("ActivityKt")

package com.luojilab.component.basiclib.extension

import android.app.Activity
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.luojilab.component.basiclib.baserx.ExceptionEngine
import com.luojilab.component.basiclib.manager.UserManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import net.sytavex.datacore.base.ServerError
import net.sytavex.datacore.constant.ServerErrorStatus

fun AppCompatActivity.updateAvatarUrl(avatarUrl: String) {
    // The launch is tied to the activity lifecycle, so it is cancelled if the activity is
    // destroyed before it finishes.
    lifecycleScope.launch(Dispatchers.IO) {
        UserManager.getUser(this@updateAvatarUrl).apply {
            useravatar = avatarUrl
            UserManager.insertUser(this)
        }
    }
}

fun AppCompatActivity.updateUserName(name: String) {
    lifecycleScope.launch(Dispatchers.IO) {
        UserManager.getUser(this@updateUserName).apply {
            username = name
            UserManager.insertUser(this)
        }
    }
}

// Server error code 101 logs the user out; any other error is shown as a toast.
fun Activity.showError(throwable: Throwable) {
  val message=  if (throwable is ServerError) {
        if (throwable.code == ServerErrorStatus.TOKEN_DISMISS) {
            UserManager.logOut(this)
            // Returning here skips the toast, so a token-dismiss error logs out silently.
            return
        } else {
          throwable.message
        }
    } else ExceptionEngine.handleException(throwable).message ?: ""
  val toast = Toast.makeText(this, "", Toast.LENGTH_SHORT)
  toast.setText(message)

  toast.show()

}

// Form the fragments call with the activity as an argument; a null throwable shows nothing.
@JvmName("showErrorOf")
fun showError(activity: Activity, throwable: Throwable?) {
    throwable?.let { activity.showError(it) }
}
