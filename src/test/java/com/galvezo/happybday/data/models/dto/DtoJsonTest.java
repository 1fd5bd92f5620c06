/*
 * Parses JSON into the AutoValue DTOs with Gson, then serializes, parses again and compares the
 * results with equals, which AutoValue builds from the field values. Covers the backup list of
 * birthdays with nested notes, and the celebrations answer with categories and their items.
 */
package com.galvezo.happybday.data.models.dto;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.ryanharter.auto.value.gson.AutoValueGsonTypeAdapterFactory;

import org.junit.Test;

import java.util.List;

public class DtoJsonTest {

    /**
     * The factory supplies Gson with type adapters for the AutoValue types, which have no public
     * constructors for Gson to call.
     */
    private final Gson gson = new GsonBuilder().registerTypeAdapterFactory(new AutoValueGsonTypeAdapterFactory()).create();

    @Test
    public void backupListRoundTrips() {
        String json = "[{\"firstName\":\"Ada\",\"lastName\":\"Lovelace\",\"remoteImageKey\":\"k1\",\"fbUserID\":\"f\","
                + "\"twitterHandle\":\"ada\",\"userID\":\"u\",\"notes\":[{\"createdAt\":1,\"updatedAt\":2,\"text\":\"hi\"}],"
                + "\"showAge\":true,\"bdDay\":10,\"bdMonth\":12,\"bdYear\":1815}]";
        List<BirthdayDto> list = gson.fromJson(json, new TypeToken<List<BirthdayDto>>() {}.getType());
        BirthdayDto dto = list.get(0);
        assertEquals("Lovelace", dto.lastName());
        // bdMonth keeps the value in the JSON, 12 here, with no shift to a 0-based month.
        assertEquals(12, dto.bdMonth());
        assertEquals("hi", dto.notes().get(0).text());

        List<BirthdayDto> again = gson.fromJson(gson.toJson(list), new TypeToken<List<BirthdayDto>>() {}.getType());
        assertEquals(list, again);
    }

    @Test
    public void celebrationsAnswerParsesItems() {
        String json = "{\"categories\":[{\"title\":\"Flowers\",\"icon\":\"i\",\"sku\":\"flowers\",\"items\":[{\"title\":\"Roses\","
                + "\"subTitle\":\"red\",\"icon\":\"i\",\"appURL\":\"\",\"webURL\":\"https://shop.example/roses\",\"sku\":\"roses\","
                + "\"promoImage\":\"p\",\"promoImageWidth\":\"10\",\"promoImageHeight\":\"20\"}]}]}";
        CelebrationsResponseDto response = gson.fromJson(json, CelebrationsResponseDto.class);
        CelebrationItemDto item = response.categories().get(0).items().get(0);
        assertEquals("https://shop.example/roses", item.webURL());
        // Image sizes arrive as JSON strings and stay strings in the DTO.
        assertEquals("20", item.promoImageHeight());
        assertEquals(response, gson.fromJson(gson.toJson(response), CelebrationsResponseDto.class));
    }
}
