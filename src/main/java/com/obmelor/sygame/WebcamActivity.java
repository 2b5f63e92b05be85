package com.obmelor.sygame;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;

//拍照：调用系统相机，把照片缩放到photowidth x photoheight后以PNG保存到filepath/filename
public class WebcamActivity extends Activity {

    private static final int REQUEST_CAPTURE = 1;
    private static final String Tag = "Unity";

    //本次启动是否已打开相机，重建时不再打开
    public static boolean isCreate = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isCreate) {
            return;
        }
        isCreate = true;
        try {
            startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAPTURE);
        } catch (ActivityNotFoundException e) {
            Log.e(Tag, "WebcamActivity no camera app:" + e.getMessage());
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CAPTURE && resultCode == RESULT_OK && data != null && data.getExtras() != null) {
            Bitmap photo = (Bitmap) data.getExtras().get("data");
            if (photo != null) {
                savePhoto(photo);
            }
        }
        finish();
    }

    private void savePhoto(Bitmap photo) {
        Intent intent = getIntent();
        int width = parseSize(intent.getStringExtra("photowidth"));
        int height = parseSize(intent.getStringExtra("photoheight"));
        File file = new File(intent.getStringExtra("filepath"), intent.getStringExtra("filename"));
        file.getAbsoluteFile().getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createScaledBitmap(photo, width, height, true).compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            Log.e(Tag, "WebcamActivity save photo fail:" + e.getMessage());
        }
    }

    //尺寸以字符串传入，没有时为512
    private static int parseSize(String size) {
        return size == null ? 512 : Integer.parseInt(size);
    }
}
