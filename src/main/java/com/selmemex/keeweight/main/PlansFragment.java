/*
 * Lets the user pick a future day on a calendar and open PlanActivity for it, and shows the
 * current user's name. A picked day is written into text_date as a year-month-day string, and the
 * add button reads that text back, parses it with Global.sdf_date and starts PlanActivity with the
 * string under "KEY_PLAN_DATE" only when the date lies after the current moment. The user name is
 * refreshed in onResume and also when MainActivity calls setUserInformation after a user change.
 */
package com.selmemex.keeweight.main;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CalendarView;
import android.widget.TextView;
import android.widget.Toast;

import com.selmemex.keeweight.R;
import com.selmemex.keeweight.been.User;
import com.selmemex.keeweight.database.DatabaseProvider;
import com.selmemex.keeweight.helper.Global;
import com.selmemex.keeweight.helper.UserHelper;
import com.selmemex.keeweight.plan.PlanActivity;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

/**
 * 计划界面
 */

public class PlansFragment extends Fragment {

	private CalendarView view_calendar;
	private Button button_add_plan, button_name;
	private TextView text_date;

	// 数据库操作封装类
	private DatabaseProvider dbProvider = new DatabaseProvider();
	
	// 日历按键监听
	private CalendarView.OnDateChangeListener myOnDatechangeListener = new CalendarView.OnDateChangeListener() {

		@Override
		public void onSelectedDayChange(CalendarView view, int year,
				int month, int dayOfMonth) {
			// CalendarView's month is zero-based, hence the +1: picking 5 March delivers month 2
			// and dayOfMonth 5, which are passed to Global.df_int_2 as 3 and 5.
			String date = new StringBuilder().append(year).append("-")
					.append(Global.df_int_2.format(month + 1)).append("-")
					.append(Global.df_int_2.format(dayOfMonth)).toString();

			// The add action reads this text rather than the calendar's own selection, so
			// text_date is the single source of the chosen day.
			text_date.setText(date);
		}
	};

	// 页面按键监听
	private View.OnClickListener myOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.button_add_plan:
				actionClickAddPlan();
				break;

			default:
				break;
			}
		}
	};

	// 重写方法
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_plan, container, false);
		initUI(view);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		
		// Refreshing here covers a newly created fragment; tabs that are only hidden and shown
		// again rely on MainActivity calling setUserInformation instead.
		setUserInformation();
	}

	// 自定义方法
	private void actionClickAddPlan() {
		// 判断日期
		String dateStr = text_date.getText().toString();
		// An empty date text gets the same error toast as a past date.
		if (TextUtils.isEmpty(dateStr)) {
			Toast.makeText(getActivity(), getString(R.string.select_day_wrong),
					Toast.LENGTH_SHORT).show();
		} else {
			try {
				Date date = Global.sdf_date.parse(dateStr);

				Calendar cal = Calendar.getInstance();
				Date now = cal.getTime();
				// Only a date strictly after the current moment passes; anything else shows the
				// error toast.
				if (date.after(now)) {
					// 日期有效
					Intent intent = new Intent(getActivity(), PlanActivity.class);
					intent.putExtra("KEY_PLAN_DATE", dateStr);
					startActivity(intent);
				} else {
					// 错误，弹出提示
					Toast.makeText(getActivity(),
							getString(R.string.select_day_wrong),
							Toast.LENGTH_SHORT).show();
				}
			} catch (ParseException e) {
				// A date string that fails to parse only prints the stack trace; the user sees no
				// toast.
				e.printStackTrace();
			}
		}
	}

	// 接口
	
	// 通知更新当前用户信息;
	public void setUserInformation() {
		// 获取当前用户名
		String userName = UserHelper.getCurrentUserName(getActivity());
		// With no current user the name is cleared; a name with no matching database record leaves
		// the button text as it was.
		if (userName != null) {
			// 获取当前用户
			User user = dbProvider.query_user(getActivity(), userName);
			if (user != null) {
				button_name.setText(user.getName());
			}
		} else {
			// 没有当前用户
			button_name.setText("");
		}
	}

	// 初始化界面
	private void initUI(View view) {
		// All views must be bound here, before onResume calls setUserInformation, which writes to
		// button_name.
		view_calendar = (CalendarView) view.findViewById(R.id.view_calendar);
		view_calendar.setOnDateChangeListener(myOnDatechangeListener);

		button_add_plan = (Button) view.findViewById(R.id.button_add_plan);
		button_add_plan.setOnClickListener(myOnClickListener);

		text_date = (TextView) view.findViewById(R.id.text_date);

		button_name = (Button) view.findViewById(R.id.button_name);
	}
}
