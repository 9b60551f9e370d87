/*
 * Lets the app continue only when online: onCreate and the retry button both run checkInternet,
 * which shows the spinner and then either opens NavigationActivity and closes this screen, or
 * hides the spinner and shows the retry row.
 */
package pt.raldalix.pizzahut.ui.splash

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import pt.raldalix.pizzahut.databinding.ActivitySplashBinding
import pt.raldalix.pizzahut.extensions.isInternetConnected
import pt.raldalix.pizzahut.extensions.setVisible
import pt.raldalix.pizzahut.ui.navigation.NavigationActivity

class SplashActivity : AppCompatActivity() {
    private val binding: ActivitySplashBinding by lazy { ActivitySplashBinding.inflate(layoutInflater) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)

        binding.btnTryAgain.setOnClickListener {
            Handler(Looper.getMainLooper()).postDelayed({ checkInternet() }, 300)
        }

        checkInternet()
    }

    private fun checkInternet() {
        binding.pbLoading.setVisible(true)
        binding.llTryAgain.setVisible(false)

        if (isInternetConnected()) {
            NavigationActivity.startActivity(this)
            // Finishing removes the splash from the back stack, so Back from navigation does not
            // return here.
            finish()
        } else {
            binding.pbLoading.setVisible(false)
            binding.llTryAgain.setVisible(true)
        }
    }
}
