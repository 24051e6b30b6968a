/*
 * Shows a fading splash image while background work checks for an app update and loads the newest
 * paper and its categories, then opens MainActivity. onCreate starts the GetVersion thread and the
 * fade. When the fade ends, LoadPaperInfo fills SystemData.paperInfo; its code 1 makes MyHandler
 * start GetCatogaryList, and that thread's code 2 makes MyHandler copy tempList into
 * SystemData.CATEGORYS and launch MainActivity. Worker threads report only through handler
 * messages. A newer server version sends code 4, which runs downLoadApk: download the package,
 * check its signature against the installed app, then hand it to the system installer.
 */
package com.garlevel.qth_news.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.util.Log;
import android.view.KeyEvent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.Toast;

import cn.jpush.android.api.InstrumentedActivity;

import com.google.gson.Gson;
import com.garlevel.sg_new.net.utils.SyncHttp;
import com.garlevel.sg_news.model.Category;
import com.garlevel.sg_news.model.PaperInfo;
import com.garlevel.sg_news.systemData.SystemData;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WelcomeActivity extends InstrumentedActivity implements
		Animation.AnimationListener{

	// 定义一个ImageView显示透明度动画
	private ImageView imageView = null;

	// 定义一个透明度动画效果
	private Animation alphaAnimation = null;
	PaperInfo paperInfo;
	private SharedPreferences share;
	/**
	 * Server version with its trailing-x marker removed, written by GetVersion on its own thread.
	 */
	String version;
	String appPath;
	MyHandler handler;
	/**
	 * Base URL for every request in this class; onCreate replaces it when a saved host and port
	 * exist.
	 */
	private String address = SystemData.address;
	boolean isMust = false;
	/**
	 * Filled by GetCatogaryList on a worker thread and read by MyHandler on the UI thread only
	 * after the code 2 message, which is what hands the list over.
	 */
	List<Category> tempList=new ArrayList<Category>();
	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		imageView = (ImageView) findViewById(R.id.welcome_image_view);
		// Build.VERSION.SDK is the API level as a string, so it is parsed before the comparison;
		// from ICE_CREAM_SANDWICH on, the policy permits all, so StrictMode flags no disk or
		// network use on the main thread.
		String sdk = Build.VERSION.SDK;
		if (Integer.parseInt(sdk) >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		SharedPreferences sp=getSharedPreferences("data", MODE_PRIVATE);
		String address_temp=sp.getString("sys_ip_port", "");
		if(!"".equals(address_temp)){
			address="http://"+address_temp+"/sgapp";
		}
		
		
		// The handler must exist before GetVersion starts, because that thread posts to it as soon
		// as its request returns.
		handler = new MyHandler();
		new GetVersion().start();

		// 对透明度的动画效果设置
		alphaAnimation = AnimationUtils.loadAnimation(this, R.anim.welcome_alpha_new);
		alphaAnimation.setFillEnabled(true);
		alphaAnimation.setFillAfter(true);
		// The listener's onAnimationEnd starts loading the paper, so the whole chain to
		// MainActivity waits for the fade to finish.
		imageView.setAnimation(alphaAnimation);
		alphaAnimation.setAnimationListener(this);
	}


	/**
	 * Created in onCreate, so handleMessage runs on the UI thread. What 1, 2, 4 and 5 (a failed
	 * update) are handled; any other code does nothing.
	 */
	class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				new GetCatogaryList().start();
				break;
			case 2:
				// The shared list is replaced rather than appended to; finish removes the splash,
				// so Back from MainActivity does not return here.
				SystemData.CATEGORYS.clear();
				SystemData.CATEGORYS.addAll(tempList);
				Intent i = new Intent(WelcomeActivity.this,
					MainActivity.class);
				i.putExtra("publishdate", SystemData.paperInfo.getPublishdate());
				startActivity(i);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
				finish();
				break;
			case 4:
				// Only ret 1 means a newer version, and the download then starts without asking
				// the user; 0 (not newer, or a bad reply) and -1 (no reply) do nothing.
				if (msg.getData().getInt("ret") == 1) {
					showUpdataDialog();
				}
				break;
			case 5:
				Toast.makeText(WelcomeActivity.this, "更新下载失败", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	/**
	 * Posts code 4 with ret 1, 0 or -1; an exception other than JSONException ends the thread
	 * without any message.
	 */
	class GetVersion extends Thread {
		@Override
		public void run() {

			String url = "", pars;

			url = address + "/get_version";
			pars = "paperName=" + SystemData.PAPERNAME;
			SyncHttp syncHttp = new SyncHttp();
			try {
				String result = syncHttp.httpGet(url, pars);

				Message msg = new Message();
				msg.what = 4;
				Bundle b = new Bundle();
				msg.setData(b);
				if (result == null) {
					b.putInt("ret", -1);
				} else {// 返回json格式的字符串
					try {
						JSONObject json = new JSONObject(result);
						if (json.getInt("ret") == 1) {
							// 得到version中的json数据
							JSONObject data = json.getJSONObject("version");
							version = data.getString("version");
							appPath = data.getString("url");
							// A trailing x marks a required update; replace removes every x, so
							// "2.1x" is compared as "2.1".
							if(version.endsWith("x")){
								isMust=true;
								version=version.replace("x", "");
							}
							String version_old=getVersionName();
							
							Log.e("mycode", version+"   "+version.compareTo(version_old)+"  "+version_old);
							// Compared part by part between the dots, a longer number being the
							// larger, so "1.10" is newer than "1.9".
							String[] parts = version.split("\\."), parts_old = version_old.split("\\.");
							// Starts from the difference in part counts, so when all shared parts
							// match, more parts wins: "1.2.1" against "1.2" gives 1. Equal-length
							// differing parts compare by characters, so "1.3" against "1.2" gives
							// 1.
							int newer = parts.length - parts_old.length;
							for (int k = 0; k < Math.min(parts.length, parts_old.length); k++) {
								if (!parts[k].equals(parts_old[k])) {
									newer = parts[k].length() != parts_old[k].length() ? parts[k].length() - parts_old[k].length()
											: parts[k].compareTo(parts_old[k]);
									break;
								}
							}
							if (newer > 0) {
								b.putInt("ret", 1);
							} else {
								b.putInt("ret", 0);
							}

						} else {
							b.putInt("ret", 0);
						}

					} catch (JSONException e) {
						b.putInt("ret", 0);
					}

				}
				handler.sendMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	}

	class GetCatogaryList extends Thread {

		@Override
		public void run() {
			// Both requests run before either reply is parsed; categories from the page-name reply
			// come first in tempList, followed by those from find_all_category.
			String url ="",url1="", pars;
			url = address + "/get_page_name";
			pars = "paperDateId=" + SystemData.paperInfo.getId();
			SyncHttp syncHttp = new SyncHttp();
			url1 = address + "/find_all_category";
			try {
				String result = syncHttp.httpGet(url, pars);
				String result1 = syncHttp.httpGet(url1, null);
				if (result != null) {
					JSONObject json = new JSONObject(result);
					Gson gson = new Gson();
					if (json.getInt("ret") == 1) {
						// The list is cleared only when the first reply succeeds; null results
						// from Gson are skipped.
						tempList.clear();
						JSONArray module = json.getJSONArray("data");
						for (int i = 0; i < module.length(); i++) {
							Category temp = gson.fromJson(module.getString(i),Category.class);
							if (temp != null) {
								tempList.add(temp);
							}
						}
					} 
				}
				if (result1 != null) {
					JSONObject json = new JSONObject(result1);
					Gson gson = new Gson();
					if (json.getInt("ret") == 1) {
						JSONArray module = json.getJSONArray("data");
						for (int i = 0; i < module.length(); i++) {
							Category temp = gson.fromJson(module.getString(i),Category.class);
							if (temp != null) {
								tempList.add(temp);
							}
						}
					} 
				}
				
				// If there are no categories, or if any exception occurs, no message is sent and
				// the splash stays up.
				if(tempList.size()>0){
					Message msg = new Message();
					msg.what = 2;
					handler.sendMessage(msg);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	// 异步下载报纸信息
	class LoadPaperInfo extends AsyncTask<Object, Integer, Integer> {

		@Override
		protected void onCancelled() {
			
		}

		@Override
		protected Integer doInBackground(Object... params) {
			// Returns 1 once SystemData.paperInfo is parsed; 0 when the server's ret is not 1 or
			// the data parses to null; -1 when there is no reply or an exception occurs before a
			// code is set.
			int ret = -1;
			String url = "", pars;
			url = address + "/get_latest_page_date";
			pars = "paperName=" + SystemData.PAPERNAME;
			SyncHttp syncHttp = new SyncHttp();
			try {
				String result = syncHttp.httpGet(url, pars);

				if (result != null) {// 返回json格式的字符串
					JSONObject json = new JSONObject(result);
					Gson gson = new Gson();
					if (json.getInt("ret") == 1) {

						SystemData.paperInfo = gson.fromJson(
								json.getString("data"), PaperInfo.class);
						if (SystemData.paperInfo != null) {
							ret = 1;
						} else {
							ret = 0;
						}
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
			// Runs on the UI thread; only success continues the chain.
			switch (result) {
			case 1:
				Message msg = new Message();
				msg.what = 1;
				handler.sendMessage(msg);
				break;
			}
		}

	};

	@Override
	public void onAnimationStart(Animation animation) {

	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// A new task is made on each call because an AsyncTask instance can execute only once.
		LoadPaperInfo task = new LoadPaperInfo();
		task.execute();
	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Every key returns false without calling the superclass, so Activity's own onKeyDown
		// handling never runs.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			return false;
		}
		return false;

	}

	// 得到本地版本名称
	public String getVersionName() {
		String versionName = null;
		PackageManager packageManager = getPackageManager();
		PackageInfo packInfo;
		try {
			packInfo = packageManager.getPackageInfo(
					getPackageName(), 0);
			versionName = packInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return versionName;
	}

	// 下载新应用
	public void downLoadApk() {

		final ProgressDialog pd; // 进度条对话框
		pd = new ProgressDialog(this);
		pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pd.setMessage("正在下载更新");
		pd.setCancelable(false);
		pd.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {

			}
		});

		pd.show();

		new Thread() {
			@Override
			public void run() {

				try {
					File file = getFileFromServer(appPath, pd);
					sleep(3000);
					// A file whose package or signatures differ from this app is deleted and
					// reported through code 5; a null file (storage not mounted) skips this check.
					if (file != null && !isSignedLikeThisApp(file)) {
						file.delete();
						throw new Exception("update package signature mismatch");
					}
					installApk(file);
					pd.dismiss(); // 结束掉进度条对话框
				} catch (Exception e) {
					// Any failure closes the dialog and posts code 5 so that the UI thread shows
					// the failure toast.
					pd.dismiss();
					Message msg = new Message();
					Bundle bundle = new Bundle();
					msg.what = 5;
					bundle.putInt("ret", 0);
					msg.setData(bundle);
					handler.sendMessage(msg);
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * Fails if the archive can't be read, has no signatures or names another package; otherwise
	 * Arrays.equals requires the same number of signatures, each equal and in the same order.
	 */
	private boolean isSignedLikeThisApp(File file) {
		PackageManager pm = getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(file.getPath(),
				PackageManager.GET_SIGNATURES);
		if (archive == null || archive.signatures == null
				|| !getPackageName().equals(archive.packageName)) {
			return false;
		}
		try {
			PackageInfo installed = pm.getPackageInfo(getPackageName(),
					PackageManager.GET_SIGNATURES);
			return Arrays.equals(archive.signatures, installed.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	// 安装新应用
	protected void installApk(File file) {
		Intent intent = new Intent();
		// 执行动作
		intent.setAction(Intent.ACTION_VIEW);
		// 执行的数据类型
		intent.setDataAndType(Uri.fromFile(file),
				"application/vnd.android.package-archive");
		startActivity(intent);

	}

	/**
	 * Returns null without making a request when external storage is not mounted; otherwise writes
	 * to updata.apk at the storage root, replacing any earlier file.
	 */
	public File getFileFromServer(String path, ProgressDialog pd)
			throws Exception {
		// 如果相等的话表示当前的sdcard挂载在手机上并且是可用的
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			URL url = new URL(path);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(5000);
			// 进度按百分比显示
			pd.setMax(100);
			InputStream is = conn.getInputStream();
			File file = new File(Environment.getExternalStorageDirectory(),
					"updata.apk");
			FileOutputStream fos = new FileOutputStream(file);
			BufferedInputStream bis = new BufferedInputStream(is);
			try {
				byte[] buffer = new byte[1024];
				int len;
				int total = 0;
				while ((len = bis.read(buffer)) != -1) {
					fos.write(buffer, 0, len);
					total += len;
					// 获取当前下载量
					pd.setProgress(total * 100 / conn.getContentLength());
				}
			} finally {
				// Streams and the connection are released even when a read or write throws, and
				// that exception still reaches downLoadApk.
				fos.close();
				bis.close();
				is.close();
				conn.disconnect();
			}
			return file;
		} else {
			return null;
		}
	}

	// 直接下载更新
	protected void showUpdataDialog() {
		downLoadApk();
	}

}
