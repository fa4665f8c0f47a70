package app.cloud.model

/**
 * The API's answer for a search query.
 */
data class Search(val suggestions: List<Suggestion>?, val products: Products?) {

    /** A suggested search: name to show, the query it matched, and the page it opens. */
    data class Suggestion(val name: String?, val query: String, val url: String?)

    data class Products(val results: List<Result>?) {

        class Result
    }
}
