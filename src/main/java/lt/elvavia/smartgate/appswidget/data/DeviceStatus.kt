/*
 * Status snapshot for one device. Every field except cams is nullable, state defaults to -100, and
 * only received can be changed.
 */
package lt.elvavia.smartgate.appswidget.data

data class DeviceStatus(
    val history: History? = null,
    val time: String? = null,
    val unixtime: Long? = null,
    val SEQ: String? = null,
    val id: String? = null,
    val vars: Vars? = null,
    val state: Int? = -100,
    val confirmed: Int? = 0,
    var received: Int? = null,
    val cams: List<Any>,
    val names: Names? = null,
    val sync: Int? = null,
    val phone: String? = null,
    val error: GateError? = null
)
