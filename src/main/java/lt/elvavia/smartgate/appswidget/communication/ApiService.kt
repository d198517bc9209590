/*
 * Retrofit contract for the gate backend, with every endpoint under the api1 path: login and open
 * are form-encoded POSTs, and the status check is a GET. Callers supply the device id, key and
 * auth token, while the app and apikey query values have defaults. Each call is a suspend function
 * that returns a Retrofit Response, so callers check isSuccessful instead of catching HTTP-error
 * exceptions.
 */
package lt.elvavia.smartgate.appswidget.communication

import lt.elvavia.smartgate.appswidget.data.DeviceStatus
import lt.elvavia.smartgate.appswidget.data.OpenResponse

import retrofit2.Response
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface ApiService {
    companion object {
        /**
         * This is const so it can be used inside annotation strings, and changing it moves every
         * endpoint.
         */
        const val apiVersion = "api1"
    }

    /**
     * The body is typed Any, so callers must interpret it themselves; null optional fields are
     * left out of the form.
     */
    @FormUrlEncoded
    @POST("$apiVersion?gatelogin=1")
    suspend fun login(
        @Field("login") phone: String,
        @Field("psw") password: String,
        @Field("psw_new") newPassword: String? = null,
        @Field("uuid") uuid: String? = null,
        @Field("ver") version: String = "2.0",
    ): Response<Any>

    /**
     * The JSON payload goes in the json form field, while the identifiers travel in the query
     * string.
     */
    @FormUrlEncoded
    @POST(apiVersion)
    suspend fun sendOpen(
        @Query("app") app: String = "Android+Elvavia+Gate+Widget+2.0",
        @Query("apikey") apiKey: String = "API_KEY_PLACEHOLDER&",
        @Query("update") query: String = "device",
        @Query("id") deviceId: String,
        @Query("key") key: String,
        @Query("auth_token") authToken: String,
        @Field("json") body: String
    ): Response<OpenResponse>

    /**
     * When seq is null, Retrofit leaves SEQ out of the URL.
     */
    @GET(apiVersion)
    suspend fun getDeviceStatus(
        @Query("app") app: String = "Android+Elvavia+Gate+Widget+2.0",
        @Query("apikey") apiKey: String = "API_KEY_PLACEHOLDER&",
        @Query("gate") gate: Int = 1,
        @Query("id") deviceId: String,
        @Query("key") key: String,
        @Query("userid") userId: String,
        @Query("auth_token") authToken: String,
        @Query("SEQ") seq: String? = null
    ): Response<DeviceStatus>
}
