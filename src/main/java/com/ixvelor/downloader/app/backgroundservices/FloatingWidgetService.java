/*
 * Runs a draggable floating button with a counter badge, drawn over other apps. Each start command
 * refreshes the page address and the background flag from the intent, but the overlay window is
 * built and added only once per service instance. Dragging moves the window, and on release it
 * snaps to the left or right screen edge using a width measured after the first layout pass. When
 * the flag is set, a tap opens the download-details screen for the stored address and stops the
 * service; destruction removes the overlay and starts the clipboard monitor again.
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
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.andremion.counterfab.CounterFab;
import com.ixvelor.downloader.app.R;

public class FloatingWidgetService extends Service {

    /**
     * Null until the first start command, which is what makes the window setup below run only
     * once.
     */
    private View mOverlayView;
    private WindowManager mWindowManager;
    /**
     * Window position shared by the touch handler and every updateViewLayout call; with TOP|START
     * gravity, x and y are pixels from the top-left corner.
     */
    private WindowManager.LayoutParams params;
    CounterFab counterFab;
    /**
     * Address handed to the details screen on a tap; replaced by every start command that carries
     * an intent, and becomes null if that intent has no url extra.
     */
    String url = "";
    /**
     * When false, a tap only snaps the button to an edge and opens nothing.
     */
    boolean activity_background;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // The intent can be null when the system restarts the service; the previous url and flag
        // are then kept.
        if (intent != null) {
            activity_background = intent.getBooleanExtra("activity_background", false);
            url = intent.getStringExtra("url");
        }

        // Later start commands skip setup and only reset the badge below.
        if (mOverlayView == null) {

            mOverlayView = LayoutInflater.from(this).inflate(R.layout.floating_overlay_layout, null);

            mWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

            // Before Android O overlays use TYPE_PHONE; from O on, TYPE_APPLICATION_OVERLAY is the
            // type apps may use. Not focusable and not touch-modal, so keys and touches outside
            // the button still reach the app underneath.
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


            // Screen size in pixels, read once here and used only to work out mWidth.
            Display display = mWindowManager.getDefaultDisplay();
            final Point size = new Point();
            display.getSize(size);

            //The root elements of the floating view layout
            counterFab = mOverlayView.findViewById(R.id.fabHead);

            final RelativeLayout layout = (RelativeLayout) mOverlayView.findViewById(R.id.layout);
            ViewTreeObserver vto = layout.getViewTreeObserver();
            // Runs after the overlay is measured and removes itself so it fires once; with a
            // 1080-pixel screen and a 160-pixel layout, mWidth becomes 920.
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    layout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    int mLayoutWidth = layout.getMeasuredWidth();
                    mWidth = size.x - mLayoutWidth;
                }
            });

            //Drag and move chat head using user's touch action.
            counterFab.setOnTouchListener(new View.OnTouchListener() {
                // Window position and finger position captured on ACTION_DOWN; each move and the
                // tap test are measured relative to them.
                private int initialX;
                private int initialY;
                private float initialTouchX;
                private float initialTouchY;

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            //remember the initial position.
                            initialX = params.x;
                            initialY = params.y;

                            //get the touch location
                            initialTouchX = event.getRawX();
                            initialTouchY = event.getRawY();
                            // Consuming DOWN is what makes the later MOVE and UP events arrive
                            // here.
                            return true;
                        case MotionEvent.ACTION_UP:
                            if (activity_background) {

                                // Raw screen coordinates are used because the view itself moves
                                // during the drag; for example 3 px right and 2 px down counts as
                                // a tap, while 6 px right is a drag.
                                float Xdiff = event.getRawX() - initialTouchX;
                                float Ydiff = event.getRawY() - initialTouchY;

                                //The check for Xdiff <5 && YDiff< 5 because sometime elements moves a little while clicking.
                                //So that is click event.
                                if (Math.abs(Xdiff) < 5 && Math.abs(Ydiff) < 5) {

                                    //go to global download activity
                                    Intent intent = new Intent(FloatingWidgetService.this, GlobalDownloadDetailsActivity.class);
                                    intent.putExtra("isEdit", true);
                                    intent.putExtra("url", url);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(intent);

                                    // The activity is started first; stopSelf then leads to
                                    // onDestroy, which removes the overlay.
                                    stopSelf();
                                    startService(new Intent(FloatingWidgetService.this, ClipboardMonitorService.class));
                                }

                            }

                            // Snapping runs on every release, tap or not. With mWidth 920 the
                            // middle is 460, so x 500 snaps to 920 and x 300 to 0; before the
                            // first layout pass mWidth is 0 and the button goes to x 0.
                            int middle = mWidth / 2;

                            //Snap to the nearest left or right edge of the window.
                            int nearestXWall = params.x >= middle ? mWidth : 0;

                            //Keeping system alert window smooth-edged to left or right wall.
                            params.x = nearestXWall;

                            //Update the layout with new X & Y coordinate
                            mWindowManager.updateViewLayout(mOverlayView, params);
                            return true;
                        case MotionEvent.ACTION_MOVE:
                            //  calculate the X and Y coordinates of view.
                            int Xdiff = Math.round(event.getRawX() - initialTouchX);
                            int Ydiff = Math.round(event.getRawY() - initialTouchY);

                            //Update the layout with new X & Y coordinate
                            params.x = initialX + Xdiff;
                            params.y = initialY + Ydiff;

                            //Update the layout with new X & Y coordinate
                            mWindowManager.updateViewLayout(mOverlayView, params);

                            return true;
                    }
                    // Other actions, such as CANCEL, are left unconsumed.
                    return false;
                }
            });

        }

        // Runs on every start command, so the badge shows 1 each time rather than a running count.
        counterFab.setCount(1);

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
        // The theme is set before any inflation so the overlay layout can resolve the app's theme
        // attributes.
        setTheme(R.style.AppTheme);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removal is skipped if no overlay was ever added.
        if (mOverlayView != null) mWindowManager.removeView(mOverlayView);
        // Starting the clipboard monitor here brings it back whichever way this service ends.
        startService(new Intent(this, ClipboardMonitorService.class));
    }

    /**
     * Largest left x for the overlay, screen width minus overlay width; 0 until the layout
     * listener has run.
     */
    int mWidth;

}
