/*
 * Start screen that asks for storage and camera permissions on Android 6.0 and later, then offers
 * three actions. The camera and gallery actions both end with an image uri stored in imageUri,
 * after which onActivityResult sends a message to mHandler, which opens CropImageActivity with
 * that uri. The history action opens HistoryActivity after an interstitial ad closes if one is
 * shown, or right away otherwise.
 */
package com.ralrebex.ocr.main;

import android.Manifest;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;

import com.ralrebex.tools.AdmobTools;
import com.ralrebex.tools.AdmobToolsInterFace;

public class MainActivity extends BaseActivity {

    /**
     * 权限请求码
     */
    private final int REQUEST_CODE_ASK_PERMISSIONS = 123;

    private String imageUri;

    /**
     * Every message, whatever its code, opens the crop screen with the current imageUri, so
     * imageUri has to be set before a message is sent.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            final Intent intent = new Intent(MainActivity.this,CropImageActivity.class);
            intent.putExtra("uri",imageUri);
            startActivity(intent);
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Runtime permission requests exist only from API 23; on older versions permissions are
        // granted at install.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Only the write permission is checked, but when it is missing the read and camera
            // permissions are requested with it under code 123.
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                    PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.CAMERA},
                        REQUEST_CODE_ASK_PERMISSIONS);
            }
        }


    }

    /**
     * 历史记录
     * @param view
     */
    public void ClickHistoryActivity(View view) {
        // showInsterstitialAd returns whether an ad was shown; if it was, HistoryActivity opens
        // from onClose, and otherwise from the branch below.
        boolean shown = AdmobTools.shareInstance(this).showInsterstitialAd(new AdmobToolsInterFace() {
            @Override
            public void onClose() {
                Intent intent = new Intent(MainActivity.this,HistoryActivity.class);
                startActivity(intent);
            }
        });
        if (!shown){
            Intent intent = new Intent(MainActivity.this,HistoryActivity.class);
            startActivity(intent);
        }

    }



    /**
     * 相机拍照
     * @param view
     */
    public void ClickCrameAction(View view) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera writes the photo to this new media store entry.
        Uri output = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
        // The media entry is created before the camera runs, so its uri is known now and can be
        // deleted in onActivityResult if no photo is taken.
        imageUri = output.toString();
        intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        // Request code 1 marks a camera result and 2 a gallery pick in onActivityResult.
        startActivityForResult(intent, 1);
    }

    /**
     * 从相册拾取图片
     * @param view
     */
    public void ClickPickPhotoAction(View view) {


// 选择图片
        Intent picIntent = new Intent();
        picIntent.setType("image/*");
        picIntent.setAction(Intent.ACTION_GET_CONTENT);

        startActivityForResult(picIntent, 2);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 1 opens the photo at imageUri, or drops its entry if none was taken. Code 2 reads the
        // uri from the result intent; if the intent or uri is missing, nothing opens.
        switch (requestCode){
            case 1:
                if (resultCode == RESULT_OK) {
                    // The camera has already written the photo to imageUri, so only the message
                    // that opens the crop screen is needed.
                    mHandler.sendEmptyMessage(0);
                } else {
                    getContentResolver().delete(Uri.parse(imageUri), null, null);
                }
                break;
            case 2:
                if(data!=null){
                    Uri uri = data.getData();
                    if (uri!=null){
                        imageUri = uri.toString();
                        mHandler.sendEmptyMessage(0);
                    }
                }
                break;
        }
    }


}
