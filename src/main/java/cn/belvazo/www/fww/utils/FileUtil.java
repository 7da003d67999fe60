/*
 * Reports whether external storage is exactly MEDIA_MOUNTED; a read-only mount returns false.
 */
package cn.belvazo.www.fww.utils;

import android.os.Environment;

public class FileUtil
{
    /**
     * SD 卡是否已挂载
     */
    public static boolean isSdCardExist()
    {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
