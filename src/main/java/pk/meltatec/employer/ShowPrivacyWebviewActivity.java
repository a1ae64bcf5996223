/*
 * Shows the page named by the "url" intent extra in a full-screen WebView with JavaScript enabled,
 * keeping a progress bar up until the page finishes loading. onCreate inflates the layout, sets up
 * the action bar and a sliding menu the user cannot swipe open, then starts the load. applyTheme
 * recolours the bar for the "mihnati" brand and depends on rightIcon, which setupActionBar assigns
 * first. onSaveInstanceState always writes a flag, so a recreated instance gets a non-null bundle
 * and goes to the splash screen instead of rebuilding.
 */
package pk.meltatec.employer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

public class ShowPrivacyWebviewActivity extends Activity {
    private SlidingMenu slidingMenu;
    private WebView webView;
    private ProgressBar progressBar;
    private ImageButton rightIcon;
    private ImageButton downloadButton;

    String pageUrl;
    private String url;

    @SuppressLint("NewApi")
    private void applyTheme() {
        findViewById(R.id.actionBar).setBackgroundDrawable(this.getResources().getDrawable(R.color.blue));
        // Uses rightIcon, so applyTheme must run after setupActionBar has looked it up, or this
        // line throws a NullPointerException.
        rightIcon.setBackgroundDrawable(this.getResources().getDrawable(R.color.yellow));
    }

    private void setupActionBar() {

        ImageButton backButton = (ImageButton) findViewById(R.id.ab_left_icon);
        rightIcon = (ImageButton) findViewById(R.id.ab_right_icon);
        // The right icon is hidden, so the download image set on it below is not visible.
        rightIcon.setVisibility(View.INVISIBLE);
        TextView headingTextView = (TextView) findViewById(R.id.ab_heading);
        Navigator.tintIconForTheme(rightIcon);
        headingTextView.setText(getResources().getString(R.string.privacy_policy_heading));
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShowPrivacyWebviewActivity.this.onBackPressed();
            }
        });
        // Same view id as rightIcon, so both fields point to one button.
        downloadButton = (ImageButton) findViewById(R.id.ab_right_icon);
        downloadButton.setImageResource(R.drawable.cv_downlaod);
        rightIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });


        slidingMenu = new SlidingMenu(this);
        slidingMenu.setMode(SlidingMenu.LEFT);
        slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
        slidingMenu.setShadowWidthRes(R.dimen.shadow_width);
        slidingMenu.setShadowDrawable(R.drawable.shadow);
        slidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        slidingMenu.setFadeDegree(0.35f);
        slidingMenu.attachToActivity(this, SlidingMenu.SLIDING_WINDOW);

        // The menu is attached to the window but sliding is off, so the user cannot drag it open.
        slidingMenu.setSlidingEnabled(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any restore from saved state goes to the splash screen. Because onSaveInstanceState
        // always stores a flag, this branch is taken on every recreation, such as after a
        // configuration change.
        if (savedInstanceState != null) {
            Navigator.openSplash(this);
            finish();
        } else {
            setContentView(R.layout.activity_show_cv);
            setupActionBar();
            progressBar = (ProgressBar) findViewById(R.id.progress);
            Intent intent = getIntent();
            pageUrl = getIntent().getStringExtra("url");
            url = intent.getStringExtra("url");

            webView = (WebView) findViewById(R.id.fullscreen_content);
            webView
                    .setWebViewClient(new PrivacyWebViewClient());
            WebSettings webSettings = webView.getSettings();
            webSettings.setJavaScriptEnabled(true);

            // The onPageFinished of the client set next hides the progress bar and shows the
            // WebView once the page load completes.
            webView.loadUrl(url);
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    progressBar.setVisibility(View.GONE);
                    webView.setVisibility(View.VISIBLE);
                }
            });

            String brand = Navigator.getBrand(this);
            if ( brand.equals("mihnati") )
                this.applyTheme();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Always call the superclass so it can save the view hierarchy state
        super.onSaveInstanceState(savedInstanceState);

        // Makes sure the bundle is non-null on recreation, which is what onCreate checks before
        // redirecting to the splash screen.
        savedInstanceState.putBoolean("Boolean", true);
    }

    /**
     * Loads each clicked link inside the same WebView and returns true, so the system does not
     * hand the URL to another app.
     */
    private class PrivacyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }
    }
}
