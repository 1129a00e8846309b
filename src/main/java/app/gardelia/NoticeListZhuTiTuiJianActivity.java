/*
 * Shows a two-column waterfall of product items for one theme, fetched page by page from the
 * server and rendered a few at a time as the user scrolls. onCreate reads the theme id from the
 * "zhuti_info" extra and sends the first request. responseReceived passes the reply to
 * parserTaoBaoProduct_json, which appends items not seen before to m_contentTaoBaoProduct and
 * broadcasts update type 2 to this activity's own receiver. The receiver then renders local pages
 * of page_count items through AddItemToContainer. Two counters run side by side: current_page
 * counts rendered local pages, while mPage, mCurPage, mLoadingPage and mLoadedPage track server
 * pages. onAutoScroll loads or frees bitmaps by how near each item is to the screen.
 */
package app.gardelia;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.lorlatia.R;
import app.gardelia.widget.FlowTag;
import app.gardelia.widget.FlowView;
import app.gardelia.widget.LazyScrollView;

import com.bratelor.common.CommonFunc;
import com.bratelor.common.ConstantDef;
import com.bratelor.network.HttpConnector;
import com.bratelor.network.HttpRequest;
import com.bratelor.network.RequestJob;
import com.bratelor.network.RequestManager;
import com.bratelor.network.ResponseProcessor;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Network replies arrive through ResponseProcessor.responseReceived, and taps on item images
 * arrive through the IWaterFlowItemNotify methods, because AddImage registers this activity as
 * each FlowView's notify target.
 */
public class NoticeListZhuTiTuiJianActivity extends Activity implements ResponseProcessor, IWaterFlowItemNotify {
	/**
	 * Sets the number of column layouts InitLayout builds, the divisor in item_width, and the
	 * column an item goes to (i % column_count).
	 */
	public int column_count = 2;// 显示列数
	/**
	 * Set once in onCreate before InitLayout. It is both the column width and the side of each
	 * square image; for a 720 px display, (720 - 4 * 2) / 2 = 356.
	 */
	public int item_width = 0;// 显示条目宽度
	public Display display;
	public LazyScrollView waterfall_scroll;
	public LinearLayout waterfall_container;
	public ArrayList<LinearLayout> waterfall_items;
	public Context context;
	/**
	 * Items per local page rendered by AddItemToContainer. This is separate from the server's page
	 * size.
	 */
	public int page_count = 6;// 条目数
	/**
	 * Index of the last local page handed to AddItemToContainer. It starts at -1 and is raised by
	 * onBottom and by the update receiver.
	 */
	public int current_page = -1;// 当前页数
	int scroll_height;
	private ImageButton m_btnTop = null;
	/**
	 * Set by the handler when a reply adds no new item or the list is still empty. After that,
	 * onBottom only shows the finished label and sends no more requests.
	 */
	boolean mFinished;// 是否抓取完所有信息
	String m_strFrom = "";
	String m_strTitle = "";
	String m_searchtag = "";
	String m_cid = "";
	/**
	 * mPage is the server page wanted and mCurPage the last one answered. parserTaoBaoProduct_json
	 * copies mPage into mCurPage, and onBottom asks for more only while they are equal, so at most
	 * one scroll-triggered request waits at a time.
	 */
	int mPage;
	int mCurPage;
	// 搜索
	ArrayList<JSONObject> m_contentTaoBaoProduct = new ArrayList<JSONObject>();
	// 搜索商品id，去重用
	public HashMap<String, String> m_mapTaoBaoProduct = new HashMap<String, String>();
	/**
	 * num_iid keys of items already placed in a column. AddItemToContainer skips these, so
	 * rendering the same local page twice, as the receiver does, adds no duplicate views.
	 */
	public HashMap<String, String> m_mapShownProduct = new HashMap<String, String>();
	/**
	 * Created in onCreate with item_width as its minimum side. It is stopped, cleared and set to
	 * null in onDestroy.
	 */
	public ImageLoader m_imageLoader = null;
	private TextView m_loadingTilte = null;

	/**
	 * True from the moment loadDataSource queues a request until responseReceived gets a reply
	 * with a job; loadDataSource does nothing while it is set.
	 */
	boolean mLoadingTaobaoke;
	/**
	 * Theme id read from "zhuti_id"; it stays 0 when the extra is missing or has no id.
	 * mFenLeiIdRequest keeps the id actually sent with the pending request.
	 */
	int mFenLeiId;
	int mFenLeiIdRequest;
	/**
	 * loadDataSource asks for mLoadedPage + 1. mLoadedPage moves up only when a reply carries a
	 * "taobaoke_item" array, so a failed page is asked for again.
	 */
	int mLoadingPage;
	int mLoadedPage;

	public boolean m_isPopup = false;
	/**
	 * Theme data parsed from the intent extra. It stays null when the extra is absent or is not
	 * valid JSON.
	 */
	private JSONObject mJsonItem = null;
	View.OnClickListener m_btnLeftClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			try {
				finish();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	/**
	 * Jumps the list back to the top and disables the button until onScroll or onAutoScroll
	 * enables it again.
	 */
	View.OnClickListener m_btnTopClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			try {
				if (waterfall_scroll != null) {
					waterfall_scroll.scrollTo(0, 0);
				}
				if (m_btnTop != null) {
					m_btnTop.setEnabled(false);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	/**
	 * The tag is the list index AddImage stored, so the click maps back to an entry in
	 * m_contentTaoBaoProduct. Indexes outside the list are ignored. The page opens in
	 * WebViewActivity with the shop link, the seller "nick" as the title and set_user_agent true.
	 */
	View.OnClickListener m_btnGotoShopClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			try {
				int pos = (Integer) (v.getTag());
				if (m_contentTaoBaoProduct != null && (pos >= 0)
						&& (pos < m_contentTaoBaoProduct.size())) {
					JSONObject tempItem = m_contentTaoBaoProduct.get(pos);
					if (tempItem != null) {
						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						String strTitle = CommonFunc.getNodeJSonValue(tempItem,
								"nick");
						String strShopUrl = CommonFunc.getNodeJSonValue(
								tempItem, "shop_click_url");
						bundle.putString("url", strShopUrl);
						bundle.putString("title", strTitle);
						bundle.putBoolean("set_user_agent", true);
						intent.putExtras(bundle);
						intent.setClass(NoticeListZhuTiTuiJianActivity.this,
								WebViewActivity.class);
						startActivity(intent);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	/**
	 * Runs on the main thread, so the label and toast updates can happen here. responseReceived
	 * posts to it with arg2 set to the number of new items the reply added.
	 */
	public Handler m_myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case 4136: {
					int nTotal = msg.arg2;
					if (nTotal < 0) {
						return;
					}
					// A positive count keeps the pull-to-refresh label. Zero means the server had
					// nothing new, so loading is marked finished.
					if (nTotal > 0) {
						if (nTotal < 40) {
							m_loadingTilte
									.setText(R.string.STRING_FLOW_DOWNPULL_REFRESH);
						} else {
							m_loadingTilte
									.setText(R.string.STRING_FLOW_DOWNPULL_REFRESH);
						}
					} else {
						mFinished = true;
						m_loadingTilte
								.setText(R.string.STRING_FLOW_DOWNPULL_FINISHED);
					}
					// Nothing has arrived at all, so besides finishing, the user is told the
					// search found nothing.
					if (m_contentTaoBaoProduct.size() <= 0) {
						mFinished = true;
						m_loadingTilte
								.setText(R.string.STRING_FLOW_DOWNPULL_FINISHED);
						DisplayToast(R.string.STRING_USER_SEARCH_NO_PEOPLE);
					}
					break;
				}
				default:
					break;
				}
				super.handleMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notice_jingpintuijian_listview);
		// 注册广播监听器
		RegistBroadcastListener();

		// Resets both page counters. mPage = 1 and mCurPage = 0 block onBottom from requesting
		// until the first reply is parsed and makes them equal.
		current_page = -1;
		mFinished = false;
		mPage = 1;
		mCurPage = 0;
		mLoadingTaobaoke = false;
		mFenLeiId = 0;
		mLoadingPage = 0;
		mLoadedPage = 0;
		mFenLeiIdRequest = 0;

		try {
			// With no extras, getExtras() returns null and the call throws. That is caught here,
			// so mJsonItem stays null and the theme id stays 0.
			Intent intent = getIntent();
			Bundle bundle = intent.getExtras();
			String strZhuTiInfo = bundle.getString("zhuti_info");

			if (strZhuTiInfo != null && !strZhuTiInfo.equals("")) {
				try {
					mJsonItem = new JSONObject(strZhuTiInfo);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Must run after mJsonItem is parsed and before loadDataSource, which sends mFenLeiId.
		updateZhuTiIndex();

		ImageButton closeBtn = (ImageButton) findViewById(R.id.toolbar_btn_cancel);
		closeBtn.setOnClickListener(m_btnLeftClick);
		m_btnTop = (ImageButton) findViewById(R.id.toolbar_btn_top);
		m_btnTop.setOnClickListener(m_btnTopClick);
		m_btnTop.setEnabled(false);

		m_loadingTilte = (TextView) findViewById(R.id.waterfall_loading_title);

		display = getWindowManager().getDefaultDisplay();
		// Leaves (column_count + 2) * 2 pixels of margin and splits the rest evenly across the
		// columns.
		item_width = (display.getWidth() - ((column_count + 2) * 2))
				/ column_count;
		// item_width是每个格子的宽和高的最小值
		m_imageLoader = new ImageLoader(this);
		m_imageLoader.m_minSideLength = item_width;
		m_imageLoader.m_add_cache = false;
		context = this;
		// Depends on item_width being set, since each column layout is created at that width.
		InitLayout();
		m_loadingTilte.setText(R.string.STRING_FLOW_DOWNPULL_REFRESHING);
		// 申请数据
		loadDataSource(mFenLeiId);
	}

	// 清除所有条目
	private void removeScrollviewAllItem() {
		// Three steps, each in its own try so that one failure does not skip the rest. First, free
		// the bitmap of every item view. Next, empty the column layouts. Last, cancel pending
		// image requests and clear the loader's cache. Bitmaps are freed first, while the item
		// views can still be reached through the columns.
		try {
			try {
				for (int k = 0; k < column_count; k++) {
					LinearLayout layoutColumn = waterfall_items.get(k);
					if (layoutColumn != null) {
						// 此列目前存在的图片项目
						int nFallSize = layoutColumn.getChildCount();
						for (int j = 0; j < nFallSize; j++) {
							LinearLayout layoutFallItem = (LinearLayout) layoutColumn
									.getChildAt(j);
							// Only the item layouts from waterfallitem_tuijian, with two children
							// and a FlowView first, are treated as images. onAutoScroll makes the
							// same check.
							if (layoutFallItem != null
									&& layoutFallItem.getChildCount() == 2) {
								FlowView tempView = (FlowView) layoutFallItem
										.getChildAt(0);
								if (tempView != null) {
									FlowTag tempTag = tempView.getFlowTag();
									if (tempTag != null) {
										tempView.freeBitmap();
									}
								}
							}
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				for (int i = 0; i < column_count; i++) {
					LinearLayout itemLayout = waterfall_items.get(i);
					if (itemLayout != null) {
						itemLayout.removeAllViews();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// 释放内存
			try {
				if (m_imageLoader != null) {
					// 记录缓存子线程取消
					m_imageLoader.cancelRequest();
					// 清空所有缓存
					m_imageLoader.clearCache();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent msg) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Consumes the key press, so the default back handling does not run; onKeyUp closes
			// the activity instead.
			return true; // 返回true，不执行父类方法
		} else {
			return super.onKeyDown(keyCode, msg);
		}
	}

	public boolean onKeyUp(int keyCode, KeyEvent msg) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return false; // 返回false，不执行父类方法
		} else {
			return super.onKeyUp(keyCode, msg);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Exceptions from unregistering are ignored so that the rest of the cleanup still runs.
		try {
			unregisterReceiver(m_boradcastReceiver);
		} catch (Exception e) {
		}

		// 释放内存
		removeScrollviewAllItem();
		try {
			// removeScrollviewAllItem has already cancelled requests and cleared the cache. This
			// block also stops the loader's thread and drops the reference.
			if (m_imageLoader != null) {
				// 停止子线程
				m_imageLoader.stopThread();
				// 记录缓存子线程取消
				m_imageLoader.cancelRequest();
				// 清空所有缓存
				m_imageLoader.clearCache();
				m_imageLoader = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void InitLayout() {
		waterfall_scroll = (LazyScrollView) findViewById(R.id.waterfall_scroll);
		// Called before the scroll listener is set, so the scroll view is bound to its child
		// before any callback fires.
		waterfall_scroll.bindChildView();
		waterfall_scroll
				.setOnScrollListener(new LazyScrollView.OnScrollListener() {
					// 滑到最底部
					@Override
					public void onBottom() {
						try {
							// totalPage is the number of local pages the fetched items fill. With
							// 12 items and page_count 6, totalPage is 2. Once current_page reaches
							// 1, every local page is shown, and if mCurPage equals mPage, the next
							// server page is requested.
							int count = m_contentTaoBaoProduct.size();
							int totalPage = (int) Math.ceil((double) count
									/ page_count);

							if (!mFinished) {
								// With no items yet, or with local pages still left to show, no
								// request is sent. At 200 items the list stops growing and only
								// the finished label is set.
								if ((count > 0 && current_page >= totalPage - 1)
										&& count < 200) {
									if (mCurPage == mPage) {
										mPage++;
										m_loadingTilte
												.setText(R.string.STRING_FLOW_DOWNPULL_REFRESHING);
										loadDataSource(mFenLeiId);
									}
								} else {
									if (count >= 200) {
										// 当前页已加载，全部结束
										m_loadingTilte
												.setText(R.string.STRING_FLOW_DOWNPULL_FINISHED);
									}
								}
							} else {
								// 当前页已加载，全部结束
								m_loadingTilte
										.setText(R.string.STRING_FLOW_DOWNPULL_FINISHED);
							}

							// Independent of the request above, this renders one more local page
							// if any is left. With 12 items and current_page 0, page 1 (items 6 to
							// 11) is added.
							if (current_page < totalPage - 1) {
								current_page++;
								AddItemToContainer(current_page, page_count);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					// 滑到最顶部
					@Override
					public void onTop() {
						try {
							if (m_btnTop != null) {
								m_btnTop.setEnabled(false);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onScroll() {
						try {
							if (m_btnTop != null) {
								m_btnTop.setEnabled(true);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					// Checks every item on each auto-scroll. An item counts as near if any of its
					// point y, rect top or rect bottom is at least 0, and any of them is at most
					// twice the scroll view's height. Near items without a bitmap that are not
					// already loading are reloaded; all others are recycled. With a height of
					// 1000, an item whose y, top and bottom all exceed 2000 is recycled.
					@Override
					public void onAutoScroll(int l, int t, int oldl, int oldt) {
						try {
							Rect rectTemp = null;
							Point pointTemp = null;
							boolean bShow = false;
							FlowView tempView = null;
							FlowTag tempTag = null;
							LinearLayout layoutFallItem;
							LinearLayout layoutColumn;
							scroll_height = waterfall_scroll.getMeasuredHeight();
							for (int k = 0; k < column_count; k++) {
								layoutColumn = waterfall_items.get(k);
								if (layoutColumn != null) {
									// One Rect and one Point are created per column and reused for
									// each child, because getGlobalVisibleRect overwrites them.
									rectTemp = new Rect();
									pointTemp = new Point();
									// 此列目前存在的图片项目
									int nFallSize = layoutColumn
											.getChildCount();
									for (int j = 0; j < nFallSize; j++) {
										layoutFallItem = (LinearLayout) layoutColumn
												.getChildAt(j);
										if (layoutFallItem == null) {
											continue;
										}
										bShow = false;
										layoutFallItem
												.getGlobalVisibleRect(rectTemp,
														pointTemp);
										// rect.top: 子view上边界距离屏幕上边界的距离,即使不在屏幕内也算
										// rect.bottom: 子view下边界距离屏幕上边界的距离,即使不在屏幕内也算
										// y：子view左上角距离当前屏幕左上角处的y坐标, 负数代表滚出屏幕
										if (pointTemp.y >= 0
												|| rectTemp.top >= 0
												|| rectTemp.bottom >= 0) {
											// 在可显示区域内
											if (pointTemp.y <= scroll_height * 2
													|| rectTemp.top <= scroll_height * 2
													|| rectTemp.bottom <= scroll_height * 2) {
												bShow = true;
											}
										}
										// 开始加载,或者释放资源
										if (layoutFallItem.getChildCount() == 2) {
											tempView = (FlowView) layoutFallItem
													.getChildAt(0);
											if (tempView != null) {
												tempTag = tempView
														.getFlowTag();
												if (tempTag != null) {
													if (bShow) {
														// 重新加载图片
														if (tempView.bitmap == null
																&& !tempView.m_loadingImage) {
															m_imageLoader
																	.ReloadDisplayImage(
																			tempTag.getFileName(),
																			NoticeListZhuTiTuiJianActivity.this,
																			tempView);
														}
													} else {
														// 释放;
														tempView.recycle();
													}
												}
											}
										}
									}
								}
							}
							if (m_btnTop != null) {
								m_btnTop.setEnabled(true);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

				});
		waterfall_container = (LinearLayout) findViewById(R.id.waterfall_container);// 展示layout
		waterfall_items = new ArrayList<LinearLayout>();
		// Builds column_count vertical layouts of width item_width. Keeping them in
		// waterfall_items lets AddImage pick a column by index.
		for (int i = 0; i < column_count; i++) {
			LinearLayout itemLayout = new LinearLayout(this);
			LinearLayout.LayoutParams itemParam = new LinearLayout.LayoutParams(item_width,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			itemLayout.setOrientation(LinearLayout.VERTICAL);// 设置排列方式为竖直方向排列
			itemLayout.setLayoutParams(itemParam);
			waterfall_items.add(itemLayout);// 将设置好的itemLayout放进ArrayList里，为了之后向viewgroup里添加布局用
			waterfall_container.addView(itemLayout);// 向界面上显示Layout
		}
	}

	// 添加一页条目
	private void AddItemToContainer(int pageindex, int pagecount) {
		// Renders the items with indexes from pageindex * pagecount up to the lesser of the next
		// page's start and the list size. With pageindex 1, pagecount 6 and 10 items, it renders
		// items 6 to 9. Item 7 goes to column 1 and row ceil(7 / 2) = 4. Items whose num_iid is
		// already shown are skipped, so calling this again for a page adds only what is missing.
		try {
			if (m_loadingTilte != null) {
				m_loadingTilte.setText(R.string.STRING_FLOW_DOWNPULL_LOADING);
			}
			// The receiver can pass current_page while it is still -1; this clamp turns that into
			// page 0.
			if (pageindex < 0) {
				pageindex = 0;
			}
			try {
				int currentIndex = pageindex * pagecount;
				int imagecount = m_contentTaoBaoProduct.size();
				int endIndx = pagecount * (pageindex + 1);
				if (endIndx > imagecount) {
					endIndx = imagecount;
				}
				JSONObject itemTemp;
				String tempKey;
				int rowIndex;
				int columnIndex;

				for (int i = currentIndex; i < endIndx; i++) {
					itemTemp = m_contentTaoBaoProduct.get(i);
					if (itemTemp != null) {
						tempKey = CommonFunc.getNodeJSonValue(itemTemp,
								"num_iid");
						// 检查是否已加载
						if (!m_mapShownProduct.containsKey(tempKey)) {
							// 标记为已显示
							m_mapShownProduct.put(tempKey, "1");
							// 列号
							columnIndex = i % column_count;
							// 行号
							rowIndex = (int) Math.ceil((double) i
									/ column_count);
							// The list index serves as the view id, the flow id and the position,
							// which the click handlers use to find the item again.
							AddImage(itemTemp, rowIndex, i, i, columnIndex);
						}
					}
				}

				// 调整位置
				waterfall_scroll.requestLayout();

			} catch (Exception e) {
				e.printStackTrace();
			}
			if (m_loadingTilte != null) {
				m_loadingTilte.setText(R.string.STRING_FLOW_DOWNPULL_REFRESH);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void AddImage(JSONObject tempProduct, int rowIndex, int id,
			int posIndex, int columnIndex) {
		// The text for the price button is the first non-empty value among promotion_price,
		// coupon_price and price, with volume on a second line. Price "9.9" and volume "120" give
		// "9.9\n120"; with only one of them, that one is shown alone.
		try {
			LinearLayout tempLayout = (LinearLayout) LayoutInflater
					.from(NoticeListZhuTiTuiJianActivity.this).inflate(
							R.layout.waterfallitem_tuijian, null);
			Button tempZhekou = (Button) tempLayout
					.findViewById(R.id.product_item_zhekou);
			if (tempZhekou != null) {
				String tempPrice;
				// 促销价
				tempPrice = CommonFunc.getNodeJSonValue(tempProduct,
						"promotion_price");
				if (tempPrice == null || tempPrice.equals("")) {
					// 优惠券价
					tempPrice = CommonFunc.getNodeJSonValue(tempProduct,
							"coupon_price");
				}
				if (tempPrice == null || tempPrice.equals("")) {
					// 原价
					tempPrice = CommonFunc.getNodeJSonValue(tempProduct,
							"price");
					if (tempPrice == null || tempPrice.equals("")) {
						tempPrice = "";
					}
				}
				// 销量
				String tempVolume = CommonFunc.getNodeJSonValue(tempProduct,
						"volume");
				if (tempVolume == null || tempVolume.equals("")) {
					tempVolume = "";
				}

				String strZheKou = "";
				if (tempVolume != null && !tempVolume.equals("")) {
					if (tempPrice != null && !tempPrice.equals("")) {
						strZheKou = String.format("%s\n%s", tempPrice,
								tempVolume);
					} else {
						strZheKou = tempVolume;
					}
				} else {
					strZheKou = tempPrice;
				}
				tempZhekou.setText(strZheKou);
				tempZhekou.setTag(posIndex);
			}
			TextView tempView = (TextView) tempLayout
					.findViewById(R.id.product_item_coupon_price);
			if (tempView != null) {
				// Falls back to the item title when "beizhu" is empty or absent.
				String strTuiJian = CommonFunc.getNodeJSonValue(tempProduct,
						"beizhu");
				if (strTuiJian == null || strTuiJian.equals("")) {
					strTuiJian = CommonFunc.getNodeJSonValue(tempProduct,
							"title");
				}
				tempView.setText(strTuiJian);
			}
			Button tempBtn = (Button) tempLayout
					.findViewById(R.id.product_item_goto_shop);
			if (tempBtn != null) {
				String strShopUrl = CommonFunc.getNodeJSonValue(tempProduct,
						"shop_click_url");
				// Without a shop link there is nowhere for the button to go, so it is removed from
				// the layout.
				if (strShopUrl == null || strShopUrl.equals("")) {
					// 不存在，隐藏
					tempBtn.setVisibility(View.GONE);
				} else {
					String strNick = CommonFunc.getNodeJSonValue(tempProduct,
							"nick");
					tempBtn.setText(strNick);
					tempBtn.setTag(posIndex);
					tempBtn.setOnClickListener(m_btnGotoShopClick);
				}
			}

			FlowView itemImage = (FlowView) tempLayout
					.findViewById(R.id.waterfall_image);
			// Layout params that come from the inflated layout are applied again unchanged. Only
			// when there are none is a square of item_width created.
			ViewGroup.LayoutParams lpImage = itemImage.getLayoutParams();
			int layoutWidth = item_width;
			int layoutHeight = layoutWidth;
			if (lpImage == null) {
				lpImage = new ViewGroup.LayoutParams(layoutWidth, layoutHeight);
			}
			itemImage.setLayoutParams(lpImage);

			// Makes this activity the view's IWaterFlowItemNotify target and stores the item's
			// list index in the view.
			itemImage.m_notify = this;
			itemImage.m_posIndex = posIndex;
			itemImage.setRowIndex(rowIndex);
			itemImage.setId(id);// 设置索引

			String pic_url = CommonFunc.getNodeJSonValue(tempProduct, "pic_url");
			// Uses "cover_url" when the item has no "pic_url".
			if (pic_url == null || pic_url.equals("")) {
				pic_url = CommonFunc.getNodeJSonValue(tempProduct, "cover_url");
			}

			FlowTag param = new FlowTag();
			param.setFlowId(id);
			param.setFileName(pic_url);
			param.setItemWidth(item_width);
			itemImage.setFlowTag(param);
			itemImage.setTag(pic_url);
			waterfall_items.get(columnIndex).addView(tempLayout);

			// Marked before the request starts, so onAutoScroll does not send a second
			// ReloadDisplayImage while this first load is pending.
			itemImage.m_loadingImage = true;
			m_imageLoader.DisplayImage(pic_url, this, itemImage);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void DisplayToast(String str) {
		Toast.makeText(NoticeListZhuTiTuiJianActivity.this, str,
				Toast.LENGTH_SHORT).show();
	}

	public void DisplayToast(int str) {
		Toast.makeText(NoticeListZhuTiTuiJianActivity.this, str,
				Toast.LENGTH_SHORT).show();
	}

	/**
	 * The broadcast is received by m_boradcastReceiver in this same activity; update_type 2 makes
	 * it render more items.
	 */
	public void sendcastForMsgUpdate(int id, int update_type) {
		Intent intent = new Intent();
		intent.setAction("app.gardelia.update_listview");
		intent.putExtra("pushmsgid", id);
		intent.putExtra("update_type", update_type);
		NoticeListZhuTiTuiJianActivity.this.sendBroadcast(intent);
	}

	@Override
	public boolean responseReceived(HttpConnector conn, Object reqObj) {

		// Returns false for a null connection or job, no data, or a node failure code. Any other
		// path returns true, including exceptions.
		if (conn == null) {
			return false;
		}

		try {
			RequestJob job = conn.getCurrentJob();
			if (job == null) {
				return false;
			}
			// Cleared as soon as a reply with a job arrives, before its type is checked, so
			// loadDataSource may run again whatever this reply holds.
			mLoadingTaobaoke = false;
			if (job.type == 4) {
				String requestDesc = (String) reqObj;
				if (requestDesc == null) {
					return true;
				}
				String strMsgFail = getResources().getString(
						R.string.STRING_USER_GET_CONTENT_FAIL);
				int nRetCode = 0;
				byte[] receivedData = conn.getResponseData();
				// With no data the server base URL is switched and no handler message is sent; the
				// page is asked for again on the next scroll.
				if (receivedData == null) {
					// 连接错误,切换服务器
					TuiTuiMainActivity.CHANGE_SERVICE_BASEURL_TUITUI_ROOT();
					// Putting mPage back to mCurPage restores the equality that onBottom checks
					// before sending a request.
					mPage = mCurPage;
					return false;
				}

				if (requestDesc.compareTo("action_brand_searchtag") == 0) {

					int nTotal = 0;
					try {
						if (conn.getResponseData() != null
								&& conn.getResponseData().length > 0) {
							// The body is decoded with the platform's default charset and must be
							// a JSON object that carries a "statuscode" field.
							String json = new String(conn.getResponseData());
							JSONObject jsonObject = new JSONObject(json);
							String strStatus = CommonFunc.getNodeJSonValue(
									jsonObject, "statuscode");
							nRetCode = CommonFunc.getIntValue(strStatus);

							// 错误代码
							if (nRetCode == ConstantDef.SERVERCODE_ONE_NODE_FAIL) {
								// 节点错误，切换服务器
								TuiTuiMainActivity
										.CHANGE_SERVICE_BASEURL_TUITUI_ROOT();
								mPage = mCurPage;
								return false;
							}
							nTotal = parserTaoBaoProduct_json(jsonObject);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

					if (nTotal >= 0) {
						if (m_myHandler != null) {
							// The handler reads only arg2, the number of new items. obj and arg1
							// carry the failure text and the status code.
							Message message = new Message();
							message.what = 4136;
							message.obj = strMsgFail;
							message.arg1 = nRetCode;
							message.arg2 = nTotal;
							m_myHandler.sendMessage(message);
						}
					}
				} else {
					return true;
				}
			}
		} catch (Exception e) {
			return true;
		}
		return true;
	}

	// 注册广播监听器
	public void RegistBroadcastListener() {
		// Listens for two actions, though the receiver acts only on
		// "app.gardelia.update_listview". It is registered in onCreate and unregistered in
		// onDestroy.
		IntentFilter filter = new IntentFilter();
		filter.addAction("app.gardelia.update_listview");
		filter.addAction("app.gardelia.phone_statechange");
		NoticeListZhuTiTuiJianActivity.this.registerReceiver(m_boradcastReceiver,
				filter);
	}

	// 广播接收
	private BroadcastReceiver m_boradcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				// Runs on the main thread, since it is registered without a handler, so it can add
				// views directly.
				String action = intent.getAction();
				if ("app.gardelia.update_listview".equals(action)) {
					int nUpdateCmd = intent.getIntExtra("update_type", -1);

					if (nUpdateCmd == 2) {
						// Fills what the shown page still lacks before the next page.
						AddItemToContainer(current_page, page_count);
						// 添加下一页
						current_page++;
						// On the first reply, with current_page at -1, the first call renders page
						// 0 and this call renders page 0 again, skipping every item. The net
						// result is that only the first page_count items appear.
						AddItemToContainer(current_page, page_count);
						return;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	@Override
	public boolean onItemLongClick(int cmd, int pos) {
		return true;
	}

	@Override
	public boolean onItemClick(int cmd, int pos) {
		// Prefers "click_url" and opens it with set_user_agent true. Otherwise it uses "item_url"
		// with false, and does nothing if both are empty. A pos past the end of the list throws
		// inside the try; this is caught and true is returned.
		try {
			if (pos >= 0) {
				if (m_contentTaoBaoProduct != null) {
					JSONObject tempItem = m_contentTaoBaoProduct.get(pos);
					if (tempItem != null) {
						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						String strTitle = CommonFunc.getNodeJSonValue(tempItem,
								"nick");
						String strTuiGuang = CommonFunc.getNodeJSonValue(
								tempItem, "click_url");
						boolean bChange = true;
						if (strTuiGuang == null || strTuiGuang.equals("")) {
							strTuiGuang = CommonFunc.getNodeJSonValue(tempItem,
									"item_url");
							if (strTuiGuang == null || strTuiGuang.equals("")) {
								return true;
							}
							// 不需要替换
							bChange = false;
						}
						if (strTuiGuang != null && !strTuiGuang.equals("")) {
							bundle.putString("url", strTuiGuang);
							bundle.putString("title", strTitle);
							bundle.putBoolean("set_user_agent", bChange);
							intent.putExtras(bundle);
							intent.setClass(NoticeListZhuTiTuiJianActivity.this,
									WebViewActivity.class);
							startActivity(intent);
						}
					}
				}
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}

	// 申请数据
	private void loadDataSource(int fenleiid) {
		// Sends a request only when none is pending. It asks for page mLoadedPage + 1 of the
		// theme, so with mLoadedPage at 2 it sends page_no 3. The job is tagged
		// "action_brand_searchtag" with type 4, which are the two values responseReceived checks
		// before it parses.
		try {
			if (!mLoadingTaobaoke) {
				mLoadingTaobaoke = true;
				mLoadingPage = mLoadedPage;
				mLoadingPage++;
				mFenLeiIdRequest = fenleiid;
				UserConfigPreferences tempUserConfig = TuiTuiMainActivity
						.getUserPreference(NoticeListZhuTiTuiJianActivity.this);
				String strUrl = ConstantDef.SERVICE_BASEURL_TUITUI_ROOT
						+ ConstantDef.SERVICE_TUITUI_SHIPINGOUWU_SEARCH_URL;
				strUrl += "&amp;lastid=";

				// 发送分类id用于分类查找
				strUrl += "&amp;fenleiid=" + String.valueOf(mFenLeiIdRequest);
				// 加载分页
				strUrl += "&amp;page_no=" + String.valueOf(mLoadingPage);

				HttpRequest reqInit = new HttpRequest(strUrl, "GET", null, null);
				RequestJob job = new RequestJob(reqInit,
						NoticeListZhuTiTuiJianActivity.this,
						"action_brand_searchtag", 4);
				RequestManager.getInstance(tempUserConfig)
						.addCommonRequest(job);
			}
		} catch (Exception e) {
			// Clears the pending flag so that a request that failed to queue does not block every
			// later load.
			mLoadingTaobaoke = false;
			e.printStackTrace();
		}
	}

	// 解析json数据
	public int parserTaoBaoProduct_json(JSONObject jsonObject) {
		// mCurPage is updated before parsing, so even a reply with no items allows the next scroll
		// request. Items are de-duplicated by num_iid, and items without one are dropped. The
		// return value is the number of items added.
		try {
			int nTotal = 0;
			mCurPage = mPage;
			String tempId;
			if (jsonObject != null) {
				JSONArray itemList = CommonFunc.getNodeJSonArray(jsonObject,
						"taobaoke_item");
				if (itemList != null) {
					JSONObject itemOne;
					for (int index = 0; index < itemList.length(); index++) {
						itemOne = (JSONObject) itemList.get(index);
						// 去重
						tempId = CommonFunc.getNodeJSonValue(itemOne, "num_iid");
						if (tempId != null) {
							// 不存在才添加
							if (!m_mapTaoBaoProduct.containsKey(tempId)) {
								m_contentTaoBaoProduct.add(itemOne);
								m_mapTaoBaoProduct.put(tempId, "1");
								nTotal++;
							}
						}
					}
					mLoadedPage = mLoadingPage;
				}
				if (m_contentTaoBaoProduct.size() > 0) {
					// Type 2 makes the receiver fill the shown local page, advance current_page
					// and render one more. It is sent whenever the list is non-empty, even when
					// this response added nothing new.
					sendcastForMsgUpdate(0, 2);
				}
				return nTotal;
			}
		} catch (Exception e) {

		}
		// 0 is returned when the object is null or parsing throws.
		return 0;
	}

	// 设置主题id
	private void updateZhuTiIndex() {
		// Leaves mFenLeiId unchanged when mJsonItem has no "zhuti_id", so the request is sent with
		// theme id 0.
		String strFenleiId = CommonFunc.getNodeJSonValue(mJsonItem, "zhuti_id");
		if (strFenleiId != null && !strFenleiId.equals("")) {
			mFenLeiId = CommonFunc.getIntValue(strFenleiId);
		}
	}
}
