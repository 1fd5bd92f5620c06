/*
 * Base for the generated CelebrationChild value type: seven immutable strings, none allowed to be
 * null. equals, hashCode and toString are all built from those seven fields, and equals accepts
 * any CelebrationChild, not only this class.
 */
package com.galvezo.happybday.data.models.celebration;

abstract class $AutoValue_CelebrationChild extends CelebrationChild {

  private final String appURL;
  private final String icon;
  private final String promoImage;
  private final String sku;
  private final String subTitle;
  private final String title;
  private final String webURL;

  /**
   * Checks the arguments in parameter order and throws NullPointerException naming the first null
   * one, so a constructed instance never holds null and the later equals and hashCode calls cannot
   * fail on a field.
   */
  $AutoValue_CelebrationChild(
      String appURL,
      String icon,
      String promoImage,
      String sku,
      String subTitle,
      String title,
      String webURL) {
    if (appURL == null) {
      throw new NullPointerException("Null appURL");
    }
    this.appURL = appURL;
    if (icon == null) {
      throw new NullPointerException("Null icon");
    }
    this.icon = icon;
    if (promoImage == null) {
      throw new NullPointerException("Null promoImage");
    }
    this.promoImage = promoImage;
    if (sku == null) {
      throw new NullPointerException("Null sku");
    }
    this.sku = sku;
    if (subTitle == null) {
      throw new NullPointerException("Null subTitle");
    }
    this.subTitle = subTitle;
    if (title == null) {
      throw new NullPointerException("Null title");
    }
    this.title = title;
    if (webURL == null) {
      throw new NullPointerException("Null webURL");
    }
    this.webURL = webURL;
  }

  @Override
  public String appURL() {
    return appURL;
  }

  @Override
  public String icon() {
    return icon;
  }

  @Override
  public String promoImage() {
    return promoImage;
  }

  @Override
  public String sku() {
    return sku;
  }

  @Override
  public String subTitle() {
    return subTitle;
  }

  @Override
  public String title() {
    return title;
  }

  @Override
  public String webURL() {
    return webURL;
  }

  @Override
  public String toString() {
    return "CelebrationChild{"
         + "appURL=" + appURL + ", "
         + "icon=" + icon + ", "
         + "promoImage=" + promoImage + ", "
         + "sku=" + sku + ", "
         + "subTitle=" + subTitle + ", "
         + "title=" + title + ", "
         + "webURL=" + webURL
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof CelebrationChild) {
      CelebrationChild that = (CelebrationChild) o;
      return (this.appURL.equals(that.appURL()))
           && (this.icon.equals(that.icon()))
           && (this.promoImage.equals(that.promoImage()))
           && (this.sku.equals(that.sku()))
           && (this.subTitle.equals(that.subTitle()))
           && (this.title.equals(that.title()))
           && (this.webURL.equals(that.webURL()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h = 1;
    h *= 1000003;
    h ^= this.appURL.hashCode();
    h *= 1000003;
    h ^= this.icon.hashCode();
    h *= 1000003;
    h ^= this.promoImage.hashCode();
    h *= 1000003;
    h ^= this.sku.hashCode();
    h *= 1000003;
    h ^= this.subTitle.hashCode();
    h *= 1000003;
    h ^= this.title.hashCode();
    h *= 1000003;
    h ^= this.webURL.hashCode();
    return h;
  }

}
