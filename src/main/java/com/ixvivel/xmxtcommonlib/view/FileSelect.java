/*
 * Shows a dialog that lists the folders and matching files under a current path, starting one
 * level below BASE_PATH. The dialog and its views are built lazily on the first showChosenDialog
 * call. updateFileView refills the shared files list for curPath and attaches a new FileAdapter.
 * Tapping a folder or the up button changes curPath and refreshes the list. Tapping a file reports
 * it to the listener, closes the dialog and saves its path to SharedPreferences.
 */
package com.ixvivel.xmxtcommonlib.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvivel.commonlib.util.FileUtil;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 文件选择弹框，只能选择文件
 */
public class FileSelect {
    /**
     * Upper limit for the up button; it is compared with curPath by string equality, so both must
     * be spelled exactly alike.
     */
    private static String BASE_PATH = Constants.SD_PATH;// 最外层路径

    /**
     * createDialog creates this directory if it does not exist before the first listing.
     */
    private String curPath = Constants.SD_PATH + "/JKYDrawing";// 当前路径
    private ListView fileList;// 文件列表
    private FileAdapter mFileAdapter;
    /**
     * One list instance is cleared and refilled on every update and handed to each new adapter.
     */
    private List<File> files = new ArrayList<File>();// 文件列表数据源
    private TextView tv_dwg_path;

    private AlertDialog mDialog;
    private int width;
    private int height;
    private Activity activity;
    private OnFileSelecteListener listener;

    public void setOnFileSelecteListener(OnFileSelecteListener listener) {
        this.listener = listener;
    }

    public FileSelect(Activity activity) {
        this.activity = activity;
        // 获取当前屏幕宽高设置Dialog
        WindowManager windowManager = activity.getWindowManager();
        DisplayMetrics dm = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(dm);
        // Integer division happens before the multiply, so 1000 px gives 333 * 2 = 666, not 667.
        width = dm.widthPixels / 3 * 2;
        height = dm.heightPixels / 3 * 2;
    }

    /**
     * 更新文件列表、路径
     */
    private void updateFileView() {
        // Needs the views inflated by createDialog; calling it before the dialog exists would
        // dereference null views.
        tv_dwg_path.setText(curPath);
        // 更新mFileAdapter
        FileUtil.findFiles(curPath, files, activity.getResources().getStringArray(R.array.drawing_property));
        // A fresh adapter is set on each refresh, so the ListView rebinds all rows rather than
        // relying on change notification.
        FileAdapter mFileAdapter = new FileAdapter(files);
        fileList.setAdapter(mFileAdapter);
    }

    /**
     * 创建弹框
     */
    private void createDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View view = LayoutInflater.from(activity).inflate(R.layout.file_choose, null);
        builder.setView(view);
        fileList = (ListView) view.findViewById(R.id.fileListView);
        TextView up_levle = (TextView) view.findViewById(R.id.up_levle);
        tv_dwg_path = (TextView) view.findViewById(R.id.tv_dwg_path);

        File f = new File(curPath);
        if (!f.exists()) {
            // The result of mkdirs is ignored; if it fails, the listing runs on a missing
            // directory.
            f.mkdirs();
        }

        updateFileView();

        up_levle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // At the top level only a toast is shown and curPath stays unchanged.
                if (BASE_PATH.equals(curPath)) {
                    Toast.makeText(activity, "已是最上层目录", Toast.LENGTH_LONG).show();
                } else {
                    // Drops the last path segment, e.g. SD_PATH + "/JKYDrawing" becomes SD_PATH,
                    // which then matches BASE_PATH.
                    curPath = upLevle(curPath);
                    updateFileView();
                }
            }
        });

        mDialog = builder.create();
    }

    /**
     * 展示弹框
     */
    public void showChosenDialog() {
        // The same dialog and views are reused on later calls, and curPath keeps its last value
        // between openings.
        if (mDialog == null) {
            createDialog();
        }
        if (!mDialog.isShowing()) {
            mDialog.show();
            // The size is applied after show(), because the dialog window's layout is set up when
            // it is shown and would otherwise override these values.
            android.view.WindowManager.LayoutParams p = mDialog.getWindow().getAttributes(); // 获取对话框当前的参数值
            p.width = width; // 宽度设置为屏幕的2/3
            p.height = height; // 高度设置为屏幕的2/3
            mDialog.getWindow().setAttributes(p);
            // Relists on every opening so that files added or removed since the last opening
            // appear.
            updateFileView();
        }
    }

    /**
     * 获取某路径下的文件夹及满足后缀的文件
     *
     * @param path   根路径
     * @param files  当前路径下有文件夹或满足条件文件的List
     * @param suffix 指定的后缀
     */
    public void findFiles(String path, List<File> files, String... suffix) {
        // The caller's list is replaced, not appended to: sorted directories come first, then
        // sorted matching files.
        files.clear();
        File curFile = new File(path);
        String[] filenameList = curFile.list();
        List<File> list = new ArrayList<File>();

        for (int i = 0; i < filenameList.length; i++) {
            // Child paths are built from the absolute parent path, so the entries are absolute
            // even if path was relative.
            File newfile = new File(curFile.getAbsoluteFile() + "/" + filenameList[i]);
            if (newfile.exists() && newfile.isDirectory()) {
                list.add(newfile);
            }
        }
        // File sorts by pathname string, so the folders come out in name order.
        Collections.sort(list);
        files.addAll(list);

        list = new ArrayList<File>();
        // filterFiles returns path strings, which are wrapped in File objects so they can be
        // sorted and added like the folders.
        String[] fileList = FileUtil.filterFiles(curFile.getAbsolutePath(), suffix);
        for (int i = 0; i < fileList.length; i++) {
            list.add(new File(fileList[i]));
        }
        Collections.sort(list);
        files.addAll(list);
    }

    /**
     * 获取上一层路径
     *
     * @param path
     * @return
     */
    public static String upLevle(String path) {
        // Falls back to BASE_PATH when the split fails: with no "/" lastIndexOf gives -1 and
        // substring throws, and a null path throws as well. "/a/b/c" gives "/a/b".
        String upPath = BASE_PATH;
        try {
            upPath = path.substring(0, path.lastIndexOf("/"));
        } catch (Exception e) {
            Log.i("DrawingFileChooser", "get go back path has exception");
        }
        return upPath;
    }

    /**
     * 自定义listView adapter
     */
    class FileAdapter extends BaseAdapter {
        /**
         * Holds the same list that the outer class refills, so a refill shows up in the adapter.
         */
        private List<File> files;

        public FileAdapter(List<File> list) {
            this.files = list;
        }

        public void setFiles(List<File> list) {
            this.files = list;
            this.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // A null list yields an empty ListView instead of an exception.
            return files == null ? 0 : files.size();
        }

        @Override
        public Object getItem(int position) {
            return files.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(activity).inflate(R.layout.item_filelist, parent, false);
                holder = new ViewHolder();
                holder.txtview_filename = (TextView) convertView.findViewById(R.id.tv_filename);
                // The tag holds the TextView itself rather than the holder, which is why the
                // recycled branch wraps it in a new holder.
                convertView.setTag(holder.txtview_filename);
            } else {
                // tag 中保存的是文件名 TextView
                holder = new ViewHolder();
                holder.txtview_filename = (TextView) convertView.getTag();
            }
            final File file = (File) getItem(position);
            holder.txtview_filename.setText(file.getName());

            // Both branches set a background and a drawable, so a recycled row that showed a
            // folder does not keep the folder look when it shows a file.
            if (file.isDirectory()) {// 文件夹
                holder.txtview_filename.setBackgroundColor(Color.YELLOW);
                Drawable drawable = activity.getResources().getDrawable(R.drawable.bottom_arrow_default);
                holder.txtview_filename.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
            } else {
                holder.txtview_filename.setBackgroundColor(Color.WHITE);
                holder.txtview_filename.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }

            // A new listener is attached on each bind, replacing the one left from the row's
            // previous position.
            holder.txtview_filename.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The folder check reads the list at click time, while the file branch reports
                    // the File captured when the row was bound.
                    File clickFile = files.get(position);
                    if (clickFile != null) {
                        if (clickFile.isDirectory()) {
                            // Entering a folder has no upper limit; only the up button checks
                            // against BASE_PATH.
                            curPath = clickFile.getAbsolutePath();
                            updateFileView();
                        } else {
                            if (listener != null) {
                                // The listener receives the absolute path and the bare file name.
                                listener.onFileSelected(file.getAbsolutePath(), file.getName());
                            }
                            if (mDialog != null && mDialog.isShowing()) {
                                mDialog.dismiss();
                            }
                            // 保存当前选中的projectfile路径
                            SharedPreferences preferences = activity.getSharedPreferences("sp_Mobile_XMXT", 0);
                            preferences.edit().putString(Constants.PROJECT_ID, file.getAbsolutePath()).commit();
                        }
                    }
                }
            });

            return convertView;
        }

        class ViewHolder {
            TextView txtview_filename;
        }
    }

    /**
     * Implemented by callers to receive the chosen file's absolute path and name.
     */
    public interface OnFileSelecteListener {
        void onFileSelected(String path, String filename);
    }
}
