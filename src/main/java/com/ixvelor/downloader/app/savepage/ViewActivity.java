package com.ixvelor.downloader.app.savepage;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;

import com.ixvelor.downloader.app.R;
import com.ixvelor.downloader.app.model.SavedPage;

import java.io.File;

/**
 * Shows the saved file of the SavedPage passed in extra "savedFile".
 */
public class ViewActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view);
        // Expects the extra to be present; without it savedPage is null and the next line throws.
        SavedPage savedPage = (SavedPage) getIntent().getSerializableExtra("savedFile");
        setTitle(savedPage.getTitle());
        WebView webView = findViewById(R.id.webViewSaved);
        webView.getSettings().setAllowFileAccess(true);
        webView.loadUrl(Uri.fromFile(new File(savedPage.getFileLocation())).toString());
    }
}
