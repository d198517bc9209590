/*
 * Keeps the login state of the current process in a companion flag and decides whether automatic
 * re-login should be tried from stored credentials. Logout clears storage and resets the flag.
 */
package lt.elvavia.smartgate.appswidget.communication

import lt.elvavia.smartgate.appswidget.data.StorageHelper

class LoginHelper {
    companion object {
        /**
         * Held only in memory, so it is false again after every process restart.
         */
        private var isLoggedIn: Boolean = false

        fun isLoggedIn(): Boolean {
            return isLoggedIn
        }

        fun login() {
            isLoggedIn = true
        }

        private fun getCanRelogin(): Boolean {
            return StorageHelper.getAutoLogin() && StorageHelper.getPhone()
                .isNotEmpty() && StorageHelper.getPsw()
                .isNotEmpty()
        }

        /**
         * Returns true only when not logged in, auto-login is enabled, and the stored phone and
         * password are both non-empty; it does not log in.
         */
        fun autoLogin(): Boolean {
            if (isLoggedIn()) {
                return false
            }
            if (!getCanRelogin()) {
                return false
            }

            return true
        }

        fun logout() {
            StorageHelper.clear()
            isLoggedIn = false
        }
    }
}
