/*
 * Immutable record of one alarm entry with its times, name and Value.
 */
package lt.elvavia.smartgate.appswidget.data

data class Alarm(
    val time: String,
    val unixtime: Long,
    val name: String,
    val byte: String,
    val variable: String,
    val value: Value
)
