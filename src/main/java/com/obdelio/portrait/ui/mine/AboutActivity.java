/*
 * Shows the About screen with a fixed title and three tappable views. The back image closes the
 * screen. The statement and protocol rows each open ProtocolActivity, passing a title string and a
 * page URL as the "title" and "url" extras. initData reads the title view, so it needs the
 * ButterKnife binding done in initViews.
 */
package com.obdelio.portrait.ui.mine;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.obdelio.portrait.R;
import com.obdelio.portrait.base.BaseActivity;
import com.obdelio.portrait.ui.common.ProtocolActivity;

public class AboutActivity extends BaseActivity {

    private Context context;
    @BindView(R.id.title)
    TextView title;

    @Override
    protected void initViews() {
        setContentView(R.layout.about_activity);
        context = this;
        // Binding must follow setContentView, because the views are looked up in the layout just
        // set; until then title is null.
        ButterKnife.bind(this);
    }

    @Override
    protected void initData() {
        title.setText(getString(R.string.about));
    }

    @OnClick({R.id.back_img, R.id.statement_layout, R.id.protocol_layout})
    void onClick(View view) {
        Intent intent;
        // The two row cases differ only in the title resource and the URL handed to
        // ProtocolActivity.
        switch (view.getId()) {
            case R.id.back_img:
                finish();
                break;
            case R.id.statement_layout:
                intent = new Intent(context, ProtocolActivity.class);
                intent.putExtra("title", getString(R.string.statement));
                intent.putExtra("url", "http://www.site.example/about/doc/copyright.html");
                startActivity(intent);
                break;
            case R.id.protocol_layout:
                intent = new Intent(context, ProtocolActivity.class);
                intent.putExtra("title", getString(R.string.protocol));
                intent.putExtra("url", "http://www.site.example/about/doc/memberAgreement.html");
                startActivity(intent);
                break;
        }
    }
}
