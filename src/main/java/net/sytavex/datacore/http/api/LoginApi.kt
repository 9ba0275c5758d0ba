/*
 * Declares a Retrofit service with one suspending JSON POST to the login path; callers build the
 * request body themselves and get a BaseNetResponse of User.
 */
package net.sytavex.datacore.http.api

import net.sytavex.datacore.base.BaseNetResponse
import net.sytavex.datacore.room.data.User

import okhttp3.RequestBody

import retrofit2.http.Body
import retrofit2.http.POST

interface LoginApi {

    @POST("app/teacher/auth/login")
    suspend fun login(@Body body:RequestBody):BaseNetResponse<User>



}
