package com.android.internal.http.multipart;

import org.apache.http.entity.HttpEntityWrapper;

/**
 * Stand-in for Android's hidden com.android.internal.http.multipart MultipartEntity: an
 * HttpEntity whose multipart body httpmime's MultipartEntity builds from the parts.
 */
public class MultipartEntity extends HttpEntityWrapper {

    public MultipartEntity(Part[] parts) {
        super(build(parts));
    }

    private static org.apache.http.entity.mime.MultipartEntity build(Part[] parts) {
        org.apache.http.entity.mime.MultipartEntity entity = new org.apache.http.entity.mime.MultipartEntity();
        for (Part part : parts) {
            part.addTo(entity);
        }
        return entity;
    }
}
