/*
 * Drives the account tab: it loads the account's name and photo, shows three counters and the
 * local cache size, and handles taps for profile, cache clearing, about, security and logout.
 * Counts load as a chain. The collector query stores its total, and its onAfter starts the alarm
 * count. The alarm CountCallback's onAfter then starts the device count, which adds that stored
 * total. The plant count runs on its own. While the tab is visible, a Handler reposts a runnable
 * every 30 seconds that restarts the chain, and onStop or losing visibility cancels it.
 */
package com.calmeto.watchpower.fragment.home;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.calmeto.watchpower.R;
import com.calmeto.watchpower.activity.AboutActivity;
import com.calmeto.watchpower.activity.AdminInfoActivity;
import com.calmeto.watchpower.activity.LoginActivity;
import com.calmeto.watchpower.activity.SecurityActivity;
import com.calmeto.commonlib.base.AppManager;
import com.calmeto.watchpower.base.BaseFragment;
import com.calmeto.watchpower.bean.CountBean;
import com.calmeto.watchpower.bean.ESCollectorListBean;
import com.calmeto.watchpower.bean.UserBean;
import com.calmeto.watchpower.custom.CircleTransform;
import com.calmeto.commonlib.customview.CustomToast;
import com.calmeto.commonlib.net.Misc;
import com.calmeto.bindandretrieve.net.ServerJsonGenericsCallback;
import com.calmeto.commonlib.bean.Rsp;
import com.calmeto.watchpower.util.ClearCacheUtils;
import com.calmeto.watchpower.util.L;
import com.calmeto.watchpower.util.PermissionPageUtils;
import com.calmeto.watchpower.util.Utils;
import com.calmeto.watchpower.util.constant.ConstantAction;
import com.calmeto.watchpower.util.constant.VertifyUtils;
import com.calmeto.wificonfig.Link.bean.MessageEvent;
import com.calmeto.wificonfig.Link.util.CommonDialog;
import com.squareup.picasso.Picasso;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.util.Objects;

import okhttp3.Call;
import okhttp3.Request;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MeFragment extends BaseFragment
{

	@BindView(R.id.me_cache_size_tv)
	TextView cacheSizeTv;

	@BindView(R.id.me_username_tv)
	TextView userNameTv;

	@BindView(R.id.me_plant_account_tv)
	TextView plantCountTv;

	@BindView(R.id.me_device_account_tv)
	TextView deviceCountTv;

	@BindView(R.id.me_alarm_account_tv)
	TextView alarmCountTv;

	@BindView(R.id.me_img_iv)
	ImageView userPhotoIv;

	CommonDialog loginOutDialog;

	private Context context;

	/**
	 * Cache size text from ClearCacheUtils; clearCache treats the literal "0B" as an empty cache.
	 */
	private String totalCache;
	private String userPhoto;
	private static final	int		DEFAULT_VALUE = 0;
	/**
	 * Total from the latest successful collector query, added to the device count; reset to 0 each
	 * time the tab becomes visible and left unchanged when the collector query fails.
	 */
	private				 int		offLineCollectorCount = DEFAULT_VALUE;
	/**
	 * Gates the progress dialog: initData sets it true and setUserVisibleHint sets it false, so
	 * visibility and periodic refreshes run without showing the dialog.
	 */
	private				 boolean    isLoading=false;

	/**
	 * Selects which counter view a CountCallback result is written to and whether the collector
	 * total is added.
	 */
	public enum QUERY_TYPE
	{
		TYPE_PLANT_COUNT, TYPE_DEVICE_COUNT, TYPE_ALARM_COUNT
	}

	private static final long	REFRESH_INTERVAL_TIME   = 30 * 1000L; // 毫秒(1000 毫秒 = 1 秒)
	private Handler refreshHandler;
	/**
	 * Reposts itself after each run, so one startRefresh keeps the chain going every 30 seconds
	 * until removeCallbacks drops the pending post.
	 */
	private Runnable refreshRunnable = new Runnable() {
		@Override
		public void run() {

			queryCollectorList();

			refreshHandler.postDelayed(this, REFRESH_INTERVAL_TIME);  // 递归调用
		}
	};

	@Override protected int initLayout()       { return R.layout.fragment_home_me; }

	@Override protected Object cancelHttpTag() { return this; }

	/**
	 * Registers for EventBus only once even if initData runs again, and creates the Handler on
	 * first call; startRefresh schedules nothing until this Handler exists.
	 */
	@Override protected void initData()
	{
		// 注册EventBus
		if (!EventBus.getDefault().isRegistered(this))
		{
			EventBus.getDefault().register(this);
		}

		context = getActivity();

		isLoading = true ;

		if(refreshHandler == null){ refreshHandler = new Handler(); }

		getUserInfo();
		L.e("MeFragment  initData刷新》》");
	 }

	/** 查询拥有的电站数量 */
	private void queryPlantAccount()
	{
		String params = Misc.printf2Str("&action=queryPlantCount");
		String url = VertifyUtils.getOwnerUrl(context, params);

		L.e(url);
		// Tagged with the fragment, the same object cancelHttpTag returns, like every request
		// here.
		OkHttpUtils.get().tag(this).url(url).build().execute(new CountCallback(QUERY_TYPE.TYPE_PLANT_COUNT));
	}

	/** 查询电站报警数量 */
	private void queryAllPlantAlarmAccount()
	{
		String params = Misc.printf2Str("&action=queryPlantsWarningCount&handle=false");
		String url = VertifyUtils.getOwnerUrl(context, params);

		L.e("MeFragment   "+url);
		// Its callback starts the device count in onAfter, whether this query succeeds or fails.
		OkHttpUtils.get().tag(this).url(url).build().execute(new CountCallback(QUERY_TYPE.TYPE_ALARM_COUNT));
	}

	/** 查询拥有的设备数量(包含采集器) */
	private void queryDeviceAccount()
	{
		String params = Misc.printf2Str("&action=queryDeviceCount");
		String url = VertifyUtils.getOwnerUrl(context, params);

		L.e("MeFragment   "+url);
		// Reached only through the alarm callback, after the collector reply has been handled.
		OkHttpUtils.get().tag(this).url(url).build().execute(new CountCallback(QUERY_TYPE.TYPE_DEVICE_COUNT));
	}

	@OnClick({R.id.clear_cache_layout, R.id.me_about_tv, R.id.me_img_iv, R.id.me_login_out_btn, R.id.me_safety_tv})
	public void onClickListener(View view)
	{
		// Ignores the tap when Utils.isFastClick reports true.
		if (Utils.isFastClick()) { return; }

		switch (view.getId())
		{
			case R.id.me_img_iv:        // 点击头像修改
				Intent intent = new Intent(context, AdminInfoActivity.class);
				// Passes the photo URL from the last account reply, which may still be null if no
				// reply has arrived.
				intent.putExtra("user_photo", userPhoto);
				startActivity(intent);
				break;

			case R.id.clear_cache_layout: clearCacheFun(); break;       // 清理缓存

			case R.id.me_about_tv: Utils.startActivity(context, AboutActivity.class); break;        // 跳转到关于页面

			case R.id.me_login_out_btn: loginOut(); break;      // 退出登录操作

			case R.id.me_safety_tv: Utils.startActivity(context, SecurityActivity.class); break;        // 跳转到安全页面
		}
	}

	/**
	 * Only the reply's total is read. On any outcome onAfter hides the dialog if it was shown and
	 * continues the chain with the alarm count, so a failure keeps the previous total.
	 */
	private Callback queryCollectorListCallback = new ServerJsonGenericsCallback<ESCollectorListBean>()
	{
		@Override public void onServerRspSuccess (ESCollectorListBean response, int id)
		{
			if (null != response)
			{
				offLineCollectorCount = response.total;
			}
		}

		@Override public void onServerRspException (Rsp rsp, int id) {}

		@Override public void onError(Call call,     Exception e,    int id) {}

		@Override
		public void onBefore(Request request, int id) {
			super.onBefore(request, id);
			if (isLoading){
				Utils.showDialog(baseDialog);
			}
		}

		@Override
		public void onAfter(int id) {
			super.onAfter(id);
			if (isLoading){
				Utils.dismissDialog(baseDialog);
			}
			queryAllPlantAlarmAccount();
		}
	};

	/** 查询采集器列表 */
	private void queryCollectorList()
	{
		// A page size of 1 is enough because only the total is used, not the listed items.
		String params = Misc.printf2Str("&action=webQueryCollectorsEs&&page=%s&pagesize=1&loaded=2",0);
		String url = VertifyUtils.getOwnerUrl(getMContext(), params);
		L.e("MeFragment   "+url);

		OkHttpUtils.get().url(url).tag(this).build().execute(queryCollectorListCallback);
	}

	/**
	 * 查询账户信息
	 */
	private void getUserInfo() {
		String params = Misc.printf2Str("&action=queryAccountInfo", "");
		String url = VertifyUtils.getOwnerUrl(getMContext(), params);

		OkHttpUtils.get().tag(this).url(url).build().execute(new ServerJsonGenericsCallback<UserBean>() {
			@Override
			public void onServerRspSuccess(UserBean response, int id) {
				if (response != null) {
					userPhoto = response.getPhoto();
					// Skips loading when there is no photo URL or the view is unbound; the admin
					// drawable covers loading and failure, and CircleTransform shapes the image.
					if (!TextUtils.isEmpty(userPhoto) && userPhotoIv != null) {
						Picasso.with(context).load(userPhoto)
								.placeholder(R.drawable.admin)
								.error(R.drawable.admin).fit().transform(new CircleTransform(context)).into(userPhotoIv);
					}

					String userName = response.getUsr();
					// Shows the qname value instead when usr is empty.
					userNameTv.setText(userName.isEmpty() ? response.getQname() : userName);
				}
			}

			@Override
			public void onServerRspException(Rsp rsp, int id) {

				L.e("err:"+rsp.err  + ",desc:"+rsp.desc);

			}

			@Override
			public void onBefore(Request request, int id) {
				super.onBefore(request, id);
				if (isLoading){
					Utils.showDialog(baseDialog);
				}	}

			@Override
			public void onAfter(int id) {
				super.onAfter(id);
				// Dismisses regardless of isLoading, unlike the collector callback.
				Utils.dismissDialog(baseDialog);
			}
		});


	}

	/**
	 * One instance per query; the stored type picks the target view and the device-only
	 * adjustment.
	 */
	private class CountCallback extends ServerJsonGenericsCallback<CountBean> {
		private QUERY_TYPE type;

		CountCallback(QUERY_TYPE type)
		{
			this.type = type;
		}

		@Override
		public void onServerRspSuccess(CountBean response, int id)
		{
			int value = DEFAULT_VALUE;
			if (response != null)
			{
				/** 选中的是设备则添加离线采集器数量 */
				value = type == QUERY_TYPE.TYPE_DEVICE_COUNT ? (response.count + offLineCollectorCount) : response.count;
			}

			setCountData(type, value);
		}

		/** 失败时只有设备数量加上离线采集器数量 */
		@Override public void onServerRspException(Rsp rsp, int id)
		{
			setCountData(type, type == QUERY_TYPE.TYPE_DEVICE_COUNT ? DEFAULT_VALUE + offLineCollectorCount : DEFAULT_VALUE);
		}

		/**
		 * Network failures are handled the same way as server errors.
		 */
		@Override public void onError(Call call, Exception e, int id)
		{
			setCountData(type, type == QUERY_TYPE.TYPE_DEVICE_COUNT ? DEFAULT_VALUE + offLineCollectorCount : DEFAULT_VALUE);
		}

		@Override
		public void onAfter(int id) {
			super.onAfter(id);
			// Only the alarm query continues the chain, so the device count follows each collector
			// refresh.
			if (type == QUERY_TYPE.TYPE_ALARM_COUNT) {
				queryDeviceAccount();
			}
		}
	};

	/** 设置数量显示 */
	private void setCountData(QUERY_TYPE type, int count)
	{
		// The null checks cover replies that arrive after the views were unbound.
		String countText = String.valueOf(count);
		switch (type)
		{
			case TYPE_PLANT_COUNT:
				if (plantCountTv != null) { plantCountTv.setText(countText); }

				break;
			case TYPE_DEVICE_COUNT:
				if (deviceCountTv != null) { deviceCountTv.setText(countText); }

				break;

			case TYPE_ALARM_COUNT:
				if (alarmCountTv != null) { alarmCountTv.setText(countText); }

				break;
		}
	}

	/**
	 * 退出登录
	 */
	private void loginOut() {
		// Built on the first tap and reused for later taps.
		if (loginOutDialog == null) {
			loginOutDialog = new CommonDialog(context, R.style.CommonDialog, getStringRes(R.string.login_out_dialog_title), (dialog, confirm) -> {
				if (confirm) {
					// On confirm, the host activity finishes, stored login data is cleared,
					// AppManager removes its activities, and the login screen opens; the dialog is
					// dismissed either way.
					Objects.requireNonNull(getActivity()).finish();
					VertifyUtils.loginOutDataClear(context);
					AppManager.getInstance().removeAllActivity();
					Utils.startActivity(context, LoginActivity.class);
				}
				Utils.dismissDialog(loginOutDialog);
			});
		}
		Utils.showDialog(loginOutDialog);
	}

	/** 清理缓存 */
	@SuppressLint("CheckResult")
	private void clearCacheFun()
	{
		// The subscriber receives true only when both storage permissions are granted.
		rxPermissions.request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(permission -> {
			if (permission) { clearCache(); }
			else
			{
				// When refused, a dialog offers the system permission page; declining shows a long
				// toast instead.
				new CommonDialog(getMContext(), R.style.CommonDialog, getStringRes(R.string.permission_external_storage_no_open), (dialog, confirm) -> {
					if (confirm) { new PermissionPageUtils(getMContext()).jumpPermissionPage(); }
					else { CustomToast.longToast(getMContext(), R.string.permission_no_read_write); }
				}).show();
			}
		});
	}

	private void clearCache() {
		L.e("clear cache >>clearCache "+totalCache);
		// Compares against "0B" from the size lookup or an earlier clear; the field and label
		// change only when clearAllCache returns true.
		if (!totalCache.equals("0B")) {
			if (ClearCacheUtils.clearAllCache(getMContext())) {
				CustomToast.shortToast(getMContext(), R.string.clear_cache_tips_success);
				totalCache = "0B";
				cacheSizeTv.setText(totalCache);
			}
		} else {
			CustomToast.shortToast(getMContext(), R.string.about_me_clear_cache_no_need);
		}
	}

	@Override
	public void onStop() {
		super.onStop();

		stopRefresh();
	}

	/** 回到可见的页面时重新开始onStop停止的刷新 EN:Restart the refresh onStop stopped */
	@Override
	public void onStart() {
		super.onStart();
		// Runs only while the tab is visible; removing the runnable first leaves a single pending
		// post.
		if (getUserVisibleHint()) { stopRefresh(); startRefresh(); }
	}

	/**
	 * 停止刷新 EN:Stop refresh
	 */
	private void stopRefresh(){
		if (refreshHandler != null && refreshRunnable != null){
			refreshHandler.removeCallbacks(refreshRunnable);
		}
	}

	/**
	 * 启动刷新 EN:Start refresh
	 */
	private void startRefresh(){
		if (refreshHandler != null && refreshRunnable != null){
			refreshHandler.postDelayed(refreshRunnable, REFRESH_INTERVAL_TIME);
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser)
	{
		super.setUserVisibleHint(isVisibleToUser);

		// Runs when the tab is shown, and also on the first call even when hidden; isFirstLoad is
		// cleared afterwards.
		if (isVisibleToUser || isFirstLoad)
		{
			offLineCollectorCount = DEFAULT_VALUE;

			isLoading = false ;

			totalCache = ClearCacheUtils.getTotalCacheSize(getMContext());

			if (cacheSizeTv != null) { cacheSizeTv.setText(totalCache); }

			// Account info is fetched again only when the name label is blank.
			if (userNameTv != null && TextUtils.isEmpty(userNameTv.getText().toString().trim())) { getUserInfo(); }

			queryCollectorList();

			queryPlantAccount();

			isFirstLoad = false;

			startRefresh();
		}else {   //不可见
			    // Hidden tab: the periodic refresh stops.
			    stopRefresh();
		}
 	}

	/**
	 * 接收到消息更新
	 */
	@Subscribe
	public void onEvent(MessageEvent messageEvent) {
		String msg = messageEvent.getMessage();
		// Reloads account info when the admin refresh message is posted on EventBus.
		if (ConstantAction.ADMIN_MSG_REFERSH.equals(msg)) {
			getUserInfo();
		}

	}

}
