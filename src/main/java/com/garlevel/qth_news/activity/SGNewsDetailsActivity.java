/*
 * Shows one newspaper article chosen by the "newsid" extra. onCreate takes the server address from
 * preferences and reads the intent extras. It builds the body views inside the flipper, then
 * initValidata applies the saved text size and starts LoadNewsAsyncTask. The task fetches the
 * article JSON and parses its "data" twice: into the article field for display, and into an
 * Article added to pLists for saving. onPostExecute fills the image list through MyAdapter, then
 * posts FINISH to mHandler, which fills the text views. The size dialog posts what 11 to the same
 * handler. Tapping an image opens PicShowActivity.
 */
package com.garlevel.qth_news.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.google.gson.Gson;
import com.garlevel.imageloader.tools.FileUtils;
import com.garlevel.news.utils.MyListView;
import com.garlevel.news.utils.Utility;
import com.garlevel.qth_news.R;
import com.garlevel.sg_new.net.utils.SyncHttp;
import com.garlevel.sg_news.DB.tools.LocalDBForDraftService;
import com.garlevel.sg_news.model.Article;
import com.garlevel.sg_news.model.ArticleDetail;
import com.garlevel.sg_news.systemData.SystemData;
import com.garlevel.sg_news.tools.DialogForPro;
import com.garlevel.sg_news.tools.ExitApplication;
import com.garlevel.sg_news.tools.ToastUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.FinalBitmap;

import org.apache.commons.httpclient.URI;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class SGNewsDetailsActivity extends FinalActivity {
	/**
	 * Default base URL, replaced in onCreate when the "sys_ip_port" preference is set.
	 */
	private String address = SystemData.address;
	private int newsid = 0;
	private final int NEWSCOUNT = 10;
	private final int SUCCESS = 0;
	private final int NONEWS = 1;
	private final int NOMORENEWS = 2;
	private final int LOADERROR = 3;
	private final int NEW_DETAIL = 1;
	private LayoutInflater mNewsBodyInflater;
	private ViewFlipper mNewsBodyFlipper;//声明ViewFilpper
	private List<Article> data = null;
	private final int FINISH = 10;
	/**
	 * list_gn and textSizes are matched by index. Picking the third item sends textSizes[2], which
	 * is 24, to the handler.
	 */
	private String[] list_gn = new String[] { "小号字体", "中号字体", "大号字体", "超大字体" };
	private int[] textSizes = new int[] { 18, 22, 24, 26 };
	private List<Article> pLists;
	private TextView news_body_details;//新闻详细内容
	private TextView news_body_title;//新闻概述
	private TextView news_body_title2;//新闻概述2
	private TextView vername;
	private TextView news_body_first_title;//新闻引题
	private TextView news_body_author;//新闻作者
	private TextView news_body_ptime;//新闻发表时间 和 来源
	String publishdate = "";
	private String vernameStr;
	private FileUtils utils;
	private MyListView news_body_pic;
	private Dialog proDialog;
	
	private ArticleDetail article;
	
	/**
	 * initValidata replaces this instance before executing, since an AsyncTask instance can
	 * execute only once.
	 */
	private LoadNewsAsyncTask loadNewsAsyncTask = new LoadNewsAsyncTask();

	FinalBitmap fb;
	DisplayImageOptions options;
	
	ImageLoader imageLoader;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.newsdetails);
		String sdk = Build.VERSION.SDK; // API 14及以上放开线程策略，允许主线程访问网络
		if (Integer.parseInt(sdk) >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		
		// 从preference中拿ip地址
		SharedPreferences sp = getSharedPreferences("data", Activity.MODE_PRIVATE);
		String address_temp = sp.getString("sys_ip_port", "");
		if (!"".equals(address_temp))
			address = "http://" + address_temp + "/sgapp";
		
		options= new DisplayImageOptions.Builder()
		// 设置图片下载期间显示的图片
				.showImageOnLoading(R.drawable.loading)
		// 设置图片Uri为空或是错误的时候显示的图片
				.showImageForEmptyUri(R.drawable.loading)
		// 设置图片加载/解码过程中错误时候显示的图片
				.showImageOnFail(R.drawable.loading)
		// 设置下载的图片是否缓存在内存中
				.cacheInMemory(true)
		// 设置下载的图片是否缓存在SD卡中
				.cacheOnDisc(true)
				        .considerExifParams(true)
		.build();

		imageLoader = ImageLoader.getInstance();
		
		Intent intent = getIntent();
		newsid = intent.getIntExtra("newsid", 0);
		vernameStr = intent.getStringExtra("vername");
		// publishdate is null when the extra is absent; the FINISH case checks for this before
		// showing it.
		publishdate = intent.getStringExtra("publishdate");
		pLists = new ArrayList<Article>();
		data = new ArrayList<Article>();

		fb = new FinalBitmap(this).init();// 初始化FinalBitmap模块

		initView();
		initValidata();
		
		ExitApplication.getInstance().addActivity(this);
	}
	private void initValidata()
	{
		SharedPreferences sp = getSharedPreferences("textSize", Activity.MODE_PRIVATE);
		// The default "medium", like any other unmatched value, hits none of the branches, so the
		// layout's own sizes stay.
		String textSize = sp.getString("textSize", "medium");
		if (textSize.equals("small")) {//小字体
			news_body_title.setTextSize(18);//主标题对应新闻概述
			news_body_details.setTextSize(14);//	文章内容
		}
		if (textSize.equals("big")) {//大字体
			news_body_title.setTextSize(26);//主标题对应新闻概述
			news_body_details.setTextSize(20);//	文章内容
			
		}
		if (textSize.equals("max")) {//特大字体
			news_body_title.setTextSize(28);//主标题对应新闻概述
			news_body_details.setTextSize(22);//	文章内容
		}
		
		loadNewsAsyncTask = new LoadNewsAsyncTask();
		// The true argument is not read by doInBackground.
		loadNewsAsyncTask.execute(true);
	}
	private void initView() {
		mNewsBodyInflater = getLayoutInflater();

		// news_body is inflated without a parent and added to the flipper. Its own views are
		// looked up in it, while vername, the lead title and the second title come from the
		// activity layout.
		View newsBodyLayout = mNewsBodyInflater
				.inflate(R.layout.news_body, null);
		
		
		/**
		 * 初始化文本框等内容
		 */
		news_body_details = (TextView) newsBodyLayout
				.findViewById(R.id.news_body_details);

		news_body_title = (TextView) newsBodyLayout
				.findViewById(R.id.news_body_title);

		news_body_author = (TextView) newsBodyLayout
				.findViewById(R.id.news_body_author);

		news_body_ptime = (TextView) newsBodyLayout
				.findViewById(R.id.news_body_ptime_source);

		news_body_pic = (MyListView) newsBodyLayout
				.findViewById(R.id.news_body_pic);

		mNewsBodyFlipper = (ViewFlipper) findViewById(R.id.news_body_flipper);
		mNewsBodyFlipper.addView(newsBodyLayout);
		utils = new FileUtils(this);
		vername = (TextView) findViewById(R.id.vername);// 新闻版名

		news_body_first_title = (TextView) findViewById(R.id.news_body_first_title);//新闻引题
		news_body_title2 = (TextView) findViewById(R.id.news_body_title2);//新闻概述2
	}

	/**
	 * Returns SUCCESS when articles were found, NONEWS when ret is 1 but the list is empty, and
	 * LOADERROR for any other ret or any exception. data is cleared first, so a failure leaves it
	 * empty.
	 */
	public int getNewsDetail(String newsid) {

		data.clear();
		String url = address + "/getDetailByPaperId.jspx";
		String params = "id=" + newsid;
		int i = LOADERROR;
		try {
			SyncHttp syncHttp = new SyncHttp();
			String retStr = syncHttp.httpGet(url, params);
			JSONObject jsonObject = new JSONObject(retStr);
			int retCode = jsonObject.getInt("ret");
			if (1 == retCode) {
				Article[] anns = getArticles(jsonObject);
				for (Article info : anns)
					data.add(info);
				i = anns.length > 0 ? SUCCESS : NONEWS;
			}
			return i;
		} catch (Exception e) {
			return i;
		}
	}

	private static Article[] getArticles(JSONObject jsonObject)
			throws JSONException {
		JSONArray recordList = jsonObject.getJSONArray("data");
		// getString and getInt throw on a missing field, so one bad record fails the whole call,
		// which getNewsDetail turns into LOADERROR.
		Article[] textInfos = new Article[recordList.length()];
		for (int i = 0; i < recordList.length(); i++) {
			// opt returns an Object, so a non-object element throws ClassCastException;
			// getNewsDetail also catches this as an Exception.
			JSONObject obj_list = (JSONObject) recordList.opt(i);
			Article textInfo = new Article();

			textInfo.setAuthor(obj_list.getString("author"));// 作者
			textInfo.setCoordinate(obj_list.getString("coordinate"));// 版面坐标
			textInfo.setId(obj_list.getInt("id"));// 文章id
			textInfo.setTitle(obj_list.getString("title"));// 标题
			textInfos[i] = textInfo;
		}
		return textInfos;
	}

	/***
	 * 修改字体大小
	 * 
	 * @param view
	 */
	public void setTextSize(View view) {
		new AlertDialog.Builder(SGNewsDetailsActivity.this)
				.setTitle("选择你的操作：")
				.setItems(list_gn, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// which is the tapped row index; only the body text size changes, in the
						// handler's case 11.
						int size = textSizes[which];
						Message msg = mHandler.obtainMessage();
						msg.what = 11;
						msg.obj = size;
						mHandler.sendMessage(msg);
					}
				}).show();
	}
	/***
	 * 保存新闻
	 * 
	 * @param view
	 */
	public void SaveNews(View view) {
		// The intent's newsid serves as the key both for the existence check and for the insert,
		// so the same article is stored at most once.
		int id = newsid;
		// pLists is filled only by a successful load, so saving before the load ends shows the
		// retry toast.
		if (pLists.size() == 0) {
			ToastUtils.getToast(getApplicationContext(), "新闻没有加载成功，请稍后操作！")
					.show();
		} else {
			// Title and body come from the Article parsed from the same "data" as the displayed
			// detail.
			Article article = pLists.get(0);
			LocalDBForDraftService service = new LocalDBForDraftService(
					getApplicationContext());
			boolean b = service.NewsIsExist(id + "");
			if (b) {
				ToastUtils.getToast(getApplicationContext(), "该新闻已经收藏！")
						.show();
			} else {
				service.insertItem(id + "", article.getTitle(), article.getBody(), publishdate, id + "");
				ToastUtils.getToast(getApplicationContext(), "收藏成功！").show();
			}
		}

	}

	/***
	 * 返回
	 * 
	 * @param view
	 */
	public void goBack(View view) {
		// Calls the Activity's back handling directly, which finishes this screen.
		super.onBackPressed();

	}
	/**
	 * Created in a field initializer, which runs on the main thread, so its messages run on the UI
	 * thread.
	 */
	Handler mHandler = new Handler() {
	    @Override
	    public void handleMessage(Message msg) {
	        super.handleMessage(msg);
	        
	        switch (msg.what) 
	        {
	        
	        // FINISH is sent only from onPostExecute after a successful load, so article
	        // is set here. An empty subtitle or lead title hides its view. A null value is not
	        // equal to "" and goes to setText.
	        case FINISH:
	        	// On every successful load vername is hidden; vernameStr is never shown.
	        	vername.setVisibility(TextView.GONE);
	        	news_body_title.setText(article.getTitle());
	        	if("".equals(article.getSubtitle()))
	        	{
	        		news_body_title2.setVisibility(TextView.GONE);
	        	}
	        	else
	        	{
	        		news_body_title2.setText(article.getSubtitle());
	        	}
	        	news_body_author.setText(article.getAuthor());
	        	news_body_details.setText(article.getBody());
	        	if (publishdate != null) {
					news_body_ptime.setText(publishdate);
				}
	        	if("".equals(article.getLeadtitle()))
	        	{
	        		news_body_first_title.setVisibility(TextView.GONE);
	        	}
	        	else
	        	{
	        		news_body_first_title.setText(article.getLeadtitle());
	        	}
				break;
				case 11:
					// obj is the Integer boxed in setTextSize.
					int textsize = (Integer) msg.obj;
					news_body_details.setTextSize(textsize);
				break;
			default:
				break;
	        }
        	
	    }
	};

	private class LoadNewsAsyncTask extends AsyncTask<Object, Integer, Integer> {

		@Override
		protected void onPreExecute() {
			// Built on the UI thread before the request and dismissed in onPostExecute for every
			// result.
			proDialog = DialogForPro.createLoadingDialog(SGNewsDetailsActivity.this, "数据加载中。。。");
			proDialog.show();
		}
		
		@Override
		protected Integer doInBackground(Object... params) {
			// -1 stays for a ret other than 1 and for any exception, network or JSON, so all of
			// these show the load failure toast.
			int ret = -1;
			String url = address + "/get_page_article_detail";
			String params1 = "articleId=" + newsid;
			SyncHttp syncHttp = new SyncHttp();
			try {
				String result = syncHttp.httpGet(url, params1);
				JSONObject json = new JSONObject(result);
				Gson gson = new Gson();
				if (json.getInt("ret") == 1) {
					article = gson.fromJson(json.getString("data"), ArticleDetail.class);
					// When "data" parses to null, ret 0 shows the no-news toast and pLists stays
					// unchanged.
					if (article!=null) {
						pLists.add(gson.fromJson(json.getString("data"), Article.class));
						ret = 1;
					} else {
						ret = 0;
					}
				} else {
					ret = -1;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return ret;
		}
		
		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);

			switch (result) {
			case -1:
				Toast.makeText(SGNewsDetailsActivity.this, R.string.load_news_failure, Toast.LENGTH_LONG).show();
				break;
			case 0:
				Toast.makeText(SGNewsDetailsActivity.this, R.string.no_news, Toast.LENGTH_LONG).show();
				break;
			case 1:
			{
				MyAdapter listitemAdapter = new MyAdapter(SGNewsDetailsActivity.this, article);
				news_body_pic.setAdapter(listitemAdapter);
				Utility.setListViewHeightBasedOnChildren(news_body_pic);
				// FINISH goes through the handler, so the text views are filled after
				// onPostExecute returns and the dialog is dismissed.
				Message msg = new Message();
	            msg.what = FINISH;
	            mHandler.sendMessage(msg);
				break;
			}
			default:
				break;
			}
			
			proDialog.dismiss();
		}
		
	}
	
	/**
	 * Gives one row per entry of the article's image list. getItem and getItemId both return the
	 * position.
	 */
	public class MyAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private   ArticleDetail data;
		public MyAdapter(Context context, ArticleDetail data) {
			this.mInflater = LayoutInflater.from(context);
			this.data = data;
		}

		

		@Override
		public int getCount() {
			return data.getPaperArticleImages().size();
		}

		@Override
		public Object getItem(int arg0) {
			return arg0;
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}
		
		@Override 
		public View getView(final int position, View convertView, ViewGroup parent){
			ViewHolder holder = null;			
			// A new row inflates its layout and stores a ViewHolder as its tag. A recycled row
			// reads the ViewHolder back from its tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.news_body_pic, null);
				holder.img = (ImageView) convertView.findViewById(R.id.news_body_pic_show);
				holder.shuoming_txt = (TextView) convertView.findViewById(R.id.news_body_details_shuoming);
				convertView.setTag(holder);
				// This reads the activity's article field, which is the same object passed to this
				// adapter. Example: path "p1" and name "a.jpg" give picaddress + "p1/a.jpg".
				final String picUrl = SystemData.picaddress+article.getPaperArticleImages().get(position).getImgPath()+"/"+article.getPaperArticleImages().get(position).getImgName();
				imageLoader.displayImage(picUrl, holder.img, options);
				holder.img.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						try {
							showPic(picUrl);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Every row, new or recycled, rebinds its image and click target to the current
			// position, so a reused row shows the right picture.
			if(holder.img!= null){
				final String picUrl = SystemData.picaddress+article.getPaperArticleImages().get(position).getImgPath()+"/"+article.getPaperArticleImages().get(position).getImgName();
				imageLoader.displayImage(picUrl, holder.img, options);
				holder.img.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						try {
							showPic(picUrl);
						} catch (Exception e) {
						}
					}
				});
			}
			
			return convertView;
		}
		
		public void showPic(String url) throws Exception{
			Intent intent = new Intent(SGNewsDetailsActivity.this,PicShowActivity.class);
			// commons-httpclient's URI with escaped=false percent-encodes the string as UTF-8.
			// Spaces or Chinese characters in file names therefore reach PicShowActivity in
			// escaped form.
			URI uri = new URI(url, false, "UTF-8");
			String url_new = uri.toString();
			intent.putExtra("pic_url", url_new);
			
		    // Request code 100; the slide animations are applied to this transition.
		    startActivityForResult(intent, 100);
		    overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
		}		

	}

	/**
	 * Caches a row's image and caption views in the row's tag, so recycled rows skip findViewById.
	 */
	public  final class ViewHolder {
		public ImageView img;
		public TextView shuoming_txt;
	}
}
