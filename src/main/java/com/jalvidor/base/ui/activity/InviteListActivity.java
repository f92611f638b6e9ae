/*
 * Lists, page by page, the people invited for one answer id, and a tap on a row opens that
 * person's home page. onCreate reads the id and finishes at once if it is missing; otherwise it
 * builds the list and requests the first page with a cursor of -1. Each response either replaces
 * the held data and sets the title and empty state, or is appended when its request used the last
 * invitee's id as the cursor. The lastInviteeId field ties each response to the request that asked
 * for it. The inner adapter reads straight from the held data.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.common.util.ImageUrlUtil;
import com.jalvidor.base.manager.AccessCallback;
import com.jalvidor.base.manager.AccessManager;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.base.ui.lg.entity.LGInviteeEn;
import com.jalvidor.lib.ui.widget.StickyListHeadView.XListView;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

public class InviteListActivity extends TitlebarActivity implements XListView.IXListViewListener {

    private XListView inviteListView;
    private InviteAdapter inviteAdapter;

    /**
     * Holds every page loaded so far. Later pages are appended to its invitee list, which the
     * adapter reads directly.
     */
    private LGInviteeEn inviteData;

    private long answerId;
    private EmptyEmbeddedContainer emptyContainer;
    /**
     * Cursor of the latest request. A value of -1 means the first page, and an invitee id means
     * the entries after that invitee.
     */
    private long lastInviteeId;

    public static void launch(Context context, long answerId) {
        Intent intent = new Intent();
        intent.setClass(context, InviteListActivity.class);
        intent.putExtra("EXTRA_ANSWER_ID", answerId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_list);
        this.answerId = getIntent().getLongExtra("EXTRA_ANSWER_ID", -1);
        // The observer is added before the id check, and onDestroy removes it even when the
        // activity finishes straight away.
        ManagerRegistry.addObserver(inviteListener);
        if (answerId == -1) {
            finish();
            return;
        }
        initViews();
    }

    private void initViews() {
        inviteListView = findViewById(R.id.zan_list);
        emptyContainer = findViewById(R.id.empty_container);
        emptyContainer.setNoDataDefault(getString(R.string.no_data));
        emptyContainer.setEmptyInterface(new EmptyEmbeddedContainer.RetryListener() {
            @Override
            public void doRetry() {
                loadInvitees(-1);
            }
        });
        initList();
    }

    private void initList() {
        inviteAdapter = new InviteAdapter(this);
        inviteListView.setXListViewListener(this);
        inviteListView.setPullEnable(false);
        inviteListView.setAdapter(inviteAdapter);

        loadInvitees(-1);
    }

    private void loadInvitees(long lastInviteeId) {
        this.lastInviteeId = lastInviteeId;
        // The loading state shows only while no invitees are held, so loading more keeps the
        // current rows on screen.
        if (inviteData == null || inviteData.getQuestionInviteeVos().size() == 0) {
            emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING);
        }
        AccessManager accessManager = (AccessManager) ManagerRegistry.getManager(3);
        accessManager.getQuestionInvite(this.answerId, this.lastInviteeId);
    }

    private AccessCallback inviteListener = new AccessCallback() {
        @Override
        public void respGetQuestionInvite(boolean success, LGInviteeEn data) {
            if (success) {
                // A missing list is replaced with an empty one, so the size and addAll calls below
                // always have a list to work on.
                if (data.getQuestionInviteeVos() == null) {
                    data.setQuestionInviteeVos(new ArrayList<LGInviteeEn.LGInviteeItemEn>());
                }
                // Any cursor above 0 appends, while -1 replaces the held data, so a refresh
                // discards the earlier pages.
                if (lastInviteeId > 0) {
                    inviteData.getQuestionInviteeVos().addAll(data.getQuestionInviteeVos());
                } else {
                    inviteData = data;
                    // The title takes the invited count from the first page only, and appended
                    // pages leave it unchanged.
                    setTitle(getResources().getQuantityString(R.plurals.have_invited_number, inviteData.getInvitedCnt(), inviteData.getInvitedCnt()));
                    if (inviteData.getQuestionInviteeVos().size() == 0) {
                        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
                    } else {
                        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
                    }
                }
                inviteAdapter.notifyDataSetChanged();
                // The argument is true when the page held fewer than 20 entries. For example, a
                // page of 12 passes true and a full page of 20 passes false.
                inviteListView.onLoadComplete(data.getQuestionInviteeVos().size() < 20);
            } else {
                // A failed first page shows the retry state, whose listener requests the first
                // page again. A failed later page only ends the loading.
                if (lastInviteeId == -1) {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
                } else {
                    inviteListView.onLoadComplete(false);
                }
            }
        }
    };

    @Override
    public void onStartPullDown() {

    }

    @Override
    public void onRefresh() {
        loadInvitees(-1);
    }

    @Override
    public void onLoadMore() {
        // The cursor is the id of the last invitee held, say 57, and the page that comes back is
        // appended after it. This needs at least one invitee already held.
        ArrayList<LGInviteeEn.LGInviteeItemEn> inviteeItems = inviteData.getQuestionInviteeVos();
        loadInvitees(inviteeItems.get(inviteeItems.size() - 1).getId());
    }

    private class InviteAdapter extends BaseAdapter {

        LayoutInflater inflater;

        @Override
        public Object getItem(int position) {
            return getInvitee(position);
        }

        InviteAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // Before the first successful response there is no data, so the list shows no rows.
            if (inviteData == null) {
                return 0;
            }
            return inviteData.getQuestionInviteeVos().size();
        }

        public LGInviteeEn.LGInviteeItemEn getInvitee(int position) {
            return inviteData.getQuestionInviteeVos().get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0.
            return 0;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            // A new row is inflated once and keeps its views in a holder stored as its tag, and a
            // recycled row reuses that holder.
            if (view == null) {
                holder = new ViewHolder();
                view = inflater.inflate(R.layout.lg_invite_list_item, viewGroup, false);
                holder.avatarView = view.findViewById(R.id.zan_thumb);
                holder.nameView = view.findViewById(R.id.zan_name);
                holder.departmentView = view.findViewById(R.id.zan_department);
                holder.rootView = view.findViewById(R.id.layout_root);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            final LGInviteeEn.LGInviteeItemEn invitee = getInvitee(position);
            holder.avatarView.setImageURI(Uri.parse(ImageUrlUtil.getImageUrl(invitee.getHeaderUrl())));
            holder.nameView.setText(invitee.getInviteeName());
            holder.departmentView.setText(invitee.getDepartmentName());
            // The listener is set again on every bind, so a recycled row opens the invitee it now
            // shows rather than the one it showed before.
            holder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The invitee id is turned into text before it is passed on.
                    HomePageActivity.launch(InviteListActivity.this, invitee.getInviteeId() + "", invitee.getInviteeName(), invitee.getHeaderUrl());
                }
            });
            return view;
        }

        class ViewHolder {
            SimpleDraweeView avatarView;
            TextView nameView;
            TextView departmentView;
            View rootView;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ManagerRegistry.removeObserver(inviteListener);
    }
}
