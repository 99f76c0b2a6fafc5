/*
 * Runs the feedback form: the user types a problem and a contact, may attach up to four pictures
 * in a grid, and submits. The grid is backed by photoList, which holds the picked PhotoInfo items
 * plus a shared addPhoto tile while fewer than four are picked; tapping that tile opens
 * PhotoFolderActivity, whose result replaces the list. On submit with no pictures the form goes
 * straight to submitFeedback; otherwise uploadImages posts a signed multipart form and, on
 * success, passes the returned image list to submitFeedback. Both steps share one params map and
 * one CommonViewModel, and a loading dialog stays up until a result or an error closes it.
 */
package com.obdelio.portrait.ui.mine;

import android.arch.lifecycle.Observer;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import com.obdelio.portrait.R;
import com.obdelio.portrait.base.BaseActivity;
import com.obdelio.portrait.base.MyApplication;
import com.obdelio.portrait.bean.PhotoInfo;
import com.obdelio.portrait.bean.ResponseObject;
import com.obdelio.portrait.bean.UploadImg;
import com.obdelio.portrait.ui.adapter.UploadGridImgAdapter;
import com.obdelio.portrait.ui.common.PhotoFolderActivity;
import com.obdelio.portrait.ui.common.PreviewImageActivity;
import com.obdelio.portrait.ui.widget.CommonDialog;
import com.obdelio.portrait.util.DensityUtil;
import com.obdelio.portrait.util.ErrorCallback;
import com.obdelio.portrait.util.GridSpacingItemDecoration;
import com.obdelio.portrait.util.ImageFileUtils;
import com.obdelio.portrait.util.RequestSigner;
import com.obdelio.portrait.viewmodel.CommonViewModel;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FeedbackActivity extends BaseActivity {

    /**
     * Created lazily by whichever of upload or submit runs first and then shared by both;
     * errorHandler is set on it once, at creation.
     */
    private CommonViewModel viewModel;
    private Context context;

    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.problem)
    EditText problem;
    @BindView(R.id.contact)
    EditText contact;
    @BindView(R.id.submit)
    TextView submit;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    private UploadGridImgAdapter imageAdapter;

    /**
     * Shared scratch map: each build method clears and refills it, so its contents belong to
     * whichever request was built last.
     */
    private Map<String, Object> params = new HashMap<>();
    /**
     * Picked pictures followed by addPhoto while fewer than four are picked; addPhoto is found by
     * reference, never by content.
     */
    private List<PhotoInfo> photoList = new ArrayList<>();
    private static final int REQUEST_PHOTO = 1;
    /**
     * One sentinel instance stands for the add tile; its path is set in initData.
     */
    private PhotoInfo addPhoto = new PhotoInfo();

    /**
     * Set when the first observer is attached. After that, the calls below make the request without
     * attaching another observer, also after a request that failed.
     */
    private boolean submitted;
    /**
     * Plays the same role as submitted, but for the upload request.
     */
    private boolean uploaded;
    private CommonDialog.Builder loadingBuilder;
    private CommonDialog loadingDialog;
    /** Closes the loading dialog when a request fails; the view model shows the toast itself. */
    private ErrorCallback errorHandler = new ErrorCallback() {
        @Override
        public void onError(Throwable t) {
            // Requests start only after showLoading in onClick, so loadingDialog is set whenever
            // this runs.
            loadingDialog.dismiss();
        }
    };

    @Override
    protected void initViews() {
        setContentView(R.layout.feedback_activity);
        context = this;
        ButterKnife.bind(this);
    }

    @Override
    protected void initData() {
        title.setText(getString(R.string.feedback));
        // The tile's path is built from the drawable's resource id rather than from a file.
        addPhoto.setFilePath("res:///" + R.drawable.add_photo_icon);

        initRecyclerView();

        // Each watcher recolors the submit button: the plain background as soon as this field is
        // empty, the active one once both fields have text. The button stays clickable either way;
        // checkInput is what guards the actual submit.
        problem.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if ("".equals(s.toString())) {
                    submit.setBackgroundResource(R.drawable.btn_bg_no_click);
                } else if (!"".equals(s.toString()) && !"".equals(contact.getText().toString())) {
                    submit.setBackgroundResource(R.drawable.btn_bg_selector);
                }
            }

        });

        // Mirrors the problem watcher with the two fields swapped.
        contact.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if ("".equals(s.toString())) {
                    submit.setBackgroundResource(R.drawable.btn_bg_no_click);
                } else if (!"".equals(s.toString()) && !"".equals(problem.getText().toString())) {
                    submit.setBackgroundResource(R.drawable.btn_bg_selector);
                }
            }
        });
    }

    private void initRecyclerView() {
        recyclerView.setHasFixedSize(true);
        // Four columns match the four-picture cap: at most four pictures, or fewer plus the tile,
        // fill a single row.
        recyclerView.setLayoutManager(new GridLayoutManager(context, 4));
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.addItemDecoration(new GridSpacingItemDecoration.Builder(context)
                .setSize(DensityUtil.dp2px(context, 12.0F))
                .setColors(R.color.gray_f4).build());
        imageAdapter = new UploadGridImgAdapter(context, R.layout.upload_img_list_item);
        imageAdapter.openLoadAnimation();
        recyclerView.setAdapter(imageAdapter);
        imageAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent;
                // Tapping the add tile opens the picker, preloaded with the current pictures and
                // capped at four. Picture cells open a preview.
                if (photoList.get(position) == addPhoto) {
                    // The picker gets a copy without addPhoto, so only real pictures are
                    // preloaded; photoList itself is untouched until the result arrives.
                    List<PhotoInfo> choseList = new ArrayList<>();
                    choseList.addAll(photoList);
                    choseList.remove(addPhoto);
                    intent = new Intent(context, PhotoFolderActivity.class);
                    // ArrayList is Serializable, which lets the list travel as an extra; its
                    // PhotoInfo items must be serializable too.
                    intent.putExtra("choseList", (Serializable) choseList);
                    intent.putExtra("multiSelect", true);
                    intent.putExtra("allowCount", 4);
                    startActivityForResult(intent, REQUEST_PHOTO);
                } else {
                    intent = new Intent(context, PreviewImageActivity.class);
                    intent.putExtra("previewUrl", photoList.get(position).getFilePath());
                    startActivity(intent);
                }
            }
        });
        imageAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.delete) {
                    // Removing a picture from a full set, e.g. four pictures and no tile, leaves
                    // three, so the tile is appended again; with fewer than four the tile is
                    // already there and contains prevents a second copy.
                    photoList.remove(position);
                    if (photoList.size() < 4 && !photoList.contains(addPhoto)) {
                        photoList.add(addPhoto);
                    }
                    imageAdapter.notifyDataSetChanged();
                }
            }
        });
        // A fresh form starts with only the add tile, which onClick reads as "no pictures".
        photoList.add(addPhoto);
        imageAdapter.setNewData(photoList);
    }

    private void uploadImages() {
        // Fills params with the upload fields and their sign; the form parts below read them back,
        // so this call must come first.
        buildUploadParams();
        List<File> fileList = new ArrayList<>();
        // Only real pictures are uploaded. The add tile stays in photoList for another try.
        for (int i = 0; i < photoList.size(); i++) {
            if (photoList.get(i) != addPhoto)
                fileList.add(new File(photoList.get(i).getAbsolutePath()));
        }

        // Each form value is read from params, so the parts sent are exactly the keys the sign was
        // computed over.
        MultipartBody.Builder builder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("ts", params.get("ts").toString())
                .addFormDataPart("appId", params.get("appId").toString())
                .addFormDataPart("appVersion", params.get("appVersion").toString())
                .addFormDataPart("type", params.get("type").toString())
                .addFormDataPart("sign", params.get("sign").toString());
        for (int i = 0; i < fileList.size(); i++) {
            // The detected type sets both the part's file name and its media type; for example, if
            // it returns "jpeg" the media type is image/jpeg.
            String suffix = ImageFileUtils.getImageType(fileList.get(i).getAbsolutePath());
            // A type not detected (e.g. heic) is taken from the name's extension.
            if (suffix == null)
                suffix = fileList.get(i).getName().replaceAll(".*\\.", "");
            // Every "jpg" or "png" substring in the name, wherever it appears, is swapped for the
            // suffix so the name agrees with the media type: "a.png" with suffix "jpeg" becomes
            // "a.jpeg".
            builder.addFormDataPart("imgFiles[]", fileList.get(i).getName()
                            .replace("jpg", suffix).replace("png", suffix),
                    RequestBody.create(MediaType.parse("image/" + suffix), fileList.get(i)));
        }
        MultipartBody body = builder.build();
        // Same lazy creation as in submitFeedback; whichever method runs first creates the view
        // model and sets errorHandler.
        if (viewModel == null) {
            viewModel = android.arch.lifecycle.ViewModelProviders.of(this).get(CommonViewModel.class);
            viewModel.setErrorHandler(errorHandler);
        }

        // Guarded by uploaded, as submitFeedback is by submitted, so this observer is attached
        // once for the activity's lifecycle.
        if (!uploaded) {
            uploaded = true;
            viewModel.uploadImage(body).observe(this, new Observer() {
                @Override
                public void onChanged(@Nullable Object object) {
                    handleUploadResult((ResponseObject) object);
                }

                public void handleUploadResult(@Nullable ResponseObject<UploadImg> responseObject) {
                    // Feedback is sent only when the response code and the error count are both
                    // zero. Either failure closes the dialog and shows a toast without sending
                    // feedback.
                    if (responseObject.getCode() == 0) {
                        UploadImg uploadImg = responseObject.getData();
                        if (uploadImg.getErrorNum() == 0)
                            submitFeedback(uploadImg.getSuccess());
                        else {
                            loadingDialog.dismiss();
                            Toast.makeText(context, R.string.upload_failure, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        loadingDialog.dismiss();
                        Toast.makeText(context, responseObject.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } else
            viewModel.uploadImage(body);
    }

    private void submitFeedback(List<String> images) {
        // Overwrites the upload fields in params; nothing from the upload survives except the
        // images passed in.
        buildFeedbackParams(images);
        if (viewModel == null) {
            viewModel = android.arch.lifecycle.ViewModelProviders.of(this).get(CommonViewModel.class);
            viewModel.setErrorHandler(errorHandler);
        }

        if (!submitted) {
            submitted = true;
            viewModel.sendFeedback(params).observe(this, new Observer() {
                @Override
                public void onChanged(@Nullable Object object) {
                    handleFeedbackResult((ResponseObject) object);
                }

                public void handleFeedbackResult(@Nullable ResponseObject<Object> responseObject) {
                    // The dialog is cancelable, so the user may already have closed it; it is
                    // dismissed only if still showing.
                    if (loadingDialog != null && loadingDialog.isShowing())
                        loadingDialog.dismiss();
                    if (responseObject.getCode() == 0) {
                        Toast.makeText(context, R.string.feedback_success, Toast.LENGTH_SHORT).show();
                        // Success closes the form; a nonzero code leaves it filled so the user can
                        // try again.
                        finish();
                    } else {
                        Toast.makeText(context, responseObject.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } else
            viewModel.sendFeedback(params);
    }

    /**
     * Blocks submit when either field is empty. It checks the problem first, so only one toast
     * shows. Text made only of spaces passes.
     */
    private boolean checkInput() {
        if ("".equals(problem.getText().toString())) {
            Toast.makeText(context, R.string.feedback_content_null_hint, Toast.LENGTH_SHORT).show();
            return false;
        }
        if ("".equals(contact.getText().toString())) {
            Toast.makeText(context, R.string.feedback_contact_null_hint, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    @OnClick({R.id.back_img, R.id.submit})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_img:
                finish();
                break;
            case R.id.submit:
                if (!checkInput()) return;
                // The dialog is dismissed in handleFeedbackResult, on a failed upload in
                // handleUploadResult, and on a failed request in errorHandler.
                showLoading();
                // Size 1 means photoList holds only addPhoto, because the tile is present whenever
                // fewer than four pictures are picked. Then no upload is needed and images is left
                // out of the feedback.
                if (photoList.size() == 1) {
                    submitFeedback(null);
                } else {
                    uploadImages();
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PHOTO && resultCode == RESULT_OK) {
            // The picker's list replaces photoList wholesale; the tile is appended only when fewer
            // than four are picked, e.g. two picks give three cells and four picks give four with
            // no tile.
            photoList = (List<PhotoInfo>) data.getExtras().getSerializable("choseList");
            if (photoList.size() < 4)
                photoList.add(addPhoto);
            // setNewData is needed here because photoList now refers to a different list.
            imageAdapter.setNewData(photoList);
        }
    }

    /**
     * Each submit builds a new dialog, and loadingDialog always refers to the latest one, which is
     * the one the handlers dismiss. Because it is cancelable, back can close it while the request
     * goes on.
     */
    private void showLoading() {
        loadingBuilder = new CommonDialog.Builder(context);
        loadingBuilder.setType(CommonDialog.TYPE_LOADING);
        loadingBuilder.setMessage(getString(R.string.feedback_loading));
        loadingDialog = loadingBuilder.create();
        loadingDialog.setCancelable(true);
        loadingDialog.show();
    }

    private void buildFeedbackParams(List<String> images) {
        params.clear();
        // ts is Unix time in seconds.
        params.put("ts", System.currentTimeMillis() / 1000);
        params.put("appId", "3");
        params.put("appVersion", MyApplication.versionName);
        params.put("mobileModel", Build.MODEL);
        params.put("sysVersion", Build.VERSION.RELEASE);
        params.put("content", problem.getText().toString());
        params.put("feedbackType", 2);

        String contactContent = contact.getText().toString();
        if (contactContent.contains("@"))//判断是否是邮箱
            params.put("email", contactContent);
        else if (DensityUtil.isPhoneNumber(contactContent))//判断是否是手机
            params.put("phone", contactContent);
        else
            params.put("qq", contactContent);

        // When there are no pictures, images is left out rather than sent empty.
        if (images != null)
            params.put("images", images);

        // The sign is computed last, over every other field; a field added after this line would
        // not be covered.
        params.put("sign", RequestSigner.getInstance().generateSign(params));
    }

    /**
     * Builds only the fields the multipart form in uploadImages reads, again adding the sign last.
     */
    private void buildUploadParams() {
        params.clear();
        params.put("ts", System.currentTimeMillis() / 1000);
        params.put("appId", "3");
        params.put("appVersion", MyApplication.versionName);
        params.put("type", 0);

        params.put("sign", RequestSigner.getInstance().generateSign(params));
    }
}
