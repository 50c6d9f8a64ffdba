/*
 * Adds a picture entry to the IM extension panel. A click opens a content picker limited to image
 * types, and the picked item's URI is sent directly as an image message.
 */
package com.zalrano.extinputprovider;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import io.rong.imkit.RongContext;
import io.rong.imkit.widget.provider.InputProvider;
import io.rong.message.ImageMessage;

/**
 * 会话扩展: 发送相册图片
 */
public class ImageInputExtProvider extends InputProvider.ExtendProvider {
    private static final int REQUEST_IMAGE = 0x51;

    public ImageInputExtProvider(RongContext context) {
        super(context);
    }

    @Override
    public String getTitle(Context context) {
        return "图片";
    }

    @Override
    public void onPluginClick(View view) {
        startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_IMAGE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other request code, a cancelled pick or a result with no URI is ignored.
        if (requestCode == REQUEST_IMAGE && resultCode == Activity.RESULT_OK && data != null && data.getData() != null)
            sendMessage(ImageMessage.obtain(data.getData()));
    }
}
