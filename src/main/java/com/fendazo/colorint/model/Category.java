/*
 * Category record filled from the database and passed between screens as a Parcelable. It offers a
 * validity check, a published flag, a recency check shared with Picture, and a name lookup by the
 * device language. The constructor that reads a parcel must read the fields in exactly the order
 * writeToParcel writes them.
 */
package com.fendazo.colorint.model;

import android.content.res.Resources;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;

/**
 * A category of the database's categories/ node; the key is the node's key.
 */
public class Category implements Parcelable {

    public String key;
    public String name;
    /**
     * Language code to name.
     */
    public HashMap<String, String> names;
    public String thumbnailUrl;
    /**
     * Epoch milliseconds.
     */
    public Long updateDate;
    public Long recentPrints;
    public boolean published;

    /**
     * A no-argument constructor, which the database mapper uses to create instances before setting
     * fields.
     */
    public Category() {
    }

    private Category(Parcel in) {
        key = in.readString();
        name = in.readString();
        // Read back as a HashMap written with writeSerializable; null round-trips as null.
        names = (HashMap<String, String>) in.readSerializable();
        thumbnailUrl = in.readString();
        // readValue with the Long class loader keeps a missing date as null instead of 0.
        updateDate = (Long) in.readValue(Long.class.getClassLoader());
        recentPrints = (Long) in.readValue(Long.class.getClassLoader());
        // The boolean travels as an int, with 1 for true.
        published = in.readInt() != 0;
    }

    public boolean isValid() {
        // Name, date and print count are required; a missing thumbnail URL still counts as valid.
        return name != null && updateDate != null && recentPrints != null;
    }

    public boolean isPublished() {
        return published;
    }

    public boolean isRecent() {
        // Uses the same seven-day window as pictures; a null date is never recent.
        return Picture.isRecent(updateDate);
    }

    public String getLocalizedName(Resources resources) {
        // With the language "es" and names {"es": "Flores"}, this returns "Flores"; otherwise, or
        // when names is null, it falls back to name.
        String language = resources.getConfiguration().locale.getLanguage();
        if (names != null && names.containsKey(language)) {
            return names.get(language);
        }
        return name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(key);
        dest.writeString(name);
        dest.writeSerializable(names);
        dest.writeString(thumbnailUrl);
        // Written with writeValue so that null survives; it must stay in step with the
        // constructor's readValue.
        dest.writeValue(updateDate);
        dest.writeValue(recentPrints);
        dest.writeInt(published ? 1 : 0);
    }

    public static final Creator<Category> CREATOR = new Creator<Category>() {
        @Override
        public Category createFromParcel(Parcel in) {
            return new Category(in);
        }

        @Override
        public Category[] newArray(int size) {
            return new Category[size];
        }
    };
}
