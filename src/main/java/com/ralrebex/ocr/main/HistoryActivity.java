/*
 * Shows the saved recognition records from the database and opens one when it is tapped. The list
 * field is shared with the adapter, so loadData fills it in place and then notifies the adapter. A
 * tap first tries to show an interstitial ad; OCRScanActivity then starts either when the ad
 * closes or at once if no ad was shown, with the record's id and a type of 2 as extras.
 */
package com.ralrebex.ocr.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.ralrebex.ocr.adapter.HistoryListViewAdapter;
import com.ralrebex.ocr.adapter.OcrDb;
import com.ralrebex.tools.AdmobTools;
import com.ralrebex.tools.AdmobToolsInterFace;

import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.x;

public class HistoryActivity extends BaseActivity {
    private ListView listview;
    private HistoryListViewAdapter adapter;
    private List<OcrDb> list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);

        listview = findViewById(R.id.history_listview);
        // The adapter holds this same list object, which is why loadData adds to it rather than
        // assigning a new list.
        adapter = new HistoryListViewAdapter(this,list);
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped record is captured before the ad is requested, so the close callback
                // opens the record that was tapped.
                final OcrDb model = list.get(position);
                boolean shown = AdmobTools.shareInstance(HistoryActivity.this).showInsterstitialAd(new AdmobToolsInterFace() {
                    @Override
                    public void onClose() {
                        Intent intent = new Intent(HistoryActivity.this,OCRScanActivity.class);
                        intent.putExtra("id",model.getId());
                        intent.putExtra("type",2);
                        startActivity(intent);
                    }
                });
                if (!shown) {
                    final Intent intent = new Intent(HistoryActivity.this, OCRScanActivity.class);
                    intent.putExtra("id", model.getId());
                    intent.putExtra("type", 2);
                    startActivity(intent);
                }
            }
        });

        loadData();
    }

    /**
     * 获取数据
     */
    public void loadData() {
        try {
            DbManager db = x.getDb(AdmobTools.daoConfig);
            List<OcrDb> records = db.findAll(OcrDb.class);
            // findAll can return null when the table holds no rows; an empty list takes its place
            // so the loop and size check below still work.
            if (records == null) {
                records = new ArrayList<>();
            }
            for (int i = 0; i < records.size(); i++) {
                list.add(records.get(i));
            }
            adapter.notifyDataSetChanged();
            // An empty result is reported with a toast, leaving the list blank.
            if (list.size() <= 0) {
                Toast.makeText(HistoryActivity.this, "您还未识别文字记录", Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            // Any database error is only printed: the list keeps its contents and no message is
            // shown.
            e.printStackTrace();
        }
    }
}
