/*
 * Response that carries only an optional error, which is null by default.
 */
package lt.elvavia.smartgate.appswidget.data

data class GenericResponse(
    val error: GateError? = null
)
