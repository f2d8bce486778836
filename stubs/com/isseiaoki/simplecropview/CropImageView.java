// Stand-in for SimpleCropView: shows the picture it loads and crops to its frame,
// which covers the whole picture; this stand-in has no handles to move the frame.
package com.isseiaoki.simplecropview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.isseiaoki.simplecropview.callback.CropCallback;
import com.isseiaoki.simplecropview.callback.LoadCallback;

import java.io.InputStream;

public class CropImageView extends ImageView {
    private Bitmap bitmap;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Loads and calls back before returning, on the caller's thread, whereas the library loads in
     * the background.
     */
    public void loadAsync(Uri uri, LoadCallback callback) {
        try (InputStream in = getContext().getContentResolver().openInputStream(uri)) {
            bitmap = BitmapFactory.decodeStream(in);
            if (bitmap == null) {
                throw new IllegalArgumentException("not a picture: " + uri);
            }
            setImageBitmap(bitmap);
            callback.onSuccess();
        } catch (Exception e) {
            callback.onError(e);
        }
    }

    public void cropAsync(CropCallback callback) {
        if (bitmap == null) {
            callback.onError(new IllegalStateException("no picture loaded"));
        } else {
            callback.onSuccess(Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight()));
        }
    }
}
