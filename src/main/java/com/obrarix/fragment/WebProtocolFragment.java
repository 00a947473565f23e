/*
 * Hosts a WebView with a progress bar and an optional sliding-menu button. The view is inflated
 * once and cached, while setupWebView runs on every onCreateView, reapplying settings, the
 * back-key handler and the page load. webViewClient shows the progress bar when a page starts and
 * hides it when the page finishes or fails, showing a toast on error only while the fragment is
 * attached. The menu button toggles the sliding menu only when one was set before the view was
 * created.
 */
package com.obrarix.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import com.slidingmenu.lib.SlidingMenu;
import com.umeye.Wixmeye.R;
import com.obrarix.AppMain;
import com.obrarix.entity.Show;
import com.obrarix.ui.component.LoadingDialog;

public class WebProtocolFragment extends Fragment implements OnClickListener {

	private View rootView;
	private SlidingMenu slidingMenu;
	public AppMain app;
	private Activity activity;
	LoadingDialog loadingDialog;// 加载数据请等待

	private void initViews(LayoutInflater inflater, ViewGroup container) {
		rootView = inflater.inflate(R.layout.fg_store, container, false);
		// setSlidingMenu must be called before the view is created; otherwise the menu button is
		// hidden for the life of this cached view.
		if (slidingMenu != null) {
			rootView.findViewById(R.id.menu_btn).setOnClickListener(this);

		} else {
			rootView.findViewById(R.id.menu_btn).setVisibility(View.GONE);
		}
		rootView.findViewById(R.id.menu_btn).setOnClickListener(this);
		progressBar = (ProgressBar) rootView.findViewById(R.id.pro_pb);
		webView = (WebView) rootView.findViewById(R.id.web_protocol);
		// webViewClient is a field initializer, so it already exists here; progressBar is assigned
		// above, before any page can start loading.
		webView.setWebViewClient(webViewClient);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		activity = getActivity();
		app = (AppMain) getActivity().getApplicationContext();
		// The dialog is created in onCreate, which needs the activity to be available at that
		// point.
		loadingDialog = new LoadingDialog(getActivity());
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (rootView == null) {
			initViews(inflater, container);
		}
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		// Called on every view creation, so each return to this screen reloads the page and
		// replaces the key listener.
		setupWebView();
		return rootView;
	}

	private WebView webView;
	private ProgressBar progressBar;

	public SlidingMenu getSlidingMenu() {
		return slidingMenu;
	}

	WebViewClient webViewClient = new WebViewClient() {

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			progressBar.setVisibility(View.GONE);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			progressBar.setVisibility(View.VISIBLE);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			progressBar.setVisibility(View.GONE);
			// Uses getContext() and getResources(), so an error that arrives after the user has
			// left, the fragment detached, is not shown.
			if (!isAdded()) return;
			Show.toast(getContext(), getResources().getString(R.string.webview_load_error));
		}
	};

	@SuppressLint("SetJavaScriptEnabled")
	void setupWebView() {
		// 初始化
		webView.setInitialScale(200);
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		settings.setBuiltInZoomControls(true);
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);// 自适应屏幕
		settings.setSupportZoom(true);
		// Acts only on key-down. Back steps through the WebView history while there is one;
		// otherwise it returns false so the host handles Back. The listener receives keys only
		// while the WebView has focus.
		webView.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
						webView.goBack();
						return true;
					}
				}
				return false;
			}
		});

		webView.loadUrl("");

	}

	public void setSlidingMenu(SlidingMenu slidingMenu) {
		this.slidingMenu = slidingMenu;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.menu_btn:
			// The null check keeps the button harmless when no sliding menu was ever set.
			if (slidingMenu != null)
				slidingMenu.toggle();
			break;
		}
	}
}
