/*
 * Declares one Retrofit endpoint that posts a celebrations request as JSON and emits the reply as
 * an RxJava Single.
 */
package com.galvezo.happybday.api;

import com.galvezo.happybday.data.models.dto.CelebrationsRequestDto;
import com.galvezo.happybday.data.models.dto.CelebrationsResponseDto;

import io.reactivex.Single;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface GreetingApi {
    @POST("happybday/greeting")
    Single<CelebrationsResponseDto> postGreeting(@Body CelebrationsRequestDto celebrationsRequestDto);
}
