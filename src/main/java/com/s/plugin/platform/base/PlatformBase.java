/*
 * Abstract base for a platform plugin. On attach it shows an optional splash image, loads the
 * platform params and the pay URL, calls the subclass init hook, reports an init event and replays
 * cached requests. Subclasses report outcomes through the on* methods. Each outcome reaches the
 * game as an action code plus an optional string map, sent to the SIPlatformFinal module. Session
 * state (loginResult, user, role, payOrder, tokenRetried) is filled by login verification,
 * setRoleInfo and doPay, and is cleared by resetSession on logout or release. doPay expects a
 * verified user and an earlier setRoleInfo call.
 */
package com.s.plugin.platform.base;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.s.core.analytics.Analytics;
import com.s.core.callback.ModuleRegistry;
import com.s.core.common.ParamMap;
import com.s.core.common.SdkConfig;
import com.s.core.common.Logger;
import com.s.core.common.Signer;
import com.sdk.core.plugin.platform.PlatformPlugin;
import com.sdk.core.plugin.platform.SIPlatformFinal;
import com.s.core.request.RequestCache;
import com.s.core.response.ErrorResponse;
import com.s.core.response.GameInfo;
import com.s.core.response.UpdateInfo;
import com.s.plugin.platform.model.ErrorResult;
import com.s.plugin.platform.model.InitResult;
import com.s.plugin.platform.model.OrderResult;
import com.s.plugin.platform.model.ProductInfo;
import com.s.plugin.platform.model.RoleInfo;
import com.s.plugin.platform.model.UserInfo;
import com.s.plugin.platform.ui.CertificationCallback;
import com.s.plugin.platform.ui.LoginDialog;
import com.s.plugin.platform.ui.OrderDialog;
import com.s.plugin.platform.ui.PayCallback;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public abstract class PlatformBase extends PlatformPlugin implements SIPlatformFinal, CertificationCallback, PayCallback {
	
	/**
	 * Read once when the object is built; setRoleInfo throws on invalid role data when this is
	 * true, and otherwise only shows a message.
	 */
	protected final boolean debugMode = SdkConfig.getInstance().isDebug();// 调试模式
	/**
	 * 平台登录结果
	 */
	protected InitResult loginResult;
	/**
	 * Set by onLoginVerified; getUser returns null while this is null, and doPay and setRoleInfo
	 * use that as their login check.
	 */
	protected UserInfo user;
	/**
	 * Set by setRoleInfo even when its validation fails, and updated in place by the level and
	 * name hooks.
	 */
	protected RoleInfo role;
	/**
	 * Built by doPay for each payment; buildPayParams reads it.
	 */
	protected ProductInfo payOrder;
	protected JSONObject gameConfig;
	
	protected boolean initStarted;
	/**
	 * When true, onInitSuccess goes straight on to doLogin.
	 */
	protected boolean loginRequested;
	protected boolean initialized;// 标识是否已初始化成功
	protected int hoverLocation = HOVER_BUTTON_TOP_LEFT;// 悬浮按钮的显示位置，默认为1
	/**
	 * Built in attach as server URL + gameId + "/pay/" + platform key; no separator is added
	 * between the server URL and gameId.
	 */
	protected String payUrl;
	/** 是否已尝试修正过期token的标识 */
	private boolean tokenRetried;
	
	/**
	 * Shows nothing when the asset is missing. Otherwise it adds a stretched full-window ImageView
	 * and hides it 2000 ms later. new Handler() binds to the calling thread's Looper, so the
	 * caller needs one.
	 */
	private void showSplash() {
		InputStream splashIS = null;
		try {
			splashIS = getActivity().getAssets().open("SResources/splash.png");
		} catch (IOException e) {
			Logger.warn("未放置闪屏图片");
		}
		if (null != splashIS) {
			final Bitmap bitmap = BitmapFactory.decodeStream(splashIS);
			try {
				splashIS.close();
			} catch (IOException e) { }
			final ImageView splashView = new ImageView(getActivity());
			splashView.setImageBitmap(bitmap);
			getActivity().addContentView(splashView, getActivity().getWindow().getAttributes());
			splashView.setScaleType(ScaleType.FIT_XY);
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					splashView.setVisibility(View.GONE);
				}
			}, 2000);
		}
	}
	
	/**
	 * Called once from attach, after gameConfig and payUrl are set and before the init event is
	 * reported.
	 */
	protected abstract void onPlatformInit();
	
	/**
	 * Called by doAntiAddictionQuery only when the login result has antiAddiction equal to 1.
	 */
	protected abstract void onAntiAddictionQuery();
	
	@Override
	public final void onActivateCancel() {
		onExitFromPlatform();
	}
	
	/**
	 * Clears initialized, so that doLogin goes to init and not to the login call, then forwards the
	 * error as callback 2, or a null map when no error object is given.
	 */
	public final void onInitFailed(ErrorResponse errorResult) {
		initialized = false;
		notifyCallback(ACTION_INIT_FAILURE, errorResult != null ? errorResult.toMap() : null);
	}
	
	protected final void onExitFromPlatform() {
		notifyCallback(ACTION_EXIT_FROM_PLATFORM, null);// 回调
	}
	
	protected final void onExitGame() {
		notifyCallback(ACTION_EXIT_FROM_GAME, null);// 回调
	}
	
	/**
	 * The flag is set before the callback, so a listener that calls back into the plugin already
	 * sees init as done; a pending login then resumes.
	 */
	protected final void onInitSuccess() {
		initialized = true;
		notifyCallback(ACTION_INIT_SUCCESS, null);// 回调
		if (loginRequested) doLogin();
	}
	
	/**
	 * Called by onOrderCreated only for orders that do not use web payment.
	 */
	protected abstract void onPlatformPay(OrderResult orderResult);
	
	/**
	 * Clearing tokenRetried gives the next session one fresh token retry; gameConfig and the init
	 * flags are kept.
	 */
	protected void resetSession() {
		loginResult = null;
		user = null;
		role = null;
		payOrder = null;
		tokenRetried = false;
	}
	
	/**
	 * super.attach runs first because every later step uses getActivity. The cache is opened
	 * before retryAll so that the replay has its store.
	 */
	@Override
	public void attach(Activity activity) {
		super.attach(activity);
		showSplash();
		gameConfig = SdkConfig.getInstance().getPlatformParams(getActivity());
		payUrl = SdkConfig.getInstance().getServerUrl() + getGameInfo().gameId + "/pay/" + getPlatformKey();
		if (SdkConfig.getInstance().isDebug()) Signer.showMessage(getActivity(), "现在正在使用调试模式");
		onPlatformInit();
		reportEvent("init", null);// 上报初始化事件
		// 启动缓存器，并尝试重发缓存的请求
		RequestCache.getInstance().open(getActivity());
		RequestCache.getInstance().retryAll();
	}
	
	@Override
	public void onUpdateInfo(UpdateInfo info) {
		notifyCallback(ACTION_GAME_UPDATE, info != null ? info.toMap() : null);
	}
	
	/**
	 * 修正过期的token
	 */
	@Override
	public final void onLoginVerifyError(ErrorResponse error) {
		switch (error.code) {
		case 30000:
			// Code 30000 is retried only once per session. The first time it calls doLogin again
			// and sets tokenRetried; a second 30000 shows a message instead of looping.
			// resetSession clears the flag.
			if (tokenRetried) {// 修正第二次，提示用户，需要马上检查网络或者游戏
				Signer.showMessage(getActivity(), "登录验证token超时，请检查网络连接或重启游戏");
			} else {
				doLogin();// 尝试请求登录
				tokenRetried = true;// 标志已经尝试修正过
			}
			break;
		// Any code other than 30000 is passed on unchanged as a login failure.
		default:
			notifyCallback(ACTION_LOGIN_FAILURE, error != null ? error.toMap() : null);
			break;
		}
	}
	
	/**
	 * The whole result is kept because doAntiAddictionQuery and onCertificationResult read its
	 * antiAddiction flag.
	 */
	@Override
	public void onLoginVerified(InitResult result) {
		loginResult = result;
		user = result.userInfo;
		notifyCallback(ACTION_LOGIN_SUCCESS, user.toMap());
	}
	
	@Override
	public final void onOrderCreated(OrderResult result) {
		// For web payment only the URL is opened, and onPlatformPay is not called.
		if (result.useWebPay)
			Signer.openUrl(getActivity(), result.webPayUrl);
		else
			onPlatformPay(result);
	}
	
	/**
	 * Order creation errors reach the game as pay failures.
	 */
	@Override
	public void onOrderError(ErrorResponse error) {
		onPayError(error);
	}
	
	/**
	 * The certification event is reported only for a logged-in user with anti-addiction on. The
	 * callback is sent in every case, with result as a decimal string, e.g. 1 becomes "1".
	 */
	protected final void onCertificationResult(int result) {
		if (user != null && loginResult != null && 1 == loginResult.antiAddiction) {
			Map<String, String> parameter = new HashMap<String, String>();
			parameter.put("uid", user.userId);
			parameter.put("is_adult", result + "");
			reportEvent("certification", parameter);
		}
		Map<String, String> cbParam = new HashMap<String, String>();
		cbParam.put("result", result + "");
		notifyCallback(ACTION_ANTI_ADDICTION_QUERY_SUCCESS, cbParam);
	}
	
	public final void onLoginError(ErrorResponse error) {
		notifyCallback(ACTION_LOGIN_FAILURE, error != null ? error.toMap() : null);
	}
	
	public final void onPayError(ErrorResponse error) {
		notifyCallback(ACTION_PAY_FAILURE, error != null ? error.toMap() : null);
	}
	
	@Override
	public final void doAntiAddictionQuery() {
		// Does nothing before a login result exists. When anti-addiction is off, it answers
		// directly with ANTI_ADDICTION_ADULT instead of querying the platform.
		if (null != loginResult) {
			if (1 == loginResult.antiAddiction)
				onAntiAddictionQuery();
			else
				onCertificationResult(ANTI_ADDICTION_ADULT);
		}
	}
	
	/**
	 * Each check overwrites errorMessage, so only the last failing one is reported. With no login
	 * and no role set, for example, the role message wins.
	 */
	@Override
	public final void doPay(Map<String, String> orderParams) {
		super.doPay(orderParams);
		String errorMessage = null;
		payOrder = new ProductInfo(orderParams);
		if (orderParams == null) errorMessage = "支付信息为空";
		if (getUser() == null) errorMessage = "未登录状态不能支付";
		if (0f >= payOrder.productPrice) errorMessage = "支付信息中productPrice必须大于0";
		if (0 >= payOrder.productCount) errorMessage = "支付信息中productCount必须大于0";
		if (0 >= payOrder.coinRate) errorMessage = "支付信息中coinRate必须大于0";
		if (role == null) errorMessage = "角色信息为空，未调用setRoleInfo?";
		if (errorMessage != null)
			onPayError(ErrorResult.payFailure(errorMessage));
		else {
			// Default id is gameId_type_total. For gameId 100, type 0, price 6 and count 2 it is
			// "100_0_" followed by 12 in Java's string form for the product's type.
			if (null == payOrder.productId || payOrder.productId.length() <= 0)
				payOrder.productId = getGameInfo().gameId + "_" + payOrder.productType + "_" + (payOrder.productPrice * payOrder.productCount);
			if (null == payOrder.productName || payOrder.productName.length() <= 0) {
				// Type 0 names the coin total, price × count × coinRate + coinName; e.g. price 6,
				// count 1, rate 10 gives 60 followed by coinName. Types 1 to 5 name a card by its
				// total price and also overwrite coinName. Type 6 is fixed, and any other type
				// leaves the name as given.
				switch (payOrder.productType) {
				case 0:
					payOrder.productName = (payOrder.productPrice * payOrder.productCount * payOrder.coinRate) + payOrder.coinName;
					break;
				case 1:
					payOrder.productName = (payOrder.productPrice * payOrder.productCount) + "元月卡";
					payOrder.coinName = "月卡";
					break;
				case 2:
					payOrder.productName = (payOrder.productPrice * payOrder.productCount) + "元周卡";
					payOrder.coinName = "周卡";
					break;
				case 3:
					payOrder.productName = (payOrder.productPrice * payOrder.productCount) + "元季卡";
					payOrder.coinName = "季卡";
					break;
				case 4:
					payOrder.productName = (payOrder.productPrice * payOrder.productCount) + "元年卡";
					payOrder.coinName = "年卡";
					break;
				case 5:
					payOrder.productName = (payOrder.productPrice * payOrder.productCount) + "元终身卡";
					payOrder.coinName = "终身卡";
					break;
				case 6:
					payOrder.productName = "福利";
					payOrder.coinName = "福利";
					break;
				}
			}
			// Runs after the name defaults, so the description uses the derived name.
			if (payOrder.productDesc == null || payOrder.productDesc.length() <= 0)
				payOrder.productDesc = "购买" + payOrder.productName;
			Map<String, String> params = buildPayParams();
			// The dialog gets this object as its callback together with the built params.
			new OrderDialog(getActivity(), params, this);
		}
	}
	
	/**
	 * psid prefers the order's own zoneId and falls back to the role's zone; amount is price ×
	 * count. Keys for a missing user or role are left out.
	 */
	protected Map<String, String> buildPayParams() {
		ParamMap params = new ParamMap();
		if (user != null) {
			params.put("uid", user.userId);
		}
		if (role != null) {
			String zoneId = payOrder.zoneId;
			if (null == zoneId || zoneId.length() <= 0) {
				zoneId = role.zoneId;
			}
			params.put("roleid", role.roleId);
			params.put("rolename", role.roleName);
			params.put("level", role.roleLevel + "");
			params.put("psid", zoneId);
			params.put("psname", role.zoneName);
		}
		if (payOrder != null) {
			params.put("amount", (payOrder.productPrice * payOrder.productCount) + "");
			params.put("extinfo", payOrder.extendInfo);
			params.put("paytype", payOrder.productType + "");
		}
		return params.getMap();
	}
	
	/**
	 * Opens the verification dialog with this object as its callback.
	 */
	public final void startLoginVerify(final Map<String, String> loginParams) {
		new LoginDialog(getActivity(), loginParams, this);
	}
	
	protected final GameInfo getGameInfo() {
		return SdkConfig.getInstance().getGameInfo();
	}
	
	@Override
	public final Map<String, String> getUser() {
		return user != null ? user.toMap() : null;
	}
	
	/**
	 * 如需使用平台用户中心，请重写该方法，并返回true
	 */
	@Override
	public boolean hasPlatformUserCenter() {
		return false;
	}
	
	/**
	 * The cached role is updated before the event so the report carries the new level.
	 */
	@Override
	public void onRoleLevelUpgrade(int level) {
		super.onRoleLevelUpgrade(level);
		if (role != null) role.roleLevel = level;
		reportEvent("gamelevelchange", null);
	}
	
	@Override
	public void onRoleNameUpdate(String roleName) {
		super.onRoleNameUpdate(roleName);
		if (role != null) role.roleName = roleName;
		reportEvent("rolenamechange", null);
	}
	
	/**
	 * Drops the platform config and all session state after the parent's release.
	 */
	@Override
	protected void release() {
		super.release();
		gameConfig = null;
		resetSession();
	}
	
	@Override
	public final void setHoverButtonLocation(int location) {
		super.setHoverButtonLocation(location);
		hoverLocation = location;
	}
	
	/**
	 * Invalid data does not stop the method outside debug mode: the role is still stored and the
	 * role event is still reported. isNewRole goes through Integer.parseInt, so a non-numeric
	 * value throws NumberFormatException.
	 */
	@Override
	public void setRoleInfo(Map<String, String> roleParam) {
		super.setRoleInfo(roleParam);
		role = new RoleInfo(roleParam);
		String errorMessage = null;
		if (getUser() == null) errorMessage = "还未登录成功?";
		if (roleParam == null || role == null) errorMessage = "角色信息为空";
		if (null == role.roleId || role.roleId.length() <= 0) errorMessage = "角色信息->角色ID为空";
		if (null == role.roleName || role.roleName.length() <= 0) errorMessage = "角色信息->角色名为空";
		if (role.roleLevel <= 0) errorMessage = "角色信息->角色等级小于或等于0";
		if (role.roleVipLevel < 0) errorMessage = "角色信息->角色VIP等级小于0";
		if (null == role.zoneId || role.zoneId.length() <= 0) errorMessage = "角色信息->区服ID为空";
		if (null == role.zoneName || role.zoneName.length() <= 0) errorMessage = "角色信息->区服名为空";
		if (0f > role.balance) errorMessage = "角色信息->用户游戏币余额不能小于0";
		if (null == roleParam.get("isNewRole")) {
			errorMessage = "角色信息->是否新角色为空";
		} else {
			int newRoleFlag = Integer.parseInt(roleParam.get("isNewRole"));
			if (0 != newRoleFlag && 1 != newRoleFlag) errorMessage = "角色信息->是否新角色只能传0或1";
		}
		if (null != errorMessage) {
			if (debugMode)
				throw new RuntimeException(errorMessage);
			else
				Signer.showMessage(getActivity(), errorMessage);
		}
		Map<String, String> parameter = new HashMap<String, String>();
		if (role != null) {
			parameter.put("level", role.roleLevel + "");
			parameter.put("isnew", role.isNewRole ? "1" : "0");
		}
		reportEvent("role", parameter);
	}
	
	/**
	 * The session is cleared before the callback, so getUser already returns null when the game
	 * handles logout.
	 */
	public final void onLogoutSuccess() {
		resetSession();// 重置登录、角色等缓存
		notifyCallback(ACTION_ACCOUNTSWITCH_LOGOUT_SUCCESS, null);
	}
	
	public final void onPaySuccess() {
		notifyCallback(ACTION_PAY_SUCCESS, null);
	}
	
	/**
	 * Every outcome in this class is delivered through this one path, to the module registered
	 * under SIPlatformFinal.
	 */
	private void notifyCallback(int callbackApi, Map<String, String> param) {
		ModuleRegistry.getInstance().getModule(SIPlatformFinal.class)._callback(callbackApi, param);
	}
	
	/**
	 * 上报事件，附带当前角色与用户信息
	 */
	private void reportEvent(String eventAction, Map<String, String> params) {
		// Role and user fields are put after the caller's params, so a key present in both ends up
		// with the role or user value.
		ParamMap paramMap = new ParamMap(params);
		if (role != null) {
			paramMap.put("roleid", role.roleId);
			paramMap.put("rolename", role.roleName);
			paramMap.put("psid", role.zoneId);
			paramMap.put("psname", role.zoneName);
			paramMap.put("rolelevel", role.roleLevel + "");
		}
		if (user != null) {
			paramMap.put("uid", user.userId);
			paramMap.put("puid", user.platformUserId);
		}
		Analytics.report(getActivity(), eventAction, paramMap.getMap());
	}
	
	/**
	 * Non-final, so a subclass can supply extra info; this base gives none.
	 */
	@Override
	public Map<String, String> getExtraInfo() {
		return null;
	}
}
