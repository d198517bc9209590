/*
 * Holds one device's variables; CLK is a String because convertStringToJSONString quotes its
 * non-numeric values.
 */
package lt.elvavia.smartgate.appswidget.data

data class Vars(
    val C0: Int?,
    val C1: Int?,
    val C2: Int?,
    val CLK: String,
    val GL: Int,
    val SEQ: Long,
    val UPT: Int,
    val VER: String,
    val Z: Map<String, String>
)
