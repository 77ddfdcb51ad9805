/*
 * Shows one carpool entry, read entirely from the launching intent, together with its comment
 * thread, and lets the user post replies. onCreate calls bindIntentData, which inflates a header
 * view, binds both the header and body copies of the detail views, fills the header, and then
 * starts loadComments. InfoCallback is handed this activity for the response, and parseComments
 * turns the text into Comment objects. When the server reports comments, they fill a list under
 * the header; otherwise the list is hidden and the same details are written into the body layout.
 * Replies go out through submitComment, whose parent id depends on replyType and replyParentId,
 * public fields that onClick also sets.
 */
package com.welvanix.propertyfunc;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvanix.adapters.PropertyPoolInfoAdapter;
import com.welvanix.asynimage.LogoLoader;
import com.welvanix.gold.R;
import com.welvanix.myviews.CircleImageView;
import com.welvanix.myviews.MyListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;

import org.apache.commons.httpclient.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppUtils;
import unnamed.UserImageLoadListener;
import unnamed.InfoCallback;
import unnamed.FallbackUserImageListener;
import unnamed.InfoRefreshListener;
import unnamed.InfoReplyListener;
import unnamed.InfoSubmitCallback;
import unnamed.PostRequest;
import unnamed.HttpTask;
import unnamed.ImageLoadManager;
import unnamed.SubComment;
import unnamed.Comment;

public class PropertyPoolInfo extends Activity implements View.OnClickListener {
	/**
	 * Holds the header view's trade_comment bar, not the activity; the activity itself is kept in
	 * self2, which is set in onCreate.
	 */
	public RelativeLayout self;	
	// header
	private CircleImageView headerUserImage;
	private TextView headerUserName;
	private TextView headerType;
	private TextView headerStart;
	private TextView headerEnd;
	private TextView headerMiddle;
	private TextView headerGoTime;	
	private TextView headerCar;
	private TextView headerDesc;
	private TextView headerTime;
	private LinearLayout headerCarLinearLayout;
	private PropertyPoolInfo self2 = null;
	// body
	private CircleImageView bodyUserImage = null;
	private TextView bodyUserName = null;
	private TextView bodyType = null;
	private TextView bodyStart = null;
	private TextView bodyEnd = null;
	private TextView bodyMiddle = null;
	private TextView bodyGoTime = null;
	private TextView bodyCar = null;
	private TextView bodyDesc = null;
	private TextView bodyTime = null;
	private ImageView backImageView = null;	
	// 留言	
	private MyListView commentListView = null;
	public RelativeLayout bodyTradeComment = null;
	private EditText inputEditText = null;
	private ImageView submitImageView = null;
	// bitmap使用图片缓存
	private LogoLoader logoLoader = null;
	private ImageLoadManager imageLoader = null;
	DisplayImageOptions commentAdapterOptions;
	// data internal
	public String targetId;
	/**
	 * This is the parent id sent when replyType is "1". parseComments overwrites it for each
	 * comment, so after a load it holds the last comment's id.
	 */
	public String replyParentId = null;
	public int pageIndex = 00;
	public int pageSize = 0;	
	private boolean loading = false;
	public PropertyPoolInfoAdapter adapter = null;
	public View headerView = null;
	//主要内容区域，即body	
	private LinearLayout mainContentLayout = null;
	private LinearLayout listLinearLayout = null;
	private LinearLayout bodyCarLinearLayout = null;
	// 回复类型，0不定义类型，1子回复，2父回复
	public String replyType = "0";
	// 留言子留言类
	String commentCarId = null;
	String carId = null;
	SubComment subComment = null;
	// 留言列表下拉刷新标志
	private boolean refreshing = false;
	// 留言列表
	private ArrayList<Comment> comments = null;
	
	/**
	 * These static accessors and setters give other classes, such as the callbacks and listeners
	 * constructed with this activity, access to private state.
	 */
	public static CircleImageView getHeaderUserImage(PropertyPoolInfo info) {
		return info.headerUserImage;
	}
	public static CircleImageView getBodyUserImage(PropertyPoolInfo info) {
		return info.bodyUserImage;
	}
	public static EditText getInputEditText(PropertyPoolInfo info) {
		return info.inputEditText;
	}
	public static void setRefreshing(PropertyPoolInfo info, boolean refreshing) {
		info.refreshing = refreshing;
	}
	public static void setComments(PropertyPoolInfo info, ArrayList list) {
		info.comments = list;
	}
	public static ArrayList getComments(PropertyPoolInfo info) {
		return info.comments;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.property_pool_info);
		self2 = this;		
		this.bindIntentData();
	}	
	public void bindIntentData(){
		// 布局初始化
		headerView = getLayoutInflater().inflate(R.layout.pool_header, null);
		this.bindViews();		
		// 获取
		carId = getIntent().getStringExtra("car_id");
		// 获取用户信息
		String user_name = getIntent().getStringExtra("user_name");
		headerUserName.setText(user_name);
		String user_image = getIntent().getStringExtra("user_image");
		// An image path under five characters, such as an empty one, uses the bundled default
		// avatar. A longer path is loaded from siteUrl plus the path, using the options that
		// bindViews has already built.
		if (user_image.length() < 5) {
			headerUserImage.setImageResource(R.drawable.head_default);
		} else {
			imageLoader
					.loadImage(AppUtils.siteUrl + user_image,
							commentAdapterOptions, new UserImageLoadListener(this));
		}
		String type = getIntent().getStringExtra("type");
		// Type 1 is a demand and hides the vehicle row, while type 0 is a vehicle offer. Any other
		// number leaves the type text as laid out, and a non-numeric extra throws
		// NumberFormatException.
		if(Integer.parseInt(type)==1){
			headerType.setText("需求信息");
			headerCarLinearLayout.setVisibility(View.GONE);
		}
		if(Integer.parseInt(type)==0){
			headerType.setText("车辆信息");
		}
		String from = getIntent().getStringExtra("from");
		headerStart.setText(from);
		String to = getIntent().getStringExtra("to");
		headerEnd.setText(to);
		String road = getIntent().getStringExtra("road");
		headerMiddle.setText(road);		
		String gotime = getIntent().getStringExtra("gotime");
		headerGoTime.setText(gotime);
		String car = getIntent().getStringExtra("car");
		headerCar.setText(car);
		String time = getIntent().getStringExtra("time");
		// The time extra is parsed as an int before formatting, so it must be a whole number
		// within int range.
		time = AppUtils.formatDateTimeWithOffset(Integer.parseInt(time));
		headerTime.setText(time);
		String desc=getIntent().getStringExtra("desc");
		headerDesc.setText(desc);
		// 其他布局初始化
		commentListView.addHeaderView(headerView);
		// 载入留言
		loadComments();
	}
	// 加载留言
	public void loadComments(){
		// The car id is appended to the query string as it is, with no encoding.
		String uri= AppUtils.siteUrl + "property/index.php/PropertyCar/carqa?car_id="+carId;		
		// The loading dialog is shown before the request, and nothing in this method dismisses it.
		AppUtils.showLoadingDialog(this,"正在加载...");
		new HttpTask(this,uri,
				new InfoCallback(this));
	}
	// 留言
	public void parseComments(String text) throws JSONException{
		// 这里要保证留言list只有一份
		if (refreshing) {
			// On a pull-to-refresh reload, the list is emptied so reloaded comments are not
			// added after the old ones. The flag is cleared so the next load appends normally.
			comments.clear();
			commentListView.onRefreshComplete();
			refreshing = false;
		}
		// A missing done, carqa, sub or member key throws JSONException to the caller. Comments
		// parsed before the failing one stay in the list.
		JSONObject result = new JSONObject(text);
		boolean done = result.getBoolean("done");
		if(done){
			// 载入留言			
			JSONArray jsonComments = result.getJSONArray("carqa");
			// 读入留言
			for (int i = 0; i < jsonComments.length(); i++) {
				JSONObject jsonComment = jsonComments.getJSONObject(i);				
				replyParentId = jsonComment.getString("id");
				commentCarId =jsonComment.getString("car_id");
				String content = jsonComment.getString("content");
				String add_time = jsonComment.getString("add_time");
				String parent_id=jsonComment.getString("parent_id");				
				JSONObject member = jsonComment.getJSONObject("member");
				String user_image = member.getString("portrait");
				String user_name = member.getString("user_name");
				Comment comment = new Comment(replyParentId, commentCarId,content, add_time,parent_id, user_image, user_name);
				// 读入留言的留言
				JSONObject subs=jsonComment.getJSONObject("sub");
				boolean done2 = subs.getBoolean("done");
				if (done2) {
					JSONArray jsonSubs = subs.getJSONArray("msg");
					for (int j = 0; j < jsonSubs.length(); j++) {
						JSONObject jsonSub = jsonSubs.getJSONObject(j);
						String subContent = jsonSub.getString("content");
						String subAdd_time = jsonSub.getString("add_time");
						JSONObject subMember = jsonSub.getJSONObject("member");
						String subUser_name = subMember.getString("user_name");		
						// 留言的留言
						subComment = new SubComment(subContent, subAdd_time, subUser_name);
						comment.addSubComment(subComment);
					}
				}								
				comments.add(comment);
			}			
			// The adapter is attached only when the list has entries. A response with done true
			// but an empty carqa array therefore shows no list content and does not switch to the
			// body view.
			if(comments.size()>0){
				commentListView.setAdapter(adapter);
			}		
		}else{
			// When done is false, the server's msg is shown and the page falls back to the body
			// layout. That layout is filled from the same intent extras, using the same avatar and
			// type rules as the header.
			AppUtils.showToast(this, result.getString("msg"));			
			// 没有留言，把留言列表替换成body段，直接展示详情
			mainContentLayout.setVisibility(View.VISIBLE);
			listLinearLayout.setVisibility(View.GONE);
			// 赋值
			// 获取用户信息
			String user_name = getIntent().getStringExtra("user_name");
			bodyUserName.setText(user_name);
			String user_image = getIntent().getStringExtra("user_image");
			if (user_image.length() < 5) {
				bodyUserImage.setImageResource(R.drawable.head_default);
			} else {
				imageLoader
						.loadImage(AppUtils.siteUrl + user_image,
								commentAdapterOptions, new FallbackUserImageListener(this));
			} 
			String type = getIntent().getStringExtra("type");
			if(Integer.parseInt(type)==1){
				bodyType.setText("需求信息");
				bodyCarLinearLayout.setVisibility(View.GONE);
			}
			if(Integer.parseInt(type)==0){
				bodyType.setText("车辆信息");
			}
			String from = getIntent().getStringExtra("from");
			bodyStart.setText(from);
			String to = getIntent().getStringExtra("to");
			bodyEnd.setText(to);
			String road = getIntent().getStringExtra("road");
			bodyMiddle.setText(road);		
			String gotime = getIntent().getStringExtra("gotime");
			bodyGoTime.setText(gotime);
			String car = getIntent().getStringExtra("car");
			bodyCar.setText(car);
			String time = getIntent().getStringExtra("time");
			time = AppUtils.formatDateTimeWithOffset(Integer.parseInt(time));
			bodyTime.setText(time);
			String desc=getIntent().getStringExtra("desc");
			bodyDesc.setText(desc);			
		}
	}
	// 分别有一套。
	public void bindViews() {
		// header
		headerCarLinearLayout=(LinearLayout)headerView.findViewById(R.id.car_linear);
		headerUserImage = (CircleImageView) headerView.findViewById(R.id.pool_user_image);
		headerUserName = (TextView) headerView.findViewById(R.id.pool_user_name);
		headerType=(TextView)headerView.findViewById(R.id.pool_type);
		headerStart=(TextView)headerView.findViewById(R.id.pool_start);
		headerEnd=(TextView)headerView.findViewById(R.id.pool_end);
		headerMiddle=(TextView)headerView.findViewById(R.id.pool_middle);
		headerGoTime=(TextView)headerView.findViewById(R.id.pool_gotime);
		headerCar=(TextView)headerView.findViewById(R.id.pool_car);
		headerDesc=(TextView)headerView.findViewById(R.id.pool_desc);
		headerTime=(TextView)headerView.findViewById(R.id.pool_time);
		self=(RelativeLayout)headerView.findViewById(R.id.trade_comment);
		self.setOnClickListener(this);
		// 其他绑定
		commentListView = (MyListView) findViewById(R.id.list);
		commentListView.setOnRefreshListener(new InfoRefreshListener(this));
		inputEditText=(EditText)findViewById(R.id.input_back);
		submitImageView=(ImageView)findViewById(R.id.bbs_submit);
		backImageView=(ImageView)findViewById(R.id.back);
		// The list starts empty here; parseComments fills it and then sets the adapter on the list
		// view.
		comments = new ArrayList<Comment>();
		adapter = new PropertyPoolInfoAdapter(self2, comments);
		adapter.setOnItemReply(new InfoReplyListener(self2));
		// 留言图片加载
		logoLoader = new LogoLoader(self2);
		imageLoader = ImageLoadManager.getInstance();
		// The shared loader is initialised here, before any loadImage call in bindIntentData or
		// parseComments.
		imageLoader.init(ImageLoaderConfiguration
				.createDefault(self2));
		// Both avatars use these options: a placeholder while loading and on failure, memory and
		// disk caching, RGB_565 at two bytes per pixel instead of four for ARGB_8888, and a 300 ms
		// fade-in.
		commentAdapterOptions = new DisplayImageOptions.Builder()
						.showImageOnLoading(R.drawable.sale_image)
						.showImageOnFail(R.drawable.sale_image).cacheInMemory(true)
						.cacheOnDisk(true)
						.imageScaleType(
								ImageScaleType.IN_SAMPLE_POWER_OF_2)
						.bitmapConfig(Bitmap.Config.RGB_565)
						.considerExifParams(true)
						.displayer(new FadeInBitmapDisplayer(300))
						.build();		
		// 回复留言
		submitImageView.setOnClickListener(this);
		backImageView.setOnClickListener(this);
		// bodyDisplay
		mainContentLayout=(LinearLayout)findViewById(R.id.main_content);
		listLinearLayout=(LinearLayout)findViewById(R.id.list_linear);
		// body
		bodyCarLinearLayout=(LinearLayout)findViewById(R.id.car_linear);
		bodyUserImage = (CircleImageView) findViewById(R.id.pool_user_image);
		bodyUserName = (TextView) findViewById(R.id.pool_user_name);
		bodyType=(TextView)findViewById(R.id.pool_type);
		bodyStart=(TextView)findViewById(R.id.pool_start);
		bodyEnd=(TextView)findViewById(R.id.pool_end);
		bodyMiddle=(TextView)findViewById(R.id.pool_middle);
		bodyGoTime=(TextView)findViewById(R.id.pool_gotime);
		bodyCar=(TextView)findViewById(R.id.pool_car);
		bodyDesc=(TextView)findViewById(R.id.pool_desc);
		bodyTime=(TextView)findViewById(R.id.pool_time);
		bodyTradeComment=(RelativeLayout)findViewById(R.id.trade_comment);
		bodyTradeComment.setOnClickListener(this);
	}
	
	// 提交回复
		public void submitComment() {
			String content = inputEditText.getText().toString();
			if (content.equals("")) {
				AppUtils.showToast(this, "评论不能为空！");
				return;
			}		
			String parent_id = null;
			// Reply types 0 and 2 send parent_id "0", while type 1 sends replyParentId. Any other
			// number leaves parent_id null.
			switch (Integer.parseInt(replyType)) {
			case 0:
				parent_id = "0";
				break;
			case 1:
				parent_id = this.replyParentId;
				break;
			case 2:
				parent_id = "0";
				break;
			default:
				break;
			}			
			NameValuePair[] data = {
					new NameValuePair("car_id", carId),
					new NameValuePair("content",
							content),					
					new NameValuePair("parent_id", parent_id) };			
			String uri = AppUtils.siteUrl+ "property/index.php/PropertyCar/carqa";
			// The reply goes to the same carqa path used for loading, but as a POST with car_id in
			// the form body; InfoSubmitCallback handles the response.
			new PostRequest(
					200, this, uri, data,
					new InfoSubmitCallback(this));
		}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			this.finish();
			break;
		// Both the header and the body contain a trade_comment bar and both are registered, so a
		// tap on either one switches the input to replying to the poster.
		case R.id.trade_comment:
			// 点击留言，回复发布者类型为2
			this.replyType="2";	
			inputEditText.setHint("回复给发表的用户");
			break;
		case R.id.bbs_submit:
			this.submitComment();			
			break;
		default:
			break;
		}		
	}
}
