/*
 * Holds eight optional integers whose names match the numeric keys "1" to "8".
 */
package lt.elvavia.smartgate.appswidget.data

data class Value(
    val `1`: Int?,
    val `2`: Int?,
    val `3`: Int?,
    val `4`: Int?,
    val `5`: Int?,
    val `6`: Int?,
    val `7`: Int?,
    val `8`: Int?
)
