package app.cloud;

import app.cloud.model.SaleCategoriesResponse;
import app.cloud.model.Search;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The shop's API, at BuildConfig.API_BASE_URL.
 */
public interface Api {

    /** The catalogue's top-level categories, each with its subcategories. */
    @GET("categories")
    Call<SaleCategoriesResponse> getCategories();

    @GET("sale-categories")
    Call<SaleCategoriesResponse> getSaleCategories();

    @GET("search")
    Call<Search> search(@Query("query") String query);
}
