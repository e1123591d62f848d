/*
 * Base activity that other screens extend: it applies the light or dark theme stored in
 * preferences and opens a database handler when it is created. Its main feature is a bottom menu
 * dialog with a ten-item grid built from preferences, a tools sub-grid shown in the same dialog,
 * and close, two-press exit and settings buttons. The "Add to" item opens a second dialog that
 * reads the current page's history and bookmark rows and toggles a bookmark, a speed dial and a
 * home-screen shortcut. It writes through DBHandler and broadcasts "addSpeedDials" after speed
 * dial changes. Most actions read or call static state on HomeActivity and the shared preferences
 * exposed by BrowserApp.
 */
package com.ixvelor.downloader.app.base;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.pm.ShortcutInfoCompat;
import android.support.v4.content.pm.ShortcutManagerCompat;
import android.support.v4.graphics.drawable.IconCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvelor.downloader.app.AllTabsActivity;
import com.ixvelor.downloader.app.BrowserApp;
import com.ixvelor.downloader.app.HomeActivity;
import com.ixvelor.downloader.app.R;
import com.ixvelor.downloader.app.SavedPagesActivity;
import com.ixvelor.downloader.app.adapter.BottomMenuAdapter;
import com.ixvelor.downloader.app.adapter.BottomSubMenuAdapter;
import com.ixvelor.downloader.app.bookinghistory.BookmarksAndHistoryActivity;
import com.ixvelor.downloader.app.database.DBHandler;
import com.ixvelor.downloader.app.download.DownloadActivity;
import com.ixvelor.downloader.app.model.Bookmark;
import com.ixvelor.downloader.app.model.BottomMenu;
import com.ixvelor.downloader.app.model.History;
import com.ixvelor.downloader.app.settings.SettingActivity;
import com.ixvelor.downloader.app.utils.Constant;
import com.ixvelor.downloader.app.utils.DownloadSpeedDialTask;
import com.ixvelor.downloader.app.utils.Utils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;

public class BaseActivity extends AppCompatActivity {

    /**
     * Created in onCreate and used by the Add-to dialog, so showAddToMenuDialog needs onCreate to
     * have run first.
     */
    DBHandler mDbHandler;
    public static final int NOTIFICATION_ID = 101;
    /**
     * Rebuilt by addStaticData each time the menu opens and after the ad block toggle. Its order
     * must match the positions 0 to 9 that the grid click handler switches on.
     */
    ArrayList<BottomMenu> mListMenuItems;
    /**
     * Both grids live in the same menu dialog; tapping position 3 hides the main grid and shows
     * the tools sub-grid in its place.
     */
    private GridView mMenuGridView, mMenuSubGridView;
    /**
     * Exit confirmation state: 0 until the shut-down button is pressed once, then 1.
     * showCenterMenu resets it, so a press made during an earlier opening of the menu does not
     * count.
     */
    private int isExit = 0;
    /**
     * Request code sent with the storage permission request; the answer comes back with this value
     * (1).
     */
    private int REQUEST_CODE = 1;
    /**
     * Icons in the Add-to dialog; each view's tag holds "0" for off and "1" for on, and the click
     * handlers read the tag rather than the drawable.
     */
    private ImageView ivSpeedDial, ivBookmark, ivHomeScreen;
    /**
     * Kept as a field so every listener inside showCenterMenu can dismiss the same dialog.
     */
    private Dialog bottomMenuDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applied before the database handler is created, so views inflated afterwards use the
        // stored theme.
        setAppTheme();
        mDbHandler = new DBHandler(this);
    }

    public void setAppTheme() {
        // A stored THEME of true selects the dark style; when no value has been saved, the default
        // of false gives the light style.
        if (BrowserApp.getAppInfoPref().getBoolean(Constant.THEME, false)) {
            setTheme(R.style.AppDarkTheme);
        } else {
            setTheme(R.style.AppLightTheme);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The same theme step is repeated on pause, resume and restart, so the activity's theme
        // follows a change saved by the menu's mode item.
        setAppTheme();
    }

    @Override
    protected void onResume() {
        super.onResume();
        setAppTheme();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        setAppTheme();
    }

    /**
     * Builds the ten menu entries. Only the ad block icon and the mode label depend on
     * preferences, so the list is rebuilt after either of them changes.
     */
    private void addStaticData() {
        mListMenuItems = new ArrayList<>();
        mListMenuItems.add(new BottomMenu("History &\nBookmark", R.mipmap.ic_history_light));
        mListMenuItems.add(new BottomMenu("Saved\nPages", R.mipmap.ic_saved_pages_light));
        mListMenuItems.add(new BottomMenu("Downloads", R.mipmap.ic_downloads_light));
        mListMenuItems.add(new BottomMenu("Tools", R.mipmap.ic_tools_light));
        // AdBlock defaults to true, so on a first run the light (on) icon is shown.
        if (BrowserApp.getAppInfoPref().getBoolean(Constant.AdBlock, true)) {
            mListMenuItems.add(new BottomMenu("Ad Block", R.mipmap.ic_ad_block_light));
        } else {
            mListMenuItems.add(new BottomMenu("Ad Block", R.mipmap.ic_ad_block_dark));
        }
        mListMenuItems.add(new BottomMenu("Add to", R.mipmap.ic_add_to_light));
        // When the dark theme is active, the entry offers "Day Mode" to switch back; otherwise it
        // offers "Dark Mode".
        if (BrowserApp.getAppInfoPref().getBoolean(Constant.THEME, false)) {
            mListMenuItems.add(new BottomMenu("Day\nMode", R.mipmap.ic_mode_dark));
        } else {
            mListMenuItems.add(new BottomMenu("Dark\nMode", R.mipmap.ic_mode_light));
        }
        mListMenuItems.add(new BottomMenu("Save Page", R.mipmap.ic_save_page_light));
        mListMenuItems.add(new BottomMenu("Share", R.mipmap.ic_share));
        mListMenuItems.add(new BottomMenu("Full Screen", R.mipmap.ic_full_screen));
    }

    /**
     * Each call builds a new dialog and a new item list, so the menu always reflects the current
     * preferences.
     */
    public void showCenterMenu() {
        addStaticData();
        isExit = 0;
        bottomMenuDialog = new Dialog(BaseActivity.this, R.style.Theme_Dialog);
        bottomMenuDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The dialog is not cancelable, so back and outside taps do not close it. Only the close,
        // settings and exit buttons or a grid tap dismiss it.
        bottomMenuDialog.setCancelable(false);
        bottomMenuDialog.setContentView(R.layout.bottom_menu_options);
        bottomMenuDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mMenuGridView = bottomMenuDialog.findViewById(R.id.mMenuGridView);
        // Declared final so the ad block branch can clear and refill this same adapter.
        final BottomMenuAdapter mAdapter = new BottomMenuAdapter(this, mListMenuItems);

        mMenuGridView.setAdapter(mAdapter);
        mMenuGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only positions 0 to 2 set an intent; it is started after the dialog has been
                // dismissed below.
                Intent intent = null;

                if (position == 0) {
                    intent = new Intent(BaseActivity.this, BookmarksAndHistoryActivity.class);

                } else if (position == 1) {
                    intent = new Intent(BaseActivity.this, SavedPagesActivity.class);

                } else if (position == 2) {
                    intent = new Intent(BaseActivity.this, DownloadActivity.class);
                    // Show an interstitial on the first visit and on every third one after it
                    int showAddCount = BrowserApp.getAppInfoPref().getInt(Constant.isShowAddCount, 0);
                    // The counter is raised before the check and kept across launches. For
                    // example, a stored 3 becomes 4, and (4-1)%3 is 0, so the ad shows; 5 and 6 do
                    // not, and 7 does.
                    BrowserApp.getAppInfoPref().edit().putInt(Constant.isShowAddCount, showAddCount + 1).apply();
                    if (BrowserApp.getAppInfoPref().getInt(Constant.isShowAddCount, 0) == 1 ||
                            (BrowserApp.getAppInfoPref().getInt(Constant.isShowAddCount, 0) - 1) % 3 == 0) {
                        showAds(BaseActivity.this);
                    }

                } else if (position == 3) {
                    // The dialog stays open for this position, because the dismissal step below
                    // skips position 3.
                    mMenuGridView.setVisibility(View.INVISIBLE);
                    mMenuSubGridView.setVisibility(View.VISIBLE);

                } else if (position == 4) {
                    // Flips the stored flag (default true), then rebuilds the list so item 4 shows
                    // the new icon while the dialog stays open.
                    if (BrowserApp.getAppInfoPref().getBoolean(Constant.AdBlock, true)) {
                        BrowserApp.getAppInfoPref().edit().putBoolean(Constant.AdBlock, false).apply();
                    } else {
                        BrowserApp.getAppInfoPref().edit().putBoolean(Constant.AdBlock, true).apply();
                    }
                    // The adapter is emptied before it receives the rebuilt list and is reattached
                    // to the grid.
                    mAdapter.clear();
                    addStaticData();
                    mAdapter.setmMenuItems(mListMenuItems);
                    mAdapter.notifyDataSetChanged();
                    mMenuGridView.setAdapter(mAdapter);

                } else if (position == 5) {
                    showAddToMenuDialog();

                } else if (position == 6) {
                    // Inverts and saves the theme flag, applies it here, marks the change on
                    // BrowserApp, and has HomeActivity recreate itself with this activity's theme.
                    boolean theme = !BrowserApp.getAppInfoPref().getBoolean(Constant.THEME, false);
                    BrowserApp.getAppInfoPref().edit().putBoolean(Constant.THEME, theme).apply();
                    setAppTheme();
                    BrowserApp.isThemeChange = true;
                    HomeActivity.reCreate(BaseActivity.this, getTheme());

                } else if (position == 7) {
                    mMenuGridView.setVisibility(View.INVISIBLE);
                    HomeActivity.savePage(BaseActivity.this);

                } else if (position == 8) {
                    // Only non-blank search text is shared; blank text just closes the menu.
                    if (!HomeActivity.searchText.trim().isEmpty())
                        shareTextUrl(HomeActivity.searchText);
                } else if (position == 9) {
                    HomeActivity.toggleFullScreen();
                }

                // Every position except 3 (tools) and 4 (ad block) closes the menu; those two
                // update the dialog in place.
                if (bottomMenuDialog != null && position != 3) {
                    if (position != 4)
                        bottomMenuDialog.dismiss();
                }
                // overridePendingTransition(0, 0) opens the target screen without a transition
                // animation.
                if (intent != null) {
                    startActivity(intent);
                    overridePendingTransition(0, 0);
                }
            }
        });

        mMenuSubGridView = bottomMenuDialog.findViewById(R.id.mMenuSubGridView);
        mMenuSubGridView.setAdapter(new BottomSubMenuAdapter(this));
        mMenuSubGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 opens find-in-page. Position 1 copies non-blank search text to the
                // clipboard, and shows the "Link Copied" toast even when nothing was copied. Both
                // then close the dialog.
                if (position == 0) {
                    HomeActivity.findInPage(true);

                } else if (position == 1) {
                    if (!HomeActivity.searchText.trim().isEmpty()) {
                        Utils.setClipboard(BaseActivity.this, HomeActivity.searchText);
                    }
                    showCustomToast();
                }

                if (bottomMenuDialog != null) {
                    bottomMenuDialog.dismiss();
                }
            }
        });

        ImageView ivClose = bottomMenuDialog.findViewById(R.id.ivClose);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomMenuDialog.dismiss();
            }
        });

        ImageView ivShutDown = bottomMenuDialog.findViewById(R.id.ivShutDown);
        ivShutDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // First press only arms the exit and shows a toast. The second press closes the
                // dialog and calls finishAffinity, which finishes this activity and the ones below
                // it in the task with the same affinity.
                if (isExit == 0) {
                    isExit = 1;
                    Toast.makeText(BaseActivity.this, "Press again to exit.", Toast.LENGTH_SHORT).show();
                } else {
                    bottomMenuDialog.dismiss();
                    finishAffinity();
                }
            }
        });

        ImageView ivSettings = bottomMenuDialog.findViewById(R.id.ivSettings);
        ivSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The menu is dismissed before settings opens, so it is not left showing behind
                // the new screen.
                bottomMenuDialog.dismiss();
                Intent intent = new Intent(BaseActivity.this, SettingActivity.class);
                startActivity(intent);
            }
        });

        // Anchors the dialog at the bottom of the screen.
        bottomMenuDialog.getWindow().setGravity(Gravity.BOTTOM);
        bottomMenuDialog.show();
    }

    /**
     * Inflates the custom_toast layout, sets its text, and shows it as a short toast using the
     * application context.
     */
    private void showCustomToast() {
        LayoutInflater inflater = getLayoutInflater();
        View toastLayout = inflater.inflate(R.layout.custom_toast,
                (ViewGroup) findViewById(R.id.custom_toast_layout_id));

        TextView text = toastLayout.findViewById(R.id.text);
        text.setText("Link Copied");

        Toast toast = new Toast(getApplicationContext());
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(toastLayout);
        toast.show();

    }

    /**
     * Wraps a plain-text ACTION_SEND in a chooser, so the user picks the receiving app each time.
     */
    private void shareTextUrl(String shareBody) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        // This flag marks the receiving activity to be cleared from the task when the task is
        // reset.
        share.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        share.putExtra(Intent.EXTRA_TEXT, shareBody);

        startActivity(Intent.createChooser(share, "Share using"));
    }

    /**
     * Opened from menu position 5.
     */
    public void showAddToMenuDialog() {
        // Returns without showing anything until a page has finished loading, since the lookups
        // below are keyed by the current HomeActivity.mUrl, and for a page without a history row
        // (an incognito tab writes none).
        if (!BrowserApp.isWebLoaded) return;
        // Both rows are looked up when the dialog opens; the bookmark tap looks its row up again,
        // since an earlier tap in the same dialog may have added or deleted it.
        final History mHistory = mDbHandler.getHistory(HomeActivity.mUrl);
        // With no history row for the URL, the method returns silently and shows nothing.
        if (mHistory == null) return;
        // This lookup only sets the starting title and bookmark icon.
        final Bookmark mBookmark = mDbHandler.getBookmark(HomeActivity.mUrl);

        final Dialog dialog = new Dialog(BaseActivity.this, R.style.Theme_Dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.dialog_menu_add_to);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        final ImageView ivEdit = dialog.findViewById(R.id.ivEditDialog);
        final EditText edtTitleOfSite = dialog.findViewById(R.id.edtTitleOfSite);
        LinearLayout llBookmark = dialog.findViewById(R.id.llBookmark);
        LinearLayout llSpeedDial = dialog.findViewById(R.id.llSpeedDial);
        LinearLayout llHomeScreen = dialog.findViewById(R.id.llHomeScreen);
        ivHomeScreen = dialog.findViewById(R.id.ivHomeScreen);
        ivSpeedDial = dialog.findViewById(R.id.ivSpeedDial);
        ivBookmark = dialog.findViewById(R.id.ivBookmark);
        // Speed dial and home screen always start as off, whatever rows already exist; only the
        // bookmark icon reflects the database.
        ivHomeScreen.setTag("0");
        ivSpeedDial.setTag("0");

        if (mBookmark != null) {
            // The title field is filled from the bookmark's title when one exists, otherwise from
            // the history row's title.
            edtTitleOfSite.setText(mBookmark.getTitle());
            ivBookmark.setTag("1");
            ivBookmark.setImageDrawable(getResources().getDrawable(R.mipmap.ic_bookmark_selected));
        } else {
            edtTitleOfSite.setText(mHistory.getTitle());
            ivBookmark.setTag("0");
            ivBookmark.setImageDrawable(getResources().getDrawable(R.mipmap.ic_bookmarks));
        }

        // Enables the title field for editing and moves the cursor to the end of the text.
        ivEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edtTitleOfSite.setEnabled(true);
                edtTitleOfSite.setSelection(edtTitleOfSite.getText().length());
                edtTitleOfSite.requestFocus();
            }
        });

        llBookmark.setOnClickListener(new View.OnClickListener() {
            @Override
            @SuppressLint("NewApi")
            public void onClick(View v) {
                // Becomes 1 only when this tap switches the bookmark icon on.
                int isSaved = 0;

                // A blank title stops the tap entirely, leaving both the icon and the database
                // unchanged.
                if (edtTitleOfSite.getText().toString().trim().isEmpty()) {
                    Toast.makeText(BaseActivity.this, "Please enter title!", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (ivBookmark.getTag().equals("0")) {
                    ivBookmark.setTag("1");
                    ivBookmark.setImageDrawable(getResources().getDrawable(R.mipmap.ic_bookmark_selected));
                    isSaved = 1;
                } else {
                    ivBookmark.setTag("0");
                    ivBookmark.setImageDrawable(getResources().getDrawable(R.mipmap.ic_bookmarks));
                }

                // A row found here is updated with the title if the tap turned the icon on, or
                // deleted if it turned it off. With no row, one is inserted whichever way the icon
                // went. For example, if the dialog opens bookmarked, the first tap deletes the row
                // and the second inserts a new one.
                Bookmark mBookmark = mDbHandler.getBookmark(HomeActivity.mUrl);
                if (mBookmark != null) {
                    ContentValues cv = new ContentValues();
                    cv.put("title", edtTitleOfSite.getText().toString().trim());
                    if (isSaved == 1)
                        mDbHandler.updateData("AllBookmarks", cv, "id", mBookmark.getId());
                    else
                        mDbHandler.deleteData("AllBookmarks", "id", mBookmark.getId());
                } else {
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("title", edtTitleOfSite.getText().toString().trim());
                    // The new bookmark takes its URL, date-time and favicon from the history row,
                    // not from HomeActivity.mUrl.
                    contentValues.put("url", mHistory.getOriginalURL());
                    contentValues.put("bookmarkdatetime", mHistory.getDateTime());
                    contentValues.put("favicon", mHistory.getFavIcon());
                    mDbHandler.addData("AllBookmarks", contentValues);
                }
            }
        });

        // The id of the speed dial that switching the icon on added in this dialog, -1 for none.
        final long[] speedDialId = {-1};
        llSpeedDial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switching on adds a dial for the history row's URL, titled with its host name,
                // and keeps the returned row id.
                if (ivSpeedDial.getTag().equals("0")) {
                    ivSpeedDial.setTag("1");
                    ivSpeedDial.setImageDrawable(getResources().getDrawable(R.mipmap.ic_speed_dial_selected));
                    speedDialId[0] = addSpeedDial(mHistory.getOriginalURL(), Utils.getHostName(mHistory.getOriginalURL()));
                } else {
                    ivSpeedDial.setTag("0");
                    ivSpeedDial.setImageDrawable(getResources().getDrawable(R.mipmap.ic_speed_dial));
                    // Switching it off removes that dial again.
                    mDbHandler.deleteData("AllSpeedDials", "id", (int) speedDialId[0]);
                    // The broadcast goes out after the delete so that anything listening for
                    // "addSpeedDials" can reload the dials.
                    sendBroadcast(new Intent("addSpeedDials"));
                }
            }
        });

        llHomeScreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switching on requests a pinned shortcut whose id is the current URL, labelled
                // with its host name. Its intent reopens HomeActivity with the URL in the "URL"
                // extra. Switching off only resets the icon and does not remove the shortcut.
                if (ivHomeScreen.getTag().equals("0")) {
                    ivHomeScreen.setTag("1");
                    ivHomeScreen.setImageDrawable(getResources().getDrawable(R.mipmap.ic_home_screen_selected));
                    ShortcutManagerCompat.requestPinShortcut(BaseActivity.this, new ShortcutInfoCompat.Builder(BaseActivity.this, HomeActivity.mUrl)
                            .setShortLabel(Utils.getHostName(HomeActivity.mUrl)).setIcon(IconCompat.createWithResource(BaseActivity.this, R.mipmap.ic_global))
                            .setIntent(new Intent(BaseActivity.this, HomeActivity.class).setAction(Intent.ACTION_VIEW).putExtra("URL", HomeActivity.mUrl)).build(), null);
                } else {
                    ivHomeScreen.setTag("0");
                    ivHomeScreen.setImageDrawable(getResources().getDrawable(R.mipmap.ic_home_screen));
                }
            }
        });

        // Anchors the dialog at the bottom of the screen before it is shown.
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.show();
    }

    /**
     * Adds a row only when both values are non-empty and the URL passes Utils.checkURL; otherwise
     * it only shows a toast. The "addSpeedDials" broadcast goes out right after the insert, and
     * the download task is given the new row id, which is returned; -1 when nothing was added.
     */
    private long addSpeedDial(String speed_url, String title) {
        // Writes the inputs to standard output.
        System.out.println("+++++++ url:" + speed_url + "   title:" + title);
        if (!title.isEmpty() && !speed_url.isEmpty()) {
            if (Utils.checkURL(speed_url)) {
                ContentValues cv = new ContentValues();
                cv.put("title", title);
                cv.put("url", speed_url);
                // The new dial's position is one past the highest stored position, which places it
                // at the end.
                cv.put("position", DBHandler.getInstance(BaseActivity.this).getLastSpeedDialPosition() + 1);
                long lastId = DBHandler.getInstance(BaseActivity.this).addData("AllSpeedDials", cv);
                sendBroadcast(new Intent("addSpeedDials"));

                System.out.println("+++++++++++++++++ addSpeedDial:" + speed_url);
                // The task starts only after the row is inserted and the broadcast sent, and it is
                // given both the URL and the new row id.
                new DownloadSpeedDialTask(BaseActivity.this, speed_url, lastId).execute();
                return lastId;
            } else {
                Toast.makeText(this, "Please enter valid Data!", Toast.LENGTH_SHORT).show();
            }

        } else {
            Toast.makeText(this, "Please enter required data!", Toast.LENGTH_SHORT).show();
        }
        return -1;
    }

    /**
     * Resets all three Add-to icons to their unselected drawables, then gives the chosen view the
     * drawable id passed in. On Lollipop and later it uses the theme-aware getDrawable overload.
     */
    private void selectAddTo(ImageView ivSelected, int id) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ivBookmark.setImageDrawable(getResources().getDrawable(R.mipmap.ic_bookmarks, getApplicationContext().getTheme()));
            ivSpeedDial.setImageDrawable(getResources().getDrawable(R.mipmap.ic_speed_dial, getApplicationContext().getTheme()));
            ivHomeScreen.setImageDrawable(getResources().getDrawable(R.mipmap.ic_home_screen, getApplicationContext().getTheme()));
            ivSelected.setImageDrawable(getResources().getDrawable(id, getApplicationContext().getTheme()));
        } else {
            ivBookmark.setImageDrawable(getResources().getDrawable(R.mipmap.ic_bookmarks));
            ivSpeedDial.setImageDrawable(getResources().getDrawable(R.mipmap.ic_speed_dial));
            ivHomeScreen.setImageDrawable(getResources().getDrawable(R.mipmap.ic_home_screen));
            ivSelected.setImageDrawable(getResources().getDrawable(id));
        }
    }

    /**
     * Returns true when storage write permission is already granted. Otherwise it starts the
     * request and returns false at once, and the answer arrives later with REQUEST_CODE, so
     * callers must act again after that.
     */
    @SuppressLint("NewApi")
    public boolean checkPermissionStorage() {
        if (checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(BaseActivity.this,
                    new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    REQUEST_CODE);
            return false;
        }
        return true;
    }

    /**
     * Opens the tab list with the transition animation turned off.
     */
    public void openAllTabs() {
        Intent intent = new Intent(this, AllTabsActivity.class);
        startActivity(intent);
        overridePendingTransition(0, 0);
    }

    private boolean isValidUrlText(String urlList) {
        String[] lines = urlList.split("[\\r\\n]+");
        for (String line : lines) {
            if (line.length() == 0) {
                return false;
            }
            if (!line.startsWith("http")) {
                return false;
            }
        }
        return true;
    }

    /**
     * Only prints its argument; nothing is saved.
     */
    private void startSave(String fileInText) {
        System.out.println("++++++++++++++++ startSave:" + fileInText);
    }

    /**
     * Static, so any context can call it. Each call creates a new interstitial from the ad unit id
     * in resources and shows it only once it has loaded; if loading fails, nothing appears.
     */
    public static void showAds(final Context context) {
        final InterstitialAd mInterstitialAd = new InterstitialAd(context);
        mInterstitialAd.setAdUnitId(context.getString(R.string.interstitial_full_screen));
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);

        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                }
            }
        });
    }

}
