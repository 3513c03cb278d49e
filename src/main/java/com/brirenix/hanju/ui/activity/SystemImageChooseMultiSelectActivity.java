/*
 * Runs a multi-select photo picker over the device's local images, showing them in a four-column
 * grid with a right-hand drawer that switches between all photos and per-folder albums. initData
 * reads the allowed count range and any prior selection from the launching intent, fills photoList
 * and albumList through catagoryData, and reloads them on a background thread. Every selection
 * change goes into the one PhotoSelectModel in selectModle. Tapping a photo publishes the shown
 * list in the static currentPhotoList and opens SystemImageScanActivity for a result. The
 * selection comes back from that screen, and it goes to this picker's caller on back or on
 * completion.
 */
package com.brirenix.hanju.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brirenix.hanju.app.BaseHJFragmentActivity;
import com.brirenix.hanju.common.ToastUtils2;
import com.brirenix.hanju.model.utils.PhotoSelectModel;
import com.brirenix.hanju.model.bean.AlbumInfo;
import com.brirenix.hanju.model.bean.PhotoInfo;
import com.brirenix.hanju.model.provider.LocalMediaProvider;
import com.brirenix.hanju.tv_library.common.StringUtils;
import com.brirenix.hanju.ui.adapters.AlbumMenuAdapter;
import com.brirenix.hanju.ui.adapters.SystemImgMultiSelectAdapter;
import com.bsy.hz.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * Only one album source is shown at a time: currentIndex 0 is the full photoList, and any other
 * value n is albumList entry n-1.
 */
public class SystemImageChooseMultiSelectActivity extends BaseHJFragmentActivity implements View.OnClickListener {
    // 滑动菜单
    private DrawerLayout drawerLayout;
    /**
     * The menu is built from albumList plus the total photo count, so menu position 0 is the
     * all-photos row and menu position n maps to albumList.get(n-1).
     */
    private AlbumMenuAdapter menuAdapter;
    private ListView menuListView;
    // 图片数据
    private LocalMediaProvider mediaData;
    private SystemImgMultiSelectAdapter photoAdapter;
    /**
     * The grid adapter and the menu keep this same list instance, and catagoryData refills it in
     * place rather than replacing it. It is a LinkedList so the head insertions in catagoryData
     * are constant time.
     */
    private List<PhotoInfo> photoList = new LinkedList<PhotoInfo>();
    /**
     * This list is rebuilt by catagoryData in the order in which folders are first met while
     * walking photoList.
     */
    private ArrayList<AlbumInfo> albumList = new ArrayList<AlbumInfo>();
    // 当前一级菜单选中项
    private int currentIndex = 0;
    private RecyclerView photoRecyclerView;
    private GridLayoutManager gridLayoutManager;
    private TextView menuTV;
    // 标题
    private TextView titleTV;
    private Handler handler = new Handler();
    /**
     * A value of -1 means no photo matching the model's current path has been found. catagoryData
     * sets it only while it is still negative, so the first match wins and later reloads keep it.
     */
    private int startPosition = -1;
    // 已选中列表
    private PhotoSelectModel selectModle;
    // 返回
    private LinearLayout backLL;
    // 可选数量上下限
    private int musicMax;
    /**
     * Both limits are set in initData from the intent, defaulting to 9 and 1.
     */
    private int musicMin;
    // 底部tip
    private TextView bottomTipTV;
    // 底部选中个数
    private TextView bottomNumTV;
    // 底部完成
    private TextView bottomCompleteTV;

    // 当前相册的图片列表，供大图浏览使用
    public static List<PhotoInfo> currentPhotoList;

    /**
     * The views are looked up here, so this must run after setContentView and before setViews and
     * initData use these fields.
     */
    protected void getViews() {
        drawerLayout = (DrawerLayout) findViewById(R.id.drawerlayout);
        photoRecyclerView = (RecyclerView) findViewById(R.id.photo_recyclerview);
        menuListView = (ListView) findViewById(R.id.menu_listview);
        backLL = (LinearLayout) findViewById(R.id.back_ll);
        titleTV = (TextView) findViewById(R.id.title_tv);
        menuTV = (TextView) findViewById(R.id.menu_tv);
        bottomNumTV = (TextView) findViewById(R.id.bottom_select_num_tv);
        bottomCompleteTV = (TextView) findViewById(R.id.bottom_complete_tv);
        bottomTipTV = (TextView) findViewById(R.id.bottom_tip_tv);
    }

    /**
     * The grid has four columns. The listeners registered below all route to onClick, which
     * dispatches on the view id.
     */
    protected void setViews() {
        setImmerseLayout(findViewById(R.id.top_fl));
        gridLayoutManager = new GridLayoutManager(this, 4);
        photoRecyclerView.setLayoutManager(gridLayoutManager);
        // 事件
        backLL.setOnClickListener(this);
        // 左侧菜单事件
        menuTV.setOnClickListener(this);
        bottomCompleteTV.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Request code 999 matches the one used when onPhotoClick opens the full-size viewer.
        if (resultCode == RESULT_OK && requestCode == 999) {
            // 已选中列表
            PhotoSelectModel modle = (PhotoSelectModel) intent.getSerializableExtra("data");
            // If the result carries no model, the current selection is left as it is.
            if (modle == null) {
                return;
            }
            // 完成
            if (intent.getBooleanExtra("finish", false)) {
                Intent i = new Intent();
                i.putExtra("data", modle);
                i.putExtra("finish", true);
                setResult(RESULT_OK, i);
                finish();
                return;
            }
            // 更新数据
            selectModle.copyFrom(modle);
            bottomNumTV.setText("" + modle.getSelectCount());
            // 刷新
            photoAdapter.refreshSelect();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: views are bound, then listeners are attached, and only then does
        // initData fill them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_system_img_multi_select);
        getViews();
        setViews();
        initData(); // 获取图片数据
    }

    @Override
    protected void onDestroy() {
        // The static list is cleared so it no longer refers to this screen's photos once the
        // activity is gone.
        currentPhotoList = null;
        super.onDestroy();
    }

    private void initData() {
        // With no extras the range is 1 to 9, and the tip reads "请选择1~9张照片".
        musicMax = getIntent().getIntExtra("upperLimit", 9);
        musicMin = getIntent().getIntExtra("lowerLimit", 1);
        String tip = "请选择" + musicMin + "~" + musicMax + "张照片";
        bottomTipTV.setText(tip);
        // 已选中列表
        selectModle = (PhotoSelectModel) getIntent().getSerializableExtra("data");
        // An empty model is used when the caller passes none, so later code never has to test
        // selectModle for null.
        if (selectModle == null) {
            selectModle = new PhotoSelectModel();
        }
        bottomNumTV.setText("" + selectModle.getSelectCount());

        // 数据
        mediaData = new LocalMediaProvider(this);
        // This first pass groups whatever getAllPhotos returns at this moment; the background load
        // below refills the lists afterwards.
        catagoryData();

        photoAdapter = new SystemImgMultiSelectAdapter(this, photoList);
        photoAdapter.setOnSelectListener(new SystemImgMultiSelectAdapter.OnSelectListener() {

            @Override
            public void select(String path) {
                // 超过最大值
                if (selectModle.getSelectCount() >= musicMax) {
                    ToastUtils2.show("最多可选" + musicMax + "张图片");
                    return;
                }
                selectModle.add(path);
                bottomNumTV.setText("" + selectModle.getSelectCount());
            }

            @Override
            public void onPhotoClick(int position) {
                // This resolves the list the grid is currently showing, so the position given to
                // the viewer indexes the same list the viewer pages through.
                currentPhotoList = (currentIndex == 0) ? photoList : albumList.get(currentIndex - 1).getPhotos();
                // 进入看大图
                Intent intent = new Intent(SystemImageChooseMultiSelectActivity.this,
                        SystemImageScanActivity.class);
                intent.putExtra("data", selectModle);
                intent.putExtra("start_position", position);
                startActivityForResult(intent, 999);
            }

            @Override
            public boolean isSelect(String path) {
                return selectModle.containsPath(path);
            }

            @Override
            public void unSelect(String path) {
                selectModle.remove(path);
                bottomNumTV.setText("" + selectModle.getSelectCount());
            }
        });
        photoRecyclerView.setAdapter(photoAdapter);
        // 本地图库
        menuAdapter = new AlbumMenuAdapter(SystemImageChooseMultiSelectActivity.this, albumList, photoList.size());
        menuListView.setAdapter(menuAdapter);
        // 图库页面点击事件
        menuListView.setOnItemClickListener(
                new AdapterView.OnItemClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // 和当前一样的相册
                        if (currentIndex == position) {
                            SensorsDataAutoTrackHelper.trackListView(parent, view, position);
                            return;
                        }
                        // 切换相册
                        currentIndex = position;
                        if (position == 0) {
                            // 标题
                            titleTV.setText("所有");
                            // 全部
                            photoAdapter.notifyData(photoList);
                        } else {
                            // 标题
                            titleTV.setText(albumList.get(position - 1).getName());
                            photoAdapter.notifyData(albumList.get(position - 1).getPhotos());
                        }
                        drawerLayout.closeDrawers();
                        // 最新一个
                        gridLayoutManager.scrollToPositionWithOffset(photoAdapter.getItemCount() - 1, 4);
                        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
                    }
                });
        // 更新
        new Thread() {
            @Override
            public void run() {
                super.run();
                mediaData.load(new Runnable() {
                    @Override
                    public void run() {
                        // UI
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // 数据获取
                                catagoryData();
                                // 刷新
                                photoAdapter.notifyData(photoList);
                                // The menu is given the rebuilt album list and the new total, so
                                // its all-photos row shows the fresh count.
                                menuAdapter.setData(albumList, photoList.size());
                                photoRecyclerView.scrollToPosition(photoAdapter.getItemCount() - 1);
                            }
                        });
                    }
                });
            }
        }.start();
        // 滚动到最新一个
        photoRecyclerView.scrollToPosition(startPosition < 0 ? (photoAdapter.getItemCount() - 1) : startPosition);

    }

    /*
     * 所有照片
     */
    private void catagoryData() {
        // Both lists are cleared first so that repeated calls, such as the one after the
        // background load, do not add duplicates.
        photoList.clear();
        albumList.clear();
        // 所有图片
        List<PhotoInfo> allPhoto = LocalMediaProvider.getAllPhotos();
        int size = allPhoto.size();
        for (int i = 0; i < size; i++) {
            PhotoInfo info = allPhoto.get(i);
            if (!info.excluded) {
                // Inserting at the head reverses the provider's order: A, B, C becomes C, B, A.
                // Photos flagged as excluded are skipped.
                photoList.add(0, info);
            }
        }
        // 已选中列表
        String selectPath = selectModle.currentPath();
        if (photoList.size() > 0) {
            HashMap<String, AlbumInfo> albumMap = new HashMap<String, AlbumInfo>();
            int count = photoList.size();
            for (int i = 0; i < count; i++) {
                PhotoInfo info = photoList.get(i);
                // Entries that are null or have an empty path are left out of the albums, although
                // they stay in photoList.
                if (info == null || StringUtils.isEmpty(info.path)) {
                    continue;
                }
                // 无已选中项，判断是否在该相册里
                if (startPosition < 0 && !StringUtils.isEmpty(selectPath) && StringUtils.matches(selectPath, info.path)) {
                    startPosition = i;
                }
                // 分组
                String groupName = info.folderName;
                if (albumMap.containsKey(groupName)) {
                    // 添加预览图片
                    AlbumInfo album = albumMap.get(groupName);
                    if (album.getList().size() == 0) {
                        // The first photo met for a folder, in photoList order, becomes the
                        // album's cover.
                        album.setCover(info.getPath());
                        album.setName(groupName);
                    }
                    album.getList().add(info);
                } else {
                    AlbumInfo album = new AlbumInfo();
                    ArrayList<PhotoInfo> imageList = new ArrayList<PhotoInfo>();
                    imageList.add(info);
                    album.setCover(info.getPath());
                    // The folder name is lowercased so that the matching below ignores case, for
                    // example "Camera" against "camera".
                    String lowGroupName = groupName.toLowerCase();
                    if (StringUtils.matches(lowGroupName, "weixin")) { // 微信修正
                        album.setName("微信");
                    } else if (StringUtils.matches(lowGroupName, "screenshots")) { // 屏幕截图
                        album.setName("屏幕截图");
                    } else if (StringUtils.matches(lowGroupName, "camera")) { // 相册
                        album.setName("相册");
                    } else {
                        album.setName(groupName);
                    }
                    album.setList(imageList);
                    albumList.add(album);
                    albumMap.put(groupName, album);
                }
            }
            // update runs on each album only after every photo has been grouped.
            for (int i = 0; i < albumList.size(); i++) {
                albumList.get(i).update();
            }
        }
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        int vid = v.getId();
        // Back returns the current selection with RESULT_OK but without the finish flag.
        if (vid == R.id.back_ll) { // 返回
            // 已选中列表
            Intent intent = new Intent();
            intent.putExtra("data", selectModle);
            setResult(RESULT_OK, intent);
            finish();
        } else if (vid == R.id.menu_tv) { // 菜单
            // The album drawer is attached on the right edge.
            drawerLayout.openDrawer(Gravity.RIGHT);
        } else if (vid == R.id.bottom_complete_tv) {
            // Only a count within range returns the selection and closes the picker.
            if (selectModle.getSelectCount() >= musicMin && selectModle.getSelectCount() <= musicMax) {
                // 已选中列表
                Intent intent = new Intent();
                intent.putExtra("data", selectModle);
                intent.putExtra("finish", true);
                setResult(RESULT_OK, intent);
                finish();
            }
        }
        // The click is recorded for analytics for every branch that falls through, including a
        // completion attempt that was refused.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
