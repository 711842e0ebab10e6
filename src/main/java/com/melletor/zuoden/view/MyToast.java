/*
 * Wraps one short Toast whose text is replaced on each show call; getInstance builds a fresh
 * object on every call, so the static field only holds the latest one. A null String is shown as
 * empty text.
 */
package com.melletor.zuoden.view;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

public class MyToast extends View {
    private Toast toast = null;
    private static MyToast instance = null;

    public MyToast(Context context) {
        super(context);
        toast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
    }

    public static MyToast getInstance(Context context) {
        instance = new MyToast(context);
        return instance;
    }

    public void show(String infor) {
        if (infor == null) {
            infor = "";
        }
        toast.setText(infor);
        toast.show();
    }

    public void show(int res) {
        toast.setText(res);
        toast.show();
    }
}
