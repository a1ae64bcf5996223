/*
 * Shows a CV inside a WebView through the embedded Google Docs viewer and lets the user save the
 * file with the system DownloadManager. onCreate reads the "url" extra, wires the action bar,
 * loads the viewer page and registers a receiver for download-completion broadcasts. Tapping the
 * right action-bar icon runs downloadCv, which checks the file extension, the storage permission
 * (request code 12, answered in onRequestPermissionsResult) and whether the Download Manager app
 * is enabled before enqueueDownload queues the file. The icon stays disabled while a download is
 * queued and is re-enabled by the receiver. A recreated instance is sent to the splash screen
 * instead of being rebuilt.
 */
package pk.meltatec.employer;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

public class ShowCVActivity extends Activity {
    /**
     * Set from the "url" extra in onCreate; downloadCv downloads from Navigator.cvUrl, not from
     * this field.
     */
    String cvUrl;
    private SlidingMenu slidingMenu;
    private String viewerUrl;
    private ProgressBar progressBar;
    private WebView webView;
    /**
     * Holds the same ab_right_icon view as actionButton, both assigned in setupActionBar; its
     * enabled state is switched off by enqueueDownload and back on by downloadReceiver.
     */
    private ImageButton downloadButton;
    private ImageButton actionButton;
    /**
     * Obtained in onCreate; enqueueDownload depends on it, so downloads can only start after
     * onCreate has taken its normal path.
     */
    DownloadManager downloadManager;
    long downloadId;

    /**
     * Registered in onCreate for ACTION_DOWNLOAD_COMPLETE; it re-enables the icon on any
     * completion broadcast without comparing the broadcast's id with downloadId.
     */
    BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            downloadButton.setEnabled(true);
        }
    };

    /**
     * Shown when isDownloadManagerEnabled reports false; the positive button opens the system
     * details page for the Downloads provider so the user can turn it back on, and the download is
     * not retried afterwards.
     */
    private void showDownloadManagerDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(ShowCVActivity.this);
        builder.setMessage(getString(R.string.enable_download_manager_msg));

        builder.setPositiveButton((getString(R.string.yes_enable_it)), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                    intent.setData(Uri.parse("package:" + "com.android.providers.downloads"));
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    /* if we can't find the specific com.android.providers.downloads app's settings page,
                     * we open the list of all application settings instead
                     */
                    Intent intent = new Intent("android.settings.MANAGE_APPLICATIONS_SETTINGS");
                    startActivity(intent);
                }
            }
        });

        builder.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.show();
    }

    /*
     * check whether Download Manager is enabled
     */
    private boolean isDownloadManagerEnabled() {
        int result = getPackageManager().getApplicationEnabledSetting("com.android.providers.downloads");

        // Each of the three disabled states counts as off; the default and enabled states fall
        // through to true.
        switch (result) {
            case PackageManager.COMPONENT_ENABLED_STATE_DISABLED:
                return false;
            case PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER:
                return false;
            case PackageManager.COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED:
                return false;
        }
        return true;
    }

    /**
     * Called from onCreate only for the "mihnati" brand and only after setupActionBar, since
     * actionButton is assigned there and would still be null before it.
     */
    @SuppressLint("NewApi")
    private void applyActionBarColors() {
        findViewById(R.id.actionBar).setBackgroundDrawable(getResources().getDrawable(
                R.color.blue));
        actionButton.setBackgroundDrawable(
                getResources().getDrawable(R.color.orange));
    }

    private void setupActionBar() {

        ImageButton rightIcon;
        ImageButton leftIcon = (ImageButton) findViewById(R.id.ab_left_icon);
        rightIcon = (ImageButton) findViewById(R.id.ab_right_icon);
        rightIcon.setVisibility(View.VISIBLE);
        actionButton = rightIcon;
        TextView heading = (TextView) findViewById(R.id.ab_heading);
        Navigator.tintIconForTheme(rightIcon);

        // An Arabic UI gets its own heading string; any other value, including the default empty
        // string, uses review_cv_heading.
        if (Navigator.appPrefs.getString("lang", "").equals("ar"))
            heading.setText(getResources().getString(
                    R.string.review_cv_heading_mihnati_ar));
        else
            heading.setText(getResources().getString(
                    R.string.review_cv_heading));


        leftIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


        // Looks up the same right icon again, so this view shows the download image and its click
        // listener below runs downloadCv.
        downloadButton = (ImageButton) findViewById(R.id.ab_right_icon);
        downloadButton.setImageResource(R.drawable.cv_downlaod);
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                downloadCv();

            }
        });
        // Common code for Sliding menu
        slidingMenu = new SlidingMenu(this);
        // The menu is attached to the window, but sliding is turned off at the end, so it cannot
        // be opened by touch on this screen.
        slidingMenu.setMode(SlidingMenu.LEFT);
        slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
        slidingMenu.setShadowWidthRes(R.dimen.shadow_width);
        slidingMenu.setShadowDrawable(R.drawable.shadow);
        slidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        slidingMenu.setFadeDegree(0.35f);
        slidingMenu.attachToActivity(this, SlidingMenu.SLIDING_WINDOW);
        slidingMenu.setSlidingEnabled(false);

    }

    /**
     * Only doc, docx and pdf files are downloaded, compared case-insensitively, so an extension of
     * "PDF" passes; a null or other extension shows an error toast instead.
     */
    protected void downloadCv() {

        String cvExtesion = Navigator.getFileExtension(Navigator
                .cvUrl);
        if (cvExtesion != null && (cvExtesion.equalsIgnoreCase("doc")
                || cvExtesion.equalsIgnoreCase("docx")
                || cvExtesion.equalsIgnoreCase("pdf"))) {
            // Request code 12 ties this request to onRequestPermissionsResult, which calls
            // downloadCv again on a grant and so repeats the extension check.
            if (ContextCompat.checkSelfPermission(ShowCVActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(ShowCVActivity.this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        12);
            } else {
                if (!isDownloadManagerEnabled()) {
                    showDownloadManagerDialog();
                } else {
                    // A duration of 1 is Toast.LENGTH_LONG.
                    Toast.makeText(getApplicationContext(), "Downloading...", 1)
                            .show();
                    // The file is named from the CV id and extension, e.g. id 123 and extension
                    // pdf give "123.pdf", used as both title and file name.
                    String req_url = Navigator
                            .urlEncode(Navigator.cvUrl);
                    enqueueDownload(req_url, Navigator.applicantDetails.getCvId()
                                    + "." + cvExtesion,
                            Navigator.applicantDetails.getCvId() + "."
                                    + cvExtesion, true);
                }

            }

        } else {
            Toast.makeText(getApplicationContext(),
                    "Sorry, Unable to download this CV", 1).show();
        }

    }

    /**
     * Unsafe file name characters become underscores, so "CV 12.pdf" becomes "CV_12.pdf", and a
     * name that is empty falls back to "cv"; fileTitle keeps the unsanitized text.
     */
    public void enqueueDownload(String cvUrl, String fileTitle,
                                String filename, boolean show) {

        filename = filename.replaceAll("[^a-zA-Z0-9.-]", "_");
        if (filename.equals("")) {
            filename = "cv";
        }
        // Spaces left in the URL are escaped as %20 before parsing; other characters pass through
        // unchanged.
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(cvUrl.replace(" ", "%20")));
        request.setTitle(fileTitle);

        // On Honeycomb and later the file is offered to the media scanner and a notification stays
        // visible after completion.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            request.allowScanningByMediaScanner();
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        }

        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS,
                filename);
        // The entry is hidden from the Downloads app, so the notification is the user's main sign
        // of the finished file.
        request.setVisibleInDownloadsUi(false);
        // The icon stays disabled until downloadReceiver gets a completion broadcast.
        downloadId = downloadManager.enqueue(request);
        downloadButton.setEnabled(false);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A non-null bundle means the activity is being recreated; it defers to the splash screen
        // and finishes without inflating views or registering the receiver.
        if (savedInstanceState != null) {
            Navigator.openSplash(ShowCVActivity.this);
            finish();
        } else {
            setContentView(R.layout.activity_show_cv);
            setupActionBar();
            progressBar = (ProgressBar) findViewById(R.id.progress);
            cvUrl = getIntent().getStringExtra("url");
            // The url extra is encoded and appended to the embedded Google Docs viewer address, which
            // renders the CV inside the WebView.
            viewerUrl = "https://docs.google.com/gview?embedded=true&url=" + Uri.encode(getIntent().getStringExtra("url"));
            webView = (WebView) findViewById(R.id.fullscreen_content);
            webView.setWebViewClient(new InPlaceWebViewClient());
            webView.getSettings().setJavaScriptEnabled(true);
            webView.loadUrl(viewerUrl);
            // Replaces the in-place client set above; from here on only onPageFinished is
            // overridden, which hides the progress bar and reveals the WebView once the viewer
            // page has loaded.
            webView.setWebViewClient(new WebViewClient() {
                public void onPageFinished(WebView view, String url) {
                    progressBar.setVisibility(View.GONE);
                    webView.setVisibility(View.VISIBLE);
                }
            });
            downloadManager = (DownloadManager)
                    getSystemService(Context.DOWNLOAD_SERVICE);
            registerReceiver(downloadReceiver, new IntentFilter(
                    DownloadManager.ACTION_DOWNLOAD_COMPLETE));

            if (Navigator.getBrand(this).equals("mihnati"))
                applyActionBarColors();

        }
    }

    // Loads every clicked link inside the same WebView.
    private class InPlaceWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String urlNewString) {
            view.loadUrl(urlNewString);
            return true;
        }
    }

    @Override
    protected void onDestroy() {
        // On the recreated path the receiver was never registered, so unregisterReceiver throws
        // IllegalArgumentException, which the catch absorbs.
        if (downloadReceiver != null) {
            try {
                unregisterReceiver(downloadReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // Only code 12 is handled here; an empty result array, as when the request is
            // interrupted, counts as a denial.
            case 12:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    downloadCv();
                } else {
                    Toast.makeText(this,
                            getString(R.string.rc_storage_permission_denied), Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions,
                        grantResults);
                break;
        }

    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Adds a marker to the saved state; onCreate treats any restored bundle as a restart.
        savedInstanceState.putBoolean("Boolean", true);
    }
}
