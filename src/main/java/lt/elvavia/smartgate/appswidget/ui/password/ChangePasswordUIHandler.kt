/*
 * UI callbacks for showing a message and reacting when a change starts.
 */
package lt.elvavia.smartgate.appswidget.ui.password

interface ChangePasswordUIHandler {
    fun notify(text: String)
    fun onChangeStart()
}
