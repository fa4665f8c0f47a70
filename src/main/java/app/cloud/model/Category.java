/*
 * A tree node that can be parcelled: a title, a url and child categories. The children are written
 * and read recursively with the same CREATOR, so a whole subtree can travel in one intent, as it
 * does to CategoriesActivity.
 */
package app.cloud.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * A catalogue category: a page (url), or a list of subcategories.
 */
public class Category implements Parcelable {

    private final String title;
    private final String url;
    private final List<Category> categories;

    public Category(String title, String url, List<Category> categories) {
        this.title = title;
        this.url = url;
        this.categories = categories;
    }

    /**
     * Fields are read in the order writeToParcel writes them: title, url, then the list. Changing
     * one side alone corrupts every field after it.
     */
    protected Category(Parcel in) {
        title = in.readString();
        url = in.readString();
        categories = in.createTypedArrayList(CREATOR);
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public List<Category> getCategories() {
        return categories;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(url);
        // A null list is written as a length of -1, and createTypedArrayList reads that back as
        // null, so a leaf keeps a null list.
        dest.writeTypedList(categories);
    }

    @Override
    public int describeContents() {
        return 0;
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
