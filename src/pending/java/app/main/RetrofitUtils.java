/*
 * Builds a Retrofit for baseUrl whose service methods can return LiveData through
 * LiveDataCallAdapterFactory.
 */
package app.main;

final class RetrofitUtils {
    public static Retrofit createRetrofit(String baseUrl) {
        Retrofit retrofit = RetrofitBuilder.build(baseUrl, null, null, new LiveDataCallAdapterFactory());

        return retrofit;
    }
}
