/*
 * onInitViewData asks the goods share URL for GoodsId. On a 200 reply, encode turns ShareUrl into
 * a SIZE by SIZE black-and-white bitmap, shown in an image view that is the whole content.
 */
package com.selrovik.recipe;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.selrovik.recipe.config.UrlConfig;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * The QR code of goods on sale, for buyers to scan: it holds the goods' page address the server
 * gives. The extra "goodsId" (int) is the goods.
 */
public class MyStoreQRCodeActivity extends BaseActivity {
    /**
     * Width and height in pixels of both the QR matrix and the bitmap, so each matrix cell maps to
     * exactly one pixel.
     */
    private static final int SIZE = 480;
    private ImageView mCodeView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCodeView = new ImageView(this);
        setContentView(mCodeView);
    }

    @Override
    protected void onInitViewData() {
        super.onInitViewData();
        HashMap<String, String> params = new HashMap<String, String>();
        // A missing "goodsId" extra sends GoodsId 0.
        params.put("GoodsId", String.valueOf(getIntent().getIntExtra("goodsId", 0)));
        simpleRequest(UrlConfig.goodsShareUrl(), params, new ResultCallback() {
            @Override
            public void onResult(JSONObject result, int status) {
                if (status == 200) {
                    // The URL is also set as the content description, so screen readers can read
                    // out what the code holds.
                    mCodeView.setContentDescription(result.optString("ShareUrl"));
                    mCodeView.setImageBitmap(encode(result.optString("ShareUrl")));
                }
            }
        }, false, true);
    }

    static Bitmap encode(String text) {
        try {
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, SIZE, SIZE);
            // RGB_565 keeps no alpha; every pixel is set below to opaque black or white.
            Bitmap bitmap = Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.RGB_565);
            for (int y = 0; y < SIZE; y++) {
                for (int x = 0; x < SIZE; x++) {
                    // x is the column and y the row, the same order BitMatrix.get takes.
                    bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
                }
            }
            return bitmap;
        } catch (WriterException e) {
            return null;
        }
    }
}
