/*
 * Callback for reporting a controller chosen for a widget, with its details.
 */
package lt.elvavia.smartgate.appswidget.ui.devicelist

interface WidgetSelectionInterface {
    fun onControllerSelected(widgetId: Int, widgetName: String, deviceId: String, controller: Int, key: String, phone: String, userId: String, online: Int)
}
