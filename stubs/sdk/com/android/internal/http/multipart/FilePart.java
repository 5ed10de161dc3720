package com.android.internal.http.multipart;

import org.apache.http.entity.mime.content.FileBody;

import java.io.File;

/**
 * Stand-in for Android's hidden com.android.internal.http.multipart FilePart: a file sent as a
 * part of a multipart body.
 */
public class FilePart extends Part {

    private final File file;

    public FilePart(String name, File file) {
        super(name);
        this.file = file;
    }

    @Override
    void addTo(org.apache.http.entity.mime.MultipartEntity entity) {
        entity.addPart(name, new FileBody(file));
    }
}
