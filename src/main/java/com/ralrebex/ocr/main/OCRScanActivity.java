/*
 * Gets one picture's bytes, either from a stored OcrDb record or from the uri re-encoded as JPEG,
 * and shows it. A background thread finds an access token, the stored one or a freshly fetched
 * one, and passes it back to the UI thread. The UI thread then posts the Base64 picture to the
 * general recognition endpoint. Returned lines become list rows and, on the uri path only, one
 * saved record.
 */
package com.ralrebex.ocr.main;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.ralrebex.ocr.adapter.OCRWordAdapter;
import com.ralrebex.ocr.adapter.OcrDb;
import com.ralrebex.tools.AdmobTools;
import com.ralrebex.tools.AuthService;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Recognises the text in the picture given by the "uri" extra and saves the result; with "type" 2
 * it shows the saved record "id" and recognises its picture again without saving.
 */
public class OCRScanActivity extends BaseActivity {
    /**
     * The adapter is given this list, so rows are added to it and then announced with
     * notifyDataSetChanged.
     */
    private OCRWordAdapter adapter;
    private List<JSONObject> list = new ArrayList<>();
    /**
     * data holds the raw picture bytes that are shown and stored; imageData is what is sent, which
     * on the uri path is Base64 without line breaks.
     */
    private byte[] data;
    private String imageData;
    /**
     * True only on the uri path, so a reopened record is recognised again but never saved a second
     * time.
     */
    private boolean save;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ocr_scan);

        ListView listview = findViewById(R.id.ocr_listview);
        adapter = new OCRWordAdapter(list, this);
        listview.setAdapter(adapter);

        // Any failure in either branch, such as an unreadable uri, ends at the toast and returns
        // before data is used.
        try {
            if (getIntent().getIntExtra("type", 0) == 2) {
                OcrDb model = x.getDb(AdmobTools.daoConfig).findById(OcrDb.class, getIntent().getIntExtra("id", 0));
                data = model.getData();
                imageData = model.getImageData();
            } else {
                // The picture is sent and stored as JPEG, whatever format the uri holds.
                InputStream in = getContentResolver().openInputStream(Uri.parse(getIntent().getStringExtra("uri")));
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                // decodeStream gives null for bytes it cannot decode, and the resulting
                // NullPointerException lands in the catch below.
                BitmapFactory.decodeStream(in).compress(Bitmap.CompressFormat.JPEG, 100, out);
                in.close();
                data = out.toByteArray();
                imageData = Base64.encodeToString(data, Base64.NO_WRAP);
                save = true;
            }
        } catch (Exception e) {
            Toast.makeText(this, e.toString(), Toast.LENGTH_LONG).show();
            return;
        }
        ImageView image = findViewById(R.id.ocr_image);
        image.setImageBitmap(BitmapFactory.decodeByteArray(data, 0, data.length));

        // The token fetch opens a network connection, which Android refuses on the main thread, so
        // it runs here.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // With no stored token yet, one is fetched here.
                String token = AuthService.getToken(OCRScanActivity.this);
                final String access = token.isEmpty() ? AuthService.getAuths(OCRScanActivity.this) : token;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        recognise(access);
                    }
                });
            }
        }).start();
    }

    /**
     * 识别文字
     */
    private void recognise(String token) {
        RequestParams params = new RequestParams(AuthService.host() + "/rest/2.0/ocr/v1/general");
        params.addQueryStringParameter("access_token", token);
        params.addBodyParameter("image", imageData);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    // A refused request, such as one with an unknown token, shows the service's
                    // message and adds and saves nothing.
                    if (json.has("error_code")) {
                        Toast.makeText(OCRScanActivity.this, json.optString("error_msg"), Toast.LENGTH_LONG).show();
                        return;
                    }
                    JSONArray words = json.getJSONArray("words_result");
                    StringBuilder word = new StringBuilder();
                    // For words_result [{"words":"HELLO WORLD"},{"words":"Quick test 42"}] the
                    // list gets both objects and word becomes "HELLO WORLD\nQuick test 42"; the
                    // newline goes only between lines.
                    for (int i = 0; i < words.length(); i++) {
                        list.add(words.getJSONObject(i));
                        word.append(i > 0 ? "\n" : "").append(words.getJSONObject(i).optString("words"));
                    }
                    adapter.notifyDataSetChanged();
                    if (save) {
                        OcrDb model = new OcrDb();
                        model.setWord(word.toString());
                        model.setImageData(imageData);
                        model.setData(data);
                        // The time is the local clock as year-month-day and 24-hour time, 19
                        // characters long.
                        model.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
                        x.getDb(AdmobTools.daoConfig).save(model);
                    }
                } catch (Exception e) {
                    // A body that is not JSON, or that has no words_result array, ends here as a
                    // toast.
                    onError(e, false);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Toast.makeText(OCRScanActivity.this, ex.getMessage(), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }
}
