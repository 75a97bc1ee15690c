/*
 * Picks one camera resolution from a list of supported Camera.Size values for photo, preview or
 * video use. The getCameraSize overloads dispatch on the size type to getCameraSizeThree. That
 * method drops sizes outside a per-type pixel range and prefers sizes whose height*1000/width is
 * exactly 750, else those whose value is nearest 750; among the kept sizes it returns the one with
 * the largest area. The six-argument overload first stores its sn argument in a static field that
 * every caller shares. The deprecated private helpers use other rules, either a fixed width
 * threshold or the screen's aspect ratio.
 */
package com.albeza.albeza_shop.utils;

import android.content.Context;
import android.hardware.Camera;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * 拍照工具类
 *
 */
public class CameraSizeUtils {
    /**
     * 照片分辨率
     */
    public static final int GET_PICTURE_SIZE = 0;
    /**
     * 预览分辨率
     */
    public static final int GET_PREVIEW_SIZE = 1;
    /**
     * 录像分辨率
     */
    public static final int GET_VIDEO_SIZE = -1;
    /**
     * Holds the last snNum passed to the six-argument getCameraSize; it stays -1 until that
     * overload runs, and the five-argument overload neither reads nor changes it.
     */
    private static int sn = -1;

    /**
     * 获取相机分辨率
     *
     * @param supportPreviewSizes
     * @param defaultPreviewSize
     * @param model               手机型号
     * @param context
     * @return
     */
    public static Camera.Size getCameraSize(List<Camera.Size> supportPreviewSizes, Camera.Size defaultPreviewSize, String model, Context context, Integer sizeType) {
        Camera.Size size = null;
        // sizeType is unboxed here, so a null argument throws NullPointerException, and any value
        // other than the three constants leaves size null. Passing -1 as sn means the sn 1 or 2
        // branches of getCameraSizeThree are never taken from this overload.
        switch (sizeType) {
            case GET_VIDEO_SIZE:
                size = getCameraSizeThree(supportPreviewSizes, defaultPreviewSize, GET_VIDEO_SIZE, -1);
                break;
            case GET_PICTURE_SIZE:
                size = getCameraSizeThree(supportPreviewSizes, defaultPreviewSize, GET_PICTURE_SIZE, -1);
                break;
            case GET_PREVIEW_SIZE:
                size = getCameraSizeThree(supportPreviewSizes, defaultPreviewSize, GET_PREVIEW_SIZE, -1);
                break;
        }
        return size;
    }

    public static Camera.Size getCameraSize(List<Camera.Size> supportPreviewSizes, Camera.Size defaultPreviewSize, String model, Context context, Integer sizeType, int snNum) {
        Camera.Size size = null;
        // Written before dispatch; the stored value is what is passed on as sn below.
        sn = snNum;
        switch (sizeType) {
            case GET_VIDEO_SIZE:
                size = getCameraSizeThree(supportPreviewSizes, defaultPreviewSize, GET_VIDEO_SIZE, sn);
                break;
            case GET_PICTURE_SIZE:
                size = getCameraSizeThree(supportPreviewSizes, defaultPreviewSize, GET_PICTURE_SIZE, sn);
                break;
            case GET_PREVIEW_SIZE:
                size = getCameraSizeThree(supportPreviewSizes, defaultPreviewSize, GET_PREVIEW_SIZE, sn);
                break;
        }
        return size;
    }

    /**
     * 获取图片分辨率 方法1
     */
    @Deprecated
    private static Camera.Size getPictureOne(List<Camera.Size> picSize) {
        String capimg = "2560x1920";
        CameraSizeComparator sizeComparator = new CameraSizeComparator();
        int newIndex = -1;
        // Collections.sort reorders the caller's list in place, widest first; sizes of equal width
        // keep their input order because the sort is stable.
        Collections.sort(picSize, sizeComparator);
        if (picSize.size() > 1) {
            String[] imageSize = capimg.split("x");
            for (int i = 1; i < picSize.size(); i++) {
                Camera.Size min = picSize.get(i - 1);
                Camera.Size max = picSize.get(i);
                // Stops at the first neighbouring pair that straddles a width of 2560: the earlier
                // one is at least 2560 wide and the next is narrower. For widths 4000, 3264, 2592,
                // 1920 the pair 2592/1920 matches and index 2 is chosen.
                if (min.width - Integer.parseInt(imageSize[0]) >= 0 && max.width - Integer.parseInt(imageSize[0]) < 0) {
                    newIndex = i - 1;
                    break;
                }
            }
        }
        try {
            List<String> list = new ArrayList<String>();
            for (Camera.Size x : picSize) {
                list.add(x.width + "x" + x.height);
            }
            list.add("索引：" + newIndex);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // With no straddling pair (all widths on one side of 2560, or a single element) the widest
        // size is returned; an empty list makes get(0) throw IndexOutOfBoundsException.
        if (newIndex < 0) {
            newIndex = 0;
        }
        return picSize.get(newIndex);
    }

    /**
     * 获取图片分辨率 方法2
     */
    @Deprecated
    private static Camera.Size getPictureSizeTwo(List<Camera.Size> sizes, Camera.Size picuSize, Context context) {
        Iterator<Camera.Size> itos = sizes.iterator();

        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels; // 当前分辨率 宽度
        int screenHeigh = dm.heightPixels; // 当前分辨率 高度

        // Integer arithmetic scales the screen height by 1440/1080 before dividing, and only the
        // quotient becomes a float. For a 1080x1920 screen: 1920*1440/1080 = 2560, then
        // 1080000/2560 = 421.
        float y = screenWidth * 1000 / (((screenHeigh * 1440) / 1080)); // 格式化屏幕比例值
        float y1 = 5000;

        while (itos.hasNext()) {
            Camera.Size cur = itos.next();
            // Only sizes of 1,500,000 to 4,915,200 pixels are candidates. Each one's
            // width*1000/height is compared with y, and a strictly closer one overwrites
            // picuSize's fields, so the first of equally close sizes wins.
            if (cur.width * cur.height <= 4915200 && cur.width * cur.height >= 1500000) {
                float newY = (cur.width * 1000 / cur.height);
                if (Math.abs(newY - y) < Math.abs(y1 - y)) {
                    y1 = newY;
                    picuSize.width = cur.width;
                    picuSize.height = cur.height;
                }
            }
        }
        // The passed-in object itself is changed and returned; if no size is in range its fields
        // are untouched.
        return picuSize;
    }

    /**
     * 获取预览分辨率  方法2
     */
    @Deprecated
    private static Camera.Size getPreviewSizeTwo(List<Camera.Size> sizes, Camera.Size previewSize, Context context) {
        Iterator<Camera.Size> itos = sizes.iterator();

        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels; // 当前分辨率 宽度
        int screenHeigh = dm.heightPixels; // 当前分辨率 高度

        float y = screenWidth * 1000 / (((screenHeigh * 1440) / 1080)); // 格式化屏幕比例值
        float y1 = 5000;

        while (itos.hasNext()) {

            Camera.Size cur = itos.next();
            // Same search as getPictureSizeTwo without the upper pixel limit: any size of at least
            // 1,500,000 pixels may replace previewSize's width and height.
            if (cur.width * cur.height >= 1500000) {
                float newY = (cur.width * 1000 / cur.height);
                if (Math.abs(newY - y) < Math.abs(y1 - y)) {
                    y1 = newY;
                    previewSize.width = cur.width;
                    previewSize.height = cur.height;
                }
            }

        }
        return previewSize;
    }

    /**
     * 分辨率
     *
     * @param sizes 支持的分辨率列表
     * @param size  默认推荐分辨率
     * @param type  0 照片  1 预览   -1 录像
     * @param sn
     * @return 分辨率
     */
    public static Camera.Size getCameraSizeThree(List<Camera.Size> sizes, Camera.Size size, int type, int sn) {
        try {
            List<Camera.Size> listVideoSize = new ArrayList<>();
            List<Camera.Size> listOkVideoSize = new ArrayList<>();
            Camera.Size defaultVideoSize = size;
            // diffY holds the best height*1000/width seen so far, not its distance. Starting at
            // 5000 puts it 4250 away from centerY, so any in-range size whose value is below 5000
            // replaces it.
            int diffY = 5000;
            // Target value: height*1000/width equals 750 for sizes such as 1440x1080 or 640x480.
            int centerY = 750;
            for (Camera.Size videoSize : sizes) {
                if (type == GET_PICTURE_SIZE) {
                    // Photo sizes must have 500,000 to 4,915,200 pixels. The sn 1 or 2 branch and
                    // the other branch apply the same bounds and the same ranking, so sn does not
                    // change the photo result.
                    if ((sn == 1 || sn == 2) && (!(videoSize.width * videoSize.height > 4915200) && (videoSize.width * videoSize.height >= 500000))) {
                        if (!(videoSize.width * videoSize.height > 4915200) && videoSize.width * videoSize.height >= 500000) {
                            // Integer division truncates: 1920x1080 and 1280x720 both give 562.
                            int curY = (videoSize.height * 1000 / videoSize.width);
                            // An exact 750 goes to listOkVideoSize, which later takes priority
                            // over the closest-value list.
                            if (Math.abs(curY - centerY) != 0) {
                                // A strictly closer value restarts the candidate list, while an
                                // equally distant one joins it, even from the other side of 750,
                                // so 700 and 800 can both be kept.
                                if (Math.abs(curY - centerY) < Math.abs(diffY - centerY)) {
                                    listVideoSize.clear();
                                    listVideoSize.add(videoSize);
                                    diffY = curY;
                                } else if (Math.abs(curY - centerY) == Math.abs(diffY - centerY)) {
                                    listVideoSize.add(videoSize);
                                }
                            } else {
                                listOkVideoSize.add(videoSize);
                            }
                        }
                    } else if (!(videoSize.width * videoSize.height > 4915200) && videoSize.width * videoSize.height >= 500000) {
                        int curY = (videoSize.height * 1000 / videoSize.width);
                        if (Math.abs(curY - centerY) != 0) {
                            if (Math.abs(curY - centerY) < Math.abs(diffY - centerY)) {
                                listVideoSize.clear();
                                listVideoSize.add(videoSize);
                                diffY = curY;
                            } else if (Math.abs(curY - centerY) == Math.abs(diffY - centerY)) {
                                listVideoSize.add(videoSize);
                            }
                        } else {
                            listOkVideoSize.add(videoSize);
                        }
                    }

                } else if (type == GET_VIDEO_SIZE) {
                    // Video sizes have only the upper pixel bound, so small sizes stay candidates.
                    if (!(videoSize.width * videoSize.height > 4915200)) {
                        int curY = (videoSize.height * 1000 / videoSize.width);
                        if (Math.abs(curY - centerY) != 0) {
                            if (Math.abs(curY - centerY) < Math.abs(diffY - centerY)) {
                                listVideoSize.clear();
                                listVideoSize.add(videoSize);
                                diffY = curY;
                            } else if (Math.abs(curY - centerY) == Math.abs(diffY - centerY)) {
                                listVideoSize.add(videoSize);
                            }
                        } else {
                            listOkVideoSize.add(videoSize);
                        }
                    }
                } else if (type == GET_PREVIEW_SIZE) {
                    // Preview sizes have only the upper pixel bound; as for photos, both sn
                    // branches filter and rank alike.
                    if ((sn == 1 || sn == 2) && (!(videoSize.width * videoSize.height > 4915200))) {
                        if (!(videoSize.width * videoSize.height > 4915200)) {
                            int curY = (videoSize.height * 1000 / videoSize.width);
                            if (Math.abs(curY - centerY) != 0) {
                                if (Math.abs(curY - centerY) < Math.abs(diffY - centerY)) {
                                    listVideoSize.clear();
                                    listVideoSize.add(videoSize);
                                    diffY = curY;
                                } else if (Math.abs(curY - centerY) == Math.abs(diffY - centerY)) {
                                    listVideoSize.add(videoSize);
                                }
                            } else {
                                listOkVideoSize.add(videoSize);
                            }
                        }
                    } else if (!(videoSize.width * videoSize.height > 4915200)) {
                        int curY = (videoSize.height * 1000 / videoSize.width);
                        if (Math.abs(curY - centerY) != 0) {
                            if (Math.abs(curY - centerY) < Math.abs(diffY - centerY)) {
                                listVideoSize.clear();
                                listVideoSize.add(videoSize);
                                diffY = curY;
                            } else if (Math.abs(curY - centerY) == Math.abs(diffY - centerY)) {
                                listVideoSize.add(videoSize);
                            }
                        } else {
                            listOkVideoSize.add(videoSize);
                        }
                    }
                } else {
                    // 其它类型不限制分辨率大小
                    int curY = (videoSize.height * 1000 / videoSize.width);
                    // Any other type, reachable only by calling this method directly, ranks every
                    // size with no pixel bound.
                    if (Math.abs(curY - centerY) != 0) {
                        if (Math.abs(curY - centerY) < Math.abs(diffY - centerY)) {
                            listVideoSize.clear();
                            listVideoSize.add(videoSize);
                            diffY = curY;
                        } else if (Math.abs(curY - centerY) == Math.abs(diffY - centerY)) {
                            listVideoSize.add(videoSize);
                        }
                    } else {
                        listOkVideoSize.add(videoSize);
                    }
                }
            }
            // Exact-750 sizes win over the closest-value list, and within whichever list is used
            // the largest width*height is chosen, keeping the first of equal areas. With 1920x1080
            // and 1280x720 as the only candidates (both 562), 1920x1080 is returned.
            if (listOkVideoSize.size() == 0) {
                if (listVideoSize.size() == 1) {
                    defaultVideoSize = listVideoSize.get(0);
                } else if (listVideoSize.size() > 1) {
                    Camera.Size videoSize1 = null;
                    Iterator<Camera.Size> sizeIterator = listVideoSize.iterator();
                    while (sizeIterator.hasNext()) {
                        Camera.Size videoSize2 = sizeIterator.next();
                        if (null == videoSize1) {
                            videoSize1 = videoSize2;
                        } else {
                            if (videoSize1.width * videoSize1.height < videoSize2.width * videoSize2.height) {
                                videoSize1 = videoSize2;
                            }
                        }

                    }
                    defaultVideoSize = videoSize1;
                }
            } else if (listOkVideoSize.size() == 1) {
                defaultVideoSize = listOkVideoSize.get(0);
            } else if (listOkVideoSize.size() > 1) {
                Camera.Size videoSize1 = null;
                Iterator<Camera.Size> sizeIterator = listOkVideoSize.iterator();
                while (sizeIterator.hasNext()) {
                    Camera.Size videoSize2 = sizeIterator.next();
                    if (null == videoSize1) {
                        videoSize1 = videoSize2;
                    } else {
                        if (videoSize1.width * videoSize1.height < videoSize2.width * videoSize2.height) {
                            videoSize1 = videoSize2;
                        }
                    }

                }
                defaultVideoSize = videoSize1;
            }
            // When both lists are empty, as for an empty input list, the passed default size is
            // returned.
            return defaultVideoSize;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return size;
    }

    /***
     * 分辨率大小从大到小排列比较
     *
     */
    public static class CameraSizeComparator implements Comparator<Camera.Size> {
        @Override
        public int compare(Camera.Size lhs, Camera.Size rhs) {
            if (lhs.width == rhs.width) {
                return 0;
            } else if (lhs.width < rhs.width) {
                return 1;
            } else {
                return -1;
            }
        }
    }
}
