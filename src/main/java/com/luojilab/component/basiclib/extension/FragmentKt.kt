@file:JvmName("FragmentKt")

package com.luojilab.component.basiclib.extension

import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.luojilab.component.basiclib.manager.UserManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import net.sytavex.datacore.room.data.User

// Loads the user on the IO dispatcher and hands it to uiInvoke on the main thread.
fun Fragment.getUser(uiInvoke: ((User) -> Unit) = {}) {
    lifecycleScope.launch(Dispatchers.IO) {
        // requireContext() throws if the fragment has detached by the time this IO block runs.
        val user = UserManager.getUser(requireContext())
        withContext(Dispatchers.Main) {
            uiInvoke.invoke(user)
        }
    }
}
