/*
 * Shows a dialog that cannot be cancelled. It has an optional title and a list of strings, each
 * row drawn with a check box, and it reports which button the user pressed. Tapping a row stores
 * that row's position in the adapter and redraws the list, so getView checks only the row at the
 * stored position. After a button callback, the caller reads the stored position through
 * getCurrentPosition. Play and download dismiss the dialog and then call the registered listener,
 * so setDialogClickListener must be called before either button is tapped; cancel only dismisses.
 */
package com.cylanor.android.radio.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.cylanor.android.radio.R;
import com.cylanor.android.radio.util.Util;

import java.util.List;

public class XiutanResultDialog extends Dialog implements View.OnClickListener {

    private Context mContext;
    private OnDialogClickListener mOnDialogClickListener;
    private Button btn_play, btn_down, btn_cancel;
    private TextView tv_webtitle;
    private ListView lv_url;
    /**
     * The caller's list is kept by reference, and every adapter call reads it directly.
     */
    private List<String> mList;
    private MyAdapter myAdapter;
    String title;

    public XiutanResultDialog(Context context, String title, List<String> list) {
        super(context, R.style.myDialog);
        this.mContext = context;
        this.title = title;
        this.mList = list;
        // The views are built in the constructor, so title and list must be assigned before this
        // call.
        initDialog();
    }

    private void initDialog() {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view = inflater.inflate(R.layout.dialog_xiutan, null);
        setContentView(view);
        //设置点击对话框外部 对话框不自动销毁
        setCanceledOnTouchOutside(false);
        // This also ignores the back key, so only one of the three buttons can close the dialog.
        setCancelable(false);
        btn_play = (Button) view.findViewById(R.id.btn_play);
        btn_down = (Button) view.findViewById(R.id.btn_down);
        btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
        tv_webtitle = (TextView) view.findViewById(R.id.tv_webtitle);
        lv_url = (ListView) view.findViewById(R.id.lv_url);
        btn_play.setOnClickListener(this);
        btn_down.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);

        // When Util.isEmpty reports the title empty, the title view is set to GONE so it takes up
        // no layout space.
        if (!Util.isEmpty(title)) {
            tv_webtitle.setVisibility(View.VISIBLE);
            tv_webtitle.setText(title);
        } else {
            tv_webtitle.setVisibility(View.GONE);
        }
        myAdapter = new MyAdapter();
        lv_url.setAdapter(myAdapter);
        // The chosen row is tracked by the adapter's mCurrent, not by the list view's own checked
        // state.
        lv_url.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
        lv_url.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Storing the position redraws every visible row, which moves the single check
                // mark to this row.
                myAdapter.setmCurrent(position);
            }
        });
    }

    /**
     * Returns 0 when no row was tapped, so the first entry counts as chosen by default.
     */
    public int getCurrentPosition() {
        return myAdapter.getmCurrent();
    }

    public void setDialogClickListener(OnDialogClickListener listener) {
        this.mOnDialogClickListener = listener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_play:
                // The adapter keeps its position after dismissal, so the listener can still call
                // getCurrentPosition.
                dismiss();
                mOnDialogClickListener.onPlayBtnClick();
                break;
            case R.id.btn_down:
                dismiss();
                mOnDialogClickListener.onDownBtnClick();
                break;
            case R.id.btn_cancel:
                dismiss();
                break;
            default:
                break;
        }
    }

    private class MyAdapter extends BaseAdapter {

        /**
         * Index of the chosen row; it starts at 0.
         */
        private int mCurrent = 0;

        public int getCount() {
            return mList.size();
        }

        public void setmCurrent(int position) {
            this.mCurrent = position;
            notifyDataSetChanged();
        }

        public int getmCurrent() {
            return mCurrent;
        }

        public Object getItem(int position) {
            return mList.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * A recycled row is reused together with its ViewHold tag, and a new row is inflated only
         * when convertView is null. The check state is set on every call because a recycled row
         * may still show the check from another position.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHold holder = null;
            if (convertView == null) {
                holder = new ViewHold();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.dialog_xiutanadapter, null);
                holder.tv_url = (TextView) convertView.findViewById(R.id.tv_url);
                holder.cb_select = (CheckBox) convertView.findViewById(R.id.cb_select);
                convertView.setTag(holder);
            } else {
                holder = (ViewHold) convertView.getTag();
            }
            holder.tv_url.setText(mList.get(position));
            if (mCurrent == position) {
                holder.cb_select.setChecked(true);
            } else {
                holder.cb_select.setChecked(false);
            }

            return convertView;
        }


        class ViewHold {
            public TextView tv_url;
            public CheckBox cb_select;
        }
    }


    /**
     * Called after the dialog has dismissed itself. The cancel button has no callback.
     */
    public interface OnDialogClickListener {
        void onPlayBtnClick();

        void onDownBtnClick();
    }
}
