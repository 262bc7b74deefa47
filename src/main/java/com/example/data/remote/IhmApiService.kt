package com.example.data.remote

import com.example.data.model.IhmPort
import com.example.data.model.IhmTideResponse

import retrofit2.http.GET
import retrofit2.http.Query

interface IhmApiService {
    /**
     * The IHM tide ports.
     */
    @GET("api-ihm/getmarea?request=getlist&format=json")
    suspend fun getPorts(): List<IhmPort>

    /**
     * One port's high and low tides for a month given as yyyyMM.
     */
    @GET("api-ihm/getmarea?request=gettide&format=json")
    suspend fun getTideMonth(
        @Query("month") month: String,
        @Query("id") portId: Int
    ): IhmTideResponse
}
