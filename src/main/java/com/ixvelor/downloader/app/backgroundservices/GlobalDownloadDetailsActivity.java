/*
 * Screen that fetches stream details for a page address and lets the user download one stream.
 * onCreate reads the url and isEdit extras, then init sends the request. Its callback either
 * closes the screen on a failure or an unsupported address, or fills in title, uploader, thumbnail
 * and one row per stream, split into video and audio lists. Tapping a row opens a bottom sheet
 * where the user sets the file name and folder; pressing download remembers the folder, builds the
 * download record and passes it to the app's startDownload.
 */
package com.ixvelor.downloader.app.backgroundservices;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.ContentValues;
import android.os.Bundle;
import android.os.Environment;
import android.support.design.widget.BottomSheetDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.ixvelor.downloader.app.BrowserApp;
import com.ixvelor.downloader.app.R;
import com.ixvelor.downloader.app.api.APIClient;
import com.ixvelor.downloader.app.api.APIInterface;
import com.ixvelor.downloader.app.base.BaseActivity;
import com.ixvelor.downloader.app.model.urlDetail.Stream;
import com.ixvelor.downloader.app.model.urlDetail.URLDetails;
import com.ixvelor.downloader.app.utils.Constant;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.obsez.android.lib.filechooser.ChooserDialog;

import java.io.File;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GlobalDownloadDetailsActivity extends BaseActivity {

    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.tvSourceBy)
    TextView tvSourceBy;
    @BindView(R.id.ivThumb)
    ImageView ivThumb;
    @BindView(R.id.llVideoContainer)
    LinearLayout llVideoContainer;
    @BindView(R.id.llAudioContainer)
    LinearLayout llAudioContainer;
    @BindView(R.id.llClose)
    LinearLayout llClose;
    @BindView(R.id.scMainContainer)
    ScrollView scMainContainer;
    @BindView(R.id.prLoading)
    ProgressBar prLoading;
    @BindView(R.id.mAdView)
    AdView mAdView;
    @BindView(R.id.relAudio)
    RelativeLayout relAudio;

    private String url = "";
    /**
     * Decides whether the file name in the download sheet can be edited; true when the extra is
     * absent.
     */
    private boolean isEdit = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_global_download_details);
        ButterKnife.bind(this);

        if (getIntent().hasExtra("url")) {
            url = getIntent().getStringExtra("url");
        } else {
            finish();
        }

        isEdit = getIntent().getBooleanExtra("isEdit", true);

        init();

        showBannerAds();
    }

    private void showBannerAds() {
        AdView adView = new AdView(this);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

        AdRequest adRequest = new AdRequest.Builder()
                .build();
        // Loads the ad into the banner declared in the layout.
        mAdView.loadAd(adRequest);
    }

    private void init() {
        //get details api call
        APIInterface apiInterface = APIClient.getClient().create(APIInterface.class);
        Call<URLDetails> call = apiInterface.doGetURLDetails(url);
        // enqueue runs the request off the main thread; Retrofit on Android delivers both
        // callbacks on the main thread, so views are updated directly.
        call.enqueue(new Callback<URLDetails>() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onResponse(Call<URLDetails> call, final Response<URLDetails> response) {

                URLDetails data = response.body();
                // A null body or either of these service messages (compared ignoring case) means
                // there is nothing to show, so the screen closes while still showing only the
                // spinner.
                if (data == null || data.getMessage().equalsIgnoreCase("Failed to get info") || data.getMessage().equalsIgnoreCase("The URL is not supported")) {
                    finish();
                    return;
                }

                prLoading.setVisibility(View.GONE);
                scMainContainer.setVisibility(View.VISIBLE);

                // The description is preferred; one that is empty or only spaces falls back to the
                // title.
                tvTitle.setText(data.getDescription());
                if (tvTitle.getText().toString().trim().isEmpty()) {
                    tvTitle.setText(data.getTitle());
                }
                tvSourceBy.setText("by: " + data.getUploader());

                Glide.with(GlobalDownloadDetailsActivity.this).load(data.getThumbnail()).centerCrop()
                        .placeholder(R.mipmap.ic_downloaded_image)
                        .into(ivThumb);

                // With no streams, no rows are added and the audio section's visibility is left as
                // it was.
                if (data.getStreams() != null && data.getStreams().size() > 0) {

                    boolean hasAudio = false;

                    List<Stream> streams = data.getStreams();
                    for (int i = 0; i < streams.size(); i++) {
                        final Stream currentObj = streams.get(i);

                        final View v = getLayoutInflater().inflate(R.layout.row_download_data_container, null);

                        LinearLayout llMainContainer = v.findViewById(R.id.llMainContainer);
                        TextView tvType = v.findViewById(R.id.tvType);
                        TextView tvSize = v.findViewById(R.id.tvSize);
                        TextView tvResolution = v.findViewById(R.id.tvResolution);

                        tvType.setText(currentObj.getExtension());
                        // A missing size or a lone "-" is shown as empty text.
                        if (currentObj.getFilesizePretty() != null && !currentObj.getFilesizePretty().trim().equalsIgnoreCase("-")) {
                            tvSize.setText(currentObj.getFilesizePretty());
                        } else {
                            tvSize.setText("");
                        }
                        // Strips the format id, the type prefixes and every remaining dash: with
                        // fmtId "137", format "137 - 1920x1080" becomes " - 1920x1080", then "
                        // 1920x1080", and after trim "1920x1080".
                        tvResolution.setText(currentObj.getFormat().replace(currentObj.getFmtId(), "").replace("vd -", "")
                                .replace("v -", "").replace("ad -", "")
                                .replace("-", "").trim());

                        // The stream's download address is kept on the row's tag and read back on
                        // click.
                        v.setTag(currentObj.getUrl());

                        v.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The suggested name is the page title plus the stream extension,
                                // so "Clip" and "mp4" give "Clip.mp4"; the folder is the last one
                                // saved, or empty on first use.
                                bottomSheet(
                                        data.getTitle() + "." + currentObj.getExtension(),
                                        v.getTag().toString(),
                                        BrowserApp.getAppInfoPref().getString(Constant.dirLastPath, ""), null, null, currentObj.getExtension());
                            }
                        });

                        // Rows are inserted at index 0, so each list shows streams in reverse of
                        // the reply's order; any stream without video goes to the audio list.
                        if (currentObj.getHasVideo()) {
                            llVideoContainer.addView(v, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                        } else {
                            llAudioContainer.addView(v, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

                            hasAudio = true;
                        }

                    }

                    // The audio heading and list appear only when at least one stream lacked
                    // video.
                    if (hasAudio) {
                        llAudioContainer.setVisibility(View.VISIBLE);
                        relAudio.setVisibility(View.VISIBLE);
                    } else {
                        llAudioContainer.setVisibility(View.GONE);
                        relAudio.setVisibility(View.GONE);
                    }
                }

            }

            @Override
            public void onFailure(Call<URLDetails> call, Throwable t) {
                // Log error here since request failed
                System.out.println("++++++++++++++++ getURLDetails onFailure: ");
                // A failed request closes the screen, as a null body does.
                call.cancel();
                finish();
            }
        });

        llClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * URL is the stream's download address, dirPath the remembered folder or an empty string, and
     * format the stream's extension.
     */
    private void bottomSheet(String mFileName, String URL, String dirPath, final DownloadManager downloadManager, final DownloadManager.Request request, String format) {

        final View view = getLayoutInflater().inflate(R.layout.dir_dialog, null);
        final BottomSheetDialog dialog = new BottomSheetDialog(this);
        dialog.setContentView(view);
        dialog.setCancelable(true);
        dialog.show();

        Button btnDownload = dialog.findViewById(R.id.btnDownload);
        final EditText etFileName = dialog.findViewById(R.id.tvFileName);
        final TextView tvDirPath = dialog.findViewById(R.id.tvDirPath);

        etFileName.setText(mFileName);
        // Puts the cursor after the end of the suggested name.
        etFileName.setSelection(etFileName.getText().toString().length());
        etFileName.setEnabled(isEdit);

        // On first use this falls back to a folder named after the app at the root of external
        // storage, creating it if needed.
        if (dirPath.length() == 0) {
            File dirs = new File(Environment.getExternalStorageDirectory() + "/" + getString(R.string.app_name) + "/");
            dirs.mkdirs();
            tvDirPath.setText(dirs.getAbsolutePath());
        } else {
            tvDirPath.setText(dirPath);
        }

        tvDirPath.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The folder chooser writes its result straight into this text view.
                showPopup(tvDirPath);

            }
        });

        btnDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();

                // Saving the shown folder makes it the default for the next sheet.
                BrowserApp.getAppInfoPref().edit().putString(Constant.dirLastPath, tvDirPath.getText().toString()).apply();

                // Record of the download: mime_type is the extension without dots, is_downloaded
                // starts at 0, and file_uri holds the folder rather than the full file path.
                ContentValues values = new ContentValues();
                values.put("download_url", URL);

                values.put("file_name", etFileName.getText().toString());
                values.put("mime_type", format.replace(".", ""));
                values.put("is_downloaded", 0);
                values.put("file_uri", tvDirPath.getText().toString());

                // Extension from the entered file name, or the stream's own when the name has none
                String fileName = etFileName.getText().toString();
                // "clip.mp4" gives mp4, "my.video.final" gives final, and "clip" with no dot falls
                // back to the stream format.
                int dotIndex = fileName.lastIndexOf(".");
                String extension = dotIndex >= 0 ? fileName.substring(dotIndex).replace(".", "") : format.replace(".", "");

                // The file name goes on as typed, extension included.
                BrowserApp.mInstance.startDownload(URL, tvDirPath.getText().toString(), fileName, extension, values);
            }
        });

    }

    private void showPopup(final TextView tvDirPath) {
        // One-element arrays let the anonymous listener below write a value that the method itself
        // holds.
        final String[] _path = {""};
        final boolean[] dironly = {true};
        // The chooser lists folders only, starts from an empty path and shows times as hours and
        // minutes.
        new ChooserDialog().with(GlobalDownloadDetailsActivity.this)
                .withIcon(R.mipmap.ic_folder_choose)
                .withFilter(dironly[0], false)
                .withStartFile(_path[0])
                .withDateFormat("HH:mm")
                .withResources(R.string.title_choose_folder, R.string.title_choose, R.string.dialog_cancel)
                .withChosenListener(new ChooserDialog.Result() {
                    @Override
                    public void onChoosePath(String path, File pathFile) {
                        // The chosen folder only changes the sheet; it is saved when download is
                        // pressed.
                        _path[0] = path;
                        tvDirPath.setText(_path[0]);
                    }
                })
                // to handle the back key pressed or clicked outside the dialog:
                .enableOptions(true)
                .withOnBackPressedListener(new ChooserDialog.OnBackPressedListener() {
                    @Override
                    public void onBackPressed(AlertDialog dialog) {
                        // Back closes the chooser and leaves the folder shown in the sheet
                        // unchanged.
                        dialog.dismiss();
                    }
                })
                .build()
                .show();
    }
}
