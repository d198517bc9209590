/*
 * Hilt module, installed in the app-wide singleton component, that wires the network stack once
 * per process. provideRetrofit builds an OkHttp client and a Retrofit instance, and Hilt passes
 * that Retrofit to provideApiService. The resulting ApiService goes into GatesRepositoryImpl
 * together with the application context and the shared Analytics. Every binding is @Singleton, so
 * all injection sites share the same instances.
 */
package lt.elvavia.smartgate.appswidget.di

import android.content.Context
import com.androidnetworking.interceptors.HttpLoggingInterceptor
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import java.util.concurrent.TimeUnit
import javax.inject.Singleton
import lt.elvavia.smartgate.appswidget.base.Analytics
import lt.elvavia.smartgate.appswidget.communication.ApiService
import lt.elvavia.smartgate.appswidget.communication.GatesRepository
import lt.elvavia.smartgate.appswidget.communication.GatesRepositoryImpl
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

@Module
@InstallIn(SingletonComponent::class)
object NetworkModule {

    @Provides
    @Singleton
    fun provideRetrofit(): Retrofit {
        // The builder gets the logging interceptor first; its 30-second connect, read and write
        // timeouts are set further down, inside the Retrofit chain, just before build().
        val clientBuilder = OkHttpClient.Builder()
        val httpLoggingInterceptor = HttpLoggingInterceptor()
        // Request/response bodies may carry credentials, so only request and response lines are logged
        httpLoggingInterceptor.level =
            HttpLoggingInterceptor.Level.BASIC
        clientBuilder.addInterceptor(httpLoggingInterceptor)
        return Retrofit.Builder()
            // The system property gate.server.url points the app at another server, e.g. a local stand-in.
            .baseUrl(System.getProperty("gate.server.url", "https://gateway.example"))
            .client(
                clientBuilder.connectTimeout(
                    30,
                    TimeUnit.SECONDS
                ).readTimeout(30, TimeUnit.SECONDS).writeTimeout(30, TimeUnit.SECONDS)
                    .build()
            )
            .addConverterFactory(GsonConverterFactory.create())
            .build()
    }

    @Provides
    @Singleton
    fun provideApiService(retrofit: Retrofit): ApiService {
        // Retrofit generates the ApiService implementation at runtime, and its JSON bodies go
        // through the Gson converter set above.
        return retrofit.create(ApiService::class.java)
    }

    @Provides
    @Singleton
    fun provideAnalytics() = Analytics()

    @Provides
    @Singleton
    fun provideGatesRepository(
        apiService: ApiService,
        @ApplicationContext context: Context,
        analytics: Analytics
    ): GatesRepository {
        // Only the application context is injected, so this long-lived repository holds no
        // Activity.
        return GatesRepositoryImpl(apiService, context, analytics)
    }
}
