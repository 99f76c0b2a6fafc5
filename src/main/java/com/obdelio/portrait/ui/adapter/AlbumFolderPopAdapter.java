/*
 * Binds AlbumInfo items into list rows. Each row gets the album's cover through a Fresco drawee
 * loaded from its file path, plus the album's name and its photo count. convert hands every bind
 * to bindAlbumInfo, so a subclass can replace that one step.
 */
package com.obdelio.portrait.ui.adapter;

import android.content.Context;
import android.net.Uri;

import com.obdelio.portrait.R;
import com.obdelio.portrait.bean.AlbumInfo;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;

public class AlbumFolderPopAdapter extends BaseQuickAdapter<AlbumInfo> {

    private Context context;
    private int albumCount;

    public AlbumFolderPopAdapter(Context context, int layoutResId, int albumCount) {
        super(layoutResId);
        this.context = context;
        this.albumCount = albumCount;
    }

    @Override
    protected void convert(BaseViewHolder helper, AlbumInfo item) {
        bindAlbumInfo(helper, item);
    }

    protected void bindAlbumInfo(BaseViewHolder helper, AlbumInfo album) {
        SimpleDraweeView cover = helper.getView(R.id.album_first_image);
        // With a null path the cover is cleared, so a recycled row shows no other album's cover.
        if (album.getFilePath() != null) {
            // The cover comes from the stored path parsed as a URI. No resize is requested, so
            // Fresco decodes it at its own size.
            Uri uri = Uri.parse(album.getFilePath());
            cover.setImageURI(uri);
        } else {
            cover.setImageURI((Uri) null);
        }
        helper.setText(R.id.album_name, album.getAlbumName());
        // Each row shows its own album's photo count.
        helper.setText(R.id.photo_count, String.valueOf(album.getPhotoInfoList().size()));
    }
}
