/*
 * Sends a password login as a cold Flow that emits one result. invoke turns Params into JSON with
 * Gson, so the property names mobile, password and org_id become the body keys. The request runs
 * inside safeApiCall, and its DataResult is emitted. Nothing is sent until the flow is collected,
 * and each new collection sends the request again.
 */
package net.sytavex.datacore.http.usecase

import com.google.gson.Gson

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

import net.sytavex.datacore.base.DataResult
import net.sytavex.datacore.base.UseCase
import net.sytavex.datacore.base.safeApiCall
import net.sytavex.datacore.http.api.LoginApi
import net.sytavex.datacore.http.manager.RetrofitManager
import net.sytavex.datacore.room.data.User

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody

class LoginUseCase : UseCase<LoginUseCase.Params, Flow<DataResult<User?>>>(){

    /**
     * Taken from RetrofitManager when the use case is built, so a later initialize call does not
     * change the client this one uses.
     */
    private var loginApi: LoginApi = RetrofitManager.create(LoginApi::class.java)
    override suspend fun invoke(params: Params): Flow<DataResult<User?>> {
        return flow {
            emit(
                safeApiCall {
                    loginApi.login(
                        Gson().toJson(params)
                            .toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())
                    )
                }
            )
        }
    }


    /**
     * Gson uses these property names as the JSON keys, so renaming a property changes the request
     * the server receives.
     */
    data class Params(var mobile:String,var password:String,var org_id:Int)


}
