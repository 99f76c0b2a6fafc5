/*
 * Shows a page whose title comes from a string resource and whose back icon is hidden, with one
 * tappable view that opens PhotoFolderActivity. createView inflates the layout, keeps the activity
 * as context and binds the views; initViews reads the bound title and backImg, so it only works
 * once that binding has happened.
 */
package com.obdelio.portrait.ui.custom;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.obdelio.portrait.R;
import com.obdelio.portrait.base.BaseFragment;
import com.obdelio.portrait.ui.common.PhotoFolderActivity;

public class CustomFragment extends BaseFragment {

    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.back_img)
    ImageView backImg;

    private Context context;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.custom_fragment, container, false);
        // Taken at inflate time and used later as the Intent's context, so it must still be set
        // when the click arrives.
        context = getActivity();
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    protected void initViews() {
        title.setText(getString(R.string.design_portrait));
        backImg.setVisibility(View.GONE);
    }

    @OnClick({R.id.custom_portrait})
    void onClick(View view) {
        switch (view.getId()){
            case R.id.custom_portrait:
                Intent intent = new Intent(context, PhotoFolderActivity.class);
                // The "flag" extra and the "crop" action both travel with the intent, so renaming
                // either changes what PhotoFolderActivity receives.
                intent.putExtra("flag", "portrait");
                intent.setAction("crop");
                startActivity(intent);
                break;
        }
    }
}
