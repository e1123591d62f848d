/*
 * Shows a fixed floating icon over other apps, 100 px down from the top-left corner, with no drag
 * handling. Each start command refreshes the page address from the intent, while the overlay
 * window is built only once per service instance. Tapping the icon opens the download-details
 * screen with the file-name field disabled and then stops the service; onDestroy removes the
 * overlay and starts the clipboard monitor.
 */
package com.ixvelor.downloader.app.backgroundservices;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ixvelor.downloader.app.R;

public class FloatingWidgetService2 extends Service {

    private View mOverlayView;
    private WindowManager mWindowManager;
    private WindowManager.LayoutParams params;
    /**
     * Address forwarded on a tap; becomes null if a start intent lacks the url extra.
     */
    String url = "";
    boolean activity_background;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // A null intent, as on a system restart, keeps the previous address.
        if (intent != null) {
            activity_background = intent.getBooleanExtra("activity_background", false);
            url = intent.getStringExtra("url");
        }

        // Setup runs once; later start commands only update the address.
        if (mOverlayView == null) {

            mOverlayView = LayoutInflater.from(this).inflate(R.layout.floating_overlay_layout2, null);

            mWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

            // Pre-O uses TYPE_PHONE, O and later TYPE_APPLICATION_OVERLAY; not focusable and not
            // touch-modal, so the rest of the screen keeps working.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                //Add the view to the window.
                params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                        WindowManager.LayoutParams.TYPE_PHONE,
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
                        PixelFormat.TRANSLUCENT);

                //Specify the position of the view
                params.gravity = Gravity.TOP | Gravity.START;
                params.x = 0;
                params.y = 100;

                //Add the overlayView to the window.
                mWindowManager.addView(mOverlayView, params);
            } else {
                //Add the view to the window.
                params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                        WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
                        PixelFormat.TRANSLUCENT);

                //Specify the position of the view
                params.gravity = Gravity.TOP | Gravity.START;
                params.x = 0;
                params.y = 100;

                //Add the overlayView to the window.
                mWindowManager.addView(mOverlayView, params);
            }


            Display display = mWindowManager.getDefaultDisplay();
            final Point size = new Point();
            display.getSize(size);

            //The root elements of the floating view layout
            ImageView fabHead = mOverlayView.findViewById(R.id.fabHead);
            // A plain click listener is enough here because the icon never moves.
            fabHead.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //go to global download activity
                    Intent intent = new Intent(FloatingWidgetService2.this, GlobalDownloadDetailsActivity.class);
                    // false makes the details screen disable its file-name field.
                    intent.putExtra("isEdit", false);
                    intent.putExtra("url", url);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);

                    // stopSelf triggers onDestroy, which removes the overlay and restarts the
                    // clipboard monitor, so neither is done here.
                    stopSelf();
                }
            });

            final RelativeLayout layout = (RelativeLayout) mOverlayView.findViewById(R.id.layout);
            ViewTreeObserver vto = layout.getViewTreeObserver();
            // Stores screen width minus overlay width once, after the first layout pass, then
            // removes itself.
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    layout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    int mLayoutWidth = layout.getMeasuredWidth();
                    mWidth = size.x - mLayoutWidth;
                }
            });


        }

        return super.onStartCommand(intent, flags, startId);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Start-only service; binding is not supported.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The theme is set before inflation so the overlay layout can resolve theme attributes.
        setTheme(R.style.AppTheme);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removal is skipped if no overlay was ever added.
        if (mOverlayView != null) mWindowManager.removeView(mOverlayView);
        startService(new Intent(this, ClipboardMonitorService.class));
    }

    int mWidth;

}
