/*
 * Builds an image URL from the base, a WIDTHxHEIGHT segment and the image path, adding slashes
 * only where they are missing, and returns an empty string if either input is empty.
 */
package app.util

class MemberShopImageUrlGenerator {

	operator fun invoke(baseUrl: String, imgPath: String, resolution: Pair<Int, Int>): String =
		if (baseUrl.isNotEmpty() && imgPath.isNotEmpty()) {
			// Base "b/", resolution (200, 100) and path "a.jpg" give "b/200x100/a.jpg".
			baseUrl + generateResolutionPath(baseUrl, resolution) + generateImagePath(imgPath)
		} else ""

	private fun generateImagePath(imgPath: String) =
		if (imgPath.startsWith("/")) imgPath else "/$imgPath"

	private fun generateResolutionPath(baseUrl: String, resolution: Pair<Int, Int>): String {
		val widthXHeight = "${resolution.first}x${resolution.second}"
		return if (!baseUrl.endsWith("/")) "/$widthXHeight"
		else widthXHeight
	}
}
