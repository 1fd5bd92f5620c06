package com.galvezo.happybday.api;

import com.galvezo.happybday.data.models.dto.CelebrationsRequestDto;
import com.galvezo.happybday.data.models.dto.CelebrationsResponseDto;

import io.reactivex.m;

import retrofit2.b.o;

public interface GreetingApi {
    /**
     * The path has no leading slash, so it is appended to the base URL's path.
     */
    @o(a = "happybday/greeting")
    m<CelebrationsResponseDto> postGreeting(@retrofit2.b.a_2 CelebrationsRequestDto celebrationsRequestDto);
}
