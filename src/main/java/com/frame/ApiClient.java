/*
 * Sends HTTP POST requests with Apache HttpClient: form posts that carry a shared block of device
 * parameters, and a multipart file upload. The constructor builds that block once from app, device
 * and stored preference values into a single field "u", and getInstance keeps one such client.
 * postForm appends the block, plus the current launch count, to each request's parameters. getUuid
 * and getVersionName supply identity values for the block.
 */
package com.frame;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.android.internal.http.multipart.FilePart;
import com.android.internal.http.multipart.MultipartEntity;
import com.android.internal.http.multipart.Part;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class ApiClient {

    private static final Uri CARRIERS_URI = Uri.parse("content://telephony/carriers");

    /**
     * Null only when addCommon is false; if building the payload throws, the list stays empty, so
     * postForm adds nothing from it but still adds startCount.
     */
    private ArrayList<BasicNameValuePair> commonParams;

    private static ApiClient instance;

    public ApiClient(boolean addCommon) {
        if (addCommon) {
            try {
                commonParams = new ArrayList<>();
                JSONObject json = new JSONObject();
                json.put("packageName", AppContext.getInstance().getPackageName());
                json.put("device", Build.BRAND);
                json.put("model", Build.MODEL);
                json.put("systemVersion", String.valueOf(Build.VERSION.SDK_INT));
                json.put("uuid", getUuid());
                json.put("channel", NetworkUtils.getMetaData("UMENG_CHANNEL"));
                json.put("version", getVersionName());
                // firstStartTime falls back to the current time when never stored; a null token
                // makes JSONObject.put remove the key, so token is sent only when stored.
                json.put("firstStartTime", String.valueOf(AppContext.getConfigPrefs().getLong("firstStartTime", System.currentTimeMillis())));
                json.put("token", AppContext.getConfigPrefs().getString("token", null));

                // The whole JSON string goes through DesCipher.encrypt, and the result is sent as
                // the single form field u.
                String jsonString = DesCipher.encrypt(json.toString());
                commonParams.add(new BasicNameValuePair("u", jsonString));

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Creates the shared client with common parameters on the first call and returns that same
     * object afterwards.
     */
    public static ApiClient getInstance() {
        if (instance == null) {
            instance = new ApiClient(true);
        }
        return instance;
    }

    /**
     * Prefers the system Android ID; when that is null or empty it falls back to a random UUID
     * kept under "uuid" in the config preferences, so later calls return the same value.
     */
    public String getUuid() {
        String androidId = NetworkUtils.getAndroidId();
        if (!TextUtils.isEmpty(androidId)) {
            return androidId;
        }
        String uuid = AppContext.getConfigPrefs().getString("uuid", null);
        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
            AppContext.getConfigPrefs().edit().putString("uuid", uuid).apply();
        }
        return uuid;
    }

    /**
     * Returns an empty string if the package lookup throws.
     */
    public String getVersionName() {
        try {
            PackageManager packageManager = AppContext.getInstance().getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(AppContext.getInstance().getPackageName(), 0);
            return packageInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Posts the file at the given path as a multipart part named "file" over HTTP/1.1 and returns
     * the response body, or null when the response has no entity; an IOException from execute
     * propagates to the caller.
     */
    public String uploadImage(String uploadFile) throws IOException {
        HttpClient httpclient = new DefaultHttpClient();
        httpclient.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
        String url = "http://files.example:6666/upload";
        HttpPost httppost = new HttpPost(url);
        File file = new File(uploadFile);
        Part[] parts = {new FilePart("file", file)};
        httppost.setEntity(new MultipartEntity(parts));
        System.out.println("executing request " + httppost.getRequestLine());
        HttpResponse response = httpclient.execute(httppost);
        HttpEntity resEntity = response.getEntity();
        System.out.println(response.getStatusLine());
        if (resEntity != null) {
            String body = EntityUtils.toString(resEntity);
            Log.d("lololo", "uploadImage() returned: " + body);
            httpclient.getConnectionManager().shutdown();
            return body;
        } else {
            if (resEntity != null) {
                resEntity.consumeContent();
            }
            httpclient.getConnectionManager().shutdown();
        }
        return null;
    }

    public String postForm(String url, ArrayList<BasicNameValuePair> params) {
        return postForm(url, params, null);
    }

    /**
     * The caller's list is modified in place: the common parameters and startCount are appended to
     * it, so reusing one list across calls sends them repeatedly. Returns the response lines
     * joined without separators, or an empty string when the request fails before any line is
     * read.
     */
    public String postForm(String url, ArrayList<BasicNameValuePair> params, HashMap<String, String> header) {
        if (params == null) {
            params = new ArrayList<>();
        }
        if (commonParams != null) {
            params.addAll(commonParams);
            // startCount is read at call time, so it reflects incrementLaunchNum calls made after
            // the client was built, unlike the fixed u payload.
            params.add(new BasicNameValuePair("startCount", String.valueOf(AppContext.getInstance().getLaunchNum())));
        }

        StringBuilder builder = new StringBuilder();
        BufferedReader bufferedReader = null;
        HttpPost httpPost = new HttpPost(url);
        if (header != null) {
            for (String name : header.keySet()) {
                httpPost.addHeader(name, header.get(name));
            }
        }
        HttpClient httpClient = new DefaultHttpClient();
        configureClient(httpClient);
        try {
            // If utf-8 is unsupported, the request is sent with no body.
            httpPost.setEntity(new UrlEncodedFormEntity(params, "utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        try {
            HttpResponse httpResponse = httpClient.execute(httpPost);
            HttpEntity httpEntity = httpResponse.getEntity();
            InputStream inputStream = httpEntity.getContent();
            bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
            String line = "";
            while ((line = bufferedReader.readLine()) != null) {
                builder.append(line);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Each call creates its own client and shuts it down here, so no connection is kept
            // between requests.
            httpClient.getConnectionManager().shutdown();
        }
        return builder.toString();
    }

    /**
     * Hook that postForm calls on each new client before the request runs; it is empty here, and a
     * subclass can override it to set client parameters.
     */
    public void configureClient(HttpClient httpclient) {
    }
}
