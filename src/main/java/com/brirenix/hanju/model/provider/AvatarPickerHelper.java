package com.brirenix.hanju.model.provider;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.fragment.app.Fragment;

import com.ralmeza.common.base.app.AppContextHolder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Picks a picture from the gallery for the avatar and copies it to avatarPath, the one file the
 * profile dialog checks, shows and uploads.
 */
public class AvatarPickerHelper {

    /**
     * handleResult ignores every result whose request code differs from this one.
     */
    public static final int REQUEST_PICK_AVATAR = 0x2201;

    /**
     * This is one fixed file in the app's cache directory. Each pick overwrites it, so only the
     * latest picture is kept, and the system may clear it with the cache.
     */
    public static String avatarPath = new File(AppContextHolder.getInstance().getContext().getCacheDir(), "avatar.jpg")
            .getAbsolutePath();

    public static void pickAvatar(Fragment fragment) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        fragment.startActivityForResult(intent, REQUEST_PICK_AVATAR);
    }

    /**
     * A cancelled pick, or another request's result, leaves avatarPath as it was.
     */
    public static void handleResult(Activity activity, int requestCode, Intent data) {
        if (requestCode != REQUEST_PICK_AVATAR || activity == null || data == null || data.getData() == null) {
            return;
        }
        Uri uri = data.getData();
        try (InputStream in = activity.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(avatarPath)) {
            if (in == null) {
                return;
            }
            // Copies in 8 KB chunks until read returns -1 at the end of the stream.
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            // A partial copy is removed, so the dialog never finds a truncated avatar.
            new File(avatarPath).delete();
        }
    }
}
