/*
 * Backs a BaseAdapter list of photo albums with an extra first row for all photos. setData copies
 * the albums into mAlbumList and keeps the total photo count. getItem maps a row to an album, with
 * rows 0 and 1 both giving the first album. getView draws the cover, name and count of that row.
 */
package com.brirenix.hanju.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirenix.hanju.model.bean.AlbumInfo;
import com.brirenix.hanju.tv_library.common.StringUtils;
import com.bsy.hz.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册菜单：第 0 行是“所有照片”（封面取第一个相册的），第 i 行是第 i - 1 个相册。
 */
public class AlbumMenuAdapter extends BaseAdapter {

    private final Context mContext;
    private final List<AlbumInfo> mAlbumList = new ArrayList<>();
    private int mTotalCount;

    public AlbumMenuAdapter(Context context, List<AlbumInfo> albumList, int totalCount) {
        mContext = context;
        setData(albumList, totalCount);
    }

    public void setData(List<AlbumInfo> albumList, int totalCount) {
        mAlbumList.clear();
        mAlbumList.addAll(albumList);
        mTotalCount = totalCount;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // No albums gives no rows at all, not a lone all-photos row. Otherwise 3 albums give 4
        // rows.
        return mAlbumList.isEmpty() ? 0 : mAlbumList.size() + 1;
    }

    @Override
    public AlbumInfo getItem(int position) {
        // Row 0 borrows the first album, so the all-photos row shows that album's cover. Row 3
        // gives the album at index 2.
        return mAlbumList.get(position == 0 ? 0 : position - 1);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.album_menu_item_layout, parent, false);
        }
        ImageView coverIV = convertView.findViewById(R.id.album_cover_iv);
        TextView nameTV = convertView.findViewById(R.id.album_name_tv);
        TextView countTV = convertView.findViewById(R.id.album_count_tv);
        AlbumInfo album = getItem(position);
        if (!StringUtils.isEmpty(album.getCover())) {
            Glide.with(mContext).load(album.getCover()).apply(RequestOptions.centerCropTransform()).into(coverIV);
        }
        if (position == 0) {
            nameTV.setText("所有照片");
            // Shows the total passed to setData, not a sum of the album sizes.
            countTV.setText(String.valueOf(mTotalCount));
        } else {
            nameTV.setText(album.getName());
            // An album without a photo list counts as 0.
            countTV.setText(String.valueOf(album.getList() == null ? 0 : album.getList().size()));
        }
        return convertView;
    }
}
