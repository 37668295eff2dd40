/*
 * Exposes a native matching routine and calls it only if its library loaded when the class was
 * initialised; otherwise the call does nothing and rItem is left untouched.
 */
package com.jb.util.pySearch;

import java.util.ArrayList;

public class NdkPySearch {
    private static boolean mIsLoadLibOk = false;
    static {
        try {
            System.loadLibrary("NdkSearch");
            mIsLoadLibOk = true;
        } catch (Exception e) {
            e.printStackTrace();
            mIsLoadLibOk = false;
        } catch (Error e) {
            e.printStackTrace();
            mIsLoadLibOk = false;
        }
    }

    /**
     * 匹配字符，本地库未加载成功时不做任何处理
     */
    public static void GetPYMatchValueEx(String str, ArrayList items, SearchResultItem rItem, boolean bExact, int idex) {
        if (mIsLoadLibOk) {
            GetPYMatchValue(str, items, rItem, bExact, idex);
        }
    }

    private static native void GetPYMatchValue(String str, ArrayList items, SearchResultItem rItem, boolean bExact, int idex);
}
