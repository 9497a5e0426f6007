/*
 * Displays one information page as an activity, despite its name. It reads the page name and HTML
 * description from the launching Intent, as set by Fragment_more. It hides the shared MainActivity
 * controls and shows the name in a header whose back image finishes the activity. The description
 * is wrapped in a black-background, white-text HTML page and rendered in a WebView.
 */
package com.zensarix.tagmrk8;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

public class Fragment_moredetails extends AppCompatActivity {
	Bundle bundelid;
	String name,desc;
	Typeface font;
	TextView txtback, txtheader;
	WebView webview;

	TextView txtHeadertitle;
	ImageView imgback;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.moredetails);
		// setStatusBarColor exists only from API 21, so older devices keep their default status
		// bar.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = getWindow();
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(Color.parseColor("#000000"));
		}
		// Assumes extras are present; launching without them makes getExtras return null and the
		// next line throws.
		bundelid = getIntent().getExtras();
		name = bundelid.getString("itemname");
		desc= bundelid.getString("itemdescription");


		MainActivity.random.setVisibility(View.GONE);

		MainActivity.play.setVisibility(View.GONE);
		MainActivity.save.setVisibility(View.GONE);
		MainActivity.scrool.setVisibility(View.GONE);


		font = Typeface.createFromAsset(getAssets(),
				Global.fontPath);
		txtheader = (TextView) findViewById(R.id.txtheader);
		 imgback=(ImageView)findViewById(R.id.imgback);
		webview =(WebView) findViewById(R.id.webview);

		txtheader.setTypeface(font);
		txtheader.setText(name);


		imgback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				finish();
			}
		});

		String text = "<!DOCTYPE html><html><head><style>a{color: white;} p{color: white !important;}body {background-color: black;}</style></head><body>";
		String pish ="</body></html>";
		// desc is concatenated unescaped, so any markup it contains renders as HTML inside the
		// styled body.
		String formatstring =text+desc+pish;

		webview.loadData(formatstring, "text/html; charset=UTF-8", null);

	}
}
