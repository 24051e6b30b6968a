package com.garlevel.datetchoose.tools;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.DatePicker;
import android.widget.PopupWindow;

import com.garlevel.qth_news.activity.R;
import com.garlevel.sg_new.net.service.loadPaperIdService;
import com.garlevel.sg_news.fragment.PaperFragment;
import com.garlevel.sg_news.tools.ToastUtils;

/**
 * 往期：弹出日期选择，确定后查询该日的报纸，有则在 main_content 中显示该日的版面，无则提示。
 */
public class PopupWindows extends PopupWindow {
	private Context mContext;
	private String address;
	private DatePicker datePicker;

	public PopupWindows(Context mContext, View parent, int paperid, String address) {
		super(LayoutInflater.from(mContext).inflate(R.layout.popup_date, null),
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
		this.mContext = mContext;
		this.address = address;
		View view = getContentView();
		datePicker = (DatePicker) view.findViewById(R.id.popup_datepicker);
		setBackgroundDrawable(new ColorDrawable(0));
		view.findViewById(R.id.popup_confirm).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 日期格式与报纸的 publishdate 相同：yyyy-MM-dd
				String date = String.format("%04d-%02d-%02d", datePicker.getYear(),
						datePicker.getMonth() + 1, datePicker.getDayOfMonth());
				new LoadPaperIdTask().execute(date);
				dismiss();
			}
		});
		view.findViewById(R.id.popup_cancel).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		showAtLocation(parent, Gravity.BOTTOM, 0, 0);
	}

	class LoadPaperIdTask extends AsyncTask<String, Integer, Integer> {
		private String date;

		@Override
		protected Integer doInBackground(String... params) {
			date = params[0];
			try {
				return loadPaperIdService.LoadPaperIdByDate(address, date, mContext);
			} catch (Exception e) {
				// 无应答或无该日数据
				return 0;
			}
		}

		@Override
		protected void onPostExecute(Integer result) {
			if (result == 0) {
				ToastUtils.getToast(mContext, mContext.getString(R.string.no_paper)).show();
			} else {
				PaperFragment paper = new PaperFragment();
				Bundle bundle = new Bundle();
				bundle.putString("papaerdate", date);
				paper.setArguments(bundle);
				((FragmentActivity) mContext).getSupportFragmentManager().beginTransaction()
						.replace(R.id.main_content, paper).commit();
				// 记下当前页面，菜单的“首页”据此换回新闻列表
				mContext.getSharedPreferences("postion", Context.MODE_PRIVATE).edit().putString("fragment", "paper").commit();
			}
		}
	}
}
