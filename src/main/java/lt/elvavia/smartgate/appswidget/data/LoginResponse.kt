/*
 * Holds login result fields; strings default to empty, state to 0, and auth_token alone may be
 * null.
 */
package lt.elvavia.smartgate.appswidget.data

import com.google.gson.annotations.SerializedName

data class LoginResponse (
    val id: String = "",
    val key: String = "",
    val name: String = "",
    val user_id: String = "",
    val owner_id: String = "",
    val state: Int = 0,

    @SerializedName("auth_token")
    val auth_token: String? = null
)
