/*
 * Lets the user crop the image whose uri string arrives in the "uri" extra, then passes the
 * cropped result on to OCRScanActivity. Loading and cropping run asynchronously in the crop view.
 * On success the bitmap is saved to the shared image store and its uri is kept in cropUri, and a
 * message goes to mHandler. The handler first tries to show an interstitial ad; the scan screen
 * opens at once when no ad is shown, or when the ad closes, and this activity then finishes.
 */
package com.ralrebex.ocr.main;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Toast;

import com.isseiaoki.simplecropview.CropImageView;
import com.isseiaoki.simplecropview.callback.CropCallback;
import com.isseiaoki.simplecropview.callback.LoadCallback;
import com.ralrebex.tools.AdmobTools;
import com.ralrebex.tools.AdmobToolsInterFace;

public class CropImageActivity extends AppCompatActivity {

    private CropImageView cropImageView;
    private String cropUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop_image);
        cropImageView = findViewById(R.id.cropImageView);

        String imageUri = getIntent().getStringExtra("uri");
        Uri uri = Uri.parse(imageUri);
        // Both load callbacks are empty, so a failed load leaves the crop view empty and shows no
        // message.
        cropImageView.loadAsync(uri, new LoadCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(Throwable e) {
            }
        });
    }

    /**
     * 取消截取图片
     * @param view
     */
    public void ClickCancelAction(View view) {
        // Cancelling only finishes, returning to the previous screen with nothing saved.
        finish();
    }

    /**
     * 确定截取图片
     * @param view
     */
    public void ClickCropAction(View view) {

        cropImageView.cropAsync(new CropCallback() {
            @Override
            public void onSuccess(Bitmap cropped) {

                // insertImage stores the crop in the shared image collection and returns its
                // content uri as a string, or null when it could not be saved.
                String saved = MediaStore.Images.Media.insertImage(getContentResolver(), cropped, null, null);
                if (saved == null) {
                    // A failed save is reported with the same toast as a failed crop, and cropUri
                    // keeps whatever value it had.
                    onError(null);
                    return;
                }
                cropUri = saved;

                // Message 0 starts the ad-or-open step on the handler's thread.
                mHandler.sendEmptyMessage(0);
            }

            @Override
            public void onError(Throwable e) {
                Toast.makeText(CropImageActivity.this, "截取图片失败", Toast.LENGTH_LONG).show();
            }
        });

    }

    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Messages are ignored until a crop has been saved and cropUri is set.
            if(cropUri!=null){
                if (msg.what == 0) {
                    // showInsterstitialAd reports whether an ad was shown; when it was, the close
                    // callback sends message 2 so the scan screen opens after the ad.
                    boolean shown = AdmobTools.shareInstance(CropImageActivity.this).showInsterstitialAd(new AdmobToolsInterFace() {
                        @Override
                        public void onClose() {
                            mHandler.sendEmptyMessage(2);
                        }
                    });
                    if (!shown){
                        final Intent intent = new Intent(CropImageActivity.this,OCRScanActivity.class);
                        intent.putExtra("uri",cropUri);
                        startActivity(intent);

                        //移除当前界面
                        finish();
                    }
                }
                // Message 2 is sent only from the ad's close callback and opens the scan screen
                // with the same saved uri.
                if (msg.what == 2) {
                    final Intent intent = new Intent(CropImageActivity.this,OCRScanActivity.class);
                    intent.putExtra("uri",cropUri);
                    startActivity(intent);

                    //移除当前界面
                    finish();
                }
            }

        }
    };

}
