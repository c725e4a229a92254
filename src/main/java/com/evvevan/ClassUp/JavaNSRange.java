/*
 * Holds a location and length pair that can travel between Android components as a Parcel.
 * writeToParcel writes location then length as ints, and the Parcel constructor reads them back
 * through readFromParcel in that same order.
 */
package com.evvevan.ClassUp;

import android.os.Parcel;
import android.os.Parcelable;

public class JavaNSRange implements Parcelable {
    public Integer location, length;
    public JavaNSRange(Integer location, Integer length) {
        this.location = location;
        this.length = length;
    }

    public static final Parcelable.Creator<JavaNSRange> CREATOR = new Parcelable.Creator<JavaNSRange>() {
        @Override
        public JavaNSRange createFromParcel(Parcel source) {
            return new JavaNSRange(source);
        }

        @Override
        public JavaNSRange[] newArray(int size) {
            return new JavaNSRange[size];
        }
    };

    JavaNSRange(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Fields must be read in the order writeToParcel writes them, or location and length swap.
     */
    public void readFromParcel(Parcel in) {
        location = in.readInt();
        length = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(location);
        dest.writeInt(length);
    }
}
