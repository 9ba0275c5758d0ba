/*
 * Does the same as the password login but with a verification code. VerificationParams becomes
 * JSON with the keys mobile, code and org_id and is posted through the same LoginApi.login method,
 * inside safeApiCall. The flow is cold and emits one DataResult for each collection. The endpoint
 * is identical, so only the body keys differ.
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

class VerificationLoginUseCase:UseCase<VerificationLoginUseCase.VerificationParams, Flow<DataResult<User?>>>() {

    /**
     * Resolved at construction, so RetrofitManager.initialize has to run first for a custom
     * OkHttpClient to apply.
     */
    private var loginApi: LoginApi = RetrofitManager.create(LoginApi::class.java)
    override suspend fun invoke(params: VerificationParams): Flow<DataResult<User?>> {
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
     * The key code instead of password is all that marks this request as a code login.
     */
    data class VerificationParams(var mobile:String,var code:String,var org_id:Int)

}
