// Stands in for the maker's sign-in library: a plain login form (protocol, server, port, user name, password).
package module.login.ui.main

import android.graphics.Color
import android.os.Bundle
import android.text.InputType
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.ScrollView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import module.login.ui.utilities.LoginHelper
import module.login.ui.utilities.LoginModuleUtil
import org.json.JSONObject

/**
 * Logs in with POST <protocol>://<server>:<port>/mobileNativeLogin?operationName=login (form fields
 * userName, password). The answer is the login response JSON with apiKey, buildNumber, timeZone,
 * timeFormat and edition, or {"error": {"message": ...}}.
 */
class LoginModuleWelcomeScreenFragment : Fragment() {

    private lateinit var https: RadioButton
    private lateinit var server: EditText
    private lateinit var port: EditText
    private lateinit var userName: EditText
    private lateinit var password: EditText
    private lateinit var login: Button
    private lateinit var error: TextView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        val form = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(48, 48, 48, 48)
        }
        form.addView(TextView(context).apply {
            text = "Log in to your server"
            textSize = 20f
            gravity = Gravity.CENTER_HORIZONTAL
        })
        https = RadioButton(context).apply { text = "https"; id = View.generateViewId() }
        val http = RadioButton(context).apply { text = "http"; id = View.generateViewId() }
        form.addView(RadioGroup(context).apply {
            orientation = RadioGroup.HORIZONTAL
            addView(http)
            addView(https)
            check(http.id)
        })
        server = field("Server name", InputType.TYPE_TEXT_VARIATION_URI)
        port = field("Port", InputType.TYPE_CLASS_NUMBER)
        userName = field("User name", InputType.TYPE_CLASS_TEXT)
        password = field("Password", InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD)
        listOf(server, port, userName, password).forEach { form.addView(it) }
        error = TextView(context).apply {
            setTextColor(Color.RED)
            visibility = View.GONE
        }
        form.addView(error)
        login = Button(context).apply {
            text = "Login"
            setOnClickListener { onLoginClicked() }
        }
        form.addView(login)
        return ScrollView(context).apply { addView(form) }
    }

    private fun field(hint: String, type: Int) = EditText(requireContext()).apply {
        this.hint = hint
        inputType = type
    }

    private fun onLoginClicked() {
        LoginModuleUtil.eventsCallback?.loginClicked()
        val protocol = if (https.isChecked) "https" else "http"
        val serverName = server.text.toString().trim()
        val portText = port.text.toString().trim()
        val user = userName.text.toString().trim()
        val pass = password.text.toString()
        val missing = when {
            serverName.isEmpty() -> "Enter the server name"
            portText.isEmpty() -> "Enter the port"
            portText.toIntOrNull() == null -> "Enter a valid port"
            user.isEmpty() -> "Enter the user name"
            pass.isEmpty() -> "Enter the password"
            else -> null
        }
        if (missing != null) {
            showError(missing)
            return
        }
        error.visibility = View.GONE
        login.isEnabled = false
        viewLifecycleOwner.lifecycleScope.launch {
            val result = withContext(Dispatchers.IO) {
                runCatching { requestLogin(protocol, serverName, portText, user, pass) }
            }
            login.isEnabled = true
            val response = result.getOrElse {
                loginFailed(it.message ?: it.toString())
                return@launch
            }
            val apiKey = response.optString("apiKey")
            if (response.has("error") || apiKey.isEmpty()) {
                loginFailed(errorMessage(response))
                return@launch
            }
            LoginModuleUtil.apikey = apiKey
            LoginModuleUtil.isDemoSelected = false
            LoginModuleUtil.domainString = protocol
            LoginModuleUtil.serverName = serverName
            LoginModuleUtil.port = portText.toInt()
            LoginModuleUtil.userName = user
            LoginModuleUtil.buildNo = response.optString("buildNumber").replace(".", "").ifEmpty { null }
            LoginModuleUtil.timeZone = response.optString("timeZone").ifEmpty { null }
            LoginModuleUtil.timeFormat = response.optString("timeFormat").ifEmpty { null }
            LoginHelper.writeEncryptedValue(requireContext(), "login_response", response.toString())
            LoginHelper.writeEncryptedValueForLogin(requireContext(), "isDemoConnected", "false")
            LoginModuleUtil.eventsCallback?.loginSuccessful()
            response.optString("edition").takeIf { it.isNotEmpty() }?.let {
                LoginModuleUtil.eventsCallback?.opmLicense(it)
            }
            LoginModuleUtil.loginCallback?.onSuccessFulLogin()
        }
    }

    private fun requestLogin(protocol: String, serverName: String, port: String, user: String, pass: String): JSONObject {
        val connection = URL("$protocol://$serverName:$port/mobileNativeLogin?operationName=login")
            .openConnection() as HttpURLConnection
        try {
            connection.requestMethod = "POST"
            connection.connectTimeout = 30_000
            connection.readTimeout = 30_000
            connection.doOutput = true
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
            val body = "userName=" + URLEncoder.encode(user, "UTF-8") + "&password=" + URLEncoder.encode(pass, "UTF-8")
            connection.outputStream.use { it.write(body.toByteArray()) }
            val stream = if (connection.responseCode < 400) connection.inputStream else connection.errorStream
            val text = stream?.bufferedReader()?.use { it.readText() } ?: ""
            return runCatching { JSONObject(text) }
                .getOrElse { throw IllegalStateException("Unexpected answer from the server (HTTP ${connection.responseCode})") }
        } finally {
            connection.disconnect()
        }
    }

    private fun errorMessage(response: JSONObject): String = when (val info = response.opt("error")) {
        is JSONObject -> info.optString("message")
        is String -> info
        else -> "Login failed"
    }.ifEmpty { "Login failed" }

    private fun loginFailed(message: String) {
        LoginModuleUtil.eventsCallback?.loginFailure(message)
        showError(message)
    }

    private fun showError(message: String) {
        error.text = message
        error.visibility = View.VISIBLE
    }
}
