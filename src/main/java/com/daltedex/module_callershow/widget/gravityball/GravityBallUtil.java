/*
 * Builds and caches a set of gravity-ball images, and reads ball data back from external storage.
 * saveAppIconsInLocal collects up to 30 installed-app icons through createLocalAppIconBalls. It
 * renders each one with drawableToBitmap and writes it as a numbered PNG via saveImage into the
 * directory fixed once in sAppIconsSavePath. getAppIconBalls later turns those PNGs into
 * GravityBallModel entries. getJsonBalls reads a per-show JSON file with readFileSdcardFile and
 * parses its ball list, while writeShowItemInFile and deleteGravityFile manage other files by
 * path.
 */
package com.daltedex.module_callershow.widget.gravityball;

import android.app.WallpaperManager;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.text.TextUtils;

import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.FileUtils;
import com.daltedex.dialer.base.baseutil.BaseUtil;
import com.daltedex.module_callershow.net.models.GravityBallModel;
import com.daltedex.module_callershow.net.models.ShowListModel;
import com.daltedex.module_callershow.util.DimentionUtil;
import com.daltedex.module_callershow.util.ExternalStorage;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func0;
import rx.schedulers.Schedulers;

public class GravityBallUtil {

    public static final int GRAVITY_BALL_LOCAL_ITEM_ID = 1056128;
    public static final int CATID_GRAVITY_THEME = 15;
    public static final int LOCAL_APP_ICON_SIZE_PX = DimentionUtil.dp2px(52);

    /**
     * Resolved once when the class loads, so the directory is created at that point; it stays null
     * for the rest of the process if either mkdir in getSaveCachePath failed.
     */
    private static final String sAppIconsSavePath = getSaveCachePath();

    public static void saveAppIconsInLocal() {

        // defer postpones all work until subscription, and subscribeOn runs that work on the IO
        // scheduler. observeOn delivers the result on the main thread, where both callbacks do
        // nothing. The returned list is therefore dropped, and any exception thrown inside call
        // ends silently in the error action.
        Observable
                .defer(new Func0<Observable<List<Drawable>>>() {
                    @Override
                    public Observable<List<Drawable>> call() {
                        TLog.i("PAPAPA", "saveAppIconsInLocal开始时间" + System.currentTimeMillis());
                        List<Drawable> drawables = createLocalAppIconBalls();
                        // Clearing the directory before writing keeps icons from an earlier,
                        // possibly larger run from mixing with the new set; saveImage recreates
                        // the directory afterwards.
                        FileUtils.deleteDir(new File(sAppIconsSavePath));

                        for (int i = 0; i < drawables.size(); i++) {
                            // Files are named by index, so a set of 30 icons yields 0.png through
                            // 29.png.
                            saveImage(drawableToBitmap(drawables.get(i)), sAppIconsSavePath, i + ".png");
                        }
                        TLog.i("PAPAPA", "saveAppIconsInLocal结束时间" + System.currentTimeMillis());
                        return Observable.just(drawables);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<List<Drawable>>() {
                               @Override
                               public void call(List<Drawable> drawables) {


                               }
                           }, new Action1<Throwable>() {
                               @Override
                               public void call(Throwable throwable) {
                               }
                           }
                );
    }


    /**
     * Creates only the last directory level, so the parent must already exist. Write failures are
     * printed and swallowed, and the File is returned whether or not anything was written, so the
     * return value does not show success.
     */
    public static File saveImage(Bitmap bmp, String path, String name) {
        File directory = new File(path);

        if (!directory.exists()) {
            directory.mkdir();
        }

        File file = new File(directory, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 does not change the output.
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file;
    }


    public static List<GravityBallModel> getAppIconBalls() {
        List<GravityBallModel> list = new ArrayList<>();

        // The filter is used only for its side effect of filling the list, and the returned array
        // is ignored. A missing directory yields an empty list. Order follows listFiles, which is
        // not numeric. Without a cache directory there is nothing to list.
        if (sAppIconsSavePath == null) {
            return list;
        }
        new File(sAppIconsSavePath).listFiles(new FileFilter() {
            @Override
            public boolean accept(File file) {
                // Each PNG's absolute path becomes the ball's imageUrl, so the models point
                // straight at the cached files.
                if (file.getName().endsWith(".png")) {
                    GravityBallModel ball = new GravityBallModel();
                    ball.imageUrl = file.getAbsolutePath();
                    list.add(ball);
                    return true;
                }
                return false;
            }
        });

        return list;
    }

    /**
     * Collects at most 30 icons, taking apps without FLAG_SYSTEM first in the order the package
     * manager lists them, then topping up with system app icons. For example, 12 user apps and 50
     * system apps give the 12 user icons followed by the first 18 system icons. 40 user apps give
     * just the first 30 of them.
     */
    public static List<Drawable> createLocalAppIconBalls() {
        List<Drawable> iconList = new ArrayList<>();
        List<Drawable> localUserAppIcons = new ArrayList<>();
        List<Drawable> localSystemAppIcons = new ArrayList<>();

        PackageManager pm = BaseUtil.getAppContext().getPackageManager();
        List<PackageInfo> pi = pm.getInstalledPackages(0);
        for (int i = 0; i < pi.size(); i++) {
            PackageInfo packageInfo = pi.get(i);
            Drawable icon = packageInfo.applicationInfo.loadIcon(
                    BaseUtil.getAppContext().getPackageManager());

            if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                localUserAppIcons.add(icon);
            } else {
                localSystemAppIcons.add(icon);
            }
        }

        if (localUserAppIcons.size() >= 30) {
            for (int i = 0; i < 30; i++) {
                iconList.add(localUserAppIcons.get(i));
            }
            return iconList;
        }

        iconList.addAll(localUserAppIcons);

        if (localSystemAppIcons.size() >= 0) {
            int drawableIndex = 0;
            // fill up to 30 icons with system app icons
            for (int i = localUserAppIcons.size(); i < 30 && drawableIndex < localSystemAppIcons.size(); i++) {
                iconList.add(localSystemAppIcons.get(drawableIndex));
                drawableIndex++;
            }
            return iconList;
        }

        return iconList;
    }

    /**
     * Returns the current wallpaper from WallpaperManager, or null when it gives none; the log
     * lines bracket the call for timing.
     */
    public static Drawable getWallpaperDrawable() {
        TLog.i("PAPAPA", "开始时间2" + System.currentTimeMillis());

        WallpaperManager wallpaperManager = WallpaperManager.getInstance(BaseUtil.getAppContext());
        Drawable wallpaperDrawable = wallpaperManager.getDrawable();
        if (wallpaperDrawable != null) {
            TLog.i("PAPAPA", "结束时间2" + System.currentTimeMillis());

            return wallpaperDrawable;
        }

        TLog.i("PAPAPA", "结束时间2" + System.currentTimeMillis());
        return null;
    }

    /**
     * Builds <external storage>/<package name>/gravity_ball, creating each missing level, and
     * returns null as soon as one mkdir fails.
     */
    public static String getSaveCachePath() {
        File dirFile = Environment.getExternalStorageDirectory();

        File appImgCacheDir = new File(dirFile, BaseUtil.getAppContext().getPackageName());
        if (!appImgCacheDir.exists()) {
            if (!appImgCacheDir.mkdir()) {
                return null;
            }
        }

        File gravityBallDir = new File(appImgCacheDir, "gravity_ball");
        if (!gravityBallDir.exists()) {
            if (!gravityBallDir.mkdir()) {
                return null;
            }
        }
        TLog.i("PAPAPA", gravityBallDir.getAbsolutePath());
        return gravityBallDir.getAbsolutePath();
    }

    /**
     * Renders a drawable at its intrinsic size into a new bitmap. Opaque drawables get the
     * 2-byte-per-pixel RGB_565 format and all others get ARGB_8888, so transparency survives. A
     * drawable reporting no intrinsic size (-1) makes createBitmap throw.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        int w = drawable.getIntrinsicWidth();
        int h = drawable.getIntrinsicHeight();

        Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                : Bitmap.Config.RGB_565;
        Bitmap bitmap = Bitmap.createBitmap(w, h, config);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Only showId and catId are set, to the fixed local item id and the gravity theme category;
     * other fields keep their defaults.
     */
    public static ShowListModel.Data getLocalGravityBallItem() {
        ShowListModel.Data gravityBallItem = new ShowListModel.Data();
        gravityBallItem.showId = GRAVITY_BALL_LOCAL_ITEM_ID;
        gravityBallItem.catId = CATID_GRAVITY_THEME;
        return gravityBallItem;
    }

    /**
     * Deletes only a regular file; a directory or a missing path returns false without touching
     * anything.
     */
    public static boolean deleteGravityFile(String filePath) {
        File file = new File(filePath);
        if (file.isFile() && file.exists()) {
            return file.delete();
        }
        return false;
    }

    public static final String GRAVITY_SHOW_ITEM_JSON_FILE_NAME = "gravity_show_item.json";

    /**
     * Overwrites the file rather than appending, writing the string in the platform default
     * charset. Returns true once the write call returns; any exception, including a missing parent
     * directory, is printed and yields false.
     */
    public static boolean writeShowItemInFile(String filePath, String item) {
        long startTime = System.currentTimeMillis();
        TLog.i("PAPAPA" + " start", "" + System.currentTimeMillis());
        try (FileOutputStream fos = new FileOutputStream(filePath)) {
            fos.write(item.getBytes());
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            TLog.i("PAPAPA", "" + (System.currentTimeMillis() - startTime));
        }
        return false;
    }

    /**
     * Reads the file in one call sized by available() and decodes it as UTF-8. Returns null on any
     * exception, such as a missing file, and an empty string for an empty file.
     */
    public static String readFileSdcardFile(String filePath) {
        String res = "";
        try (FileInputStream fin = new FileInputStream(filePath)) {
            int length = fin.available();
            byte[] buffer = new byte[length];
            fin.read(buffer);
            res = new String(buffer, "UTF-8");
        } catch (Exception e) {
            return null;
        }
        return res;
    }

    /**
     * Reads <ExternalStorage dir>/caller_show/<showId>/<itemId>.json and maps each element of its
     * "balls" array to a GravityBallModel. A missing file, empty content or absent array gives an
     * empty list, and a JSONException stops parsing but keeps the balls added so far. For example
     * {"balls":[{"count":3,"imageUrl":"a.png","with":40,"height":40}]} yields one model.
     */
    public static List<GravityBallModel> getJsonBalls(int showId, String itemId) {
        List<GravityBallModel> balls = new ArrayList<>();
        String path = ExternalStorage.getDirectory("caller_show" + File.separator + showId).getAbsolutePath()
                + File.separator + itemId + ".json";
        File file = new File(path);
        if (file.exists()) {
            String result = GravityBallUtil.readFileSdcardFile(path);
            if(!TextUtils.isEmpty(result)){
                try {
                    JSONArray jsonArray = new JSONObject(result).optJSONArray("balls");

                    if (jsonArray != null && jsonArray.length() > 0) {
                        for (int i = 0; jsonArray.length() > i; i++) {
                            // The opt getters fill absent fields with 0 or an empty string instead
                            // of throwing; only getJSONObject throws, when an element is not an
                            // object.
                            GravityBallModel ball = new GravityBallModel(jsonArray.getJSONObject(i).optInt("count"),
                                    jsonArray.getJSONObject(i).optString("imageUrl"),
                                    jsonArray.getJSONObject(i).optInt("with"),
                                    jsonArray.getJSONObject(i).optInt("height"));
                            balls.add(ball);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        return balls;
    }
}
