/*
 * Holds an optional numeric code and message for a failure; the companion factories build fixed
 * local errors.
 */
package lt.elvavia.smartgate.appswidget.data

data class GateError(
    val code: Int? = null,
    val msg: String? = null
) {
    companion object {
        fun genericError(): GateError {
            return GateError(-101, "Unknown error")
        }

        fun connectionError(): GateError {
            return GateError(-101, "Please check your internet connection")
        }

        /**
         * A null message falls back to the generic text, but with code -100 instead of -101.
         */
        fun genericError(message: String?): GateError {
            return GateError(-100, message ?: "Unknown error")
        }

        fun noInternetError(): GateError {
            return GateError(800, "No internet connection.")
        }
    }
}
