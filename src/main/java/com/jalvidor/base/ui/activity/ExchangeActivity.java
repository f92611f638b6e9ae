/*
 * Shows exchange activities as swipeable pages, together with the user's gold balance. loadData
 * asks AccountManager for the user info and the activity list, and the replies arrive at
 * exchangeListener, which is registered for the activity's lifetime. A non-empty list builds one
 * ExchangeFragment per entry and fills activityNames and exchangeInfos in the same order. Because
 * of that order, one pager position indexes the fragments and both lists. The arrow buttons, the
 * name label and the description link all work from the current pager position.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.jalvidor.base.R;
import com.jalvidor.base.common.entity.UserInfo;
import com.jalvidor.base.common.util.TitlebarClickListener;
import com.jalvidor.base.manager.AccountManager;
import com.jalvidor.base.manager.AccountObserver;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.base.ui.entity.ExchangeInfoEn;
import com.jalvidor.base.ui.fragment.ExchangeFragment;
import com.jalvidor.lib.ui.widget.PagerBullet;

import java.util.ArrayList;
import java.util.List;

public class ExchangeActivity extends TitlebarActivity {

	private PagerBullet viewPager;
	private ExchangeFragmentAdapter pagerAdapter;
	private ImageView leftArrow;
	private ImageView rightArrow;
	private EmptyEmbeddedContainer emptyContainer;
	/**
	 * Parallel to exchangeInfos and to the pager pages, all indexed by page position.
	 */
	private List<String> activityNames = new ArrayList<>();
	private TextView activityNameText;
	private List<ExchangeInfoEn> exchangeInfos = new ArrayList<>();
	private RelativeLayout remainGoldLayout;
	private TextView goldText;
	private RelativeLayout descLayout;

	public static void launch(Context context) {
		Intent intent = new Intent();
		intent.setClass(context, ExchangeActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exchange);

		setTitle(R.string.exchange_mall);
		setTitlebarText(2, R.string.mall_exchange_history_title);
		setTitlebarShowTextOrDrawable(2, 1);
		setTitlebarTextSize(2, 14.0F);
		setTitlebarClickListener(2, new TitlebarClickListener() {
			@Override
			public boolean onFeedbackClick(View view) {
				MallExchangeHistoryActivity.launch(ExchangeActivity.this);
				return true;
			}
		});
		// The observer is added before the first request is sent.
		managerRegistry.addObserver(exchangeListener);
		bindViews();
		loadData();
		// Must run after bindViews, because it uses the layouts found there.
		bindClicks();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		managerRegistry.removeObserver(exchangeListener);

	}

	private void bindViews() {
		emptyContainer = findViewById(R.id.empty_container);
		emptyContainer.setNoDataDefault("暂时没有活动哦~");
		emptyContainer.setEmptyInterface(new EmptyEmbeddedContainer.RetryListener() {
			@Override
			public void doRetry() {
				ExchangeActivity.this.loadData();
			}
		});
		activityNameText = findViewById(R.id.tv_activity_name);
		goldText = findViewById(R.id.tv_gold_num);
		remainGoldLayout = findViewById(R.id.rl_remain_gold);
		descLayout = findViewById(R.id.rl_exchange_desc);
	}

	private void loadData() {
		// Shows the loading state. The retry view calls this method again.
		emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING);
		AccountManager accountManager = (AccountManager) managerRegistry.getManager(1);
		accountManager.fetchUserInfo();
		accountManager.fetchExchangeList();
	}

	private void showExchangeList(List<ExchangeInfoEn> result) {
		List<ExchangeFragment> fragments = new ArrayList<>();
		// Appends to the shared lists, keeping the same order as the fragments.
		for (ExchangeInfoEn en : result) {
			fragments.add(ExchangeFragment.newInstance(en));
			activityNames.add(en.name);
			exchangeInfos.add(en);
		}
		setupPager(fragments);
	}

	private AccountObserver exchangeListener = new AccountObserver() {
		@Override
		public void respGetExchangeList(boolean success, List<ExchangeInfoEn> result) {
			// A successful reply with a null or empty list shows the no-data view. A failed reply
			// shows the retry view.
			if (success) {
				emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
				if (result != null) {
					if (result.size() > 0) {
						showExchangeList(result);
					} else {
						emptyContainer
								.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
					}
				} else {
					emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
				}
			} else {
				emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
			}
		}

		@Override
		public void respGetUserInfo(boolean isSuccess, UserInfo result) {
			if (isSuccess) {
				goldText.setText(String.valueOf(result.getGoldCoin()));
			}
		}
	};

	private void setupPager(List<ExchangeFragment> fragments) {
		// Builds the pager only once and only when there is at least one page. Later calls return
		// early.
		if (fragments.size() == 0 || pagerAdapter != null) {
			return;
		}
		pagerAdapter = new ExchangeFragmentAdapter(getSupportFragmentManager(), fragments);
		viewPager = findViewById(R.id.vp);
		viewPager.setAdapter(pagerAdapter);
		final ViewPager.OnPageChangeListener pageListener = createPageListener();
		viewPager.addOnPageChangeListener(pageListener);
		// ViewPager does not report its first page through onPageSelected. The call for page 0 is
		// posted so the label and arrows get set for it.
		viewPager.post(new Runnable() {

			@Override
			public void run() {
				pageListener.onPageSelected(0);
			}
		});
		leftArrow = findViewById(R.id.left_arrow);
		rightArrow = findViewById(R.id.right_arrow);
		leftArrow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// ViewPager clamps the target, so going past either end stays on the edge page.
				viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
			}
		});
		rightArrow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
			}
		});

	}

	private void bindClicks() {
		remainGoldLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RewardRuleActivity.launch(ExchangeActivity.this, 0);
			}
		});
		descLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The description opened is the entry at the current pager position.
				ExchangeInfoEn exchangeInfo = exchangeInfos.get(viewPager.getCurrentItem());
				ExchangeDescriptionActivity.launch(ExchangeActivity.this,
						exchangeInfo.introduction, exchangeInfo.startTime, exchangeInfo.endTime);
			}
		});
	}

	private ViewPager.OnPageChangeListener createPageListener() {
		return new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				// For example, with 3 pages, page 0 hides the left arrow, page 2 hides the right
				// arrow and page 1 shows both. A single page hides both arrows and the indicator.
				activityNameText.setText(activityNames.get(position));
				leftArrow.setVisibility(View.VISIBLE);
				rightArrow.setVisibility(View.VISIBLE);
				if (position == 0) {
					leftArrow.setVisibility(View.GONE);
				} else if (position == pagerAdapter.getCount() - 1) {
					rightArrow.setVisibility(View.GONE);
				}
				if (pagerAdapter.getCount() == 1) {
					leftArrow.setVisibility(View.GONE);
					rightArrow.setVisibility(View.GONE);
					viewPager.setIndicatorVisibility(View.GONE);
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		};

	}

	/**
	 * Serves the fragments from its own copy of the list given to the constructor.
	 */
	public class ExchangeFragmentAdapter extends FragmentPagerAdapter {
		private List<ExchangeFragment> fragments = new ArrayList<>();

		ExchangeFragmentAdapter(FragmentManager fm, List<ExchangeFragment> fragments) {
			super(fm);
			this.fragments.addAll(fragments);
		}

		public ExchangeFragment getFragmentAt(int idx) {
			return fragments.get(idx);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}

		@Override
		public Fragment getItem(int position) {
			return getFragmentAt(position);
		}
	}
}
