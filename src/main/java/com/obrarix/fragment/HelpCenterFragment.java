/*
 * Shows a help page in a WebView inside a fragment that can toggle a sliding menu. onCreateView
 * reuses one inflated root view but applies the WebView settings and loads the page again on every
 * call. webViewClient drives the progress bar from page start, finish and error, and a key
 * listener uses Back to step through WebView history before letting the key pass.
 */
package com.obrarix.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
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

public class HelpCenterFragment extends Fragment implements View.OnClickListener{
	WebView webView;
	ProgressBar progressBar;
	
	LoadingDialog loadingDialog;
	private Activity activity;
	// 顶层view
	private View rootView;
	//菜单
	private SlidingMenu slidingMenu;

	public SlidingMenu getSlidingMenu() {
		return slidingMenu;
	}

	public void setSlidingMenu(SlidingMenu slidingMenu) {
		this.slidingMenu = slidingMenu;
	}
	
	public HelpCenterFragment() {
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.menu_btn:		//菜单按钮
				if(slidingMenu != null){
					slidingMenu.toggle();
				}
				break;
	
			default:
				break;
		}
	}
	
	public AppMain app;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		activity = getActivity();
		app = (AppMain) activity.getApplicationContext();
		loadingDialog = new LoadingDialog(getActivity());
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (rootView == null) {
			initView(inflater, container);
		}
		// The kept root view is detached from its old parent, because a view that has a parent
		// cannot be returned for a new container.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		// This runs on every view creation, not only the first, so each return to this fragment
		// reloads the page and the WebView starts a new history.
		initWebView();
		return rootView;
	}

	private void initView(LayoutInflater inflater, ViewGroup container) {
		rootView = inflater.inflate(R.layout.fg_help_center, container, false);
		
		//设置顶部样式
		if(slidingMenu != null){
			rootView.findViewById(R.id.menu_btn).setOnClickListener(this);
		} else {
			rootView.findViewById(R.id.menu_btn).setVisibility(View.GONE);
		}
		rootView.findViewById(R.id.menu_btn).setOnClickListener(this);
		progressBar = (ProgressBar) rootView.findViewById(R.id.pro_pb);
		webView = (WebView) rootView.findViewById(R.id.web_protocol);
		webView.setWebViewClient(webViewClient);
	}
	

	/**
	 * Created with the fragment, so it exists before initView attaches it. Both finish and error
	 * hide the progress bar, and an error also shows a toast.
	 */
	WebViewClient webViewClient = new WebViewClient() {

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			progressBar.setVisibility(View.GONE);
		};

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			progressBar.setVisibility(View.VISIBLE);
		};

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			progressBar.setVisibility(View.GONE);
			Show.toast(getContext(), getResources().getString(R.string.webview_load_error));
		}

	};

	@SuppressLint("SetJavaScriptEnabled")
	void initWebView() {
		// WebView reads the initial scale as a percentage. The wide viewport with overview mode
		// fits the page width, and zoom uses the built-in controls.
		webView.setInitialScale(200);
		WebSettings webSettings = webView.getSettings(); 
		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setSupportZoom(true);
		webView.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {

				// Only the key-down of Back is consumed, and only while there is history. On the
				// first page it returns false, so the host handles Back as usual.
				if (event.getAction() == KeyEvent.ACTION_DOWN
						&& keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
					webView.goBack();
					return true;

				}
				return false;
			}
		});
		webView.loadUrl("");
    }
}
