/*
 * Holds five non-null strings under the keys C1, C2, Z1, Z2 and Z3.
 */
package lt.elvavia.smartgate.appswidget.data

data class Names(
    val C1: String,
    val C2: String,
    val Z1: String,
    val Z2: String,
    val Z3: String
)
