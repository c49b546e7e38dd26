/*
 * A reusable two-button alert dialog. The constructor inflates the layout and wires both buttons
 * to this class. Chained setters then fill in the title, the message and the button text or
 * colour. A button click dismisses the dialog and then calls an overridable hook, so subclasses
 * supply the action. The back key is ignored, so the buttons are the way to close it.
 */
package com.cylanor.android.radio.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cylanor.android.radio.R;

/**
 * 自定义AlertDialog
 */
public class CustomAlertDialog extends Dialog implements View.OnClickListener {

    /**
     * Kept only so that initDialog can inflate the layout with it.
     */
    private Context mContext;

    private TextView titleTV;
    private Button leftBtn;
    private Button rightBtn;
    private TextView msgTV;
    /**
     * Divider line that is shown or hidden together with the left button.
     */
    private View diView;

    public CustomAlertDialog(Context context){
        super(context, R.style.SW_Dialog);
        mContext=context;

        //初始化一些公共设置
        initDialog();
    }

    /**
     * 初始化一些公共设置
     */
    private void initDialog(){
        View view = LayoutInflater.from(mContext)
                .inflate(R.layout.dialog_custom_alert, null);
        setContentView(view);

        titleTV = (TextView) view.findViewById(R.id.tv_title);
        msgTV = (TextView)view.findViewById(R.id.tv_msg);
        leftBtn = (Button) view.findViewById(R.id.btn_alert_left);
        rightBtn = (Button) view.findViewById(R.id.btn_alert_right);
        diView = view.findViewById(R.id.di_line);

        // Both buttons share one listener, and onClick tells them apart by view id.
        leftBtn.setOnClickListener(this);
        rightBtn.setOnClickListener(this);
    }

    /**
     * Each setter returns this so that calls can be chained, e.g. new
     * CustomAlertDialog(ctx).setCusTitle(id).setMsg(text).show().
     */
    public CustomAlertDialog setCusTitle(int resId){
        titleTV.setText(resId);
        return this;
    }

    public CustomAlertDialog setMsg(int resId){
        // The message view is made visible whenever a message is set.
        msgTV.setVisibility(View.VISIBLE);
        msgTV.setText(resId);
        return this;
    }

    public CustomAlertDialog setMsg(CharSequence text){
        msgTV.setVisibility(View.VISIBLE);
        msgTV.setText(text);
        return this;
    }

    public CustomAlertDialog setLeftBtnText(int resId){
        leftBtn.setText(resId);
        return this;
    }

    public CustomAlertDialog setRightBtnText(int resId){
        rightBtn.setText(resId);
        return this;
    }

    public CustomAlertDialog setLeftBtnColor(int color){
        leftBtn.setTextColor(color);
        return this;
    }

    public CustomAlertDialog setRightBtnColor(int color){
        rightBtn.setTextColor(color);
        return this;
    }

    /**
     * Hiding the left button also hides the divider and gives the right button a bottom-row
     * background. Passing true does not change the right button's background.
     */
    public void setLeftButtonVisible(boolean b){
        leftBtn.setVisibility(b? View.VISIBLE : View.GONE);
        diView.setVisibility(b?View.VISIBLE:View.GONE);
        if(!b){
            rightBtn.setBackgroundResource(R.drawable.btn_dialog_bottom);
        }
    }

    /**
     * Left empty so that the back key does not dismiss the dialog.
     */
    @Override
    public void onBackPressed() {
        /*不允许主动点击关闭弹框*/
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // dismiss runs before the hook, so a hook may safely open another dialog.
            case R.id.btn_alert_left:
                dismiss();
                onLeftBtnClick();
                break;

            case R.id.btn_alert_right:
                dismiss();
                onRightBtnClick();
                break;

            default:

                break;
        }
    }

    /**
     * Empty hooks that a subclass overrides to react to the left or right button.
     */
    public void onLeftBtnClick(){

    }

    public void onRightBtnClick(){

    }

}
