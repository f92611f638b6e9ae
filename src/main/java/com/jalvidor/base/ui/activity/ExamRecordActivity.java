/*
 * Shows a paged list of the user's attempts at one quiz, and lets the user post a best score and
 * then see a rank. Requests go through AccessManager. Replies arrive later through recordListener,
 * which is added to managerRegistry in onCreate and removed in onDestroy. Each reply is checked
 * against the plan and exam ids in its extras, so replies meant for another screen are dropped.
 * pageIndex links the two sides: requests set it and replies read it. Posting follows a fixed
 * chain: confirm dialog, postBestScore, a successful reply, a list reload and getExamRank, and
 * finally the rank display.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.jalvidor.base.R;
import com.jalvidor.base.base.ApiResponse;
import com.jalvidor.base.common.entity.CertTemplate;
import com.jalvidor.base.common.util.ConfirmDialog;
import com.jalvidor.base.common.util.TitlebarClickListener;
import com.jalvidor.base.manager.AccessCallback;
import com.jalvidor.base.manager.AccessManager;
import com.jalvidor.base.manager.ExamPlanManager;
import com.jalvidor.base.manager.MomentListener;
import com.jalvidor.base.thirdpart.list.XListView;
import com.jalvidor.base.ui.adapter.ExamRecordAdapter;
import com.jalvidor.base.ui.display.ExamRankDisplay;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.base.ui.entity.CommentEn;
import com.jalvidor.base.ui.entity.ExamRankEn;
import com.jalvidor.base.ui.entity.ExamRecordItem;
import com.jalvidor.base.ui.entity.ExamRecordsEn;
import com.jalvidor.base.ui.moment.entity.MomentEn;
import com.jalvidor.base.view.CertificateDialog;
import com.jalvidor.lib.util.ToastUtil;

public class ExamRecordActivity extends ReportDisplayActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, TitlebarClickListener, XListView.IXListViewListener,
		EmptyEmbeddedContainer.RetryListener {
	/**
	 * Page length sent with every request. A reply with fewer rows than this marks the list as
	 * having no more data.
	 */
	public static final int PAGE_SIZE = 20;
	private String solutionId;
	private String quizId;
	private XListView listView;
	private ExamRecordAdapter adapter;
	/**
	 * 1-based page number of the latest request. onRefresh resets it to 1, onLoadMore increments
	 * it, and respGetExamRecord reads it to tell a first page from a later one.
	 */
	private int pageIndex;
	/**
	 * Taken from the last successful record reply, and false when that reply had no data.
	 * onFeedbackClick refuses to post while it is false.
	 */
	private boolean canSubmitBestScore;
	private String examName, planName;
	private ExamRankDisplay rankDisplay;
	EmptyEmbeddedContainer emptyContainer;
	private String planId;
	private String examSourceName;

	/**
	 * Every argument goes into an extra that onCreate reads back. Passing has_post_best_score as
	 * false is what makes the post-score title-bar button appear.
	 */
	public static void launch(Context context, String solution_id, String quizId, String examName,
			String planId, String planName, String examSourceName, boolean has_post_best_score) {
		Intent intent = new Intent(context, ExamRecordActivity.class);
		intent.putExtra("quiz_id", quizId);
		intent.putExtra("solution_id", solution_id);
		intent.putExtra("exam_name", examName);
		intent.putExtra("exam_source_name", examSourceName);
		intent.putExtra("plan_id", planId);
		intent.putExtra("plan_name", planName);
		intent.putExtra("has_post_best_score", has_post_best_score);
		context.startActivity(intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exam_record_activity);
		setTitle(R.string.exam_record);
		managerRegistry.addObserver(recordListener);
		managerRegistry.addObserver(momentListener);
		quizId = getIntent().getStringExtra("quiz_id");
		solutionId = getIntent().getStringExtra("solution_id");
		examName = getIntent().getStringExtra("exam_name");
		planId = getIntent().getStringExtra("plan_id");
		planName = getIntent().getStringExtra("plan_name");
		examSourceName = getIntent().getStringExtra("exam_source_name");
		// The extra defaults to true, so a caller that leaves it out gets no post button.
		// Otherwise title-bar slot 2 becomes a link-coloured text button handled by
		// onFeedbackClick.
		if (!getIntent().getBooleanExtra("has_post_best_score", true)) {
			setTitlebarShowTextOrDrawable(2, 1);
			setTitlebarTextColor(2,
					getResources().getColor(R.color.link_text_color));
			setTitlebarText(2, R.string.title_post_score);
			setTitlebarClickListener(2, this);
		}
		// With no quiz id there is nothing to load, so the screen closes before any view is bound.
		// Both observers are already registered at this point and are removed again in onDestroy.
		if (quizId == null || quizId.length() == 0) {
			finish();
			return;
		}
		emptyContainer = findViewById(R.id.layout_empty);
		emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING);
		emptyContainer.setEmptyInterface(this);
		listView = findViewById(R.id.list);
		// Pull-up loading starts off and only pull-to-refresh is enabled.
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);
		listView.setNoMoreData(false);
		adapter = new ExamRecordAdapter(this);
		listView.setAdapter(adapter);
		pageIndex = 1;
		loadRecords(quizId, pageIndex, PAGE_SIZE);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		managerRegistry.removeObserver(recordListener);
		managerRegistry.removeObserver(momentListener);
	}

	/**
	 * The plan and solution ids come from fields and only the quiz id is a parameter. The result
	 * arrives later in respGetExamRecord.
	 */
	private void loadRecords(String quiz_id, int pageIndex, int pageSize) {
		AccessManager manager = (AccessManager) managerRegistry.getManager(3);
		manager.getExamRecords(planId, solutionId, quiz_id, pageIndex, pageSize);
	}

	@Override
	public void onClick(View view) {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Relies on the adapter tagging each row view with its ExamRecordItem. The tapped record
		// opens in review mode, with isHistory set to true.
		ExamRecordItem item = (ExamRecordItem) view.getTag();
		ExamWebActivity.launch(this, planId, solutionId, quizId, Long.toString(item.record_id),
				true);
	}

	@Override
	public void onRefresh() {
		pageIndex = 1;
		loadRecords(quizId, pageIndex, PAGE_SIZE);
	}

	@Override
	public void onLoadMore() {
		// The index is raised before the request so the reply sees the page it belongs to.
		pageIndex++;
		loadRecords(quizId, pageIndex, PAGE_SIZE);
	}

	@Override
	public void onStartPullDown() {

	}

	private AccessCallback recordListener = new AccessCallback() {
		@Override
		public void respGetExamRecord(boolean isSuccess, ApiResponse<ExamRecordsEn> response) {
			String plan = response.extras.getString("plan");
			String exam = response.extras.getString("exam");
			// planId goes through String.valueOf, so a null plan id is compared as the text
			// "null".
			if (!plan.equals(String.valueOf(planId)) || !exam.equals(quizId)) {
				return;
			}
			if (isSuccess) {
				ExamRecordsEn en = response.data;
				canSubmitBestScore = en != null && en.can_submit_best_score;
				if (en != null && en.records != null && en.records.size() > 0) {
					emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
					// Rows are tappable only when the reply says the records are reviewable.
					if (en.reviewable) {
						listView.setOnItemClickListener(ExamRecordActivity.this);
					} else {
						listView.setOnItemClickListener(null);
					}
					// For example, a full page of 20 rows leaves paging open, while 7 rows closes
					// it.
					if (en.records.size() < PAGE_SIZE) {
						listView.setNoMoreData(true);
					} else {
						listView.setNoMoreData(false);
					}
					// The flag is true only for page 1, which tells the adapter whether these rows
					// are the first page.
					adapter.setData(pageIndex <= 1, en);
					adapter.notifyDataSetChanged();
				} else {
					// An empty later page only ends paging. The post button is hidden and the
					// no-data view shown only when the list holds nothing at all.
					if (adapter.getCount() == 0) {
						titlebarRightView.setVisibility(View.GONE);
						emptyContainer
								.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
					}

					listView.setNoMoreData(true);
				}
				listView.stopLoading();
			} else {
				// On failure the retry view appears, and its doRetry reloads from page 1.
				emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
				listView.stopLoading();
				listView.setNoMoreData(true);
			}
		}

		@Override
		public void respPostBestScore(boolean success, ApiResponse response) {
			String plan = response.extras.getString("plan");
			String exam = response.extras.getString("exam");
			// On success the post button is hidden, the exam is refreshed through ExamPlanManager,
			// page 1 is reloaded and a rank is requested. The progress stays up until the rank
			// reply arrives. On failure only that progress is closed.
			if (plan.equals(planId) && exam.equals(quizId)) {
				if (success) {
					titlebarRightView.setVisibility(View.GONE);
					ExamPlanManager planManager = (ExamPlanManager) managerRegistry
							.getManager(5);
					planManager.refreshExam(planId, solutionId, quizId);
					onRefresh();
					getExamRank();
				} else {
					dismissProgress();
				}
			}
			// Runs for every post reply, whether it matched this screen or not. Long.parseLong
			// needs planId to be numeric text.
			AccessManager accessManager = (AccessManager) managerRegistry.getManager(3);
			accessManager.refreshPlan(Long.parseLong(planId), null);
		}

		@Override
		public void respGetExamRank(boolean success, ApiResponse<ExamRankEn> response) {
			// The progress is closed before the gate. The gate means only a reply that follows
			// this screen's own getExamRank call is used.
			dismissProgress();
			if (!rankPending) {
				return;
			}
			String plan = response.extras.getString("plan");
			String exam = response.extras.getString("exam");
			rankPending = false;
			if (plan.equals(planId) && exam.equals(quizId)) {
				if (success) {
					ExamRankEn en = response.data;
					if (en != null) {
						// The names from the launch intent are copied onto the rank data before it
						// is displayed.
						en.examName = examName;
						en.planName = planName;
						en.examSourceName = examSourceName;
						showRank(en);
					}
				}
			}
		}

		@Override
		public void respGetCertTemp(boolean success, ApiResponse<CertTemplate> response) {
			if (success && response != null && response.data != null) {
				certDialog = new CertificateDialog().buildDialog(ExamRecordActivity.this, response.data.content);
				if (isActive && certDialog != null) {
					certDialog.showIfNotShown();
				}
			}
		}
	};

	private MomentListener momentListener = new MomentListener() {
		@Override
		public void onReplyPosted(boolean success, MomentEn momentEn, CommentEn commentEn) {
			// Passes the reply result to the rank display, but only once a rank has been shown.
			if (rankDisplay != null) {
				rankDisplay.onMomentResult(success);
			}
		}
	};

	/**
	 * Title-bar handler: it does nothing on an empty list, shows a hint when posting is not
	 * allowed, and otherwise asks for confirmation before postBestScore.
	 */
	@Override
	public boolean onFeedbackClick(View view) {
		if (adapter.isEmpty()) {
			return true;
		}
		if (!canSubmitBestScore) {
			ToastUtil.showToast(this, getString(R.string.exam_post_hint));
			return true;
		}
		ConfirmDialog
				.create(this, view.getContext().getString(R.string.dlg_title),
						view.getContext().getString(R.string.confirm_not_exam_commit_best_grade),
						view.getContext().getString(R.string.confirm_commit),
						new ConfirmDialog.ButtonListener() {
							@Override
							public void onClick(ConfirmDialog dialog, View button) {
								dialog.dismiss();
								postBestScore();
							}
						},
						view.getContext().getString(R.string.cancel),
						new ConfirmDialog.ButtonListener() {
							@Override
							public void onClick(ConfirmDialog dialog, View button) {
								dialog.dismiss();
							}
						}).show();
		return true;
	}

	/**
	 * The progress shown here is closed by respPostBestScore on failure, or by respGetExamRank
	 * after success.
	 */
	public void postBestScore() {
		showProgress(getString(R.string.loading_data));
		((AccessManager) managerRegistry.getManager(3)).postBestScore(planId, solutionId, quizId);
	}

	/**
	 * Set by getExamRank and cleared by the first rank reply that follows it.
	 */
	private boolean rankPending = false;

	public void getExamRank() {
		rankPending = true;
		((AccessManager) managerRegistry.getManager(3)).getExamRank(planId, solutionId, quizId,
				"5");
	}

	/**
	 * A single ExamRankDisplay is created on first use and reused for later ranks.
	 */
	private void showRank(ExamRankEn en) {
		if (rankDisplay == null) {
			rankDisplay = new ExamRankDisplay();
		}
		rankDisplay.show(this, en);
	}

	@Override
	public void doRetry() {
		onRefresh();
	}
}
