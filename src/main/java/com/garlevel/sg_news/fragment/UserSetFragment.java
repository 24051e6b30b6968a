package com.garlevel.sg_news.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.garlevel.qth_news.activity.R;

/**
 * 设置：文章字体大小（"textSize" 中的 "textSize"）和服务器地址（"data" 中的 "sys_ip_port"，格式
 * host:port，各界面据此访问 http://host:port/sgapp）。
 */
public class UserSetFragment extends Fragment {
	// 与单选按钮一一对应
	private String[] sizes = { "small", "medium", "big", "max" };
	private int[] size_ids = { R.id.userset_small, R.id.userset_medium,
			R.id.userset_big, R.id.userset_max };
	private RadioGroup userset_textsize;
	private EditText userset_address;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.user_set, container, false);
		// 记下当前页面，菜单的“首页”据此换回新闻列表
		getActivity().getSharedPreferences("postion", Context.MODE_PRIVATE).edit().putString("fragment", "userset").commit();
		userset_textsize = (RadioGroup) view.findViewById(R.id.userset_textsize);
		userset_address = (EditText) view.findViewById(R.id.userset_address);
		final SharedPreferences size_sp = getActivity().getSharedPreferences("textSize", Context.MODE_PRIVATE);
		final SharedPreferences data_sp = getActivity().getSharedPreferences("data", Context.MODE_PRIVATE);
		String textSize = size_sp.getString("textSize", "medium");
		for (int i = 0; i < sizes.length; i++) {
			if (sizes[i].equals(textSize)) {
				userset_textsize.check(size_ids[i]);
			}
		}
		userset_address.setText(data_sp.getString("sys_ip_port", ""));
		view.findViewById(R.id.userset_save).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				for (int i = 0; i < sizes.length; i++) {
					if (size_ids[i] == userset_textsize.getCheckedRadioButtonId()) {
						size_sp.edit().putString("textSize", sizes[i]).commit();
					}
				}
				data_sp.edit().putString("sys_ip_port", userset_address.getText().toString().trim()).commit();
				Toast.makeText(getActivity(), R.string.saved, Toast.LENGTH_SHORT).show();
			}
		});
		return view;
	}
}
