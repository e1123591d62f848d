package com.ixvelor.downloader.app.backgroundservices;

import android.app.Service;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.ProcessLifecycleOwner;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.ixvelor.downloader.app.utils.Utils;

/**
 * Watches the clipboard. A URL of a supported site copied while none of the app's activities is
 * started shows the floating bubble with it, and this service stops; the bubble's service starts it
 * again when it ends. Copied while the app is shown, it is left to the app.
 */
public class ClipboardMonitorService extends Service {

    private ClipboardManager mClipboardManager;

    private final ClipboardManager.OnPrimaryClipChangedListener mListener = new ClipboardManager.OnPrimaryClipChangedListener() {
        @Override
        public void onPrimaryClipChanged() {
            ClipData clip = mClipboardManager.getPrimaryClip();
            if (clip == null || clip.getItemCount() == 0 || clip.getItemAt(0).getText() == null) return;
            String url = clip.getItemAt(0).getText().toString().trim();
            // A tap on the bubble opens the details screen only with activity_background true.
            boolean background = !ProcessLifecycleOwner.get().getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED);
            if (background && Utils.checkURL(url) && Utils.checkSupportedSites(url)) {
                Intent intent = new Intent(ClipboardMonitorService.this, FloatingWidgetService.class);
                intent.putExtra("url", url);
                intent.putExtra("activity_background", true);
                startService(intent);
                stopSelf();
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        mClipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        mClipboardManager.addPrimaryClipChangedListener(mListener);
    }

    @Override
    public void onDestroy() {
        mClipboardManager.removePrimaryClipChangedListener(mListener);
        super.onDestroy();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
