package app.util

/**
 * The state of a request: under way, done with its content, or failed.
 */
sealed class Result<out T> {
    object Loading : Result<Nothing>()
    data class Success<T>(val content: T) : Result<T>()
    data class Failure(val exception: Exception) : Result<Nothing>()
}
