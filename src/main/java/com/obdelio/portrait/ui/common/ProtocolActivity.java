/*
 * Shows a web page inside the app. initViews sets the layout and binds the views first, and only
 * then does initData read the intent and start loading. The WebViewClient is installed before
 * loadUrl, so the finished-page callback is in place and links open in this WebView.
 */
package com.obdelio.portrait.ui.common;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.obdelio.portrait.R;
import com.obdelio.portrait.base.BaseActivity;

/**
 * Shows the page given by the "url" extra under the "title" extra. The loading view stays until
 * the page has finished loading.
 */
public class ProtocolActivity extends BaseActivity {

    @BindView(R.id.back_img)
    ImageView backImg;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.web_view)
    WebView webView;
    @BindView(R.id.loading_data)
    LinearLayout loadingData;

    @Override
    protected void initViews() {
        setContentView(R.layout.protocol_activity);
        // Bound after setContentView, because ButterKnife looks the views up in the layout just
        // set.
        ButterKnife.bind(this);
    }

    @Override
    protected void initData() {
        title.setText(getIntent().getStringExtra("title"));
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                loadingData.setVisibility(View.GONE);
            }
        });
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @OnClick(R.id.back_img)
    void onClick() {
        finish();
    }
}
