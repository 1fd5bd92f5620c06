/*
 * Holds the parameters of a celebrations query as an immutable value: language, platform,
 * appVersion, locale, an optional age and a daysToBirthday count. The four strings are required.
 * age is a nullable Long, while daysToBirthday is a primitive long and so always has a value.
 */
package com.galvezo.happybday.data.models.dto;

abstract class $$AutoValue_CelebrationsRequestDto extends CelebrationsRequestDto {

    private final String language;
    private final String platform;
    private final String appVersion;
    private final Long age;
    private final long daysToBirthday;
    private final String locale;

    $$AutoValue_CelebrationsRequestDto(
            final String language,
            final String platform,
            final String appVersion,
            final Long age,
            final long daysToBirthday,
            final String locale) {
        if (language == null) {
            throw new NullPointerException("Null language");
        }
        this.language = language;
        if (platform == null) {
            throw new NullPointerException("Null platform");
        }
        this.platform = platform;
        if (appVersion == null) {
            throw new NullPointerException("Null appVersion");
        }
        this.appVersion = appVersion;
        // age is stored unchecked and may be null. daysToBirthday cannot be null, and its range,
        // including negative values, is not checked here.
        this.age = age;
        this.daysToBirthday = daysToBirthday;
        if (locale == null) {
            throw new NullPointerException("Null locale");
        }
        this.locale = locale;
    }

    @Override
    public String language() {
        return language;
    }

    @Override
    public String platform() {
        return platform;
    }

    @Override
    public String appVersion() {
        return appVersion;
    }

    @Override
    public Long age() {
        return age;
    }

    @Override
    public long daysToBirthday() {
        return daysToBirthday;
    }

    @Override
    public String locale() {
        return locale;
    }

    @Override
    public String toString() {
        return "CelebrationsRequestDto{"
                + "language=" + language + ", "
                + "platform=" + platform + ", "
                + "appVersion=" + appVersion + ", "
                + "age=" + age + ", "
                + "daysToBirthday=" + daysToBirthday + ", "
                + "locale=" + locale
                + "}";
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof CelebrationsRequestDto) {
            CelebrationsRequestDto that = (CelebrationsRequestDto) o;
            return (this.language.equals(that.language()))
                    && (this.platform.equals(that.platform()))
                    && (this.appVersion.equals(that.appVersion()))
                    && ((this.age == null) ? (that.age() == null) : this.age.equals(that.age()))
                    && (this.daysToBirthday == that.daysToBirthday())
                    && (this.locale.equals(that.locale()));
        }
        return false;
    }

    @Override
    public int hashCode() {
        int h = 1;
        h *= 1000003;
        h ^= this.language.hashCode();
        h *= 1000003;
        h ^= this.platform.hashCode();
        h *= 1000003;
        h ^= this.appVersion.hashCode();
        h *= 1000003;
        // A null age contributes 0, which is also what an age of 0 contributes. The two values
        // differ in equals but not in this step of the hash.
        h ^= (this.age == null) ? 0 : this.age.hashCode();
        h *= 1000003;
        // Folds the 64-bit value into an int by XORing its high and low halves, which gives the
        // same result as Long.hashCode. For 5 this yields 5, and for -1 the halves cancel to 0.
        h ^= (int) ((this.daysToBirthday >>> 32) ^ this.daysToBirthday);
        h *= 1000003;
        h ^= this.locale.hashCode();
        return h;
    }

}
