/*
 * Converts CelebrationItemDto values to and from JSON objects whose nine members are all strings.
 * The abstract class only passes its nine constructor arguments up to its superclass. The nested
 * GsonTypeAdapter fetches one String adapter per member from a Gson instance once, in its
 * constructor, and reuses them on every call. write emits all nine names in a fixed order. read
 * accepts members in any order, ignores unknown names and JSON nulls, and builds an
 * AutoValue_CelebrationItemDto from whatever it collected.
 */
package com.galvezo.happybday.data.models.dto;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

abstract class $AutoValue_CelebrationItemDto extends $$AutoValue_CelebrationItemDto {

  /**
   * Argument order must match the superclass constructor and the call at the end of read, because
   * all nine parameters share the type String and a swap would still compile.
   */
  $AutoValue_CelebrationItemDto(
      String appURL,
      String icon,
      String promoImage,
      String promoImageHeight,
      String promoImageWidth,
      String sku,
      String subTitle,
      String title,
      String webURL) {
    super(appURL, icon, promoImage, promoImageHeight, promoImageWidth, sku, subTitle, title, webURL);
  }

  /**
   * Each instance is bound to the Gson passed in, so any custom String handling registered on that
   * Gson applies to every member.
   */
  public static final class GsonTypeAdapter extends TypeAdapter<CelebrationItemDto> {
    private final TypeAdapter<String> appURLAdapter;
    private final TypeAdapter<String> iconAdapter;
    private final TypeAdapter<String> promoImageAdapter;
    private final TypeAdapter<String> promoImageHeightAdapter;
    private final TypeAdapter<String> promoImageWidthAdapter;
    private final TypeAdapter<String> skuAdapter;
    private final TypeAdapter<String> subTitleAdapter;
    private final TypeAdapter<String> titleAdapter;
    private final TypeAdapter<String> webURLAdapter;
    /**
     * The same lookup runs nine times so that each member keeps its own adapter field; write and
     * read use these fields in place of repeated lookups.
     */
    public GsonTypeAdapter(Gson gson) {
      this.appURLAdapter = gson.getAdapter(String.class);
      this.iconAdapter = gson.getAdapter(String.class);
      this.promoImageAdapter = gson.getAdapter(String.class);
      this.promoImageHeightAdapter = gson.getAdapter(String.class);
      this.promoImageWidthAdapter = gson.getAdapter(String.class);
      this.skuAdapter = gson.getAdapter(String.class);
      this.subTitleAdapter = gson.getAdapter(String.class);
      this.titleAdapter = gson.getAdapter(String.class);
      this.webURLAdapter = gson.getAdapter(String.class);
    }

    @Override
    public void write(JsonWriter out, CelebrationItemDto object) throws IOException {
      out.beginObject();
      out.name("appURL");
      appURLAdapter.write(out, object.appURL());
      out.name("icon");
      iconAdapter.write(out, object.icon());
      out.name("promoImage");
      promoImageAdapter.write(out, object.promoImage());
      out.name("promoImageHeight");
      promoImageHeightAdapter.write(out, object.promoImageHeight());
      out.name("promoImageWidth");
      promoImageWidthAdapter.write(out, object.promoImageWidth());
      out.name("sku");
      skuAdapter.write(out, object.sku());
      out.name("subTitle");
      subTitleAdapter.write(out, object.subTitle());
      out.name("title");
      titleAdapter.write(out, object.title());
      out.name("webURL");
      webURLAdapter.write(out, object.webURL());
      out.endObject();
    }

    @Override
    public CelebrationItemDto read(JsonReader in) throws IOException {
      // Every local starts as null, so a member missing from the input reaches the constructor as
      // null.
      String appURL = null;
      String icon = null;
      String promoImage = null;
      String promoImageHeight = null;
      String promoImageWidth = null;
      String sku = null;
      String subTitle = null;
      String title = null;
      String webURL = null;
      in.beginObject();
      while (in.hasNext()) {
        String name = in.nextName();
        // A JSON null is consumed and ignored, which leaves the local at null and keeps the String
        // adapter from ever seeing a null token.
        if (in.peek() == JsonToken.NULL) {
          in.skipValue();
          continue;
        }
        // A repeated name overwrites the earlier value; for example, {"sku":"a","sku":"b"} yields
        // sku "b".
        switch (name) {
          case "appURL": {
            String appURLAdapterResult = appURLAdapter.read(in);
            appURL = appURLAdapterResult;
            continue;
          }
          case "icon": {
            String iconAdapterResult = iconAdapter.read(in);
            icon = iconAdapterResult;
            continue;
          }
          case "promoImage": {
            String promoImageAdapterResult = promoImageAdapter.read(in);
            promoImage = promoImageAdapterResult;
            continue;
          }
          case "promoImageHeight": {
            String promoImageHeightAdapterResult = promoImageHeightAdapter.read(in);
            promoImageHeight = promoImageHeightAdapterResult;
            continue;
          }
          case "promoImageWidth": {
            String promoImageWidthAdapterResult = promoImageWidthAdapter.read(in);
            promoImageWidth = promoImageWidthAdapterResult;
            continue;
          }
          case "sku": {
            String skuAdapterResult = skuAdapter.read(in);
            sku = skuAdapterResult;
            continue;
          }
          case "subTitle": {
            String subTitleAdapterResult = subTitleAdapter.read(in);
            subTitle = subTitleAdapterResult;
            continue;
          }
          case "title": {
            String titleAdapterResult = titleAdapter.read(in);
            title = titleAdapterResult;
            continue;
          }
          case "webURL": {
            String webURLAdapterResult = webURLAdapter.read(in);
            webURL = webURLAdapterResult;
            continue;
          }
          // An unknown name has its whole value skipped, nested objects and arrays included, so
          // extra server fields do not break parsing.
          default: {
            in.skipValue();
          }
        }
      }
      // This consumes the closing brace, leaving the reader just past the object, where an
      // enclosing array or object can continue.
      in.endObject();
      return new AutoValue_CelebrationItemDto(appURL, icon, promoImage, promoImageHeight, promoImageWidth, sku, subTitle, title, webURL);
    }
  }
}
