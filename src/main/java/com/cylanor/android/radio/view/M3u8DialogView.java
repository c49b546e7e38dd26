/*
 * A bottom-anchored dialog offering rename and delete for one stored VideoFile. onCreate builds a
 * two-row menu for the adapter and titles it with the file's title. A click on a row opens a
 * follow-up AlertDialog. Rename writes the trimmed new name through DataSqlHelper.updateM3U8Data,
 * and delete removes the file at the url and then its database row. After a change, the
 * UpdateFileInterface registered through setUpdateFileInterface receives refreshData. This dialog
 * dismisses itself right after any row click, while the follow-up dialog stays open.
 */
package com.cylanor.android.radio.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cylanor.android.radio.Adapter.DialogRecyclerViewAdapter;
import com.cylanor.android.radio.R;
import com.cylanor.android.radio.data.VideoFile;
import com.cylanor.android.radio.util.DataSqlHelper;
import com.cylanor.android.radio.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class M3u8DialogView extends Dialog {

    DialogRecyclerViewAdapter mDialogAdpater;
    /**
     * Menu rows, each holding a "name" label and an empty "remark". Position 0 is rename and
     * position 1 is delete, and the click switch relies on this order.
     */
    List<HashMap<String, String>> mList;
    HashMap<String, String> map;
    RecyclerView recylerview;
    TextView tv_titile;
    private Context context;
    private VideoFile fileBean;
    /**
     * iscancelable controls the back key, and isBackCanCelable controls dismissal on a touch
     * outside the dialog.
     */
    private boolean iscancelable, isBackCanCelable;
    /**
     * With type 1 the rename update runs directly. Any other value runs the same update inside a
     * try whose exceptions are ignored.
     */
    private int type;

    public M3u8DialogView(Context mContext, VideoFile fileBean, boolean iscancelable,
                          boolean isBackCanCelable, int type) {
        super(mContext, R.style.MyDialog);
        this.context = mContext;
        this.type = type;
        this.fileBean = fileBean;
        this.iscancelable = iscancelable;
        this.isBackCanCelable = isBackCanCelable;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.voicedialog_buttom);
        //获取控件
        recylerview = (RecyclerView) findViewById(R.id.recylerview);
        tv_titile = (TextView) findViewById(R.id.tv_titile);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recylerview.setLayoutManager(layoutManager);
        mList = new ArrayList<>();
        new HashMap<>();
        //重命名
        HashMap<String, String> map = new HashMap<>();
        map.put("name", "重命名");
        map.put("remark", "");
        mList.add(map);
        HashMap<String, String> map1 = new HashMap<>();
        map1.put("name", "删除");
        map1.put("remark", "");
        mList.add(map1);


        // fileBean must be non-null by the time onCreate runs, because its title is read here.
        tv_titile.setText(fileBean.getTilte());
        mDialogAdpater = new DialogRecyclerViewAdapter(context, mList);
        recylerview.setAdapter(mDialogAdpater);
        mDialogAdpater.setItemClickListener(new DialogRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                switch (position) {
                    case 0:
                        // The edit box is prefilled with the current title, so the user edits the
                        // old name rather than typing from scratch.
                        final EditText edit = new EditText(context);
                        if (fileBean != null) {
                            if (type == 1) {
                                edit.setText(fileBean.getTilte());
                            } else {
                                edit.setText(fileBean.getTilte());
                            }
                        }
                        new AlertDialog.Builder(context).setTitle("修改名称").setView(edit).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // A name that is empty or only whitespace is refused with a toast,
                                // and nothing is saved.
                                if (edit.getText().toString() == null || edit.getText().toString().trim().equals("")) {
                                    Toast.makeText(context, "文件名称不能为空", Toast.LENGTH_SHORT).show();
                                } else {
                                    if (type == 1) {
                                        // The callback fires only when exactly one row was
                                        // updated; a result of 0, for example when no row has this
                                        // id, leaves the caller unnotified.
                                        int num = DataSqlHelper.updateM3U8Data(edit.getText().toString().trim(), fileBean.getUrl(), fileBean.getId());
                                        if (num == 1) {
                                            if (updateFileInterface != null) {
                                                updateFileInterface.refreshData(edit.getText().toString().trim(), fileBean.getUrl());
                                            }
                                        }
                                    } else {
                                        try {
                                            int num = DataSqlHelper.updateM3U8Data(edit.getText().toString().trim(), fileBean.getUrl(), fileBean.getId());
                                            if (num == 1) {
                                                if (updateFileInterface != null) {
                                                    updateFileInterface.refreshData(edit.getText().toString().trim(), fileBean.getUrl());
                                                }
                                            }
                                        } catch (Exception e) {

                                        }
                                    }
                                }

                            }
                        }).setNegativeButton("取消", null).create().show();
                        break;
                    case 1:
                        new AlertDialog.Builder(context).setTitle("删除")
                                .setMessage("删除文件后无法恢复，是否删除")
                                .setPositiveButton("是", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        try {
                                            // The file on disk is removed before its row. If
                                            // either call throws, the exception is caught and
                                            // refreshData is not called.
                                            Util.deleteFile(fileBean.getUrl());
                                            int num = DataSqlHelper.deleteM3U8Data(fileBean.getId());
                                            if (num == 1 && updateFileInterface != null) {
                                                // A null name and a null path tell the listener that
                                                // the file was deleted rather than renamed.
                                                updateFileInterface.refreshData(null, null);
                                            }
                                        } catch (Exception e) {

                                        }

                                    }
                                }).setNegativeButton("否", null).create().show();
                        break;
                }
                // The follow-up dialog remains on screen after this dismiss, and its listeners
                // still use this instance's fileBean and updateFileInterface.
                dismiss();
            }
        });


        setCancelable(iscancelable);//设置物理返回键是否生效
        setCanceledOnTouchOutside(isBackCanCelable);//设置点击页面外是否消失
        // The window is placed at the bottom, at full screen width and with a height that fits its
        // content. setAttributes must follow the edits for the new width and height to take
        // effect.
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM); // 设置显示在屏幕底部
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.width = WindowManager.LayoutParams.MATCH_PARENT; // 设置宽度   宽度适配屏幕
        wl.height = WindowManager.LayoutParams.WRAP_CONTENT;// 设置高度   高度自适应内容

        window.setWindowAnimations(R.style.dialog_anim); // 添加动画效果
        window.setAttributes(wl);


    }

    /**
     * Keeps the directory part up to the last '/' and appends newName, adding the old extension
     * when newName has no dot. For example, "/a/b/song.m3u8" with "new" gives "/a/b/new.m3u8", and
     * with "new.ts" gives "/a/b/new.ts". An old path without a '.' makes substring throw.
     */
    private String getNewFilePath(String oldfilepath, String newName) {
        int last_one = oldfilepath.lastIndexOf("/");
        String ext_name = oldfilepath.substring(oldfilepath.lastIndexOf("."));
        String result = oldfilepath.substring(0, last_one + 1);
        if (newName.contains(".")) {
            result += newName;
        } else {
            result += newName + ext_name;
        }
        return result;
    }

    UpdateFileInterface updateFileInterface;

    public void setUpdateFileInterface(UpdateFileInterface updateFileInterface) {
        this.updateFileInterface = updateFileInterface;
    }

    /**
     * After a rename, refreshData receives the new name and the file's url; after a delete, both
     * arguments are null.
     */
    public interface UpdateFileInterface {

        void refreshData(String newName, String oldPath);
    }
}
