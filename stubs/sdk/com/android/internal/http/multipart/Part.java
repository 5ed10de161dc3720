package com.android.internal.http.multipart;

/**
 * Stand-in for Android's hidden com.android.internal.http.multipart Part: one named part of a
 * multipart body.
 */
public abstract class Part {

    final String name;

    Part(String name) {
        this.name = name;
    }

    abstract void addTo(org.apache.http.entity.mime.MultipartEntity entity);
}
