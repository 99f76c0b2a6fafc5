/*
 * Lets the user pick photos from the device's image store, take a new photo, or send one picture
 * to a crop screen, and returns the result to the caller. AlbumLoadTask reads every image row off
 * the main thread into allPhotos and the per-bucket albumList. Then, on the main thread,
 * setupPhotoList builds the grid with a leading camera tile and setupAlbumPopup builds the folder
 * picker, in that order because the popup's click handler refreshes the grid's adapter. The
 * launching intent sets the mode: "multiSelect" with "allowCount" gives multi-choice with a
 * confirm button, action "crop" with "flag" gives cropping, and anything else is a single pick
 * that finishes at once. Camera and crop results come back through onActivityResult, and
 * cameraFile is kept across recreation.
 */
package com.obdelio.portrait.ui.common;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.obdelio.portrait.R;
import com.obdelio.portrait.base.BaseBlackActivity;
import com.obdelio.portrait.bean.AlbumInfo;
import com.obdelio.portrait.bean.PhotoInfo;
import com.obdelio.portrait.util.DensityUtil;
import com.obdelio.portrait.util.GridSpacingItemDecoration;
import com.obdelio.portrait.util.ImageFileUtils;
import com.obdelio.portrait.ui.adapter.AlbumFolderPopAdapter;
import com.obdelio.portrait.ui.adapter.PhotoListAdapter;
import com.obdelio.portrait.ui.custom.PhotoProcessActivity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.yalantis.ucrop.UCrop;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 1.加载系统相册中所有图片，并显示成九宫格
 * 2.自定义相册可显示所有相册文件夹
 * 3.启动相机并返回拍好的照片
 */
public class PhotoFolderActivity extends BaseBlackActivity {

    /**
     * Request codes that tell camera and system-crop results apart in onActivityResult; UCrop's
     * own request code is checked there as well.
     */
    private static final int REQUEST_CAMERA = 1;
    private static final int REQUEST_CROP = 2;
    /**
     * Maximum output edge in pixels: the portrait crop is at most 500x500, and the background crop
     * at most 1200x800 because its width is 1.5 times its size.
     */
    private final static int PORTRAIT_SIZE = 500;
    private final static int BACKGROUND_SIZE = 800;
    @BindView(R.id.title_rl)
    RelativeLayout titleRL;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.sure)
    TextView sure;
    @BindView(R.id.loading_data)
    LinearLayout loadingData;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    private Context context;
    private PopupWindow albumPopupWindow;
    private View albumPopupView;
    private RecyclerView albumRecyclerView;
    private PhotoListAdapter photoAdapter;
    // 所有图片
    private List<PhotoInfo> photoList = new ArrayList<>();
    // 所有的相册
    private List<AlbumInfo> albumList = new ArrayList<>();
    /**
     * Every image kept by AlbumLoadTask, in query order (newest modified first); this is what the
     * grid shows before any album is chosen.
     */
    private List<PhotoInfo> allPhotos = new ArrayList<>();
    // 已选相片列表
    private List<PhotoInfo> choseList = new ArrayList<>();
    // 照相item
    private PhotoInfo cameraItem;
    // 允许选择图片最大数
    private int maxSelectCount;
    // 是否是多选
    private boolean multiSelect = false;
    /**
     * Temp file the camera writes into; openCamera sets it and onActivityResult reads it again, so
     * it is also saved in onSaveInstanceState.
     */
    private File cameraFile;
    /**
     * Output file for the system crop request, read back when REQUEST_CROP returns.
     */
    private File cropFile;

    @Override
    protected void initViews() {
        setContentView(R.layout.photo_folder_activity);
        context = this;
        // Binding must follow setContentView so the annotated views exist in the inflated layout.
        ButterKnife.bind(this);
    }

    @Override
    protected void initData() {

        // The query runs in the background, and the grid gets its adapter only when the task
        // finishes.
        new AlbumLoadTask().execute();

        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new GridLayoutManager(context, 4));
        // Adds 2 dp of spacing between the four grid columns.
        recyclerView.addItemDecoration(new GridSpacingItemDecoration.Builder(context)
                .setSize(DensityUtil.dp2px(context, 2.0F))
                .setColors(R.color.gray_f4)
                .build());

    }

    /**
     * Builds the grid data as the camera tile followed by allPhotos, marks photos whose image id
     * appears in the caller's "choseList" extra, and installs the click rules for camera,
     * multi-select and single-select. A missing or empty extra becomes a new empty list so later
     * add calls have a target.
     */
    private void setupPhotoList() {
        choseList = (List<PhotoInfo>) getIntent().getSerializableExtra("choseList");
        multiSelect = getIntent().getBooleanExtra("multiSelect", false);
        // Without an "allowCount" extra the limit is 0, so every new selection is refused with the
        // toast.
        if (multiSelect) {
            sure.setVisibility(View.VISIBLE);
            // 允许选择图片最大数
            maxSelectCount = getIntent().getIntExtra("allowCount", 0);
        } else {
            sure.setVisibility(View.GONE);
        }

        cameraItem = new PhotoInfo();
        // The camera tile is a plain PhotoInfo pointing at a drawable resource, and it sits at
        // position 0 of photoList.
        cameraItem.setFilePath("res:///" + R.drawable.camera_icon);

        photoList.add(cameraItem);
        photoList.addAll(allPhotos);

        // Matching is by image id; for example, if choseList holds ids 12 and 40, the tiles with
        // those ids start checked.
        if (choseList != null && choseList.size() != 0) {
            // Starts after the camera tile, whose id 0 a chosen camera photo shares.
            for (int i = 1; i < photoList.size(); i++) {
                int imageId = photoList.get(i).getImageId();
                for (PhotoInfo info : choseList) {
                    if (imageId == info.getImageId()) {
                        photoList.get(i).setChoose(true);
                    }
                }
            }
        } else {
            choseList = new ArrayList<>();
        }

        loadingData.setVisibility(View.GONE);

        photoAdapter = new PhotoListAdapter(context, R.layout.photo_folder_list_item, multiSelect);

        photoAdapter.openLoadAnimation();
        recyclerView.setAdapter(photoAdapter);

        photoAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Log.i("wygxw", "=============position====" + position);
                // 选中的是相机图标
                if (position == 0) {
                    openCamera();
                } else {
                    if (multiSelect) {
                        // Tapping a chosen photo unchecks it and drops it from choseList. Tapping
                        // an unchosen one adds it unless the list already holds maxSelectCount
                        // items; with a limit of 9, the tenth tap only shows the toast.
                        if (photoList.get(position).isChoose()) {
                            choseList.remove(photoList.get(position));
                            // 修改数据源
                            photoList.get(position).setChoose(false);
                            photoAdapter.notifyDataSetChanged();
                        } else {
                            if (choseList.size() >= maxSelectCount) {
                                Toast.makeText(context, "最多只能选择" + maxSelectCount + "张图片", Toast.LENGTH_SHORT).show();
                            } else {
                                photoList.get(position).setChoose(true);
                                choseList.add(photoList.get(position));
                                photoAdapter.notifyDataSetChanged();
                            }
                        }

                    } else {
                        // In crop mode the tapped photo is not returned; it is handed to UCrop,
                        // whose result is caught under UCrop.REQUEST_CROP. A "flag" other than
                        // "background" or "portrait" starts no crop and leaves the screen open.
                        if ("crop".equals(getIntent().getAction())) {
                            File croppedFile = ImageFileUtils.createTempImageFile();
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                File pathFile = new File(photoList.get(position).getAbsolutePath());
                                Uri photoUri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".fileprovider", pathFile);
                                if ("background".equals(getIntent().getStringExtra("flag"))) {
                                    startBackgroundCrop(photoUri, Uri.fromFile(croppedFile), BACKGROUND_SIZE);
                                } else if ("portrait".equals(getIntent().getStringExtra("flag"))) {
                                    startPortraitCrop(photoUri, Uri.fromFile(croppedFile), PORTRAIT_SIZE);
                                }
                            } else {
                                if ("background".equals(getIntent().getStringExtra("flag"))) {
                                    startBackgroundCrop(Uri.parse(photoList.get(position).getFilePath()), Uri.fromFile(croppedFile), BACKGROUND_SIZE);
                                } else if ("portrait".equals(getIntent().getStringExtra("flag"))) {
                                    startPortraitCrop(Uri.parse(photoList.get(position).getFilePath()), Uri.fromFile(croppedFile), PORTRAIT_SIZE);
                                }
                            }

                        } else {
                            // Single pick: the tapped photo is appended to whatever choseList
                            // already held, and the whole list is returned.
                            Intent intent = new Intent();
                            choseList.add(photoList.get(position));
                            intent.putExtra("choseList", (Serializable) choseList);
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                    }
                }
            }
        });
        // The album popup later clears and refills photoList in place, so this is the list those
        // refreshes act on.
        photoAdapter.setNewData(photoList);
    }

    /**
     * Builds the folder popup from albumList; choosing a folder retitles the screen and refills
     * photoList with the camera tile plus that album's photos. It relies on photoAdapter and
     * cameraItem, which setupPhotoList must have created first.
     */
    private void setupAlbumPopup() {
        albumPopupView = LayoutInflater.from(this).inflate(R.layout.album_popwindow, null);
        albumRecyclerView = albumPopupView.findViewById(R.id.album_pop_window_list);
        albumRecyclerView.setHasFixedSize(true);
        albumRecyclerView.setLayoutManager(new LinearLayoutManager(context));

        final AlbumFolderPopAdapter adapter = new AlbumFolderPopAdapter(context, R.layout.album_list_item, albumList.size());
        adapter.openLoadAnimation();
        albumRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                title.setText(albumList.get(position).getAlbumName());
                // Clearing and refilling, rather than reassigning, keeps photoList the same object
                // passed to setNewData, so notifyDataSetChanged shows the new folder.
                photoList.clear();
                photoList.add(cameraItem);
                photoList.addAll(albumList.get(position).getPhotoInfoList());
                photoAdapter.notifyDataSetChanged();
                albumPopupWindow.dismiss();

            }
        });
        adapter.setNewData(albumList);

        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Full width and half the screen height; the popup is focusable, so a back press or an
        // outside tap closes it.
        albumPopupWindow = new PopupWindow(albumPopupView, ViewGroup.LayoutParams.MATCH_PARENT,
                dm.heightPixels / 2, true);
        albumPopupWindow.setOutsideTouchable(true);
        // However the popup closes, the title arrow goes back to the down icon.
        albumPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                Drawable drawable = getResources().getDrawable(R.drawable.down_icon);
                // setCompoundDrawables draws with the drawable's own bounds, so the bounds are set
                // first or the icon would have no size.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                title.setCompoundDrawables(null, null, drawable, null);
            }
        });
    }

    /**
     * Back closes without a result; sure returns choseList as built in multi-select mode.
     */
    @OnClick({R.id.back_img, R.id.title, R.id.sure})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_img:
                finish();
                break;
            case R.id.title:
                // The popup is null until loading finishes, so a title tap before then does
                // nothing.
                if (albumPopupWindow != null && !albumPopupWindow.isShowing()) {
                    Drawable drawable = getResources().getDrawable(R.drawable.up_icon);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    title.setCompoundDrawables(null, null, drawable, null);
                    // The x offset is half the difference between the title bar width and the
                    // popup's configured width.
                    albumPopupWindow.showAsDropDown(titleRL, (titleRL.getWidth() - albumPopupWindow.getWidth()) / 2, 0);
                }
                break;
            case R.id.sure:
                Intent intent = new Intent();
                Log.i("wygxw", "-------choseList.size()----" + choseList.size());
                intent.putExtra("choseList", (Serializable) choseList);
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }

    /**
     * bitmap转换成inputStream
     */
    public InputStream bitmapToStream(Bitmap bit) {
        // Encodes the bitmap to JPEG at full quality in memory and exposes the bytes as a stream;
        // nothing is written to disk.
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        bit.compress(Bitmap.CompressFormat.JPEG, 100, bos);
        byte[] bitByte = bos.toByteArray();
        return new ByteArrayInputStream(bitByte);

    }

    /**
     * 启动系统相机拍照，并返回图片uri
     */
    private void openCamera() {
        // Creates a fresh temp file for each launch; the camera app writes the photo into it
        // through EXTRA_OUTPUT.
        cameraFile = ImageFileUtils.createTempImageFile();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // From Android N the output target is a FileProvider content URI with a read grant; older
        // versions pass a plain file URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri photoUri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".fileprovider", cameraFile);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        } else {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
        }
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    /**
     * 剪裁圆形
     */
    private void startPortraitCrop(Uri sourceUri, Uri disUri, int size) {
        // Square 1:1 crop capped at size by size, e.g. 500x500 for PORTRAIT_SIZE. The circular
        // dimmed layer only shapes the overlay the user sees, and the saved file is still a square
        // JPEG.
        UCrop.Options options = new UCrop.Options();
        options.setCompressionFormat(Bitmap.CompressFormat.JPEG);
        options.setCompressionQuality(100);
        options.setToolbarColor(ContextCompat.getColor(context, R.color.black_26));
        options.setStatusBarColor(ContextCompat.getColor(context, R.color.black_26));
        options.setCircleDimmedLayer(true);
        UCrop.of(sourceUri, disUri).withAspectRatio(1.0F, 1.0F).withMaxResultSize(size, size).withOptions(options).start(PhotoFolderActivity.this);
    }

    /**
     * 按3:2比例剪裁背景图
     */
    private void startBackgroundCrop(Uri sourceUri, Uri disUri, int size) {
        UCrop.Options options = new UCrop.Options();
        options.setCompressionFormat(Bitmap.CompressFormat.JPEG);
        options.setCompressionQuality(100);
        options.setToolbarColor(ContextCompat.getColor(context, R.color.black_26));
        options.setStatusBarColor(ContextCompat.getColor(context, R.color.black_26));
        // For BACKGROUND_SIZE 800 the cap works out to (int)(800 * 1.5) = 1200 by 800, which
        // matches the 3:2 ratio.
        UCrop.of(sourceUri, disUri).withAspectRatio(3.0F, 2.0F).withMaxResultSize((int) (size * 1.5), size).withOptions(options).start(PhotoFolderActivity.this);
    }

    /**
     * Launches an external crop activity through the "com.android.camera.action.CROP" intent,
     * writing to a new cropFile; its result arrives under REQUEST_CROP. With flag "background" the
     * requested width is 1.5 times size; otherwise the output is square.
     */
    private void startSystemCrop(Uri sourceUri, int size) {
        cropFile = ImageFileUtils.createTempImageFile();
        Intent intent = new Intent("com.android.camera.action.CROP");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);  //添加这一句表示对目标应用临时授权该Uri所代表的文件
        }
        intent.setDataAndType(sourceUri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1.0);
        intent.putExtra("aspectY", 1.0);
        if ("background".equals(getIntent().getStringExtra("flag"))) {
            intent.putExtra("outputX", 1.5 * size);
        } else {
            intent.putExtra("outputX", size);
        }
        intent.putExtra("outputY", size);
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cropFile));
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        startActivityForResult(intent, REQUEST_CROP);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // One result intent is shared by all branches; each branch fills only the extras it needs.
        Intent resultIntent = new Intent();
        // 相机回调
        if (requestCode == REQUEST_CAMERA) {
            if (resultCode == RESULT_OK) {
                // In crop mode the camera photo goes straight to UCrop, with the same flag rules
                // as a tapped photo; otherwise it is returned as a chosen item.
                if ("crop".equals(getIntent().getAction())) {
                    File croppedFile = ImageFileUtils.createTempImageFile();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        Uri photoUri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".fileprovider", cameraFile);
                        if ("background".equals(getIntent().getStringExtra("flag"))) {
                            startBackgroundCrop(photoUri, Uri.fromFile(croppedFile), BACKGROUND_SIZE);
                        } else if ("portrait".equals(getIntent().getStringExtra("flag"))) {
                            startPortraitCrop(photoUri, Uri.fromFile(croppedFile), PORTRAIT_SIZE);
                        }
                    } else {
                        if ("background".equals(getIntent().getStringExtra("flag"))) {
                            startBackgroundCrop(Uri.fromFile(cameraFile), Uri.fromFile(croppedFile), BACKGROUND_SIZE);
                        } else if ("portrait".equals(getIntent().getStringExtra("flag"))) {
                            startPortraitCrop(Uri.fromFile(cameraFile), Uri.fromFile(croppedFile), PORTRAIT_SIZE);
                        }
                    }

                } else {
                    // The result is returned only when external storage is mounted; otherwise the
                    // screen stays open and nothing is returned.
                    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                        // The new photo has no media-store image id and is marked chosen; the
                        // "camera" extra tells the caller the last item came from the camera.
                        PhotoInfo cameraInfo = new PhotoInfo();
                        cameraInfo.setChoose(true);
                        cameraInfo.setAbsolutePath(cameraFile.getAbsolutePath());
                        cameraInfo.setFilePath("file://" + cameraFile.getAbsolutePath());
                        choseList.add(cameraInfo);
                        resultIntent.putExtra("choseList", (Serializable) choseList);
                        resultIntent.putExtra("camera", true);
                        setResult(RESULT_OK, resultIntent);
                        finish();
                    } else {
                        Log.i("wygxw", "SD card is not avaiable/writeable right now.");
                        return;
                    }
                }
            } else if (resultCode == RESULT_CANCELED) {
                // After a cancelled capture, the temp file from openCamera is removed if it
                // exists.
                if (cameraFile.exists()) {
                    cameraFile.delete();
                }
            }
        } else if (requestCode == REQUEST_CROP) {
            if (resultCode == RESULT_OK) {
                Log.i("wygxw", "===========length====" + cropFile.length());
                // File is Serializable, so the crop file object itself goes back to the caller.
                resultIntent.putExtra("file", cropFile);
                setResult(RESULT_OK, resultIntent);
                finish();
            }
        } else if (requestCode == UCrop.REQUEST_CROP) {
            if (resultCode == RESULT_OK) {
                // The output URI is a file URI here, so getPath gives the path handed to
                // PhotoProcessActivity. Instead of returning a result, this screen opens the
                // processing screen and closes itself.
                Uri resultUri = UCrop.getOutput(data);
                resultIntent.setClass(context, PhotoProcessActivity.class);
                resultIntent.putExtra("imgUrl", resultUri.getPath());
                startActivity(resultIntent);
                finish();
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The camera may still be writing to cameraFile when this screen is recreated.
        outState.putSerializable("cameraFile", cameraFile);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restores the camera target so the REQUEST_CAMERA branch still finds the file after
        // recreation.
        cameraFile = (File) savedInstanceState.getSerializable("cameraFile");
    }

    /**
     * 查询图片库异步任务
     */
    public class AlbumLoadTask extends AsyncTask<Void, Void, Object> {
        @Override
        protected Object doInBackground(Void... params) {
            return loadAlbums(params);
        }

        /**
         * Walks the image table newest-modified first and groups rows by bucket display name. The
         * first row of a bucket creates its AlbumInfo with that photo as the cover, and later rows
         * append to the same album. Rows with size 0 are skipped, and every kept row also goes
         * into allPhotos. Because albumList and allPhotos are written from the background thread,
         * they must not be read before onPostExecute. Returns null in every case.
         */
        protected Object loadAlbums(Void... params) {

            Log.i("wygxw", "=================*********1");
            ContentResolver resolver = getContentResolver();
            Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
            Map<String, AlbumInfo> dir = new HashMap<>();

            Log.i("wygxw", "=================*********6");
            // With no cursor there are no albums or photos; onPostExecute still runs and shows
            // only the camera tile.
            if (cursor == null) {
                return null;
            }
            if (cursor.moveToFirst()) {
                do {
                    final int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
                    String data = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                    String bucketName = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
                    final int size = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media.SIZE));

                    // This list is used only when the row starts a new album.
                    List<PhotoInfo> photoInfoList = new ArrayList<>();
                    if (size != 0) {
                        PhotoInfo photoInfo = new PhotoInfo();
                        if (dir.containsKey(bucketName)) {
                            int position = 0;
                            // Example: after rows from buckets Camera, Screenshots, Camera, the
                            // third row finds Camera in dir and appends to the same AlbumInfo,
                            // which stays first in albumList.
                            final AlbumInfo album = dir.remove(bucketName);
                            // If the album is not found in albumList, position falls back to 0.
                            if (albumList.contains(album)) {
                                position = albumList.indexOf(album);
                            }

                            photoInfo.setImageId(id);
                            photoInfo.setFilePath("file://" + data);
                            photoInfo.setAbsolutePath(data);
                            album.getPhotoInfoList().add(photoInfo);

                            albumList.set(position, album);//动态改变相册
                            dir.put(bucketName, album);
                        } else {
                            final AlbumInfo album = new AlbumInfo();
                            photoInfo.setImageId(id);
                            photoInfo.setFilePath("file://" + data);
                            photoInfo.setAbsolutePath(data);
                            photoInfoList.add(photoInfo);

                            // The album takes the id and path of its first row, which under the
                            // DESC ordering is its most recently modified image.
                            album.setAlbumId(Integer.toString(id));
                            album.setFilePath("file://" + data);
                            album.setAbsolutePath(data);
                            album.setAlbumName(bucketName);
                            album.setPhotoInfoList(photoInfoList);
                            albumList.add(album);


                            dir.put(bucketName, album);
                        }
                        // 记录所有的图片
                        allPhotos.add(photoInfo);
                    }
                } while (cursor.moveToNext());
            }


            cursor.close();

            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            // Runs on the main thread; setupPhotoList must come first because the popup's handler
            // uses photoAdapter and cameraItem.
            super.onPostExecute(o);
            Log.i("wygxw", "=================*********2");
            setupPhotoList();
            setupAlbumPopup();
        }
    }
}
