/*
 * Runs the phone-and-password login screen. initView2 binds the views and their listeners, and
 * initData pre-fills the last used phone number, creates the LoginPresenter and sizes the header
 * image. Text watchers keep two flags, phoneFilled and passwordFilled, and the confirm button is
 * enabled only when both are set. On a successful login, doLogin replaces the stored account,
 * posts a LoginEvent, opens HomeActivity and finishes this screen. Touching or focusing either
 * input scrolls the form up so it stays above the soft keyboard.
 */
package com.quarinex.czjorg.ui.login.activity;

import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import account.AccountManager;
import account.UserInfo;

import api.AppInternal;

import login.LoginPresenter;

import app.util2.KeyboardUtil;
import app.util2.PhoneDialer;
import app.util2.ScreenUtil;
import app.util2.SharedPrefs;
import app.util2.ToastUtil;
import app.util2.ActivityStack;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.quarinex.component.eventbus.EventBusHelper;
import com.quarinex.component.eventbus.LoginEvent;
import com.quarinex.component.router.InviteParams;
import com.quarinex.czjorg.R;
import com.quarinex.czjorg.base.common.BaseActivity;
import com.quarinex.czjorg.base.common.DataResponse;
import com.quarinex.czjorg.base.common.SimpleRequestCallback;
import com.quarinex.czjorg.ui.home.activity.HomeActivity;
import com.quarinex.framework.exception.KidException;

import java.util.Set;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

	private NestedScrollView scrollView;

	private ImageView topImage;
	private EditText phoneInput;
	private EditText passwordInput;
	private TextView confirmText;

	private ImageView phoneClearImage;
	private CheckBox passwordEyeBox;

	private LoginPresenter loginPresenter;
	/**
	 * Each flag is true when its field is non-empty; updateConfirmEnabled reads both, and the text
	 * watchers refresh them on every edit.
	 */
	private boolean phoneFilled = false;
	private boolean passwordFilled = false;

	@Override
	public int getLayoutId() {
		return R.layout.layout_login;
	}


	@Override
	public void initView2(Bundle savedInstanceState) {
		scrollView = (NestedScrollView) findViewById(R.id.scrollview);
		topImage = (ImageView) findViewById(R.id.top_img);
		phoneInput = (EditText) findViewById(R.id.et_login_phone);
		passwordInput = (EditText) findViewById(R.id.et_login_psd);
		confirmText = (TextView) findViewById(R.id.tv_login_confirm);
		phoneClearImage = (ImageView) findViewById(R.id.iv_login_phone_clean);
		passwordEyeBox = (CheckBox) findViewById(R.id.cb_password_eye);
		bindListeners();
	}


	@Override
	public void initData() {
		// The phone number saved under "user_name" after the last successful login is restored
		// here, and the clear icon is shown only when there is text for it to clear.
		String accountPhone = SharedPrefs.getString("user_name", "");
		if (TextUtils.isEmpty(accountPhone)) {
			phoneFilled = false;
			phoneClearImage.setImageResource(R.drawable.transparent);
		} else {
			phoneFilled = true;
			phoneInput.setText(accountPhone);
			phoneClearImage.setImageResource(R.drawable.icon_delete_cross);
		}

		loginPresenter = new LoginPresenter();

		// The header image spans the screen width and takes 72% of it as height. For example, a
		// width of 1080 gives 777.6, which the int cast truncates to 777.
		topImage.getLayoutParams().width = ScreenUtil.getScreenWidth();
		topImage.getLayoutParams().height = (int) (ScreenUtil.getScreenWidth() * 0.72);
		// The stored alias flag is reset and JPush setAlias is called with an empty alias; the
		// callback ignores the result.
		SharedPrefs.putBoolean("set_alias_status", false);
		JPushInterface.setAlias(context, "", new TagAliasCallback() {
			@Override
			public void gotResult(int code, String alias, Set<String> tags) {
			}
		});
		// The ActivityStack singleton is cleared when the login screen starts.
		ActivityStack.getInstance().clear();

	}

	private void bindListeners() {
		confirmText.setOnClickListener(this);
		phoneClearImage.setOnClickListener(this);
		phoneInput.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				scrollToInput(scrollView);
				// Returning false leaves the touch unconsumed, so the EditText still gets focus
				// and cursor placement.
				return false;
			}
		});
		passwordInput.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				scrollToInput(scrollView);
				return false;
			}
		});
		phoneInput.setOnFocusChangeListener(new FocusListener());
		passwordInput.setOnFocusChangeListener(new FocusListener());
		phoneInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The full field text is read instead of the changed span, so the flags follow the
				// whole field. That includes programmatic changes such as setText(null) from the
				// clear icon.
				String phone = phoneInput.getText().toString();
				if (TextUtils.isEmpty(phone)) {
					phoneFilled = false;
					phoneClearImage.setImageResource(R.drawable.transparent);
				} else {
					phoneFilled = true;
					phoneClearImage.setImageResource(R.drawable.icon_delete_cross);
				}
				// Every edit re-evaluates the confirm button, so deleting the last character
				// disables it at once.
				updateConfirmEnabled();
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		passwordInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String pwd = passwordInput.getText().toString();
				if (TextUtils.isEmpty(pwd)) {
					passwordFilled = false;
				} else {
					// Only emptiness is checked: any non-empty password enables the button, with
					// no length rule here.
					passwordFilled = true;
				}
				updateConfirmEnabled();
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		passwordEyeBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
				// A checked box shows the password in plain text, and an unchecked box masks it.
				passwordInput.setTransformationMethod(isChecked ? HideReturnsTransformationMethod.getInstance() : PasswordTransformationMethod.getInstance());
				// The cursor is moved to the end of the text after the transformation method is
				// swapped, so typing continues where the user left off.
				passwordInput.setSelection(passwordInput.getText().length());
			}
		});

		findViewById(R.id.phone_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The whole phone_layout area opens the dialer with a fixed number string through
				// PhoneDialer.
				PhoneDialer.call(context,"4000000000转2");
			}
		});
	}

	/**
	 * Both flags must be true; any empty field leaves the confirm button disabled.
	 */
	private void updateConfirmEnabled() {
		if (passwordFilled && phoneFilled) {
			confirmText.setEnabled(true);
		} else {
			confirmText.setEnabled(false);
		}
	}


	@Override
	public void onClick(View v) {
		if (v == confirmText) {
			doLogin();
		} else if (v == phoneClearImage) {
			// 清除用户名
			phoneInput.setText(null);
			// The password is cleared along with the phone number, so both watchers fire and the
			// confirm button becomes disabled.
			passwordInput.setText(null);
		}
	}

	private void doLogin() {
		// The loading indicator is shown before the request, and both onSuccess and onFailure hide
		// it first.
		showLoading();
		KeyboardUtil.hide(phoneInput);
		loginPresenter.login(phoneInput.getText().toString(), passwordInput.getText().toString(), new SimpleRequestCallback<DataResponse<UserInfo>>() {

			@Override
			public void onSuccess(DataResponse<UserInfo> dataResponse) {
				hideLoading();
				if (dataResponse.isSuccess()) {
					UserInfo info = dataResponse.getData();
					// Any previous session is logged out before the new UserInfo is saved, so the
					// old account's data is never mixed with the new one.
					AccountManager.getInstance().logout();
					AccountManager.getInstance().saveAccount(info);
					// The push uid is taken from the returned user's bid.
					AppInternal.instance.getPusher().setUid(info.getBid());
					// The phone text is read when the response arrives, not when the request was
					// sent. This value pre-fills the field on the next visit through initData.
					SharedPrefs.putString("user_name", phoneInput.getText().toString());
					// The screen that asked for the login (InviteParams) reloads with the new session.
					EventBusHelper.post(new LoginEvent(getIntent().getIntExtra(InviteParams.InviteKeys.KEY_EVENTID, 0),
							getIntent().getIntExtra(InviteParams.InviteKeys.KEY_CODE, 0)));
					// HomeActivity is opened and this screen is finished, so pressing back from
					// home does not return to login.
					openPage(HomeActivity.class);
					finish();
				} else {
					// A response that arrives but reports failure shows the server's errmsg and
					// leaves the inputs as they are for a retry.
					ToastUtil.show(dataResponse.getErrmsg());
				}
			}

			@Override
			public void onFailure(KidException e) {
				hideLoading();
				// Transport or parsing failures arrive as a KidException, and its message is shown
				// as a toast.
				ToastUtil.show(e.getMessage());
			}
		});
	}


	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// The ActivityStack singleton is released after the default back handling finishes this
		// activity.
		ActivityStack.getInstance().release();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The null check covers the case where initData never created the presenter. Nulling it
		// afterwards drops the reference once it has been destroyed.
		if (loginPresenter != null) {
			loginPresenter.destroy();
			loginPresenter = null;
		}
	}

	/**
	 * 这只当前界面scrollView竖直滚动距离
	 */
	protected void scrollViewTo(final NestedScrollView scrollView, final int y) {
		// y is used as the vertical pixel offset to scroll to, applied after 100 ms.
		scrollView.postDelayed(new Runnable() {
			@Override
			public void run() {
				// smoothScrollTo animates from the current position, and NestedScrollView clamps
				// the target to its scroll range.
				scrollView.smoothScrollTo(0, y);
			}
		}, 100);
	}


	protected void scrollToInput(final NestedScrollView scrollView) {
		// SOFT_INPUT_ADJUST_RESIZE shrinks the window when the keyboard opens. The scroll then
		// runs after two 100 ms delays, about 200 ms in total, so the resized height is used.
		// Scrolling to the view's own height pushes it to its bottom end.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		scrollView.postDelayed(new Runnable() {
			@Override
			public void run() {
				scrollViewTo(scrollView, scrollView.getHeight());
			}
		}, 100);
	}

	private class FocusListener implements View.OnFocusChangeListener {

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (hasFocus) {
				// Only gaining focus triggers the scroll; losing focus does nothing.
				scrollToInput(scrollView);
			}
		}
	}
}
