// Stands in for the maker's sign-in library: its encrypted preference files (login response, demo flag, ssl_list).
package module.login.ui.utilities

import android.content.Context
import com.calvodex.mes_utils.common.utils.preferences.PreferencesUtil

object LoginHelper {

    private const val CONFIGURATION_FILE = "login_configuration_preference"
    private const val CURRENT_SERVER_FILE = "login_current_server_preference"

    private var configuration: PreferencesUtil? = null
    private var currentServer: PreferencesUtil? = null

    fun initSharedPreferences(context: Context) {
        configuration = PreferencesUtil(context.applicationContext, CONFIGURATION_FILE)
        currentServer = PreferencesUtil(context.applicationContext, CURRENT_SERVER_FILE)
    }

    // The current server's values ("login_response").
    fun readEncryptedValue(context: Context, key: String, defaultValue: String): String =
        currentServer(context).readEncryptedValue(key, defaultValue)

    fun writeEncryptedValue(context: Context, key: String, value: String): String =
        currentServer(context).writeEncryptedValue(key, value)

    // The login settings ("isDemoConnected", "ssl_list").
    fun readEncryptedValueForLogin(context: Context, key: String, defaultValue: String): String =
        configuration(context).readEncryptedValue(key, defaultValue)

    fun writeEncryptedValueForLogin(context: Context, key: String, value: String): String =
        configuration(context).writeEncryptedValue(key, value)

    private fun currentServer(context: Context): PreferencesUtil {
        if (currentServer == null) initSharedPreferences(context)
        return currentServer!!
    }

    private fun configuration(context: Context): PreferencesUtil {
        if (configuration == null) initSharedPreferences(context)
        return configuration!!
    }
}
