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
 * Watches the clipboard. A copied URL of a supported site shows the floating bubble with it, and
 * this service stops; the bubble's service starts it again when it ends.
 */
public class ClipboardMonitorService extends Service {

    private ClipboardManager mClipboardManager;

    private final ClipboardManager.OnPrimaryClipChangedListener mListener = new ClipboardManager.OnPrimaryClipChangedListener() {
        @Override
        public void onPrimaryClipChanged() {
            ClipData clip = mClipboardManager.getPrimaryClip();
            if (clip == null || clip.getItemCount() == 0 || clip.getItemAt(0).getText() == null) return;
            String url = clip.getItemAt(0).getText().toString().trim();
            if (Utils.checkURL(url) && Utils.checkSupportedSites(url)) {
                Intent intent = new Intent(ClipboardMonitorService.this, FloatingWidgetService.class);
                intent.putExtra("url", url);
                // True while none of the app's activities is started: only then does a tap on the
                // bubble open the details screen.
                intent.putExtra("activity_background", !ProcessLifecycleOwner.get().getLifecycle()
                        .getCurrentState().isAtLeast(Lifecycle.State.STARTED));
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
