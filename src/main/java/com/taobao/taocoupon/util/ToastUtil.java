/*
 * Keeps static toast state for the app. init stores the context, inflates the custom toast layout
 * and starts ToastThread, whose handler later builds toasts from these fields. show works
 * independently: it displays a standard text toast directly and cancels the previous one, so only
 * the latest is visible.
 */
package com.taobao.taocoupon.util;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.taobao.taocoupon.R;

public class ToastUtil {
    static Context appContext;
    static Handler handler;
    static Toast customToast;
    static View toastView;
    public static Toast currentToast;

    public static void init(Context context){
        appContext = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);//用到的inflater服务
        if(inflater != null)
            toastView = inflater.inflate(R.layout.toast_view, null);
        // handler is assigned on the new thread, so it may still be null right after init returns.
        ToastThread toastThread = new ToastThread();
        toastThread.start();
    }

    public static void show(final Context context, final String text, boolean showLong) {
        if(currentToast != null){
            currentToast.cancel();
        }
        if (showLong)
            currentToast = Toast.makeText(context,text,Toast.LENGTH_LONG);
        else
            currentToast = Toast.makeText(context,text,Toast.LENGTH_SHORT);
        currentToast.show();
    }

}
