// Replacement for the unserved file chooser library, written from its callers: a folder picker.
// An AlertDialog shows the current folder and lists its subfolders ("..": up); the choose button
// reports the current folder to the Result listener. Only folders are listed; the date format and
// the options menu of the callers' builder calls have nothing to act on here.
package com.obsez.android.lib.filechooser;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ChooserDialog {
    private Context context;
    private int icon;
    private boolean allowHidden;
    private File dir;
    private int titleRes, okRes, cancelRes;
    private Result result;
    private OnBackPressedListener onBackPressedListener;
    private AlertDialog dialog;
    private ArrayAdapter<String> adapter;

    public interface Result {
        void onChoosePath(String path, File pathFile);
    }

    public interface OnBackPressedListener {
        void onBackPressed(AlertDialog dialog);
    }

    public ChooserDialog with(Context context) {
        this.context = context;
        return this;
    }

    public ChooserDialog withIcon(int icon) {
        this.icon = icon;
        return this;
    }

    /**
     * dirOnly is ignored. With dirOnly false the library also lists files and lets one be picked,
     * while here only the current folder can ever be reported.
     */
    public ChooserDialog withFilter(boolean dirOnly, boolean allowHidden) {
        this.allowHidden = allowHidden;
        return this;
    }

    /** An empty path starts in external storage. */
    public ChooserDialog withStartFile(String path) {
        dir = path == null || path.isEmpty() ? Environment.getExternalStorageDirectory() : new File(path);
        return this;
    }

    public ChooserDialog withDateFormat(String format) {
        return this;
    }

    public ChooserDialog withResources(int titleRes, int okRes, int cancelRes) {
        this.titleRes = titleRes;
        this.okRes = okRes;
        this.cancelRes = cancelRes;
        return this;
    }

    public ChooserDialog withChosenListener(Result result) {
        this.result = result;
        return this;
    }

    public ChooserDialog enableOptions(boolean enable) {
        return this;
    }

    public ChooserDialog withOnBackPressedListener(OnBackPressedListener listener) {
        onBackPressedListener = listener;
        return this;
    }

    public ChooserDialog build() {
        if (dir == null) {
            withStartFile(null);
        }
        adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, new ArrayList<String>());
        ListView listView = new ListView(context);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String name = adapter.getItem(position);
                File next = name.equals("..") ? dir.getParentFile() : new File(dir, name);
                if (next != null) {
                    dir = next;
                    refresh();
                }
            }
        });
        dialog = new AlertDialog.Builder(context)
                .setTitle(titleRes)
                .setIcon(icon)
                .setMessage(dir.getAbsolutePath())
                .setView(listView)
                .setPositiveButton(okRes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (result != null) result.onChoosePath(dir.getAbsolutePath(), dir);
                    }
                })
                .setNegativeButton(cancelRes, null)
                .create();
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface d, int keyCode, KeyEvent event) {
                if (keyCode != KeyEvent.KEYCODE_BACK || onBackPressedListener == null) {
                    return false;
                }
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    onBackPressedListener.onBackPressed(dialog);
                }
                return true;
            }
        });
        refresh();
        return this;
    }

    public void show() {
        dialog.show();
    }

    private void refresh() {
        List<String> names = new ArrayList<>();
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory() && (allowHidden || !file.getName().startsWith("."))) {
                    names.add(file.getName());
                }
            }
        }
        Collections.sort(names, String.CASE_INSENSITIVE_ORDER);
        if (dir.getParentFile() != null) {
            names.add(0, "..");
        }
        adapter.clear();
        adapter.addAll(names);
        dialog.setMessage(dir.getAbsolutePath());
    }
}
