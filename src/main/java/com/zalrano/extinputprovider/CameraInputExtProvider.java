/*
 * Adds a camera entry to the IM conversation's extension panel. A click starts the system
 * image-capture action. The returned bitmap is written as a JPEG into the cache directory and sent
 * as an image message from that file's URI.
 */
package com.zalrano.extinputprovider;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import io.rong.imkit.RongContext;
import io.rong.imkit.widget.provider.InputProvider;
import io.rong.message.ImageMessage;

/**
 * 会话扩展: 拍照发送 (the camera's picture is saved in the cache folder)
 */
public class CameraInputExtProvider extends InputProvider.ExtendProvider {
    /**
     * Checked in onActivityResult so that results for other requests are ignored.
     */
    private static final int REQUEST_CAMERA = 0x52;

    public CameraInputExtProvider(RongContext context) {
        super(context);
    }

    @Override
    public String getTitle(Context context) {
        return "拍照";
    }

    @Override
    public void onPluginClick(View view) {
        // No output location is passed, so the camera app returns the picture as a Bitmap in the
        // result's "data" extra.
        startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CAMERA || resultCode != Activity.RESULT_OK || data == null || data.getExtras() == null)
            return;
        Object photo = data.getExtras().get("data");
        if (!(photo instanceof Bitmap)) return;
        // A timestamped name keeps each photo in its own file.
        File file = new File(getCurrentFragment().getContext().getCacheDir(), "camera_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            ((Bitmap) photo).compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            // If writing fails, nothing is sent.
            return;
        }
        sendMessage(ImageMessage.obtain(Uri.fromFile(file)));
    }
}
