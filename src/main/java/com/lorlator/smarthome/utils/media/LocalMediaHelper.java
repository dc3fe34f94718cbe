/*
 * Null-safe accessor for a picked media item's path, so a null media gives null instead of
 * throwing.
 */
package com.lorlator.smarthome.utils.media;

import com.luck.picture.lib.entity.LocalMedia;

public class LocalMediaHelper {
    /**
     * 要显示的路径: 裁剪/压缩后的优先, 否则原路径; 没有图片时为 null
     */
    public static String GetMediaPath(LocalMedia media) {
        return media == null ? null : media.getAvailablePath();
    }
}
