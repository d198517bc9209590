/*
 * Response carrying an id, SEQ, state and an optional error.
 */
package lt.elvavia.smartgate.appswidget.data

data class OpenResponse(
    val id: String? = null,
    val SEQ: String? = "",
    val state: Int? = -100,
    val error: GateError? = null
) {
    /**
     * True only when state is -100, its default; a null state gives false.
     */
    fun isOffline(): Boolean {
        return if (state != null) state == -100 else false
    }
}
