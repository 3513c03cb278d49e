/*
 * Full-screen viewer for one remote image shown in a topic. Glide downloads the URL into its
 * cache, and the file it returns is shown in PhotoImageView or, when that returns false, played as
 * a GIF. A tap on the image, the GIF or the back button calls FinishListener. A long press offers
 * a save item, and the download button saves directly. Saving copies the cached file into a camera
 * folder on external storage on a worker thread, then posts toasts and a media-scan broadcast back
 * through the handler.
 */
package com.brirenix.hanju.ui.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brirenix.hanju.common.ToastUtils2;
import com.brirenix.hanju.tv_library.common.FileNameHashUtil;
import com.brirenix.hanju.tv_library.common.FileUtils;
import com.brirenix.hanju.tv_library.common.LogFileUtil;
import com.ralmeza.common.base.app.AppContextHolder;
import com.ralmeza.common.photoview.PhotoImageView;
import com.bsy.hz.R;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.ViewTarget;
import com.bumptech.glide.request.transition.Transition;
import zhangphil.iosdialog.widget.IosDialog;

import java.io.File;

/**
 * <pre>
 *     desc   :话题图片扫描view
 * </pre>
 */

public class TopicImageScanView extends LinearLayout {
    /**
     * Built once when the class loads, from the external storage root.
     */
    private static final String SAVE_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "DCIM" + File.separator + "Camera" + File.separator + "韩站";
    private PhotoImageView photoView;
    private ImageView gifView;
    private ImageView backView;
    private ImageView downloadView;
    /**
     * Path of Glide's cached copy; it stays null until the download finishes, and saving only
     * shows a loading toast until then.
     */
    private String localPath;
    /**
     * Set by the download callback when the image is played as a GIF; it picks the saved file's
     * extension, so it must be set before saving.
     */
    private boolean isGif = false;
    private ImageView selectView;
    private TextView indexView;

    private FinishListener listener;
    private String url;
    private String title;
    /**
     * Created in the constructor with no Looper argument, so posted work runs on the constructing
     * thread; the toasts and broadcast depend on that being the UI thread.
     */
    private Handler handler;

    public TopicImageScanView(Context context, String url, FinishListener listener, String title) {
        super(context);
        this.listener = listener;
        this.url = url;
        this.title = title;
        handler = new Handler();
        initViews();
        loadImage();
    }

    /**
     * The same URL always gives the same file name, which lets saveImage spot an earlier copy.
     * Extension example: a GIF URL saves as hash plus ".gif", anything else as ".jpg".
     */
    private String getDestSavingPath() {
        return SAVE_DIR + File.separator + FileNameHashUtil.hash(url) + (isGif ? ".gif" : ".jpg");
    }
    private void initViews() {
        View itemView = View.inflate(getContext(), R.layout.item_photo_img_scan, null);
        photoView = itemView.findViewById(R.id.photoview);
        gifView = itemView.findViewById(R.id.gifIV);
        backView = itemView.findViewById(R.id.back_iv);
        // The layout is the one shared with the picker preview; here select is hidden and download
        // shown.
        selectView = itemView.findViewById(R.id.select_iv);
        downloadView = itemView.findViewById(R.id.download_iv);
        indexView = itemView.findViewById(R.id.index_tv);
        addView(itemView);

        indexView.setText(title);
        backView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                listener.onFinish();
            }
        });
        photoView.setOnPhotoImageViewTouchListener(new PhotoImageView.OnPhotoTouchListener() {
            @Override
            public void onTouch() {
                // The touch callback opens the save dialog, and the separate click callback closes
                // the viewer.
                showSaveDialog();
            }

            @Override
            public void onClick() {
                listener.onFinish();
            }
        });
        gifView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onFinish();
            }
        });
        gifView.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The long press opens the same save dialog as the touch callback on
                // PhotoImageView.
                showSaveDialog();
                // Returning true consumes the long press.
                return true;
            }
        });
        selectView.setVisibility(GONE);
        downloadView.setVisibility(VISIBLE);
        downloadView.setOnClickListener(v -> saveImage());
    }

    private void loadImage() {
        // The target receives the downloaded file rather than a drawable, so the viewer can work
        // from a local path.
        ViewTarget<View, File> readyListener = new ViewTarget<View,File>(photoView) {
            @Override
            public void onResourceReady(File resource, Transition<? super File> glideAnimation) {
                String imgPath = resource.getPath();
                // Recorded before display so a save can start as soon as the file exists, even
                // while the image is still being shown.
                localPath = imgPath;
                photoView.setShowModle(2);
                photoView.setInsideScreenLockMoveY(true);
                boolean isLongImage = photoView.setLargeImagePath(imgPath);
                if (!isLongImage) {
                    // isGif is set only here, so a save made before this callback runs always uses
                    // ".jpg".
                    isGif = true;
                    photoView.setVisibility(GONE);
                    RequestBuilder<GifDrawable> requestBuilder = com.bumptech.glide.Glide.with(TopicImageScanView.this.getContext()).asGif();
                    requestBuilder.load(resource);
                    requestBuilder.apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.RESOURCE)).into(gifView);
                }
            }
        };
        // download returns the file from Glide's cache, and the Object cast selects the general
        // load overload for the URL string.
        com.bumptech.glide.Glide.with(getContext()).download((Object) url).into(readyListener);
    }

    private void saveImage() {
        // This check runs on the calling thread; the copy and all disk access happen on a new
        // thread.
        if (localPath != null && new File(localPath).exists()) {
            new Thread(new Runnable() {

                @Override
                public void run() {
                    try {
                        String savePath = getDestSavingPath();
                        File savedFile = new File(savePath);
                        // An existing target counts as success and is not copied again.
                        if (savedFile.exists()) {
                            handler.post(new Runnable() {

                                @Override
                                public void run() {
                                    ToastUtils2.show(R.string.image_save_success);
                                }
                            });
                            return;
                        }

                        File originFile = new File(localPath);
                        File destFolder = new File(SAVE_DIR);
                        // Missing folders are created before copying, with the result of mkdirs
                        // not checked.
                        if (!destFolder.exists() || !destFolder.isDirectory()) {
                            destFolder.mkdirs();
                        }
                        FileUtils.copyFile(originFile, savedFile);
                        // Success is judged by whether the target exists after copyFile, not by
                        // any return value.
                        if (savedFile.exists()) {
                            handler.post(new Runnable() {

                                @Override
                                public void run() {
                                    // 通知相册有新的照片保存
                                    AppContextHolder.getInstance().getContext().sendBroadcast(new
                                            Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,

                                            Uri.parse("file://" + savedFile.getAbsolutePath())));

                                    ToastUtils2.show("图片保存到" + SAVE_DIR + "文件夹");
                                }
                            });
                        } else {
                            handler.post(new Runnable() {

                                @Override
                                public void run() {
                                    ToastUtils2.show(R.string.image_save_failure);
                                }
                            });
                        }
                    } catch (Exception e) {
                        // Any exception in the copy is logged and shown as a save failure; nothing
                        // is retried.
                        LogFileUtil.log("topic", "image save failed:" + e.getMessage());
                        handler.post(new Runnable() {

                            @Override
                            public void run() {
                                ToastUtils2.show(R.string.image_save_failure);
                            }
                        });
                    }

                }
            }).start();
        } else {
            // Posted through the handler even though the caller is already on the UI thread.
            handler.post(new Runnable() {

                @Override
                public void run() {
                    ToastUtils2.show(R.string.image_is_loading);
                }
            });
        }
    }

    private void showSaveDialog() {
        // build must run before the items are added; the dialog has one item, which runs the same
        // saveImage as the download button.
        IosDialog iosDialog = new IosDialog(getContext());
        iosDialog.build();
        iosDialog.setCancelable(true);
        iosDialog.setCanceledOnTouchOutside(true);
        iosDialog.addItem("保存到手机", IosDialog.DialogColor.Blue, new IosDialog.OnItemClickListener() {
            @Override
            public void onClick(int which) {
                saveImage();
            }
        });
        iosDialog.show();
    }


    /**
     * The only outward callback; each close action in the viewer calls it.
     */
    public interface FinishListener {
        void onFinish();
    }


}
