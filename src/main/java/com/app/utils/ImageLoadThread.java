/*
 * Downloads an image from a URL on its own thread and reports to a Handler: what=0 with the
 * decoded Bitmap as obj, or an empty what=-1 message when the URL is null or empty or any
 * exception is thrown.
 */
package com.app.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ImageLoadThread extends Thread {
    String url;
    String name;
    Handler handler;

    public ImageLoadThread(String url, String name, Handler handler) {
        this.url = url;
        this.name = name;
        this.handler = handler;
    }

    private Bitmap toBitmap(Drawable drawable) {
        // The cast throws ClassCastException for any Drawable that is not a BitmapDrawable, and
        // downloadBitmap catches only IOException.
        BitmapDrawable bmpDrawable = (BitmapDrawable) drawable;
        return bmpDrawable.getBitmap();
    }

    private Bitmap downloadBitmap(String urlString) {
        Bitmap icon = null;
        InputStream is;
        try {
            URL url = new URL(urlString);
            is = url.openStream();
            Drawable drawable = Drawable.createFromStream(is, "image.jpg");
            if (drawable != null) {
                icon = toBitmap(drawable);
            }
        } catch (IOException e) {
            e.getMessage();
        }
        return icon;
    }

    @Override
    public void run() {
        if (TextUtils.isEmpty(url)) {
            handler.sendEmptyMessage(-1);
            return;
        }

        HttpURLConnection httpConn = null;
        Bitmap image = null;
        try {
            URL myurl = new URL(url);
            httpConn = (HttpURLConnection) myurl.openConnection();
            // Only connecting is bounded to 6000 ms; no read timeout is set, so reading the body
            // waits as long as the connection's default allows.
            httpConn.setConnectTimeout(6000);
            httpConn.setDoInput(true);
            // Asking for identity encoding keeps the server from compressing the body, so
            // BitmapFactory receives the raw image bytes.
            httpConn.setRequestProperty("Accept-Encoding", "identity");
            httpConn.setUseCaches(false);
            InputStream in = httpConn.getInputStream();
            BufferedInputStream bis = new BufferedInputStream(in);
            // decodeStream returns null for data it cannot decode, and that null is still sent as
            // what=0, so the receiver must check obj.
            image = BitmapFactory.decodeStream(bis);
            in.close();
            handler.sendMessage(Message.obtain(handler, 0, image));
        } catch (Exception ex) {
            handler.sendEmptyMessage(-1);
            ex.printStackTrace();
        } finally {
            if (httpConn != null) {
                // Running in finally releases the connection after both success and failure.
                httpConn.disconnect();
            }
        }
    }
}
