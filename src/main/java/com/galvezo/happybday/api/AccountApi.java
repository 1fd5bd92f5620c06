/*
 * Declares the Retrofit endpoints for sign-in and account work: profile read and update, sharing,
 * image upload, logout and contact backup. Each call returns an RxJava Single or Completable, so
 * no request is sent until it is subscribed. Paths have no leading slash, so Retrofit resolves
 * them against the base URL of the Retrofit instance that builds this interface.
 */
package com.galvezo.happybday.api;

import com.galvezo.happybday.data.models.dto.AuthorizationRequest;
import com.galvezo.happybday.data.models.dto.BirthdayDto;
import com.galvezo.happybday.data.models.dto.EditProfileDto;
import com.galvezo.happybday.data.models.dto.ImageUploadResponse;
import com.galvezo.happybday.data.models.dto.ImportResponseDto;
import com.galvezo.happybday.data.models.dto.LatestBackupTimestampResponseDto;
import com.galvezo.happybday.data.models.dto.ProfileDto;
import com.galvezo.happybday.data.models.dto.ShareBirthdayDto;
import com.galvezo.happybday.data.models.dto.ShareListResponseDto;

import io.reactivex.Completable;
import io.reactivex.Single;

import java.util.List;

import okhttp3.ResponseBody;
import okhttp3.MultipartBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

public interface AccountApi {

    @POST("happybday/authorize")
    Single<ProfileDto> authorize(@Body AuthorizationRequest authorizationRequest);

    /**
     * Reads the profile from the same path that updateProfile posts to; only the HTTP method tells
     * the two apart.
     */
    @GET("happybday/account/manage")
    Single<ProfileDto> getProfile();

    /**
     * The reply comes back as a raw ResponseBody rather than a parsed DTO.
     */
    @POST("happybday/account/manage")
    Single<ResponseBody> updateProfile(@Body EditProfileDto editProfileDto);

    /**
     * Shares its path with updateSharers; the Base64-encoded share code travels as the lurl query
     * value.
     */
    @GET("happybday/account/sharer")
    Single<ImportResponseDto> fetchSharerImport(@Query("lurl") String encodedShareCode);

    /**
     * Each list element becomes one part of a single multipart request.
     */
    @Multipart
    @POST("happybday/account/image")
    Single<List<ImageUploadResponse>> uploadImages(@Part List<MultipartBody.Part> images);

    /**
     * includeSelf travels as a string query value beside the JSON list of shares.
     */
    @POST("happybday/account/sharer")
    Single<ShareListResponseDto> updateSharers(@Body List<ShareBirthdayDto> shares, @Query("includeSelf") String includeSelf);

    @POST("happybday/account/logout")
    Completable logout();

    @POST("happybday/account/contacts")
    Completable uploadContacts(@Body List<BirthdayDto> contacts);

    /**
     * The fixed lastBackup=1 query is all that separates this call from getContacts.
     */
    @GET("happybday/account/contacts?lastBackup=1")
    Single<LatestBackupTimestampResponseDto> getLatestBackupTimestamp();

    @GET("happybday/account/contacts")
    Single<List<BirthdayDto>> getContacts();
}
