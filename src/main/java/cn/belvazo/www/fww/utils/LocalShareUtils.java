package cn.belvazo.www.fww.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import cn.belvazo.www.fww.MyApplication;

/**
 *
 * 将数据存储在本地，每次读写都会在CheckResult显示一下log
 */
public class LocalShareUtils
{
    /**
     * Default file for the overloads without setName; the first-install flag also lives here.
     */
    public static String defaultSetName = "Account";

    /**
     * save your data in to share use the key
     * 
     * @param context
     * @param key
     * @param data
     */
    public static void SaveStringToPre(Context context, String key, String data)
    {
        // Writes to the "Account" file.
        SaveStringToPre(context, defaultSetName, key, data);
    }

    public static void SaveStringToPre(Context context, String setName, String key, String data)
    {
        // commit() writes synchronously and returns only after the data is on disk.
        SharedPreferences share = context.getSharedPreferences(setName, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = share.edit();
        edit.putString(key, data);
        edit.commit();
        // Every write logs set name, key and value under the tag CheckResult.
        Log.v("CheckResult", setName + ",write " + key + "=" + data);
    }

    /**
     * return your share data use the key ,if nothing is stored you will get
     * emptyValues
     * 
     * @param context
     * @param key
     * @return
     */
    public static String ReadStringFromPre(Context context, String key, String emptyValues)
    {
        // Returns emptyValues when the key is absent from "Account".
        return ReadStringFromPre(context, defaultSetName, key, emptyValues);
    }

    public static String ReadStringFromPre(Context context, String setName, String key, String emptyValues)
    {
        SharedPreferences share = context.getSharedPreferences(setName, Context.MODE_PRIVATE);
        String s = share.getString(key, emptyValues);
        Log.v("CheckResult", setName + ",read " + key + "=" + s);
        return s;
    }

    /**
     * clear the data of the default share name
     * 
     * @param context
     */
    public static void ClearPre(Context context)
    {
        // Wipes every key in "Account", including the isFirstInstall flag, so isFirstInstall
        // becomes true again.
        clearFromPre(context, defaultSetName);
    }

    public static void clearFromPre(Context context, String setName)
    {
        SharedPreferences share = context.getSharedPreferences(setName, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = share.edit();
        edit.clear();
        edit.commit();
    }


    /** 判断是否首次安装 */
    public static boolean isFirstInstall()
    {
        Context context = MyApplication.getAppContext();
        // True while nothing is stored (the default "no" is returned) or "no" is stored;
        // FirstInstall makes it false.
        return LocalShareUtils.ReadStringFromPre(context, "isFirstInstall", "no").equals("no");
    }

    /**
     * 记录已完成首次安装
     */
    public static void FirstInstall()
    {
        Context context = MyApplication.getAppContext();
        // Stores "yes"; any value other than "no" counts as installed.
        LocalShareUtils.SaveStringToPre(context, "isFirstInstall", "yes");
    }
}
