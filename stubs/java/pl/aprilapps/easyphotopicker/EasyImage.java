/*
 * Stand-in for EasyImage (pl.aprilapps.easyphotopicker, 1.x API), which no registry here serves.
 * Its chooser offers the system's image picker and the camera; the camera writes its photo into a
 * cache file that the app's FileProvider (authority "<package>.easyphotopicker.fileprovider") hands
 * to it, and a picked image is copied into a cache file. Either file is handed back.
 */
package pl.aprilapps.easyphotopicker;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class EasyImage {
    /** The request code of the chooser, as in the library's 1.x line. */
    static final int REQ_SOURCE_CHOOSER = 1 << 14;
    private static int lastType;
    private static File cameraFile;

    public enum ImageSource {
        GALLERY, CAMERA
    }

    public static void openChooserWithGallery(Activity activity, String chooserTitle, int type) {
        lastType = type;
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        Intent chooser = Intent.createChooser(pick, chooserTitle);
        try {
            cameraFile = File.createTempFile("camera", ".jpg", cacheDir(activity));
            Uri output = FileProvider.getUriForFile(activity,
                    activity.getPackageName() + ".easyphotopicker.fileprovider", cameraFile);
            Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, output)
                    .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{camera});
        } catch (Exception e) {
            e.printStackTrace();
            cameraFile = null;
        }
        activity.startActivityForResult(chooser, REQ_SOURCE_CHOOSER);
    }

    private static File cacheDir(Activity activity) {
        File dir = new File(activity.getCacheDir(), "EasyImage");
        dir.mkdirs();
        return dir;
    }

    public static boolean willHandleActivityResult(int requestCode, int resultCode, Intent data) {
        return requestCode == REQ_SOURCE_CHOOSER;
    }

    public static void handleActivityResult(int requestCode, int resultCode, Intent data, Activity activity,
                                            DefaultCallback callbacks) {
        if (requestCode != REQ_SOURCE_CHOOSER || resultCode != Activity.RESULT_OK) {
            return;
        }
        if ((data == null || data.getData() == null) && cameraFile != null) {
            callbacks.onImagePicked(cameraFile, ImageSource.CAMERA, lastType);
            return;
        }
        try {
            File file = File.createTempFile("picked", ".jpg", cacheDir(activity));
            try (InputStream in = activity.getContentResolver().openInputStream(data.getData());
                 OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            }
            callbacks.onImagePicked(file, ImageSource.GALLERY, lastType);
        } catch (Exception e) {
            callbacks.onImagePickerError(e, ImageSource.GALLERY, lastType);
        }
    }
}
