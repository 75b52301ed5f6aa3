/*
 * Posts one PNG file to the upload endpoint as a multipart form and prints the server's reply body
 * to standard output. run reads the file at the Uri's path and always sends the same title and
 * filename fields. It blocks the calling thread in execute() and throws IOException on any non-2xx
 * status.
 */
package com.garleno.klagen;

import android.net.Uri;
import android.os.Build;
import android.support.annotation.RequiresApi;

import java.io.File;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public final class Upload {
    private static final MediaType MEDIA_TYPE_PNG = MediaType.get("image/png");

    private final OkHttpClient client = new OkHttpClient();
    private final URL url = new URL();

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public void run(Uri uri) throws Exception {
        RequestBody requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("title", "Square Logo")
                .addFormDataPart("image", "logo-square.png",
                        RequestBody.create(MEDIA_TYPE_PNG, new File(uri.getPath())))
                .build();

        Request request = new Request.Builder()
                .url(url.getUrlUpload())
                .post(requestBody)
                .build();

        try (Response response = client.newCall(request).execute()) {
            // The try-with-resources closes the response on both paths, including when this
            // throws.
            if (!response.isSuccessful()) throw new IOException("Unexpected code " + response);

            System.out.println(response.body().string());
        }
    }
}
