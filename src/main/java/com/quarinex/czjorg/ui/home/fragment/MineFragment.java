/*
 * Shows the logged-in account's organisation name, user name, weixin value, icon and app version,
 * and sets up rows that open the QR code, feedback and password pages, copy the weixin value, dial
 * a support number, log out after confirmation, or check for an update. initView binds the views
 * and listeners, and initData fills them from AccountManager or sends the user to login. An update
 * check goes through a lazily created MessageApi. Its response string is saved in SharedPrefs and
 * then compared by version code, and onDestroy cancels any pending request. The status bar is made
 * transparent on setup and opaque again in onPageHidden.
 */
package com.quarinex.czjorg.ui.home.fragment;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import account.AccountManager;
import account.UserInfo;
import app.network.EmptyCallback;
import updateinfo.AppUpdateInfo;
import updateinfo.UpdateResponse;
import app.util2.AppUtils;
import app.util2.ImageLoaderUtil;
import app.util2.PhoneDialer;
import app.util2.SharedPrefs;
import util.StatusBarUtil;
import app.util2.ToastUtil;

import com.quarinex.czjorg.update.UpdateChecker;
import com.alibaba.fastjson.JSON;
import com.quarinex.czjorg.R;
import com.quarinex.czjorg.base.common.BaseFragment;
import com.quarinex.czjorg.base.common.MessageApi;
import com.quarinex.czjorg.ui.dialog.SPConfirmDialog;
import com.quarinex.czjorg.ui.home.activity.FeedBackActivity;
import com.quarinex.czjorg.ui.home.activity.ModifyPsdActivity;
import com.quarinex.czjorg.ui.home.activity.QrCodeActivity;
import com.quarinex.czjorg.ui.login.activity.LoginActivity;
import com.quarinex.czjorg.widget.TitleBarLayout;
import com.quarinex.framework.exception.KidException;

/**
 * @name：MineFragment
 * @description: 我的
 */
public class MineFragment extends BaseFragment {

	private View qrLayout;
	private TextView title;
	private TextView name;
	private TextView weixin;
	private TextView version;
	/**
	 * Created on the first update check and reused by later ones. onDestroy cancels it and sets it
	 * back to null.
	 */
	private MessageApi updateChecker;
	private ImageView icon;
	private TitleBarLayout titleBar;

	@Override
	public int getLayoutId() {
		return R.layout.layout_mine;
	}

	@Override
	public void initView(Bundle savedInstanceState) {
		titleBar = findView(R.id.title_bar);
		titleBar.setTitle(getActivity(), R.string.mine);
		titleBar.setLeftVisible(false);

		icon = findView(R.id.icon);

		title = findView(R.id.title);
		name = findView(R.id.name);
		weixin = findView(R.id.weixin);
		version = findView(R.id.version);
		// The label is the installed version name with a "V" in front.
		version.setText("V" + AppUtils.getVersionName(context));
		qrLayout = findView(R.id.qrlayout);
		qrLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				openPage(QrCodeActivity.class);
			}
		});

		findView(R.id.feedback).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				openPage(FeedBackActivity.class);
			}
		});

		findView(R.id.modify_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				openPage(ModifyPsdActivity.class);
			}
		});

		findView(R.id.logout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Only the yes button runs logout. The no button passes a null listener, so it
				// just closes the dialog.
				SPConfirmDialog.createWithMessageResButtons(R.string.quit_prompt, R.string.yes, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						logout();
					}
				}, R.string.no, null).show(getFragmentManager(), null);
			}
		});

		findView(R.id.weixin_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The copied text is read from the account at click time, not from the weixin
				// TextView, so the two can differ if the account changes after initData.
				ClipboardManager cm = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
				// 创建普通字符型ClipData
				ClipData mClipData = ClipData.newPlainText("exampleapp", AccountManager.getInstance().getAccount().getWeixin());
				// 将ClipData内容放到系统剪贴板里。
				cm.setPrimaryClip(mClipData);
				ToastUtil.showToast("微信号已复制, 请打开微信添加小加老师");
			}
		});
		findView(R.id.phone_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PhoneDialer.call(context, "4000000000转2");
			}
		});
		findView(R.id.update).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				checkUpdate();
			}
		});
		// Alpha 0 makes the status bar transparent over the title bar, and onPageHidden sets it
		// back to 255.
		StatusBarUtil.setStatusBarAlpha((Activity) context, 0, titleBar);
	}

	@Override
	public void initData() {

		// When no one is logged in, the labels keep their layout defaults and gotoLogin is called
		// with the host id and -1.
		if (AccountManager.getInstance().isLogin()) {

			UserInfo account = AccountManager.getInstance().getAccount();
			title.setText(account.getOrg_name());
			name.setText(account.getUsername());
			weixin.setText(account.getWeixin());
			ImageLoaderUtil.displayImage(icon, account.getOrg_icon(), ImageLoaderUtil.DEFAULT_OPTIONS);

		} else {
			gotoLogin(getHostId(), -1);
		}
	}

	@Override
	public void onPageHidden() {
		StatusBarUtil.setStatusBarAlpha((Activity) context, 255, titleBar);
	}

	private void checkUpdate() {
		if (updateChecker == null) {
			updateChecker = new MessageApi();
		}
		// onStart shows the loading dialog, and both onSuccess and onFailure hide it, so no path
		// leaves it open.
		updateChecker.getVersionInfo(new EmptyCallback<String>() {
			@Override
			public void onStart() {
				showLoadingDialog();
			}

			@Override
			public void onSuccess(String result) {
				hideLoadingDialog();
				// An empty response saves nothing and shows no message.
				if (!TextUtils.isEmpty(result)) {
					// The raw JSON is stored before parsing, so it is kept even if parsing fails
					// afterwards.
					SharedPrefs.setUpdateInfo(result);
					parseUpdateInfo(result);
				}
			}

			@Override
			public void onFailure(KidException ex) {
				hideLoadingDialog();
			}
		});
	}

	private void parseUpdateInfo(String result) {
		try {
			// Any parse error or null step in the data-to-androidupdateinfo chain ends in the
			// catch with no message. If the installed versionCode is 12 and the remote one is 13,
			// UpdateChecker runs; if the remote one is 12, the latest-version toast shows.
			AppUpdateInfo info = JSON.parseObject(result, UpdateResponse.class).getData().getAndroidupdateinfo();
			if (AppUtils.getVersionCode(context) < info.getVersioncode()) {
				UpdateChecker.checkUpdate(getActivity());
			} else {
				ToastUtil.showToast(R.string.is_latest_version);
			}
		} catch (Exception e) {
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancelling here keeps a late callback from touching the loading dialog after the
		// fragment is gone.
		if (updateChecker != null) {
			updateChecker.cancel();
			updateChecker = null;
		}
	}

	private void logout() {
		// The account is cleared before LoginActivity starts, and finishing the host activity
		// keeps this screen off the back stack.
		AccountManager.getInstance().logout();
		startActivity(new Intent(context, LoginActivity.class));
		getActivity().finish();
	}

}
