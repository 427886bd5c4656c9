// Stands in for the maker's sign-in library: the screen that blocks the app on a rooted device.
package module.login.ui

import android.os.Bundle
import android.view.Gravity
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity

class SecurityAlertActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(TextView(this).apply {
            text = "This device appears to be rooted. For the security of your data the app cannot be used on it."
            gravity = Gravity.CENTER
            setPadding(48, 48, 48, 48)
        })
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                finishAffinity()
            }
        })
    }
}
