package com.quadenor.api

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import com.quadenor.App
import com.quadenor.R
import com.quadenor.util.PreferenceHelper
import kotlinx.coroutines.CancellationException
import okhttp3.OkHttpClient
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

/**
 * Retrofit setup shared by every request. The base URL is the string resource base_url. The
 * session token is kept as the stored USER_TOKEN (which logout clears) and goes out on every
 * request as "Authorization: Bearer <token>". An empty or "0" token sends no header.
 */
object ApiHelper {

    fun setSessionId(token: String) {
        PreferenceHelper().putString("USER_TOKEN", token)
    }

    private val client = OkHttpClient.Builder()
        .connectTimeout(15, TimeUnit.SECONDS)
        .readTimeout(15, TimeUnit.SECONDS)
        .writeTimeout(15, TimeUnit.SECONDS)
        .addInterceptor { chain ->
            val token = PreferenceHelper().getString("USER_TOKEN", "")
            val request = chain.request().newBuilder()
            if (token != "" && token != "0") {
                request.header("Authorization", "Bearer $token")
            }
            chain.proceed(request.build())
        }
        .build()

    @JvmField
    val apiService: ApiService = Retrofit.Builder()
        .baseUrl(App.applicationContext().getString(R.string.base_url))
        .client(client)
        .addConverterFactory(GsonConverterFactory.create())
        .build()
        .create(ApiService::class.java)

    fun getApiService(): ApiService = apiService

    /**
     * A 2xx answer with a body is a Success, unless the body is a BaseResponse with ErrorCode 5
     * (inactive user), which becomes Error(5, its Message). Any other answer or a thrown exception
     * is an Error. The call's body type is taken as T unchecked, so a repository method may declare
     * BaseResponse<Any?> for a service returning BaseResponse<Any>.
     */
    @Suppress("UNCHECKED_CAST")
    suspend fun <T> safeApiCall(
        isShowToastMessage: Boolean,
        context: Context,
        call: suspend () -> Response<*>
    ): NetworkCall<T> {
        return try {
            val response = call()
            val body = response.body()
            if (response.isSuccessful && body != null) {
                if (body is BaseResponse<*> && body.errorcode == 5) {
                    toError(isShowToastMessage, context, 5, body.error ?: "")
                } else {
                    NetworkCall.Success(body as T)
                }
            } else {
                toError(isShowToastMessage, context, response.code(),
                    response.message().ifEmpty { "HTTP ${response.code()}" })
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            toError(isShowToastMessage, context, -1, e.message ?: e.toString())
        }
    }

    private fun toError(isShowToastMessage: Boolean, context: Context, code: Int, message: String): NetworkCall.Error {
        if (isShowToastMessage && message.isNotEmpty()) {
            Handler(Looper.getMainLooper()).post {
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
            }
        }
        return NetworkCall.Error(code, message, message)
    }
}
