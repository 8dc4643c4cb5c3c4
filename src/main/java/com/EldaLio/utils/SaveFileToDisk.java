/*
 * Saves bitmaps, such as a capture of the current window, as PNG files under a directory prefix
 * taken from SharedPreUtil, then notifies the media scanner so they appear in the gallery. When
 * the runtime permission model applies, it first asks for WRITE_EXTERNAL_STORAGE through
 * PermissionsUtil, so the calling Activity must forward its permission results there for the
 * granted paths to run. It also manages one downloaded file, patch_dex.jar:
 * writeResponseBodyToDisk deletes any previous copy, streams an OkHttp ResponseBody into it and
 * records its version in SharedPreUtil.
 */
package com.EldaLio.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.Toast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.ResponseBody;

public class SaveFileToDisk {

    //补丁版本
    public static final String PATCH_DEX_VERSION = "PATCH_DEX_VERSION";
    //sdk版本id
    public static final String PATCH_SDK_VERSION = "PATCH_SDK_VERSION";

    /**
     * Selects the location used by both getPatchDexFilePath and getPatchDexFile: true means the
     * external storage root, false the app cache directory. Nothing in this class changes it.
     */
    private static boolean isTestPatchDexLoad = false;//true使用sd卡上的补丁文件，false使用本地目录下载的补丁文件

    /**
     * Captures the window's decor view through its drawing cache and saves it with the
     * two-argument saveBitmapForSdCard. The capture is repeated inside each granted branch, so it
     * only happens once permission is known. If the permission is denied and the reminder is
     * declined, nothing is saved.
     */
    public static void saveCurrentImage(final Activity activity) {
        if (activity == null) {
            return;
        }
        if (PermissionsUtil.isNeedToRequestPermission(activity)) {
            if (!PermissionsUtil.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                PermissionsUtil.requestPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE, new PermissionsUtil.IOnPermissionCallback() {
                    @Override
                    public void onPermissionGranted() {

                        // With the cache enabled, getDrawingCache returns a bitmap of the view as
                        // currently drawn; the cache is left enabled afterwards.
                        activity.getWindow().getDecorView().setDrawingCacheEnabled(true);
                        Bitmap bmp = activity.getWindow().getDecorView().getDrawingCache();
                        saveBitmapForSdCard(activity, bmp);
                    }

                    @Override
                    public void onPermissionDenied() {

                        PermissionsUtil.remindPermissionUsage(activity, "拒绝权限，您将不能保存注册截图，无法看到注册的账号密码", Manifest.permission.WRITE_EXTERNAL_STORAGE, new PermissionsUtil.IOnPermissionCallback() {
                            @Override
                            public void onPermissionGranted() {
                                activity.getWindow().getDecorView().setDrawingCacheEnabled(true);
                                Bitmap bmp = activity.getWindow().getDecorView().getDrawingCache();
                                saveBitmapForSdCard(activity, bmp);
                            }

                            @Override
                            public void onPermissionDenied() {

                            }
                        });
                    }
                });
            } else {
                activity.getWindow().getDecorView().setDrawingCacheEnabled(true);
                Bitmap bmp = activity.getWindow().getDecorView().getDrawingCache();
                saveBitmapForSdCard(activity, bmp);
            }
        } else {
            // The runtime model does not apply, so capture and save run at once.
            activity.getWindow().getDecorView().setDrawingCacheEnabled(true);
            Bitmap bmp = activity.getWindow().getDecorView().getDrawingCache();
            saveBitmapForSdCard(activity, bmp);
        }

    }


    /**
     * 保存图片到sdcard
     *
     * @param mBitmap
     */
    public static void saveBitmapForSdCard(Activity activity, Bitmap mBitmap) {
        // A null Bitmap, such as an empty drawing cache, ends the method with nothing written.
        if (activity == null || mBitmap == null) {
            return;
        }
        String filePath;
        // The name is the chosen directory prefix plus the current time in milliseconds and
        // ".png", so each save normally gets a new file.
        if (SharedPreUtil.useNewLogic) {
            filePath = SharedPreUtil.path + System.currentTimeMillis() + ".png";
        } else {
            filePath = SharedPreUtil.orignalPath + System.currentTimeMillis() + ".png";
        }

        File f = new File(filePath);
        // Creates any missing parent directories. A createNewFile failure is ignored, because
        // FileOutputStream below also creates the file and is where an unusable path is caught.
        f.getParentFile().mkdirs();
        try {
            f.createNewFile();
        } catch (IOException e) {
        }

        FileOutputStream fOut = null;
        try {
            fOut = new FileOutputStream(f);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return;
        }
        // Quality 100 has no effect for PNG, which is lossless.
        mBitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
        try {
            fOut.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            fOut.close();
            // The scan broadcast and toast run only if close succeeds; the scan makes the new file
            // appear in the gallery.
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri uri = Uri.fromFile(f);
            intent.setData(uri);
            activity.sendBroadcast(intent);
            Toast.makeText(activity, "注册界面已截屏，图片保存到手机相册里", Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * 保存图片 到相册中
     *
     * @param context context
     * @param mBitmap bitmap图片
     * @param des     保存后的提示信息,为空时使用默认提示;
     */
    public static void saveBitmapForSdCard(final Activity context, final Bitmap mBitmap, final String des) {

        // Same permission flow as saveCurrentImage but for a given bitmap. des is the toast text,
        // with a fixed default when it is empty.
        if (context == null || mBitmap == null)
            return;

        //判断 是否需要 申请动态权限
        if (!PermissionsUtil.isNeedToRequestPermission(context)) {
            //不用去 申请权限
            startSaveBitmap(context, mBitmap, des);
            return;
        }

        //然后判断手机系统中 是否已经具备了相应的权限
        if (!PermissionsUtil.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            //不具备相应权限 则去申请权限
            //调用 SD卡写入权限
            PermissionsUtil.requestPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE, new PermissionsUtil.IOnPermissionCallback() {
                @Override
                public void onPermissionGranted() {
                    //保存图片到 修改相册中
                    startSaveBitmap(context, mBitmap, des);
                }

                @Override
                public void onPermissionDenied() {
                    PermissionsUtil.remindPermissionUsage(context, "拒绝权限，您将不能保存注册截图，无法看到注册的账号密码", Manifest.permission.WRITE_EXTERNAL_STORAGE, new PermissionsUtil.IOnPermissionCallback() {
                        @Override
                        public void onPermissionGranted() {
                            startSaveBitmap(context, mBitmap, des);
                        }

                        @Override
                        public void onPermissionDenied() {

                        }
                    });

                }
            });

        } else {
            //具备了 权限 直接进行相关权限的操作；
            startSaveBitmap(context, mBitmap, des);
        }


    }


    /**
     * Does not create parent directories; if the directory is missing, FileOutputStream fails and
     * the method returns without broadcast or toast.
     */
    private static void startSaveBitmap(Activity context, Bitmap mBitmap, String des) {
        String filePath;
        //判断手机系统 选择相应的保存路径：
        if (SharedPreUtil.useNewLogic) {
            filePath = SharedPreUtil.path + System.currentTimeMillis() + ".png";
        } else {
            filePath = SharedPreUtil.orignalPath + System.currentTimeMillis() + ".png";
        }
        File f = new File(filePath);
        try {
            f.createNewFile();
        } catch (IOException e) {
        }


        FileOutputStream fOut = null;
        try {
            fOut = new FileOutputStream(f);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return;
        }
        mBitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
        try {
            fOut.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fOut != null) {
                try {
                    fOut.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri = Uri.fromFile(f);
        intent.setData(uri);
        context.sendBroadcast(intent);

        if (!TextUtils.isEmpty(des))
            Toast.makeText(context, des, Toast.LENGTH_SHORT).show();
        else
            Toast.makeText(context, "图片已保存到相册中", Toast.LENGTH_SHORT).show();

    }


    /**
     * Builds the same path as getPatchDexFile, returned as a string.
     */
    public static String getPatchDexFilePath(Context context) {

        StringBuilder sb = new StringBuilder();
        //补丁文件
        if (isTestPatchDexLoad) {
            sb.append(Environment.getExternalStorageDirectory().getAbsolutePath() +
                    File.separator + "patch_dex.jar");
        } else {
            sb.append(context.getCacheDir().getAbsolutePath() +
                    File.separator + "patch_dex.jar");
        }
        return sb.toString();
    }

    public static File getPatchDexFile(Context context) {
        File dexFile;
        if (isTestPatchDexLoad) {
            //sd卡上的补丁文件
            dexFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() +
                    File.separator + "patch_dex.jar");
        } else {
            dexFile = new File(context.getCacheDir().getAbsolutePath()
                    + File.separator + "patch_dex.jar");
        }

        return dexFile;
    }


    //接口网络请求保存到本地内存中
    public static boolean writeResponseBodyToDisk(Context context, ResponseBody body, int patch_dex_version) {
        // Returns true only after the whole body is copied and both versions are stored; any
        // IOException, including one from closing, yields false.
        try {

            // 修复之前先删除旧的补丁文件
            if (isPatchDexFileHadExists(context)) {
                // The previous file is deleted before the new one is written, so the old copy is
                // gone even if this download fails.
                deletePatchDexFromDisk(context);
            }
            //修复补丁文件
            File patchFile = getPatchDexFile(context);

            InputStream inputStream = null;
            OutputStream outputStream = null;

            try {
                byte[] buffer = new byte[4096];


                inputStream = body.byteStream();
                outputStream = new FileOutputStream(patchFile);

                // Copies in chunks of at most 4096 bytes until read returns -1 at end of stream.
                // For example, a 10000-byte body takes at least three reads, such as 4096, 4096
                // and 1808.
                while (true) {
                    //获取输入流中的文件;
                    int read = inputStream.read(buffer);
                    if (read == -1) {
                        break;
                    }
                    //把读取到的文件 又写入到输出流中
                    outputStream.write(buffer, 0, read);
                }

                outputStream.flush();
                //所有的文件都写到了  相应的文件中
                SharedPreUtil.saveInt(context, PATCH_DEX_VERSION, patch_dex_version);//保存接口返回的补丁版本
                SharedPreUtil.saveString(context, PATCH_SDK_VERSION, "4.0");//保存当前的sdk补丁包对应的sdk版本

                LLog.e("=====  已经保存 补丁文件 patch_dex.jar 文件到本地 ！  =====");
                return true;
            } catch (IOException e) {
                return false;
            } finally {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }

            }
        } catch (IOException e) {
            return false;
        }
    }

    //删除旧的修复文件
    public static void deletePatchDexFromDisk(Context context) {
        // 删除旧文件
        if (isPatchDexFileHadExists(context)) {
            try {
                File f = getPatchDexFile(context);
                if (f != null) {
                    f.delete();
                    LLog.e("删除了旧补丁文件");
                }
            } catch (Exception e) {
            }
        }
    }


    //判断补丁文件是否存在
    public static boolean isPatchDexFileHadExists(Context context) {
        // Checks existence only, not size or content.
        File filePatch = getPatchDexFile(context);
        if (filePatch.exists()) {
            return true;
        } else {
            return false;
        }
    }

}
