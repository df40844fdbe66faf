/*
 * Wraps a Dialog built from the reminder layout and turns its two button taps into Handler
 * messages. showDialog and showDialog2 fill the same views with different title and button texts
 * before showing. Either button dismisses first and then sends a message. The left button sends
 * what 5, and the right button sends what 7 carrying its current label, so the handler can tell
 * which variant was confirmed.
 */
package com.iflytek.smartcity.customView;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.iflytek.smartcity.R;

public class CustomDialog implements View.OnClickListener {


    private final TextView txt_reminderTitle, txt_reminderContent;
    private final Button btnOk;
    private final Button btnNo;
    private final Context context;
    private final Dialog dialog;
    private final Handler handler;


    public CustomDialog(final Context context, Handler handler) {
        this.handler = handler;
        this.context = context;

        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.reminderdialog, null);
        dialog = new Dialog(context, R.style.MyDialog);
        dialog.setContentView(view);
        // Back closes the dialog without sending any message; touches outside it are ignored.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);

        btnNo = view.findViewById(R.id.btn_reminderCancel);
        btnOk = view.findViewById(R.id.btn_reminderConfirm);
        txt_reminderContent = view.findViewById(R.id.txt_reminderContent);
        txt_reminderTitle = view.findViewById(R.id.txt_reminderTitle);

        btnNo.setOnClickListener(this);
        btnOk.setOnClickListener(this);

    }

    public void showDialog() {
        txt_reminderContent.setText("若你不同意用户协议、隐私协议及相关条款，" +
                "我们无法为你提供服务~");
        txt_reminderTitle.setText("亲，要不要再想想");
        btnNo.setText("再次查看");
        btnOk.setText("退出应用");
        dialog.show();
    }

    public void showDialog2() {
        txt_reminderContent.setText("若你不同意用户协议、隐私协议及相关条款，" +
                "我们无法为你提供服务~");
        txt_reminderTitle.setText("亲，真不考虑使用示例新城？");
        btnNo.setText("查看协议");
        btnOk.setText("仍不同意");
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_reminderCancel) {
            dialog.dismiss();
            // The message is handled on whichever thread runs the looper of the caller's handler.
            Message message = new Message();
            message.what = 5;
            handler.sendMessage(message);
        } else if (id == R.id.btn_reminderConfirm) {
            dialog.dismiss();
            Message message = new Message();
            message.what = 7;
            // After showDialog the obj is "退出应用"; after showDialog2 it is "仍不同意".
            message.obj = btnOk.getText().toString();
            handler.sendMessage(message);
        }
    }
}
