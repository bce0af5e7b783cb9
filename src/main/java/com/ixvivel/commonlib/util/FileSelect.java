/*
 * Shows a dialog that browses external storage, starting in a fixed subfolder, and hands the
 * tapped file's path and name to a registered listener. The constructor measures the screen, and
 * showChosenDialog builds the dialog once, sizes it to those measurements and refreshes the
 * listing. Every navigation step changes the shared curPath and then calls updateFileView, which
 * refills the shared files list through FileUtil.findFiles and installs a new adapter. The up
 * button trims curPath one level at a time until it equals the storage root, and tapping a file
 * notifies the listener and then dismisses the dialog.
 */
package com.ixvivel.commonlib.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.os.Environment;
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

import com.ixvivel.commonlib.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FileSelect {
    private Activity activity;
    private ListView fileList;
    private TextView tv_dwg_path;
    /**
     * Computed once when the class loads; upward navigation stops only when curPath equals this
     * string exactly.
     */
    private static String BASE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();
    private OnFileSelecteListener listener;
    /**
     * Start folder, created by createDialog if it does not exist yet.
     */
    private String curPath = BASE_PATH + "/JKYDrawing";
    private AlertDialog mDialog;
    /**
     * The same list instance is refilled in place and handed to every new adapter, so adapters and
     * the click handlers all read the current listing.
     */
    private List<File> files = new ArrayList<File>();
    private int width;
    private int height;

    public FileSelect(Activity a) {
        this.activity = a;
        getWidthAndHeight();
    }

    // Dialog size is two thirds of the screen in each direction
    private void getWidthAndHeight() {
        WindowManager wm = activity.getWindowManager();
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        // Division happens before multiplication, so 1080 pixels gives 360 * 2 = 720, and 1000
        // gives 333 * 2 = 666.
        width = dm.widthPixels / 3 * 2;
        height = dm.heightPixels / 3 * 2;
    }

    private void updateFileView() {
        tv_dwg_path.setText(curPath);
        // The filter is the resource string array drawing_property, and files is refilled in place
        // rather than replaced.
        FileUtil.findFiles(curPath, files, activity.getResources().getStringArray(R.array.drawing_property));
        FileAdapter adapter = new FileAdapter(files);
        fileList.setAdapter(adapter);
    }

    private void createDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View layout = LayoutInflater.from(activity).inflate(R.layout.layout_dialog_file_choose, null);
        builder.setView(layout);
        fileList = (ListView) layout.findViewById(R.id.fileListView);
        TextView btn = (TextView) layout.findViewById(R.id.up_levle);
        tv_dwg_path = (TextView) layout.findViewById(R.id.tv_dwg_path);
        File fi = new File(curPath);
        // Makes sure the start folder exists before the first listing is read from it.
        if (!fi.exists()) {
            fi.mkdirs();
        }

        updateFileView();
        btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A plain string comparison, so the button is blocked only when curPath is exactly
                // the storage root.
                if (BASE_PATH.equals(curPath)) {
                    Toast.makeText(activity, "已是最上层目录", Toast.LENGTH_LONG).show();
                } else {
                    curPath = upLevle(curPath);
                    updateFileView();
                }
            }
        });
        mDialog = builder.create();
    }

    public void showChosenDialog() {
        if (mDialog == null) {
            createDialog();
        }
        // The size is applied after show(), so the window attributes exist and the new width and
        // height override the default dialog size; the refresh then picks up files changed since
        // the dialog was last open.
        if(!mDialog.isShowing()){
            mDialog.show();
            WindowManager.LayoutParams params = mDialog.getWindow().getAttributes();  //获取对话框当前的参数值
            params.width = width;
            params.height = height;
            mDialog.getWindow().setAttributes(params);
            updateFileView();
        }
    }

    /**
     * Clears fList, then appends the subfolders of basePath sorted by path, then the names
     * returned by FileUtil.filterFiles, also sorted, so folders always come before files.
     */
    public void findFiles(String basePath, List<File> fList, String... extraFilter) {
        fList.clear();
        File f = new File(basePath);
        String[] files = f.list();
        List<File> list = new ArrayList<File>();
        for (int i = 0; i < files.length; i++) {
            // Child paths are built by joining the absolute parent path and the entry name with a
            // slash.
            File file = new File(f.getAbsoluteFile() + "/" + files[i]);
            if (file.exists() && file.isDirectory()) {
                list.add(file);
            }
        }
        Collections.sort(list);
        fList.addAll(list);

        List<File> fileList = new ArrayList<File>();
        String[] deaths = FileUtil.filterFiles(f.getAbsolutePath(), extraFilter);
        for (int k = 0; k < deaths.length; k++) {
            fileList.add(new File(deaths[k]));
        }
        Collections.sort(fileList);
        fList.addAll(fileList);
    }

    /**
     * Drops the last path segment, so "/a/b/JKYDrawing" becomes "/a/b"; a path with no slash makes
     * substring throw, and the method then returns BASE_PATH.
     */
    public static String upLevle(String curP) {
        String path = BASE_PATH;
        try {
            path = curP.substring(0, curP.lastIndexOf("/"));
        } catch (Exception e) {
            Log.i("DrawingFileChooser", "get go back path has exception");
        }
        return path;
    }

    public void setOnFileSelecteListener(OnFileSelecteListener listener) {
        this.listener = listener;
    }

    class FileAdapter extends BaseAdapter {

        private List<File> files;

        public FileAdapter(List<File> l) {
            this.files = l;
        }

        public void setFiles(List<File> l) {
            files = l;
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
            TextView tv;
            // The TextView is cached in the row's tag, so recycled rows skip the findViewById
            // lookup.
            if (convertView == null) {
                convertView = LayoutInflater.from(activity).inflate(R.layout.layout_item_filelist, parent, false);
                tv = (TextView) convertView.findViewById(R.id.tv_filename);
                convertView.setTag(tv);
            } else {
                tv = (TextView) convertView.getTag();
            }
            final File file = (File) getItem(position);

            tv.setText(file.getName());
            // Both branches set the background and the right-hand drawable, because a recycled row
            // may still carry the other kind's styling.
            if (file.isDirectory()) {
                tv.setBackgroundColor(Color.YELLOW);
                tv.setCompoundDrawablesWithIntrinsicBounds(null,null,activity.getResources().getDrawable(R.drawable.arrow_right),null);
            } else {
                tv.setBackgroundColor(Color.WHITE);
                tv.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
            }

            tv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // A folder tap moves curPath into that folder and redraws the list; a file tap
                    // passes its absolute path and name to the listener, then closes the dialog.
                    File f = files.get(position);
                    if (f != null) {
                        if (f.isDirectory()) {
                            curPath = f.getAbsolutePath();
                            updateFileView();
                        } else {
                            if (listener != null) {
                                listener.onFileSelected(file.getAbsolutePath(), file.getName());
                            }
                            if (mDialog != null && mDialog.isShowing()) {
                                mDialog.dismiss();
                            }
                        }
                    }
                }
            });
            return convertView;
        }
    }

    /**
     * Implemented by callers to receive the chosen file's absolute path and its bare name.
     */
    public interface OnFileSelecteListener {
        public void onFileSelected(String path, String filename);
    }

}
