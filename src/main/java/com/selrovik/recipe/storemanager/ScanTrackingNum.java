/*
 * Barcode/QR capture screen that puts the decoded text, taken from the ZXing Result's toString,
 * into the "number" extra and closes. Both decode paths do the same thing. The result code set is
 * RESULT_CANCELED, so a caller reads the extra rather than checking for RESULT_OK.
 */
package com.selrovik.recipe.storemanager;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import com.google.zxing.Result;
import com.google.zxing.client.android.CaptureActivity;

public class ScanTrackingNum extends CaptureActivity {

    @Override
    protected void onResume() {
        super.onResume();
        setStatusText("请将条形码/二维码放入扫描框内，即自动可扫描");
    }

    @Override
    protected void handleDecodeInternally(Result rawResult, Bitmap barcode) {
        Intent intent = new Intent();
        intent.putExtra("number", rawResult.toString());
        setResult(Activity.RESULT_CANCELED, intent);
        finish();
    }

    @Override
    protected void handleDecodeExternally(Result rawResult, Bitmap barcode) {
        Intent intent = new Intent();
        intent.putExtra("number", rawResult.toString());
        setResult(Activity.RESULT_CANCELED, intent);
        finish();
    }
}
