/*
 * Contract for gate backend operations. Login and password change report their outcome through
 * onError and onSuccess callbacks. Status and open return a nullable result and also take an
 * onError callback. Two refresh operations work on statuses and widgets.
 */
package lt.elvavia.smartgate.appswidget.communication

import lt.elvavia.smartgate.appswidget.data.DeviceStatus
import lt.elvavia.smartgate.appswidget.data.GateError
import lt.elvavia.smartgate.appswidget.data.LoginResponse
import lt.elvavia.smartgate.appswidget.data.OpenResponse

import org.json.JSONArray

interface GatesRepository {
    suspend fun login(
        phone: String,
        password: String,
        onError: (error: GateError) -> Unit,
        onSuccess: (List<LoginResponse>) -> Unit
    )

    /**
     * newPassword has a default but comes before the callbacks, so a caller that omits it must
     * pass onError by name.
     */
    suspend fun changePassword(
        phone: String,
        password: String,
        newPassword: String? = null,
        onError: (error: GateError) -> Unit,
        onSuccess: (List<LoginResponse>) -> Unit
    )

    /**
     * Unlike login, the status comes back as the return value rather than through a success
     * callback.
     */
    suspend fun syncGetDeviceStatus(
        deviceId: String,
        key: String,
        userId: String,
        seq: String? = null,
        onError: (error: GateError) -> Unit,
    ): DeviceStatus?

    suspend fun sendOpen(
        deviceId: String,
        key: String,
        controllerNr: Int,
        phone: String,
        onError: (error: GateError) -> Unit,
    ): OpenResponse?

    suspend fun refreshStatuses(
        onLogoutRequested: () -> Unit
    ): Boolean

    /**
     * The success callback receives a JSONArray paired with an Int.
     */
    suspend fun refreshWidgets(
        widgets: String,
        onSuccess: (Pair<JSONArray, Int>) -> Unit
    )
}
