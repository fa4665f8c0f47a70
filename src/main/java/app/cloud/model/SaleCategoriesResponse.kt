package app.cloud.model

/**
 * The API's answer for both category lists (sale categories and the catalogue).
 */
data class SaleCategoriesResponse(val categories: List<Category>)
