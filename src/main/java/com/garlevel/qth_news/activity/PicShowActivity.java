/*
 * Shows one network image full screen. onCreate shows a loading dialog, records the display size,
 * reads the "pic_url" extra and starts UpdatePicThread, which decodes the image through BitmapUtil
 * sized to the window. The thread posts to mHandler with arg1 1 and the bitmap, or 2 on any
 * exception. mHandler runs on the main thread, sets the bitmap and closes the dialog. After that,
 * a global layout listener measures the status bar once and passes the usable height to the
 * DragImageView.
 */
package com.garlevel.qth_news.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;

import com.garlevel.news.picshow.utils.BitmapUtil;
import com.garlevel.news.picshow.utils.DragImageView;
import com.garlevel.qth_news.R;
import com.garlevel.sg_news.tools.DialogForPro;
import com.garlevel.sg_news.tools.ExitApplication;

import java.io.IOException;
import java.io.InputStream;

public class PicShowActivity extends Activity{
	/**窗口宽，高*/
	private int window_width, window_height;
	/**状态栏高度*/
	private int state_height;
	/**图片显示控件*/
	private DragImageView dragImageView;
	/**网络图片地址*/
	private String pic_url;
	/**进度条*/
	private Dialog proDialog;
	
	private ViewTreeObserver viewTreeObserver;
	
	/** arg1：1表示网络图片下载完成，2表示下载失败 */
	private Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			// The case is chosen by arg1, not by what; UpdatePicThread sets only arg1.
			switch (msg.arg1)
			{
			case 1:
				Bitmap bmp = (Bitmap)msg.obj;
				dragImageView.setImageBitmap(bmp);
				dragImageView.setmActivity(PicShowActivity.this);
				viewTreeObserver = dragImageView.getViewTreeObserver();
				/**
				 * 设置全局监听
				 * */
				viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
					
					@Override
					public void onGlobalLayout() {
						// A state_height of 0 means not yet measured. The listener fires on every
						// layout pass, so this block runs only until a nonzero top is read.
						if(state_height == 0)
						{
							// 获取状况栏高度  
				            Rect frame = new Rect();
				            getWindow().getDecorView()
				                    .getWindowVisibleDisplayFrame(frame);
				            // Example: a window height of 1280 and a frame top of 50 give the view
				            // a screen height of 1230.
				            state_height = frame.top;
				            dragImageView.setScreen_H(window_height - state_height);
				            dragImageView.setScreen_W(window_width);
						}
					}
				});
				proDialog.dismiss();
				break;
			case 2:
				proDialog.dismiss();
				break;
			default:
				break;
			}
		}
	};
	/**
	 * 以RGB_565方式读取资源图片
	 */
	public static Bitmap ReadBitmapById(Context context, int resId) {   
	    BitmapFactory.Options opt = new BitmapFactory.Options();   
	    opt.inPreferredConfig = Bitmap.Config.RGB_565;    
	    opt.inPurgeable = true;   
	    opt.inInputShareable = true;   
	    InputStream is = context.getResources().openRawResource(resId);  
	    Bitmap bitmap = BitmapFactory.decodeStream(is, null, opt);
	    try {
	        is.close();
	    } catch (IOException e) {
	    }
	    return bitmap;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//去掉标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.pic_show);
		
		/**
		 * 加载进度条
		 * 
		 * */
		proDialog = new DialogForPro().createLoadingDialog(this,
				"内容加载中，请稍后。。。。。");
		proDialog.show();
		//窗口尺寸
		WindowManager manager = getWindowManager();
		// These are the full display sizes in pixels, status bar included, which is why the layout
		// listener subtracts the status bar height later.
		window_width = manager.getDefaultDisplay().getWidth();
		window_height = manager.getDefaultDisplay().getHeight();
		
		dragImageView = (DragImageView)findViewById(R.id.div_main);
		pic_url = getIntent().getStringExtra("pic_url");
		
		//更新图片对象
		new UpdatePicThread().start();
		
		/**
		 * 添加activity到activity栈里面
		 * */
		ExitApplication.getInstance().addActivity(this);
	}
	
	/**
	 * @description 使用网络图片URL刷新图片
	 * 
	 * */
private class UpdatePicThread  extends Thread{
		
		public void run() {
			try {
				// Runs off the main thread. Any exception here, from the network or from decoding,
				// becomes arg1 2, which only closes the dialog.
				Bitmap bitmap = BitmapUtil.ReadBitmapById(PicShowActivity.this, pic_url, window_width, window_height);
				Message msg=mHandler.obtainMessage();
				msg.arg1=1;
				msg.obj=bitmap;
				mHandler.sendMessage(msg);
			} catch (Exception e) {
				Message msg=mHandler.obtainMessage();
				msg.arg1=2;
				mHandler.sendMessage(msg);
			}
			
		}
		
	}
	
	}
