package app.util

import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.res.Configuration
import android.webkit.CookieManager
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import app.AppContext
import app.Language
import app.ui.BasicDialogFragment
import app.ui.LaunchActivity
import com.NFQ.BaltijosDidmena.MemberShop.lt.BuildConfig
import com.NFQ.BaltijosDidmena.MemberShop.lt.R
import com.batch.android.Batch
import com.batch.android.PushNotificationType
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.EnumSet
import java.util.Locale
import javax.net.ssl.SSLException
import retrofit2.Response

object AppUtils {

    /**
     * The response is ignored. Only the throwable picks the message, and a null throwable gives
     * the generic error.
     */
    fun getApiErrorMessage(context: Context, response: Response<*>?, t: Throwable?): String = when {
        t != null -> getApiErrorMessage(context, t)
        else -> context.getString(R.string.unexpected_error)
    }

    /**
     * Host lookup, connect and SSL failures all count as connectivity problems. A timeout gets its
     * own message.
     */
    private fun getApiErrorMessage(context: Context, t: Throwable): String = when (t) {
        // IO exceptions
        is UnknownHostException, is ConnectException, is SSLException ->
            context.getString(R.string.check_internet_error)
        is SocketTimeoutException ->
            context.getString(R.string.request_timeout_error)
        else ->
            context.getString(R.string.unexpected_error)
    }

    fun showApiErrorDialog(activity: FragmentActivity, response: Response<*>?, t: Throwable?) {
        showErrorDialog(activity, getApiErrorMessage(activity, response, t))
    }

    fun showErrorDialog(activity: FragmentActivity, message: String) {
        // Dismiss old error dialog in case of non-dismissed previously one. Only one error dialog allowed to be displayed at a time
        val fragment = activity.supportFragmentManager.findFragmentByTag("error_dialog")
        if (fragment != null && fragment is DialogFragment) {
            fragment.dismissAllowingStateLoss()
        }

        val title = activity.getString(R.string.error)
        val dialog = BasicDialogFragment().also {
            it.arguments = BasicDialogFragment.buildArgs(title, message)
        }
        // show() throws IllegalStateException after onSaveInstanceState. That case is matched by
        // its exact message text and the dialog is dropped. Any other IllegalStateException is
        // rethrown.
        try {
            dialog.show(activity.supportFragmentManager, "error_dialog")
        } catch (e: IllegalStateException) {
            // Pretty not a great idea, but in this case there is no other way for handling this exception
            if (e.message != "Can not perform this action after onSaveInstanceState") throw e
        }
    }

    fun showBasicDialog(activity: FragmentActivity, title: String, message: String) {
        // Dismiss old basic dialog in case of non-dismissed previously one. Only one basic dialog allowed to be displayed at a time
        val fragment = activity.supportFragmentManager.findFragmentByTag("basic_dialog")
        if (fragment != null && fragment is DialogFragment) {
            fragment.dismissAllowingStateLoss()
        }

        val dialog = BasicDialogFragment().also {
            it.arguments = BasicDialogFragment.buildArgs(title, message)
        }
        try {
            dialog.show(activity.supportFragmentManager, "basic_dialog")
        } catch (e: IllegalStateException) {
            // Pretty not a great idea, but in this case there is no other way for handling this exception
            if (e.message != "Can not perform this action after onSaveInstanceState") throw e
        }
    }

    /**
     * Locale.setDefault changes the default for the whole process. Only the returned context
     * resolves resources in the new locale.
     */
    fun setLocale(context: Context, locale: Locale): Context {
        Locale.setDefault(locale)

        val res = context.resources
        val config = Configuration(res.configuration)
        config.setLocale(locale)
        return context.createConfigurationContext(config)
    }

    fun changeLanguage(context: Context, language: Language) {
        // The preference must be saved first, because updateBatchRegionAndLanguage reads the
        // language back from prefs.
        AppContext.appPrefs.setLanguage(language)
        updateBatchRegionAndLanguage()
        restartApp(context)
    }

    fun getCurrentLanguage(): String {
        return AppContext.appPrefs.getLanguage().locale.language
    }

    /**
     * Default language is the first entry of [BuildConfig.LANGUAGE_KEY].
     * @return the default language, followed by the selected language when they differ, upper-cased
     */
    fun getDefaultAndSelectedLanguageJunction(): String {
        // Example: default "lt" and selected "ru" gives "LTRU". Selected "lt" gives just "LT".
        val defaultLanguageLetter = BuildConfig.LANGUAGE_KEY.get(0)
        val selectedLanguage = AppContext.appPrefs.getLanguage().locale.language
        return if(defaultLanguageLetter == selectedLanguage) {
            "$defaultLanguageLetter".uppercase(Locale.getDefault())
        } else {
            "$defaultLanguageLetter${selectedLanguage}".uppercase(Locale.getDefault())
        }
    }

    fun updateBatchRegionAndLanguage() {
        val locale = AppContext.appPrefs.getLanguage().getLocale()
        // The stored code "ee" is sent to Batch as "et", the ISO 639-1 code for Estonian.
        val language = if (locale.language.equals("ee", ignoreCase = true)) "et" else locale.language
        Batch.User.editor().setLanguage(language).save()
    }

    private fun restartApp(context: Context) {
        // Restart application to apply new language
        val intent = Intent(context, LaunchActivity::class.java)
        // NEW_TASK lets a non-activity context start this. CLEAR_TASK finishes existing
        // activities, so every screen is recreated in the new language.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        context.startActivity(intent)
    }

    fun enablePushNotifications(enable: Boolean) {
        if (enable) {
            // Every notification type except NONE. Passing NONE alone turns notifications off.
            val types = EnumSet.allOf(PushNotificationType::class.java)
            types.remove(PushNotificationType.NONE)
            Batch.Push.setNotificationsType(types)
        } else {
            Batch.Push.setNotificationsType(EnumSet.of(PushNotificationType.NONE))
        }
    }

    fun getAppVersionCode(context: Context): Int {
        val pInfo: PackageInfo = context.packageManager
            .getPackageInfo(context.packageName, 0)
        return pInfo.versionCode
    }

    fun getAppVersionName(context: Context): String {
        val pInfo: PackageInfo = context.packageManager
            .getPackageInfo(context.packageName, 0)
        return pInfo.versionName
    }

    fun getCookie(cookieName: String): String? {
        val cookieManager = CookieManager.getInstance()
        val cookies = cookieManager.getCookie("https://store.example")
            ?.split(";")

        // Matches the first pair whose text contains the name, not only exact names. Example:
        // "a=2; x=1" with "x" gives "1". Returns null when the domain has no cookies or nothing
        // matches. Throws if the matched pair has no "=".
        return cookies?.find { it.contains(cookieName) }?.split("=")?.get(1)
    }

    fun isUserLoggedIn(): Boolean {
        // Logged in if either cookie holds: the status is exactly "1", or the shop session value
        // is non-empty.
        val galvoBexCookie = getCookie("galvobex_login_status") == "1"
        val oxidCookie = getCookie("oxid_oxbaseshop").isNullOrEmpty().not()
        return galvoBexCookie || oxidCookie
    }

    /**
     * Measure how much time elapsed since user switched application into background.
     * Result will be in millis. Null if user didn't switch to background
     */
    fun getTimeElapsedInBackgroundMillis(): Long? {
        val currentMillis = System.currentTimeMillis()
        val enterBackgroundMillis = AppContext.appPrefs.getEnterBackgroundTimestamp()
        // A saved value of 0 means no background timestamp was recorded.
        if (enterBackgroundMillis == 0L) return null
        return currentMillis - enterBackgroundMillis
    }

    /**
     * Returns true if current language is Russian. Otherwise -> false
     */
    fun isRuLanguage() = getCurrentLanguage().uppercase() == Language.RU.name
}
