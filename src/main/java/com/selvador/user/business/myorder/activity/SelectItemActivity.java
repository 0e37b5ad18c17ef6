/*
 * Shows a grid of appointment items for the user to pick one. The adapter gets item labels from
 * the "items" extra, the icon array and the previous selection from "lastSelectedPosition" (-1
 * when absent). Tapping a cell marks it, returns its position and the matching name from
 * itemNames, and finishes.
 */
package com.selvador.user.business.myorder.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.vallalor.common.bean.resp.BaseResp;
import com.selvador.user.R;
import com.selvador.user.business.myorder.adapter.SelectItemAdapter;
import com.selvador.user.common.view.BaseActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_select_order_item)
public class SelectItemActivity extends BaseActivity {

	@ViewInject(R.id.lv_order_item)
	private GridView lv_order_item;
	private SelectItemAdapter mAdapter;

	/**
	 * Holds 15 icons, one per entry of itemNames at the same index.
	 */
	private int[] imgs = { R.drawable.order_icon_project1,
			R.drawable.order_icon_project2,
			R.drawable.order_icon_project3,
			R.drawable.order_icon_project4,
			R.drawable.order_icon_project5,
			R.drawable.order_icon_project6,
			R.drawable.order_icon_project7,
			R.drawable.order_icon_project8,
			R.drawable.order_icon_project9,
			R.drawable.order_icon_project10,
			R.drawable.order_icon_project11,
			R.drawable.order_icon_project12,
			R.drawable.order_icon_project13, R.drawable.order_icon_project15,
			R.drawable.order_icon_project16 };

	/**
	 * Names returned to the caller; position in the grid indexes this array directly, so its order
	 * must match the grid's.
	 */
	private String[] itemNames = { "医学验光配镜", "角膜及眼表", "儿童眼病", "白内障",
			"近视手术", "斜弱视", "角膜塑形镜", "高度近视", "青光眼", "眼底病", "泪道病", "角膜移植",
			"眼整形眼眶病", "VIP特需门诊", "其他" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("选择预约项目");

		mAdapter = new SelectItemAdapter(this, getIntent()
				.getStringArrayListExtra("items"), imgs,
				getIntent().getIntExtra("lastSelectedPosition", -1));
		lv_order_item.setAdapter(mAdapter);
	}

	@Override
	public void addAction() {
		addBackAction();

		// A long press only moves the selection mark and returns no result to the caller.
		lv_order_item
				.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

					@Override
					public boolean onItemLongClick(AdapterView<?> parent,
							View view, int position, long id) {
						((SelectItemAdapter) parent.getAdapter())
								.cleanSelected();
						view.findViewById(R.id.iv_order_item_selected)
								.setVisibility(View.VISIBLE);
						return false;
					}
				});
		lv_order_item.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				((SelectItemAdapter) parent.getAdapter()).cleanSelected();
				// cleanSelected runs first so only the tapped cell shows its mark.
				view.findViewById(R.id.iv_order_item_selected).setVisibility(
						View.VISIBLE);
				Intent in = new Intent();
				in.putExtra("SELECT_ITEM_POSITION", position);
				// The returned name comes from itemNames, not from the "items" extra, so both
				// lists must be in the same order.
				in.putExtra("SELECT_ITEM", itemNames[position]);
				setResult(RESULT_OK, in);
				finish();
			}
		});
	}

	@Override
	public void call(int operationIndex, Object... objects) {
	}

	@Override
	protected boolean callBack(BaseResp resp) {
		return false;
	}

	@Override
	public void onClick(View v) {
	}
}
