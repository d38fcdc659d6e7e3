/*
 * Shows the user's shopping cart and lets them select rows, change quantities and check out the
 * selected rows. On create, a GET by user id fetches the cart and, on retcode 2000, replaces list
 * and refreshes the view. Selection lives in mSelectState keyed by product_id rather than by
 * position. totalPrice is updated step by step by row taps, the plus and minus buttons and the
 * select-all box, then shown to two decimals in mPriceAll. Checkout serializes each selected row
 * to JSON and hands the strings, with the total, to ActivityShopCardOrder.
 */
package com.qualavo.tourkit;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.qualavo.httpbean.GoodsCartbean;
import com.qualavo.tourkit.util.TKSharedPrefrencedTool;
import com.qualavo.tourkit.util.Utils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import mobi.norvetra.youbei.R;

public class ActivityShoppingCart extends ActivityBase implements View.OnClickListener {

	/**
	 * Op code for LoadDataTask meaning "replace list"; any other op appends its rows instead.
	 */
	private static final int INITIALIZE = 0;

	private RelativeLayout mBottonLayout;//整个底部，包含全选，总价
	private CheckBox mCheckAll;// 全选
	private TextView mPriceAll;// 结算价格
	private TextView mFavorite;// 移入收藏夹
	private TextView mDelete;// 删除
	private ListView mListView;

	/**
	 * Replaced wholesale by the server response, so selection and total only stay meaningful if
	 * the same product_ids come back.
	 */
	private List<GoodsCartbean.Data> list = new ArrayList<GoodsCartbean.Data>();
	/**
	 * Checkout buffer; it is emptied after each launch so earlier selections do not pile up.
	 */
	private ArrayList<String> goodslist = new ArrayList<String>();
	private ListAdapter mListAdapter;// listview的adapter

	private boolean isBatchModel;// 是否处于批量处理模式
	/**
	 * Running sum of number times price over selected rows; it is only adjusted by deltas, so it
	 * must move in step with every change to mSelectState.
	 */
	private float totalPrice = 0.00f;// 总价
	/**
	 * Holds only selected keys, because deselection deletes the key. Its size() is therefore the
	 * count of selected product_ids, which the select-all check compares with list.size().
	 */
	private SparseArray<Boolean> mSelectState = new SparseArray<Boolean>();// 记录选中状态

	private BitmapUtils bitmapUtils;
	private String json;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shopping_cart);
		
		SetupOnBackListener();
		initView();
		initListener();
		// loadData only reassigns the current list after a short pause; the actual rows come from
		// the GET started on the next line.
		loadData();
		list(TKSharedPrefrencedTool.getInstance(this).getUser_id());
		
		
	}

	private void initView() {
		bitmapUtils = new BitmapUtils(this);
		bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.ARGB_8888);
		bitmapUtils.configMemoryCacheEnabled(true);
		bitmapUtils.configDiskCacheEnabled(true);
		// Images that fail to load show R.drawable.normal instead.
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.normal);
		mBottonLayout = (RelativeLayout) findViewById(R.id.cart_rl_allprie_total);
		mCheckAll = (CheckBox) findViewById(R.id.check_box);
		mPriceAll = (TextView) findViewById(R.id.tv_cart_total);
		mFavorite = (TextView) findViewById(R.id.tv_cart_move_favorite);
		mDelete = (TextView) findViewById(R.id.tv_cart_buy_or_del);
		mListView = (ListView) findViewById(R.id.listview);
		mListView.setSelector(R.drawable.list_selector);
	}

	private void initListener() {
		mDelete.setOnClickListener(this);
		mCheckAll.setOnClickListener(this);
	}

	private void loadData() {

		new LoadDataTask().execute(new Params(INITIALIZE));
	}

	/**
	 * Creates the adapter lazily on the first call and registers it as both adapter and item-click
	 * listener. Later calls only notify, so any step may call this without checking.
	 */
	private void refreshListView() {
		if (mListAdapter == null) {
			mListAdapter = new ListAdapter();
			mListView.setAdapter(mListAdapter);
			mListView.setOnItemClickListener(mListAdapter);
		} else {
			mListAdapter.notifyDataSetChanged();
		}
	}

	// listAdapter
	private class ListAdapter extends BaseAdapter implements
			AdapterView.OnItemClickListener {

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			View view;
			ViewHolder holder;
			if (convertView == null) {
				view = LayoutInflater.from(ActivityShoppingCart.this).inflate(
						R.layout.cart_list_item, null);
				holder = new ViewHolder(view);
				// The holder stored in the tag is also what onItemClick reads back from the tapped
				// view.
				view.setTag(holder);
			} else {
				view = convertView;
				holder = (ViewHolder) convertView.getTag();
			}
			// 更新数据
			GoodsCartbean.Data data = list.get(position);
			bindListItem(holder, data);
			// 点击事件
			holder.add.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					int id = list.get(position).product_id;// 得到购物车的id
					// The selection state is read before the quantity changes; it decides whether
					// the total moves at all.
					boolean state = mSelectState.get(id, false);// 得到购物车对应的item//点击加号之前
					// 加号
					list.get(position).setNumber(
							list.get(position).getNumber() + 1);
					notifyDataSetChanged();
					// 重新计算价格
					if (state) {
						// Only one unit price is added, e.g. a selected row at 3.50 going from 2
						// to 3 adds 3.50. Unselected rows change quantity only.
						totalPrice += list.get(position).price;
						// 更新结算价格
						DecimalFormat df = new DecimalFormat("0.00");
						String a = df.format(totalPrice);
						// Float drift can leave a tiny negative total that DecimalFormat renders
						// as "-0.00", so that text is replaced with "0.00".
						if (a.equals("-0.00")) {
							a = "0.00";
						}
						mPriceAll.setText("￥" + a);
					}
				}
			});
			holder.red.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The quantity never drops below 1; a minus tap at 1 is ignored.
					if(list.get(position).number == 1) {
						
						return;
					}else {
					int id = list.get(position).product_id;// 得到购物车的id
					boolean state = mSelectState.get(id, false);// 得到购物车对应的item//点击减号之前
					// 减号
					list.get(position).setNumber(
							list.get(position).getNumber() - 1);
					
					notifyDataSetChanged();
					if (state) {
						totalPrice -= list.get(position).price;
						// 更新结算价格
						DecimalFormat df = new DecimalFormat("0.00");
						String b = df.format(totalPrice);
						if (b.equals("-0.00")) {
							b = "0.00";
						}
						mPriceAll.setText("￥" + b);
					}
					}	
				}
			});
			return view;
		}

		private void bindListItem(ViewHolder holder, GoodsCartbean.Data data) {

			holder.content.setText(data.product_name);
			holder.price.setText("￥" + data.price);
			holder.carNum.setText(data.number + "");// 购物车数量
			// 更新图片
			bitmapUtils.display(holder.image,
					"http://www.shop.example/" + data.thumbnail);
			// 价格
			DecimalFormat df = new DecimalFormat("0.00");
			// The subtotal is recomputed on each bind, e.g. 3 × 3.50 shows "10.50".
			double price = data.number * data.price;
			String a = df.format(price);
			holder.tv_price_all.setText("小计 : ￥" + a);
			// 选择状态
			int id = data.product_id;
			// Rows missing from the sparse array show as unchecked.
			boolean state = mSelectState.get(id, false);// false为默认值

			holder.checkBox.setChecked(state);

		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			GoodsCartbean.Data data = list.get(position);// 得到每一条购物车id
			ViewHolder holder = (ViewHolder) view.getTag();

			int key = data.product_id;
			// Because state is keyed by product_id, two rows sharing a product_id share one
			// selection state.
			boolean state = mSelectState.get(key, false);// 得到购物车对应的item//点击条目之前//能从sparse中得到，说明点击之前是true，点击之后，来取反操作就是false
			boolean newState;
			if (state) {
				newState = false;
			} else {
				newState = true;
			}

			// Toggling the checkbox directly avoids rebinding the row; it mirrors newState because
			// the box was bound from the same map.
			holder.checkBox.toggle();

			// 1.刷新总价 2.刷新是否全选 3.状态重新设置到sparse集合里 4更新复选状态
			// 刷新总价
			if (newState) {
				mSelectState.put(key, true);
				// Selecting a row adds its whole subtotal, e.g. 2 × 3.50 adds 7.00; deselecting
				// subtracts the same amount.
				totalPrice += data.number * data.price;
			} else {
				mSelectState.delete(key);
				totalPrice -= data.number * data.price;
			}
			// 更新结算价格
			DecimalFormat df = new DecimalFormat("0.00");
			String a = df.format(totalPrice);
			if (a.equals("-0.00")) {
				a = "0.00";
			}
			mPriceAll.setText("￥" + a);
			// 或者全选
			if (mSelectState.size() == list.size()) {
				mCheckAll.setChecked(true);
			} else {
				mCheckAll.setChecked(false);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.subtitle:
			//列表和结算中心切换
			isBatchModel = !isBatchModel;
			if (isBatchModel) {
				mBottonLayout.setVisibility(View.GONE);
				mFavorite.setVisibility(View.VISIBLE);
			} else {
				mFavorite.setVisibility(View.GONE);
				mBottonLayout.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.check_box:
			// isChecked already reflects the state after this click.
			if (mCheckAll.isChecked()) { 
				// Selecting all rebuilds the total from scratch rather than adjusting it, e.g.
				// rows 2×3.50 and 1×10 give 17.00.
				totalPrice = 0.00f;
				if (list != null) {
					mSelectState.clear();

					int size = list.size();
					// With an empty cart nothing is selected and the price label keeps its
					// previous text.
					if (size == 0) {
					} else {
						for (int i = 0; i < size; i++) {
							System.out.println("1");
							int id = list.get(i).product_id;// 得到购物车id
							mSelectState.put(id, true);// 全选或反选保存位true
							totalPrice += list.get(i).price
									* list.get(i).number;
							System.out.println("2");
							System.out.println("3");
						}

						refreshListView();
						// 更新结算价格
						DecimalFormat df = new DecimalFormat("0.00");
						String a = df.format(totalPrice);
						if (a.equals("-0.00")) {
							a = "0.00";
						}
						mPriceAll.setText("￥" + a);
					}
				}
			} else {
				// Unchecking clears every selection, but only once the adapter exists.
				if (mListAdapter != null) {
					totalPrice = 0.00f;
					mSelectState.clear();
					refreshListView();
					// 更新结算价格
					mPriceAll.setText("￥0.0");
				}
			}
			break;
		case R.id.tv_cart_buy_or_del:
			// Checkout is gated on the label text, not on mSelectState; the zero forms recognised
			// are "￥0.0", "￥0" and "￥0.00".
			if (mPriceAll.getText().toString().equals("￥0.0")
					|| list == null||mPriceAll.getText().toString().equals("￥0")
					|| mPriceAll.getText().toString().equals("￥0.00")) {
				Toast.makeText(getApplicationContext(), "请选择商品", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(getApplicationContext(), "结算", Toast.LENGTH_SHORT).show();
				Gson gson = new Gson();
				// Rows are taken in cart order, and only the selected ones are serialized, so the
				// order screen lists them in that order.
				for (int i = 0; i < list.size(); i++) {
					GoodsCartbean.Data bean = list.get(i);
					int id = bean.product_id;
					boolean state = mSelectState.get(id, false);
					if (state) {
						Boolean mStausAll = mSelectState.get(id, false);
						System.out.println("选择的item" + mStausAll);
						json = gson.toJson(bean);
						goodslist.add(json);
					}
				}
				Intent intent = new Intent(ActivityShoppingCart.this,
						ActivityShopCardOrder.class);
				Bundle bundle = new Bundle();
				bundle.putStringArrayList("list", goodslist);
				// The float total is sent as text, e.g. 17.0f becomes "17.0".
				bundle.putString("price", totalPrice + "");
				intent.putExtras(bundle);
				startActivity(intent);
				goodslist.clear();

			}
			break;
		default:
			break;
		}
	}

	/**
	 * The background step waits 500 ms and returns the current list. onPostExecute runs on the UI
	 * thread and either replaces list or appends to it with a toast.
	 */
	private class LoadDataTask extends AsyncTask<Params, Void, Result> {

		@Override
		protected Result doInBackground(Params... params) {

			Params p = params[0];
			Result result = new Result();
			result.op = p.op;
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			result.list = list;
			return result;
		}

		@Override
		protected void onPostExecute(Result result) {
			super.onPostExecute(result);
			if (result.op == INITIALIZE) {
				// An INITIALIZE result simply reassigns list to the list captured in the
				// background step.
				list = result.list;
			} else {// 表明 是加载更多
				list.addAll(result.list);
				Toast.makeText(getApplicationContext(), "添加成功！", Toast.LENGTH_SHORT).show();
			}
			refreshListView();
		}

	}

	/**
	 * Carries the op code into the task.
	 */
	class Params {
		int op;

		public Params(int op) {
			this.op = op;
		}
	}

	/**
	 * Carries the op code and rows back to onPostExecute.
	 */
	class Result {
		int op;
		List<GoodsCartbean.Data> list;
	}

	/**
	 * Caches one row's child views so recycled rows skip the lookups.
	 */
	class ViewHolder {
		CheckBox checkBox;
		TextView shopName;
		ImageView image;
		TextView content;
		TextView carNum;
		TextView price;
		TextView tv_price_all;
		TextView add;
		TextView red;

		public ViewHolder(View view) {
			checkBox = (CheckBox) view.findViewById(R.id.check_box);

			image = (ImageView) view.findViewById(R.id.iv_adapter_list_pic);

			content = (TextView) view.findViewById(R.id.tv_intro);

			carNum = (TextView) view.findViewById(R.id.tv_num);

			price = (TextView) view.findViewById(R.id.tv_price);

			tv_price_all = (TextView) view.findViewById(R.id.tv_price_all);

			add = (TextView) view.findViewById(R.id.tv_add);

			red = (TextView) view.findViewById(R.id.tv_reduce);
		}

	}
	
	//商品信息列表
	private void list(String uid) {
		HttpUtils utils = new HttpUtils();
	
		// The user id is placed in the URL path; no query parameters or body are sent.
		utils.send(HttpRequest.HttpMethod.GET, "http://www.shop.example/Api/goods/get_cart/uid/"+uid+"", new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String str) {
				Utils.showToast(ActivityShoppingCart.this, "网络错误");
			}
			
			@Override
			public void onSuccess(ResponseInfo<String> response) {
				Gson gson = new Gson();
				System.out.println("我的购物车数据"+response.result);
				String data = response.result;
				GoodsCartbean bean = gson.fromJson(data, GoodsCartbean.class);
				// Any other retcode leaves the current cart untouched and shows no message.
				if (bean.retcode == 2000) {
					list = bean.data;
					refreshListView();
				}
			}
		});
		
		
	}
	
}
