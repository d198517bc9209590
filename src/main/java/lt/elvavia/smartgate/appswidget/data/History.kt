/*
 * Groups a list of Alarm entries under the field name alarms.
 */
package lt.elvavia.smartgate.appswidget.data

data class History(
    val alarms: List<Alarm>
)
