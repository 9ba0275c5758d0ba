/*
 * Starts a login request in the view model's scope and logs each stage of the flow of DataResult
 * values it returns. Upstream errors are logged by catch, and onCompletion then adds one Failure,
 * so the collector sees the use case's results and then that extra value.
 */
package net.sytavex.share.kotlin

import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.launch
import net.sytavex.datacore.base.DataResult
import net.sytavex.datacore.http.usecase.LoginUseCase

class ShareMessageViewModel : ViewModel() {

    val data = MutableLiveData<String>()



    var login: LoginUseCase = LoginUseCase()


    fun login() {
        // The coroutine belongs to viewModelScope, so it is cancelled when the view model is
        // cleared.
        viewModelScope.launch {
            val params = LoginUseCase.Params("user", "10000000000", 3)
            login.invoke(params).onStart {
                Log.i("ShareDemo","onStart")
            }.catch {
                it.printStackTrace()
                Log.i("ShareDemo","catch")
            }.onCompletion {
                Log.i("ShareDemo","Thread   "+Thread.currentThread().name)
                Log.i("ShareDemo","onCompletion")
                // Values emitted here travel downstream after the upstream ends, so collect
                // receives this Failure last.
                emit(DataResult.Failure(Exception("xxxxxxxx")))
            }.collect {
                Log.i("ShareDemo","collect")
                if (it is DataResult.Success) {
                    val result = it.value
                    Log.i("ShareDemo",result.toString())
                } else if (it is DataResult.Failure) {
                    val res = it.throwable
                    // The safe call means a Failure whose throwable is null logs "null".
                    Log.i("ShareDemo",res?.message.toString())
                }

            }
        }
    }
}
