package kz.garrodor.unknownsolitaire;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * Shows the rules of the game from the page shipped in the app's assets.
 */
public class HelpActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);

        WebView webView = findViewById(R.id.help_web_view);
        webView.loadUrl("file:///android_asset/help.html");
    }
}
