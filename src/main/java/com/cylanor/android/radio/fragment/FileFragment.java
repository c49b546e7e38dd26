/*
 * Browses the download folder. show() loads one directory's entries into mFiles and the list, and
 * every navigation, refresh, rename or delete ends by calling it again, so mCurrent always names
 * the folder on screen. Taps go through open(), which descends into folders, starts PIPActivity
 * for video types and hands other files to an outside viewer through a content URI. The back row
 * walks up one parent at a time but stops at mRoot.
 */
package com.cylanor.android.radio.fragment;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import com.cylanor.android.radio.App;
import com.cylanor.android.radio.R;
import com.cylanor.android.radio.base.BaseFragment;
import com.cylanor.android.radio.ui.PIPActivity;
import com.cylanor.android.radio.util.CustomToast;
import com.cylanor.android.radio.util.DataSqlHelper;
import com.cylanor.android.radio.util.MyUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import butterknife.BindView;

/**
 * The files of the download folder and its subfolders. A tap opens a folder, plays a video or
 * hands another file to the app that views it; a long press renames or deletes.
 */
public class FileFragment extends BaseFragment {
    @BindView(R.id.path_edit)
    TextView path_edit;
    @BindView(R.id.list)
    ListView list;
    @BindView(R.id.ll_nodata)
    LinearLayout ll_nodata;
    @BindView(R.id.qry_button)
    ImageView rb_qry;
    @BindView(R.id.img_gml)
    ImageView img_gml;
    @BindView(R.id.ll_back)
    LinearLayout ll_back;

    /**
     * The folder that navigation may not climb above, set once in initData.
     */
    private File mRoot;
    /**
     * The folder on screen. Back, refresh, delete and rename all reload from it.
     */
    private File mCurrent;
    /**
     * Backing list of FileAdapter, kept in the order show() sorts it into, so a row position
     * indexes straight into it.
     */
    private final List<File> mFiles = new ArrayList<>();
    private final FileAdapter mAdapter = new FileAdapter();

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_file;
    }

    @Override
    protected void initData(View view) {
        mRoot = new File(App.getDownloadDir());
        list.setAdapter(mAdapter);
        show(mRoot);
    }

    private void show(File dir) {
        mCurrent = dir;
        path_edit.setText(dir.getPath());
        mFiles.clear();
        // listFiles returns null when dir is not a readable directory or on an I/O error. That
        // case leaves mFiles empty and shows the no-data view.
        File[] files = dir.listFiles();
        if (files != null) {
            // File's natural order compares whole path strings, so folders and files are mixed in
            // one order instead of being grouped. On Android's case-sensitive file system "B.mp4"
            // sorts before "a.mp4".
            Arrays.sort(files);
            mFiles.addAll(Arrays.asList(files));
        }
        mAdapter.notifyDataSetChanged();
        ll_nodata.setVisibility(mFiles.isEmpty() ? View.VISIBLE : View.GONE);
        list.setVisibility(mFiles.isEmpty() ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void initListener() {
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // File.equals compares paths, so the walk up stops exactly at mRoot.
                if (!mCurrent.equals(mRoot)) {
                    show(mCurrent.getParentFile());
                }
            }
        });
        img_gml.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show(mRoot);
            }
        });
        rb_qry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reloads the same folder to pick up changes made outside this screen.
                show(mCurrent);
            }
        });
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                open(mFiles.get(position));
            }
        });
        list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                final File file = mFiles.get(position);
                // Item 0 renames. Any other index deletes, then shows a toast for success or
                // failure, and reloads only on success.
                new AlertDialog.Builder(getActivity()).setTitle(file.getName()).setItems(new String[]{"重命名", "删除"},
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (which == 0) {
                                    rename(file);
                                } else if (MyUtil.deleteFile(file)) {
                                    CustomToast.INSTANCE.showToast(getActivity(), "删除成功");
                                    show(mCurrent);
                                } else {
                                    CustomToast.INSTANCE.showToast(getActivity(), "删除失败");
                                }
                            }
                        }).show();
                // Returning true consumes the long press, so the item click does not also open the
                // file.
                return true;
            }
        });
    }

    private void open(File file) {
        if (file.isDirectory()) {
            show(file);
            return;
        }
        String type = MyUtil.getMIMEType(file, true);
        // The MIME type decides the route. Any type starting with "video" plays inside the app by
        // plain file path, with no content URI.
        if (type.startsWith("video")) {
            Intent intent = new Intent(getActivity(), PIPActivity.class);
            intent.putExtra("url", file.getPath());
            intent.putExtra("filename", file.getName());
            startActivity(intent);
            return;
        }
        // getUriForFile throws IllegalArgumentException for a file outside the paths configured
        // for this provider authority.
        Uri uri = FileProvider.getUriForFile(getActivity(), getActivity().getPackageName() + ".fileprovider", file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, type);
        // Lets the receiving app read the content URI it is handed.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            CustomToast.INSTANCE.showToast(getActivity(), "没有可以打开该文件的应用");
        }
    }

    private void rename(final File file) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.rename_alert, null);
        final EditText edit = view.findViewById(R.id.rename_edit);
        edit.setText(file.getName());
        new AlertDialog.Builder(getActivity()).setTitle("重命名").setView(view)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String newName = edit.getText().toString().trim();
                        // The new file is built in the old file's parent folder.
                        File newFile = new File(file.getParentFile(), newName);
                        // The checks run in order: an empty name or one rejected by checkFilePath,
                        // then an existing file of that name, and only then the rename itself.
                        if (newName.isEmpty() || !MyUtil.checkFilePath(newFile.getPath())) {
                            CustomToast.INSTANCE.showToast(getActivity(), "请输入正确的名称");
                        } else if (newFile.exists()) {
                            CustomToast.INSTANCE.showToast(getActivity(), "已有同名文件");
                        } else if (file.renameTo(newFile)) {
                            // Only after the rename succeeds on disk is the stored record updated,
                            // using the old path to find it. The folder is then reloaded.
                            DataSqlHelper.updateM3U8Name(newName, newFile.getPath(), file.getPath());
                            show(mCurrent);
                        } else {
                            CustomToast.INSTANCE.showToast(getActivity(), "重命名失败");
                        }
                    }
                }).setNegativeButton("取消", null).show();
    }

    /**
     * Holds no data of its own, so anything that changes mFiles must call notifyDataSetChanged.
     */
    private class FileAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mFiles.size();
        }

        @Override
        public Object getItem(int position) {
            return mFiles.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            if (view == null) {
                view = LayoutInflater.from(getActivity()).inflate(R.layout.file_item, parent, false);
            }
            File file = mFiles.get(position);
            ((TextView) view.findViewById(R.id.tv_name)).setText(file.getName());
            ((TextView) view.findViewById(R.id.tv_size)).setText(file.isDirectory() ? "文件夹" : MyUtil.fileSizeMsg(file));
            return view;
        }
    }
}
