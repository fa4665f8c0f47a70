package app.repository

import app.cloud.Api
import app.cloud.model.Search
import app.util.Result
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import retrofit2.HttpException

class SearchRepository(private val api: Api) {

    /**
     * Loading, then Success with the API's answer, or Failure with what the call threw (an
     * HttpException for a response that is not a 2xx one with a body).
     */
    fun fetchSearch(query: String): Flow<Result<Search>> = flow {
        emit(Result.Loading)
        val result = try {
            val response = api.search(query).execute()
            Result.Success(response.body() ?: throw HttpException(response))
        } catch (e: Exception) {
            Result.Failure(e)
        }
        emit(result)
    }
}
