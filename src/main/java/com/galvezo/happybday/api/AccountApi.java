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

import io.reactivex.m;

import java.util.List;

import okhttp3.ab;
import okhttp3.v;

import retrofit2.b.f;
import retrofit2.b.l;
import retrofit2.b.o;
import retrofit2.b.q;
import retrofit2.b.t;

public interface AccountApi {

    @o(a = "happybday/authorize")
    m<ProfileDto> authorize(@retrofit2.b.a_2 AuthorizationRequest authorizationRequest);

    /**
     * getProfile and updateProfile share this path; authorize uses its own.
     */
    @f(a = "happybday/account/manage")
    m<ProfileDto> getProfile();

    @o(a = "happybday/account/manage")
    m<ab> updateProfile(@retrofit2.b.a_2 EditProfileDto editProfileDto);

    /**
     * Shares its path with updateSharers; the timeline URL travels as the lurl query value.
     */
    @f(a = "happybday/account/sharer")
    m<ImportResponseDto> fetchSharerImport(@t(a = "lurl") String timelineUrl);

    @l
    @o(a = "happybday/account/image")
    m<List<ImageUploadResponse>> uploadImages(@q List<v.b_2> images);

    /**
     * includeSelf is taken as text, so the caller decides the exact query value sent.
     */
    @o(a = "happybday/account/sharer")
    m<ShareListResponseDto> updateSharers(@retrofit2.b.a_2 List<ShareBirthdayDto> shares, @t(a = "includeSelf") String includeSelf);

    @o(a = "happybday/account/logout")
    io.reactivex.a_2 logout();

    @o(a = "happybday/account/contacts")
    io.reactivex.a_2 uploadContacts(@retrofit2.b.a_2 List<BirthdayDto> contacts);

    /**
     * Same path as getContacts and uploadContacts; only the fixed lastBackup=1 query sets this
     * request apart.
     */
    @f(a = "happybday/account/contacts?lastBackup=1")
    m<LatestBackupTimestampResponseDto> getLatestBackupTimestamp();

    @f(a = "happybday/account/contacts")
    m<List<BirthdayDto>> getContacts();
}
