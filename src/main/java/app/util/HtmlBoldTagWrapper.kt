/*
 * Wraps the first case-insensitive match of query in <b> tags and keeps the suggestion's own
 * casing, so "Milk" with "mi" gives "<b>Mi</b>lk".
 */
package app.util

class HtmlBoldTagWrapper {
    fun wrap(suggestion: String, query: String): String {
        if (suggestion.isEmpty() || query.isBlank()) return suggestion
        val regex = "(${Regex.escape(query)})".toRegex(RegexOption.IGNORE_CASE)
        val result = regex.find(suggestion)
        return suggestion.replaceFirst(query, "<b>${result?.value}</b>", true)
    }
}
