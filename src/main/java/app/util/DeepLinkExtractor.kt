/*
 * Sorts a launch link into three kinds: http(s) URLs become AppLink, links with the configured
 * scheme are unwrapped, and anything else is Empty.
 */
package app.util

class DeepLinkExtractor(private val scheme: String) {

    sealed class Type {
        class AppLink(val url: String) : Type()
        class DeepLink(val url: String) : Type()
        object Empty : Type()
    }

    fun getLaunchType(link: String): Type = when {
        link.startsWith("http://") || link.startsWith("https://") -> Type.AppLink(link)
        link.startsWith("$scheme://") -> parseDeepLink(link)
        else -> Type.Empty
    }

    private fun parseDeepLink(link: String): Type {
        val formattedLink = link.removePrefix("$scheme://")

        return when {
            formattedLink.startsWith("https://") || formattedLink.startsWith("http://") ->
                Type.AppLink(formattedLink)
            else -> Type.DeepLink("/$formattedLink")
        }
    }

}
