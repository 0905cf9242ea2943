/*
 * Row view for one listed app: onFinishInflate looks up the icon, title, description and download
 * button once, and bind fills them from an AppsItem, with the button opening the item's link
 * through an ACTION_VIEW intent.
 */
package com.selrovik.recipe.apps;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selrovik.common.util.ImageLoaderUtilV2;
import com.selrovik.recipe.R;

import java.net.URLDecoder;

public class AppsLayout extends RelativeLayout {
    private ImageView iconView;
    private TextView titleView;
    private TextView descView;
    private Button downloadButton;

    public AppsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        iconView = (ImageView) findViewById(R.id.iv_icon);
        titleView = (TextView) findViewById(R.id.tv_title);
        descView = (TextView) findViewById(R.id.tv_desc);
        // bind relies on these lookups, so the row layout must contain all four ids.
        downloadButton = (Button) findViewById(R.id.btn_down);
    }

    public void bind(final AppsItem item, boolean animate) {
        final Context context = getContext();
        final String iconUrl = item.getImage();
        ImageLoaderUtilV2.instance.setImagePerformance(iconView, R.drawable.default_low, iconUrl, animate);
        titleView.setText(item.getTitle());
        // The description is trimmed of surrounding whitespace and must be non-null.
        descView.setText(item.getDesc().trim());
        // A new listener is set on every bind, so a reused row opens the link of the item bound
        // last.
        downloadButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri uri = Uri.parse(URLDecoder.decode(item.getUrl()));
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                context.startActivity(intent);
            }
        });
    }
}
