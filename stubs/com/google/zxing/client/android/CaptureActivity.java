// Stand-in for the zxing scanner screen (its app module is not served): there is no camera here, so
// it "scans" the text a run gives it in the system property "zxing.scan" and hands it on as a
// decoded code; given none, it waits until the user leaves.
package com.google.zxing.client.android;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

public class CaptureActivity extends Activity {
    private TextView mStatusView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mStatusView = new TextView(this);
        setContentView(mStatusView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        String text = System.getProperty("zxing.scan");
        if (!TextUtils.isEmpty(text)) {
            handleDecodeInternally(new Result(text, null, null, BarcodeFormat.CODE_128), null);
        }
    }

    protected void setStatusText(String text) {
        mStatusView.setText(text);
    }

    protected void handleDecodeInternally(Result rawResult, Bitmap barcode) {
    }

    protected void handleDecodeExternally(Result rawResult, Bitmap barcode) {
    }
}
