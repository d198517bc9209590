/*
 * Hides the soft keyboard from fragments, activities and views, with every variant ending in the
 * Context version that asks InputMethodManager to hide input for the view's window.
 */
package lt.elvavia.smartgate.appswidget.helpers

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.fragment.app.Fragment

fun Fragment.hideKeyboard() {
    val view = this.view
    // Does nothing if the fragment has no view or is detached from its activity.
    this.activity?.hideKeyboard(view ?: return)
}

fun Activity.hideKeyboard() {
    hideKeyboard(currentFocus ?: View(this))
}

fun Context.hideKeyboard(view: View) {
    val inputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    inputMethodManager.hideSoftInputFromWindow(view.windowToken, 0)
}
