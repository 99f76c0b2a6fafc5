/*
 * Asks for a keyword and hands it back to the caller: tapping sure writes the text field's
 * contents into the launching intent as "keyword" and finishes with RESULT_OK.
 */
package com.obdelio.portrait.ui.custom;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.obdelio.portrait.R;
import com.obdelio.portrait.base.BaseActivity;

public class LabelEditActivity extends BaseActivity {

    @BindView(R.id.keyword)
    EditText keyword;

    private Context context;
    @Override
    protected void initViews() {
        setContentView(R.layout.label_edit_activity);
        context = this;
        // Binding must follow setContentView, because the lookups search the layout that call
        // inflated.
        ButterKnife.bind(this);
    }

    @Override
    protected void initData() {

    }

    @OnClick({R.id.sure})
    void onClick(View view) {
        switch (view.getId()){
            case R.id.sure:
                // The launching intent itself is returned, so all its original extras go back
                // along with "keyword".
                Intent data = getIntent();
                data.putExtra("keyword", keyword.getText().toString());
                setResult(RESULT_OK, data);
                finish();
                break;
        }
    }
}
