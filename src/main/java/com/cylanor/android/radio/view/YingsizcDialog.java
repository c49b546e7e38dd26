/*
 * Shows a two-button dialog that cannot be cancelled and reports the chosen button to a listener.
 * It also has a tappable text that opens a fixed web page in WebviewActivity without closing the
 * dialog. Both buttons dismiss the dialog before calling back, so a listener must be set before
 * they are pressed.
 */
package com.cylanor.android.radio.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cylanor.android.radio.R;
import com.cylanor.android.radio.ui.WebviewActivity;

public class YingsizcDialog extends Dialog implements View.OnClickListener {

    private Context mContext;
    private OnDialogClickListener mOnDialogClickListener;
    private Button btn_go, btn_cancel;
    private TextView tv_ysxy;

    public YingsizcDialog(Context context) {
        super(context, R.style.myDialog);
        this.mContext = context;

        initDialog();
    }

    private void initDialog() {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view = inflater.inflate(R.layout.dialog_yingzc, null);
        setContentView(view);
        //设置点击对话框外部 对话框不自动销毁
        setCanceledOnTouchOutside(false);
        // With outside touches and the back key both ignored, go or cancel is the only way to
        // close the dialog.
        setCancelable(false);
        btn_go = (Button) view.findViewById(R.id.btn_go);
        btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
        tv_ysxy = (TextView) view.findViewById(R.id.tv_ysxy);
        btn_go.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);
        tv_ysxy.setOnClickListener(this);

    }

    public void setDialogClickListener(OnDialogClickListener listener) {
        this.mOnDialogClickListener = listener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_go:
                dismiss();
                mOnDialogClickListener.onGoBtnClick();
                break;
            case R.id.btn_cancel:
                dismiss();
                mOnDialogClickListener.onCancelBtnClick();
                break;
            case R.id.tv_ysxy:
                // The dialog is not dismissed here, so it stays until a button is pressed. The
                // page address is passed in the extra keyed "url".
                Intent intent = new Intent(mContext, WebviewActivity.class);
                intent.putExtra("url", "http://www.app.example/privacy.jsp");
                mContext.startActivity(intent);
                break;
            default:
                break;
        }

    }

    public void onClickYsxy(View view) {

    }

    /**
     * For each press of go or cancel, exactly one of these methods runs, after the dialog has been
     * dismissed.
     */
    public interface OnDialogClickListener {
        void onGoBtnClick();
        void onCancelBtnClick();
    }
}
