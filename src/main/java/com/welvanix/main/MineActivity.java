/*
 * Shows the signed-in user's profile page: avatar, name, unread message count and score, plus
 * entries that open related screens, share a text or sign out. init binds the views and, when the
 * application reports a login, getData fetches the member record. detaildata then fills the views
 * and copies fields into the application's UserInfo. onCreate only sets the layout and the static
 * instance, so the views and image_Loader exist only after init has run.
 */
package com.welvanix.main;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.welvanix.asynimage.LogoLoader;
import com.welvanix.gold.R;
import com.welvanix.mine.MsgUser;
import com.welvanix.mine.MyMiao;
import com.welvanix.mine.MyScore;
import com.welvanix.mine.ScoreMarket;
import com.welvanix.myviews.CircleImageView;
import com.welvanix.propertyfunc.PropertyMineinfo;
import com.welvanix.push.WelvanixApplication;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppUtils;
import unnamed.ConfirmDialog;
import unnamed.GetRequest;
import unnamed.ImageLoadListener2;
import unnamed.UserInfo;
import unnamed.ResultCallback;

public class MineActivity extends Activity implements View.OnClickListener {
	/**
	 * Static handle to the most recently created screen; findview's loader and the sign-out flow
	 * use it.
	 */
	public static MineActivity instance = null;
	private int LOGIN_REQUEST_CODE = 100;
	CircleImageView main_mine_user_image = null;
	private TextView main_mine_user_name = null;
	private TextView main_mine_msg_num = null;
	private TextView main_mine_jifen_num = null;
	private Button main_mine_real_setuser = null;
	private LinearLayout main_mine_real_msg = null, main_mine_real_score = null;
	private RelativeLayout main_mine_myshare_rl = null;
	private RelativeLayout main_mine_duihuan_rl = null;
	private RelativeLayout main_mine_xiaopu_rl = null;
	private RelativeLayout main_mine_about_rl = null;
	private RelativeLayout main_mine_exit_rl = null;
	public JSONObject goods = null;
	private LogoLoader image_Loader = null;
	/**
	 * Number of completed init calls; getData shows its loading dialog only while this is 0.
	 */
	int count = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_mine_real);
		instance = this;
	}

	public void init() throws JSONException {
		findview();

		if (WelvanixApplication.instance.IsLogin) {

			getData();

		}
		count++;
	}

	public void findview() {
		main_mine_user_image = (CircleImageView) findViewById(R.id.main_mine_user_image);
		main_mine_user_name = (TextView) findViewById(R.id.main_mine_user_name);
		main_mine_msg_num = (TextView) findViewById(R.id.main_mine_msg_num);
		main_mine_jifen_num = (TextView) findViewById(R.id.main_mine_jifen_num);
		main_mine_real_setuser = (Button) findViewById(R.id.main_mine_real_setuser);
		main_mine_real_msg = (LinearLayout) findViewById(R.id.main_mine_real_msg);
		main_mine_real_score = (LinearLayout) findViewById(R.id.main_mine_real_score);
		main_mine_myshare_rl = (RelativeLayout) findViewById(R.id.main_mine_myshare_rl);
		main_mine_duihuan_rl = (RelativeLayout) findViewById(R.id.main_mine_duihuan_rl);
		main_mine_xiaopu_rl = (RelativeLayout) findViewById(R.id.main_mine_xiaopu_rl);
		main_mine_about_rl = (RelativeLayout) findViewById(R.id.main_mine_about_rl);
		main_mine_exit_rl = (RelativeLayout) findViewById(R.id.main_mine_exit_rl);
		main_mine_exit_rl.setOnClickListener(this);
		main_mine_about_rl.setOnClickListener(this);
		main_mine_xiaopu_rl.setOnClickListener(this);
		main_mine_duihuan_rl.setOnClickListener(this);
		main_mine_myshare_rl.setOnClickListener(this);
		main_mine_real_score.setOnClickListener(this);
		main_mine_real_msg.setOnClickListener(this);
		main_mine_real_setuser.setOnClickListener(this);
		image_Loader = new LogoLoader(instance);
	}

	public String is_complete = null;

	public void getData() {
		String url = AppUtils.siteUrl + "property/index.php/PropertyMember";
		// Example: the first init calls getData with count 0 and shows the dialog; count becomes 1
		// right after, so later reloads from onActivityResult run without the dialog.
		final boolean showDialog = count == 0;
		if (showDialog)
			AppUtils.showLoadingDialog(instance, "正在加载...");

		GetRequest request = new GetRequest(MineActivity.this, url,
				new ResultCallback() {

					@Override
					public void callback(String result) {
						// Dismissed before parsing, so the dialog closes even when detaildata throws.
						if (showDialog)
							AppUtils.dismissLoadingDialog();
						try {
							detaildata(result);
						} catch (JSONException e) {
							AppUtils.reportException(MineActivity.this, e);
						}
					}
				});

	}

	/**
	 * Fills the views only when done is true, but copies the seven fields into UserInfo in both
	 * cases, so each key read there has to be present or a JSONException reaches getData's
	 * callback.
	 */
	public void detaildata(String result) throws JSONException {
		{
			goods = new JSONObject(result);
			if (goods.getBoolean("done")) {
				// A portrait value of five characters or fewer is treated as no picture and the
				// current image stays; a longer value is a path appended to siteUrl and loaded
				// asynchronously.
				if (goods.getString("portrait").length() > 5) {
					image_Loader.loadDrawableAsync(AppUtils.siteUrl
							+ goods.getString("portrait"),
							new ImageLoadListener2() {

								@Override
								public void imageLoaded(Drawable imageDrawable,
										String imageUrl) {
									main_mine_user_image
											.setImageDrawable(imageDrawable);

								}
							});
				}
				main_mine_user_name.setText(goods.getString("user_name"));
				main_mine_msg_num.setText(goods.getString("unread"));
				main_mine_jifen_num.setText(goods.getString("property_score"));

			}
			WelvanixApplication welvanixApplication = ((WelvanixApplication) getApplication());
			UserInfo detail = welvanixApplication.getData();
			// Keys map onto setters with different names: user_id to setName, portrait to setSize,
			// status to setPrice, is_bind to setCode, is_complete to setStock, plot_name to
			// setOrigin and unread to setBarcode.
			detail.setName(goods.getString("user_id").toString());
			detail.setSize(goods.getString("portrait").toString());
			detail.setPrice(goods.getString("status").toString());
			detail.setCode(goods.getString("is_bind").toString());
			detail.setStock(goods.getString("is_complete").toString());
			detail.setOrigin(goods.getString("plot_name").toString());
			detail.setBarcode(goods.getString("unread").toString());
			welvanixApplication.setUser(detail);

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Refreshes the profile only for a LOGIN_REQUEST_CODE result that is RESULT_OK, carries
		// data and has status 1; a missing status defaults to 0 and is ignored.
		if (requestCode == LOGIN_REQUEST_CODE
				&& resultCode == Activity.RESULT_OK && data != null) {
			int status = data.getIntExtra("status", 0);
			if (status == 1) {
				getData();

			}
		}
	}

	/**
	 * Offers the text through the system chooser; it goes in both EXTRA_TEXT and sms_body, the
	 * latter for messaging apps that read that extra.
	 */
	public void Items(String share_content) {
		// Share plain text through the system chooser
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, "share");
		intent.putExtra(Intent.EXTRA_TEXT, share_content);
		intent.putExtra("sms_body", share_content);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(Intent.createChooser(intent, "分享内容到："));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reports each resume and pause to StatService so visits to this screen are tracked.
		StatService.onResume(this);
	};

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_mine_real_setuser:
			AppUtils.startActivityWithBundle(MineActivity.this, null,
					PropertyMineinfo.class);
			break;
		case R.id.main_mine_real_msg:
			AppUtils.startActivityWithBundle(MineActivity.this, null,
					MsgUser.class);
			break;
		case R.id.main_mine_real_score:
			AppUtils.startActivityWithBundle(MineActivity.this, null,
					MyScore.class);
			break;
		case R.id.main_mine_myshare_rl:

			Items("喵星社区,享受喵星人的慵懒悠闲!网址:http://www.community-site.example");
			break;
		case R.id.main_mine_duihuan_rl:
			AppUtils.startActivityWithBundle(MineActivity.this, null,
					ScoreMarket.class);
			break;
		case R.id.main_mine_xiaopu_rl:
			AppUtils.startActivityWithBundle(MineActivity.this, null,
					MyMiao.class);
			break;
		case R.id.main_mine_about_rl:
			AppUtils.startActivityWithBundle(MineActivity.this, null,
					MoreActivity.class);
			break;
		case R.id.main_mine_exit_rl:

			ConfirmDialog alertDialog = new ConfirmDialog(instance,
					R.style.menudialog, "提示", "确定退出喵星？", "取消", "确定");
			alertDialog.setListener(new ConfirmDialog.SelectListener() {

				@Override
				public void OnItemSelect(int which) {
					// Signing out clears the stored token and the application's token, marks the
					// application logged out, closes the Jijiemarket screen through its static
					// instance, opens LoginActivity and closes this screen; any other which value
					// does nothing.
					if (which == 1) {
						AppUtils.saveEncryptedPref("token", "",
								MineActivity.instance);
						WelvanixApplication.instance.setToken("");
						WelvanixApplication.instance.IsLogin = false;
						Jijiemarket.instance.finish();
						AppUtils.startActivityWithBundle(MineActivity.instance,
								null, LoginActivity.class);
						MineActivity.this.finish();
					}
				}
			});
			alertDialog.show();

			break;
		default:
			break;
		}
	}

}
