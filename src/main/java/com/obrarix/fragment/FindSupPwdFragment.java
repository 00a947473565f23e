/*
 * Lets the user scan a device QR code and shows the result of a super-password request for that
 * device. The scan button starts a QR-only scan once camera access is granted, and asks for the
 * permission first if needed. dealScanResult decrypts the scanned text, parses it as JSON into
 * DevQRCodeInfo and passes its fields to ClientCore.getDeviceSuperPasswordInfo. The reply handler
 * writes a failure message, the password, or an email or SMS notice into resultText. The loading
 * dialog is shown before the request and dismissed either on the reply or in the catch.
 */
package com.obrarix.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.Player.Core.Utils.LogUtil;
import com.Player.web.response.ResponseDeviceSuperPasswordInfo;
import com.Player.web.websocket.ClientCore;
import com.Player.web.websocket.QrcodeEncUtil;
import com.google.zxing.integration.android.IntentIntegrator;
import com.slidingmenu.lib.SlidingMenu;
import com.umeye.Wixmeye.R;
import com.obrarix.AppMain;
import com.obrarix.CustomCaptureActivity;
import com.obrarix.entity.Show;
import com.obrarix.entity.json.DevQRCodeInfo;
import com.obrarix.ui.component.LoadingDialog;
import com.app.utils.ClientManager;
import com.app.utils.DeviceUtils;

import io.reactivex.functions.Consumer;
import lib.rx.permissions.PermissionRequester;

public class FindSupPwdFragment extends Fragment implements
		View.OnClickListener {
	
	// 相机权限状态：1 已授权，0 需要申请，其他值为已拒绝
	private static int cameraPermissionState = -100;

	private Activity activity;
	// 顶层view
	private View rootView;
	// 菜单
	private SlidingMenu slidingMenu;

	public AppMain app;

	private TextView resultText;
	
	LoadingDialog loadingDialog;

	public SlidingMenu getSlidingMenu() {
		return slidingMenu;
	}

	public void setSlidingMenu(SlidingMenu slidingMenu) {
		this.slidingMenu = slidingMenu;
	}

	public FindSupPwdFragment() {
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.menu_btn: // 菜单按钮
			if (slidingMenu != null) {
				slidingMenu.toggle();
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// activity and app are read before super.onCreate. The cast throws if the application
		// object is not an AppMain.
		activity = getActivity();
		app = (AppMain) activity.getApplicationContext();
		loadingDialog = new LoadingDialog(getActivity());
		super.onCreate(savedInstanceState);
		cameraPermissionState = DeviceUtils.getPermissionState(getActivity(), Manifest.permission.CAMERA);
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is kept across onCreateView calls so resultText keeps its text. It is
		// detached from any old parent first because a view that still has a parent cannot be
		// added again.
		if (rootView == null) {
			initView(inflater, container);
		}
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}

		return rootView;
	}

	private void initView(LayoutInflater inflater, ViewGroup container) {
		rootView = inflater.inflate(R.layout.fragment_find_sup_pwd, container,
				false);

		// 设置顶部样式
		if (slidingMenu != null) {
			// setSlidingMenu must be called before the view is created, or the menu button stays
			// hidden.
			rootView.findViewById(R.id.menu_btn).setOnClickListener(this);
		} else {
			rootView.findViewById(R.id.menu_btn).setVisibility(View.GONE);
		}
		resultText = (TextView) rootView.findViewById(R.id.tv_result);
		rootView.findViewById(R.id.bt_find_sup_pwd).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (cameraPermissionState == 1) {
					new IntentIntegrator(getActivity()).setCaptureActivity(CustomCaptureActivity.class) // 设置自定义的扫码activity
							.setDesiredBarcodeFormats(IntentIntegrator.QR_CODE).setPrompt("") // 扫码时提示文字，为空不显示
							.setCameraId(0) // 前置或者后置摄像头
							.setBeepEnabled(true).setBarcodeImageEnabled(true).initiateScan();
				} else if(cameraPermissionState == 0){
					PermissionRequester permissionRequester = new PermissionRequester(getActivity());
					permissionRequester.request(Manifest.permission.CAMERA)
					.subscribe(new Consumer<Boolean>() {
						@Override
						public void accept(Boolean aBoolean) throws Exception {

							// On refusal the state stays 0, so the next tap asks again.
							if(aBoolean) {
								Show.toast(getActivity(),
										getResources().getString(R.string.permission_camera_note_2));
								cameraPermissionState = 1;
								new IntentIntegrator(getActivity()).setCaptureActivity(CustomCaptureActivity.class) // 设置自定义的扫码activity
										.setDesiredBarcodeFormats(IntentIntegrator.QR_CODE).setPrompt("") // 扫码时提示文字，为空不显示
										.setCameraId(0) // 前置或者后置摄像头
										.setBeepEnabled(true).setBarcodeImageEnabled(true).initiateScan();
							}else {
								Show.toast(getActivity(),
										getResources().getString(R.string.permission_camera_note_3));
							}
						}
					});
				}
				else {
					Show.toast(getActivity(),
							getResources().getString(R.string.permission_camera_note_1));
				}

			}
		});
	}

	@SuppressLint("HandlerLeak")
	public void dealScanResult(String result) {
		// The dialog is shown before any parsing, so both the reply handler and the catch must
		// dismiss it.
		loadingDialog.show();
		try {
			LogUtil.LOGE("dealScanResult result: " + result);
			// Any failure here goes to the catch, including a null info or a null mac after
			// parsing.
			String decryptResult = QrcodeEncUtil.decrypt(result);
			LogUtil.LOGE("dealScanResult decryptResult: " + decryptResult);
			final DevQRCodeInfo info = ClientManager.getGson().fromJson(decryptResult, DevQRCodeInfo.class);
			String uid = info.getMac().replaceAll("-", "");
			uid = uid.replaceAll(":", "");
			// new Handler() binds to the calling thread's Looper, so the reply runs on that
			// thread; updating resultText there needs it to be the UI thread.
			ClientCore.getInstance().getDeviceSuperPasswordInfo(info.getType(), info.getMac(), info.getTime(),
					info.getEmail(), info.getArea(), info.getPhone(), new Handler() {

						@Override
						public void handleMessage(Message msg) {
							super.handleMessage(msg);
							loadingDialog.dismiss();
							ResponseDeviceSuperPasswordInfo responseInfo = (ResponseDeviceSuperPasswordInfo) msg.obj;
							// A reply fails when it, its h or its b is missing, or when h.e is not
							// 200.
							if (responseInfo == null || responseInfo.h == null
									|| responseInfo.h.e != 200 || responseInfo.b == null) {
								resultText.setText(R.string.get_pwd_send_failed);
								return;
							}
							// Type 0 shows the returned password, and types 1 and 2 show a notice
							// string; any other type leaves the text as it was.
							if (info.getType() == 0) {
								// 显示超级密码
								resultText.setText(responseInfo.b.super_password);
								return;
							}
							if (info.getType() == 1) {
								// 发送邮件
								resultText.setText(R.string.sup_pwd_send_email);
								return;
							}
							if (info.getType() == 2) {
								// 发送短信
								resultText.setText(R.string.sup_pwd_send_message);
							}
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
			resultText.setText(R.string.qr_code_parsing_error);
			loadingDialog.dismiss();
		}

	}

}
