/*
 * Shows a dialog for browsing folders under the storage root, starting in a drawing subfolder, and
 * reports the drawing file a user picks. showChosenDialog builds the dialog lazily and sizes it to
 * two thirds of the screen, as measured in the constructor. Every refresh goes through
 * updateFileView, which refills the shared files list for curPath and binds a new adapter. Tapping
 * a folder row moves curPath down, and the up label moves it up. Tapping a file row calls the
 * listener, closes the dialog and saves the file's path in shared preferences.
 */
package com.ixvivel.cloudzljc.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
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
import com.ixvivel.mobilecloudzljc.R;
import com.ixvivel.xmxtcommonlib.Constants;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FileSelect {

    /**
     * Top of navigation: the up label stops here, and upLevle falls back to it when no parent can
     * be cut out.
     */
    private static String BASE_PATH = Constants.SD_PATH;

    private AlertDialog mDialog;
    private TextView tv_dwg_path;
    private ListView fileList;
    /**
     * Kept between openings of the dialog, so reopening shows the folder last browsed.
     */
    private String curPath = Constants.SD_PATH + "/JKYDrawing";
    private List<File> files = new ArrayList<>();
    private FileAdapter mFileAdapter;
    private Activity activity;
    private int width, height;

    public FileSelect(Activity activity) {
        this.activity = activity;
        WindowManager wm = activity.getWindowManager();
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        // Integer division runs before the multiply, so a 1080 by 1920 screen gives 720 by 1280,
        // and a 1081-pixel width also gives 720.
        width = dm.widthPixels / 3 * 2;
        height = dm.heightPixels / 3 * 2;
    }

    private void updateFileView() {
        tv_dwg_path.setText(curPath);
        // The same files list is refilled each time, filtered by the extensions in the
        // drawing_property string array, and a fresh adapter is bound over it.
        FileUtil.findFiles(curPath, files, activity.getResources().getStringArray(R.array.drawing_property));
        FileAdapter adapter = new FileAdapter(files);
        fileList.setAdapter(adapter);
    }

    private void createDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View view = LayoutInflater.from(activity).inflate(R.layout.file_choose, null);
        builder.setView(view);
        fileList = (ListView) view.findViewById(R.id.fileListView);
        TextView up_levle = (TextView) view.findViewById(R.id.up_levle);
        tv_dwg_path = (TextView) view.findViewById(R.id.tv_dwg_path);

        // 更新刷新listview
        File file = new File(curPath);
        // The starting folder is created if absent, so the first listing has a directory to read.
        if (!file.exists()) {
            file.mkdirs();
        }
        updateFileView();
        up_levle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Exact string comparison, so only a curPath identical to BASE_PATH counts as the
                // top.
                if (BASE_PATH.equals(curPath))
                    Toast.makeText(activity, "已是最上层目录", Toast.LENGTH_LONG).show();
                else {
                    curPath = upLevle(curPath);
                    updateFileView();
                }
            }
        });

        mDialog = builder.create();
    }

    /**
     * Inner class, so its row clicks change the outer curPath and reach the outer mDialog,
     * listener and activity.
     */
    class FileAdapter extends BaseAdapter {

        private List<File> files;

        public FileAdapter(List<File> files) {
            this.files = files;
        }

        public void setFiles(List<File> files) {
            this.files = files;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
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
            TextView item_tv;
            // A new row keeps its TextView as the tag, so a recycled row skips the lookup.
            if (convertView == null) {
                convertView = LayoutInflater.from(activity).inflate(R.layout.item_filelist, parent, false);
                item_tv = (TextView) convertView.findViewById(R.id.tv_filename);
                convertView.setTag(item_tv);
            } else {
                item_tv = (TextView) convertView.getTag();
            }
            final File file = (File) getItem(position);
            item_tv.setText(file.getName());
            // Both branches set background and drawable, so a recycled row never keeps a folder's
            // yellow colour or arrow when it shows a file.
            if (file.isDirectory()) {
                item_tv.setBackgroundColor(Color.YELLOW);
                item_tv.setCompoundDrawablesWithIntrinsicBounds(null, null, activity.getResources().getDrawable(
                        R.drawable.bottom_arrow_default), null);
            } else {
                item_tv.setBackgroundColor(Color.WHITE);
                item_tv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }
            item_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    File nowFile = files.get(position);
                    if (nowFile != null) {
                        if (nowFile.isDirectory()) {
                            curPath = nowFile.getAbsolutePath();
                            updateFileView();
                        } else {
                            if (listener != null)
                                listener.onFileSelected(file.getAbsolutePath(), file.getName());
                            if (mDialog != null && mDialog.isShowing())
                                mDialog.dismiss();
                            // The listener is told first, then the absolute path is written
                            // synchronously with commit under the Constants.PROJECT_ID key.
                            activity.getSharedPreferences("sp_Mobile_XMXT", Context.MODE_PRIVATE).edit().putString(Constants.PROJECT_ID, file.getAbsolutePath()).commit();
                        }
                    }
                }
            });

            return convertView;
        }

    }


    public void showChosenDialog() {
        if (mDialog == null)
            createDialog();
        // Size is applied to the window after show(); the extra updateFileView picks up changes
        // since the last opening, so the first opening lists twice.
        if (!mDialog.isShowing()) {
            mDialog.show();
            WindowManager.LayoutParams parms = mDialog.getWindow().getAttributes();
            parms.width = width;
            parms.height = height;
            mDialog.getWindow().setAttributes(parms);
            updateFileView();
        }
    }

    /**
     * Clears fileList, then adds subfolders and after them the files FileUtil.filterFiles returns,
     * each group sorted by File's case-sensitive path comparison, so a folder "B" comes before
     * "a".
     */
    public void findFiles(String currentPath, List<File> fileList, String ...filters) {
        fileList.clear();
        File file = new File(currentPath);
        String[] filesNames = file.list();
        List<File> dirs = new ArrayList<>();
        for (int i = 0; i < filesNames.length; i++) {
            File dir = new File(file.getAbsoluteFile() + "/" + filesNames[i]);
            if (dir.exists() && dir.isDirectory()) {
                dirs.add(dir);
            }
        }
        // 排序
        Collections.sort(dirs);
        fileList.addAll(dirs);

        List<File> files = new ArrayList<>();
        String[] paths = FileUtil.filterFiles(file.getAbsolutePath(), filters);
        for (int i = 0; i < paths.length; i++) {
            File madeFile = new File(paths[i]);
            files.add(madeFile);
        }
        Collections.sort(files);
        fileList.addAll(files);
    }


    /**
     * 获取返回上一层目录的路径
     */
    public static String upLevle(String currentPath) {
        // Cuts off the last "/" and what follows, so "/x/JKYDrawing/a" gives "/x/JKYDrawing"; a
        // null path or one without "/" throws inside the try and falls back to BASE_PATH.
        String upPath = BASE_PATH;
        try {
            int sprateCharPosition = currentPath.lastIndexOf("/");
            upPath = currentPath.substring(0, sprateCharPosition);
        } catch (Exception e) {
            Log.i("DrawingFileChooser", "get go back path has exception");
        }
        return upPath;
    }

    public interface OnFileSelecteListener {
        /**
         * path is the chosen file's absolute path and wholeName its name including extension.
         */
        void onFileSelected(String path, String wholeName);
    }

    private OnFileSelecteListener listener;

    public void setOnFileSelecteListener(OnFileSelecteListener listener) {
        this.listener = listener;
    }

}
