/*
 * Turns the text of moments, comments, Q&A problems and answers into styled text. Topics become
 * links through SpanTextBuilder.buildTopics, and mentioned users become links through
 * buildMentions. The tags "ht", "wb" and "qa" are placed at the start of the text and covered by
 * icon image spans. Most methods store the result on the entity through setFormatContent. The
 * static drawables are loaded in the static block, while the top, hot, blog and qa spans are built
 * again each time they are used. The isAdapter paths first strip tags that an earlier pass already
 * placed in front.
 */
package com.jalvidor.base.common.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;

import com.jalvidor.base.R;
import com.jalvidor.base.base.AppRuntime2;
import com.jalvidor.base.base.ElnApplication;
import com.jalvidor.base.common.entity.TopicComment;
import com.jalvidor.base.ui.activity.HomePageActivity;
import com.jalvidor.base.ui.activity.QaTopicActivity;
import com.jalvidor.base.ui.lg.entity.LGAnswerEn2;
import com.jalvidor.base.ui.lg.entity.LGCommentEn;
import com.jalvidor.base.ui.lg.entity.LGProblemEn;
import com.jalvidor.base.ui.moment.UserSpan;
import com.jalvidor.base.ui.moment.entity.MentionUser;
import com.jalvidor.base.ui.moment.entity.MomentComment;
import com.jalvidor.base.ui.moment.entity.MomentEn;
import com.jalvidor.lib.base.BaseApplication;
import com.jalvidor.lib.util.ToastUtil;

import java.util.ArrayList;

/**
 * Desc 主要处理text makeup工作
 * {@link SpanTextBuilder}
 */

public class ContentSpanHelper {

    /**
     * Loaded when the class is first used, so the application instance must already exist by then.
     */
    private static Drawable topDrawable = BaseApplication.getInstance().getResources().getDrawable(R.drawable.icon_micro_top);
    private static ImageSpan topSpan;
    private static Drawable hotDrawable;
    private static ImageSpan hotSpan;
    private static Drawable qaDrawable;
    private static ImageSpan qaSpan;
    private static Drawable blogDrawable;
    private static ImageSpan blogSpan;

    static {
        if (topDrawable != null) {
            topDrawable.setBounds(0, 0, topDrawable.getIntrinsicWidth(), topDrawable.getIntrinsicHeight());
            topSpan = new ImageSpan(topDrawable, ImageSpan.ALIGN_BASELINE);
        }

        hotDrawable = BaseApplication.getInstance().getResources().getDrawable(R.drawable.icon_micro_hot);
        if (hotDrawable != null) {
            hotDrawable.setBounds(0, 0, hotDrawable.getIntrinsicWidth(), hotDrawable.getIntrinsicHeight());
            hotSpan = new ImageSpan(hotDrawable, ImageSpan.ALIGN_BASELINE);
        }

        qaDrawable = BaseApplication.getInstance().getResources().getDrawable(R.drawable.icon_source_flag_qa);
        if (qaDrawable != null) {
            qaDrawable.setBounds(0, 0, qaDrawable.getIntrinsicWidth(), qaDrawable.getIntrinsicHeight());
            qaSpan = new ImageSpan(qaDrawable, ImageSpan.ALIGN_BASELINE);
        }

        blogDrawable = BaseApplication.getInstance().getResources().getDrawable(R.drawable.icon_source_flag_blog);
        if (blogDrawable != null) {
            blogDrawable.setBounds(0, 0, blogDrawable.getIntrinsicWidth(), blogDrawable.getIntrinsicHeight());
            blogSpan = new ImageSpan(blogDrawable, DynamicDrawableSpan.ALIGN_BASELINE);
        }
    }


    /**
     * Does nothing for null input. Otherwise it builds without adapter stripping; buildMomentSpan
     * stores the result on momentEn.
     */
    public static void formatMoment(Context context, MomentEn momentEn, boolean containStatusFlag) {
        if (momentEn == null) return;
        buildMomentSpan(context, momentEn, containStatusFlag, false);
    }

    /**
     * With isAdapter, the tags that earlier formatting put in front are first stripped from the
     * start of the text, and the result is written back to momentEn.
     */
    public static SpannableStringBuilder buildMomentSpan(final Context context, final MomentEn momentEn, boolean containStatusFlag, boolean isAdapter) {
        // Tags are stripped in the reverse of their insertion order. "ht" is inserted first and
        // "wb" is then inserted in front of it, so formatted text starts with "wbht". For example,
        // "wbht Hello" becomes "ht Hello" and then "Hello". The stripped text is written back with
        // setContent.
        if (isAdapter) {
            if (containStatusFlag) {
                momentEn.setContent(momentEn.getContent().replaceFirst("^wb", "").trim());
            }
            if (momentEn.isHot() || momentEn.isTop()) {
                momentEn.setContent(momentEn.getContent().replaceFirst("^ht", "").trim());
            }
        }
        SpannableStringBuilder builder = SpanTextBuilder.buildTopics(momentEn.getContent(), microTopicListener);

        final ArrayList<MentionUser> notifyList = momentEn.getNotifyList();
        if (notifyList != null && notifyList.size() != 0) {
            // A click matches the link text, with "@" removed, against each mention's user name by
            // containment, and the first match opens that user's home page. For example, a click
            // on "@amy" matches a user named "amy_w". When nothing matches, a toast is shown.
            builder = SpanTextBuilder.buildMentions(builder, notifyList, new LinkSpan.OnLinkClickListener() {
                @Override
                public void onLinkClick(String url) {
                    for (MentionUser user : notifyList) {
                        String userName = user.getUserName();
                        if (TextUtils.isEmpty(userName)) continue;
                        if (userName.contains(url.replace("@", ""))) {
                            HomePageActivity.launch(context, user.getUserId(), userName, "");
                            return;
                        }
                    }
                    ToastUtil.showToast(context, R.string.tip_user_not_exists);
                }
            });
        }

        //微动态置顶图标
        ImageSpan statusSpan = null;
        // A hot moment gets the hot icon even if it is also top.
        String imageSpanTag = "ht";
        if (momentEn.isHot()) {
            // A fresh hot span is built and then used, as the top branch does, so no builder
            // shares its span with another.
            hotDrawable = BaseApplication.getInstance().getResources().getDrawable(R.drawable.icon_micro_hot);
            if (hotDrawable != null) {
                hotDrawable.setBounds(0, 0, hotDrawable.getIntrinsicWidth(), hotDrawable.getIntrinsicHeight());
                hotSpan = new ImageSpan(hotDrawable, ImageSpan.ALIGN_BASELINE);
            }
            statusSpan = hotSpan;
        } else if (momentEn.isTop()) {
            topDrawable = BaseApplication.getInstance().getResources().getDrawable(R.drawable.icon_micro_top);
            if (topDrawable != null) {
                topDrawable.setBounds(0, 0, topDrawable.getIntrinsicWidth(), topDrawable.getIntrinsicHeight());
                topSpan = new ImageSpan(topDrawable, ImageSpan.ALIGN_BASELINE);
            }
            statusSpan = topSpan;
        }
        if (statusSpan != null) {
            // The two-character tag holds the icon. SPAN_INCLUSIVE_EXCLUSIVE means text inserted
            // at the tag's start is covered by the icon span too.
            builder.insert(0, imageSpanTag);
            builder.setSpan(statusSpan, 0, imageSpanTag.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        //微博标签
        if (containStatusFlag && blogSpan != null) {
            blogDrawable = BaseApplication.getInstance().getResources().getDrawable(R.drawable.icon_source_flag_blog);
            if (blogDrawable != null) {
                blogDrawable.setBounds(0, 0, blogDrawable.getIntrinsicWidth(), blogDrawable.getIntrinsicHeight());
                blogSpan = new ImageSpan(blogDrawable, DynamicDrawableSpan.ALIGN_BASELINE);
            }
            imageSpanTag = "wb"; //使用文字标记（适配器）
            builder.insert(0, imageSpanTag);
            builder.setSpan(blogSpan, 0, imageSpanTag.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        momentEn.setFormatContent(builder);

        return builder;
    }

    /**
     * With isNeedKeyword, the entity stores a highlighted copy. The returned builder is always the
     * one without highlighting.
     */
    public static SpannableStringBuilder buildMomentSpanWithKeyword(Context context, MomentEn momentEn, boolean containStatusFlag, boolean isAdapter, boolean isNeedKeyword) {
        SpannableStringBuilder builder = buildMomentSpan(context, momentEn, containStatusFlag, isAdapter);
        if (isNeedKeyword) {
            //带keyword的content,
            SpannableString ss = KeywordHighlighter.highlight(context, SpannableString.valueOf(builder), momentEn.keyword);
            momentEn.setFormatContent(new SpannableStringBuilder(ss));
        } else {
            momentEn.setFormatContent(builder);
        }
        return builder;
    }
    /** 格式化微动态评论 回复样式适配*/
    public static void formatMomentReply(final Context context, final MomentComment momentComment) {
        if (momentComment == null) return;

        // A null mention list is swapped for an empty list, so the reply authors below can be
        // added and linked.
        final ArrayList<MentionUser> notifyList = momentComment.getNotifyList() == null ? new ArrayList<MentionUser>() : momentComment.getNotifyList();

        String contentString = momentComment.getContent();
        // A non-zero reply id adds the text "<reply>@name: " in front of the content, and adds
        // that author to the mentions so buildMentions turns the name into a link.
        if (momentComment.getReplyCommentId() != 0) {
            contentString = context.getString(R.string.reply) + "@" + momentComment.getReplay_comment_author_name() + ": " + momentComment.getContent();
            MentionUser mentionUser = new MentionUser();
            mentionUser.setUserId(momentComment.getReply_comment_author_id());
            mentionUser.setUserName(momentComment.getReplay_comment_author_name());
            notifyList.add(mentionUser);
        }
        SpannableStringBuilder builder = SpanTextBuilder.buildTopics(contentString, microTopicListener);

        // This second text is the quoted comment being answered. If that comment was itself a
        // reply, it gets the same prefix, without a space after the colon.
        contentString = momentComment.getReplay_comment_content();
        if (!TextUtils.isEmpty(momentComment.getReplay_comment_replay_author_id())) {
            contentString = context.getString(R.string.reply) + "@" + momentComment.getReplay_comment_replay_author_name() + ":" + momentComment.getReplay_comment_content();
            MentionUser mentionUser = new MentionUser();
            mentionUser.setUserId(momentComment.getReplay_comment_replay_author_id());
            mentionUser.setUserName(momentComment.getReplay_comment_replay_author_name());
            notifyList.add(mentionUser);
        }
        SpannableStringBuilder replyContentBuilder = SpanTextBuilder.buildTopics(contentString, microTopicListener);

        // The listener stays null when there are no mentions. Both builders get the same list and
        // the same listener.
        LinkSpan.OnLinkClickListener listener = null;
        if (!notifyList.isEmpty()) {
            listener = new LinkSpan.OnLinkClickListener() {
                @Override
                public void onLinkClick(String url) {
                    for (MentionUser user : notifyList) {
                        String userName = user.getUserName();
                        if (TextUtils.isEmpty(userName)) continue;
                        if (userName.contains(url.replace("@", ""))) {
                            HomePageActivity.launch(context, user.getUserId(), userName, "");
                            return;
                        }
                    }
                    ToastUtil.showToast(context, R.string.tip_user_not_exists);
                }
            };
        }
        momentComment.setRelyCommentFormatContent(SpanTextBuilder.buildMentions(replyContentBuilder, notifyList, listener));
        momentComment.setFormatContent(SpanTextBuilder.buildMentions(builder, notifyList, listener));
    }

    /** 格式化论坛评论 回复样式适配*/
    public static void formatTopicComment(final Context context, final TopicComment comment) {
        // Does nothing for null input.
        if (comment == null) return;
        SpannableStringBuilder builder;
        // For example, with toUserId 42 and toUserName "Bob", the text is the reply string, then
        // "@Bob", then the content. The UserSpan covers the four characters of "@Bob" and holds
        // the id "42".
        if (comment.toUserId != 0) {
            builder = new SpannableStringBuilder(context.getString(R.string.reply));
            String userName = "@" + comment.toUserName;
            String userId = "" + comment.toUserId;
            UserSpan userSpan = new UserSpan(userName, userId);
            SpannableString span = new SpannableString(userName);
            span.setSpan(userSpan, 0, userName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.append(span).append(comment.getCommentContent());
        } else {
            builder = new SpannableStringBuilder(comment.getCommentContent());
        }
        comment.setFormatContent(builder);
    }

    /**
     * Topic links in moments and moment comments open the topic page from the top activity, with
     * source "micro".
     */
    private static LinkSpan.OnLinkClickListener microTopicListener = new LinkSpan.OnLinkClickListener() {
        @Override
        public void onLinkClick(String url) {
            QaTopicActivity.launch(((AppRuntime2) ElnApplication.getInstance().getAppRuntime()).getTopActivity(), url, "micro");
        }
    };

    /** 格式化Q&A评论 回复样式适配*/
    public static void formatLGComment(final Context context, final LGCommentEn comment) {
        // Does nothing for null input.
        if (comment == null) return;
        SpannableStringBuilder builder = new SpannableStringBuilder();
        StringBuilder contentBuilder = new StringBuilder();
        // The reply layout is author, then the reply string, then the target name with "：". For
        // example, with author "Ann" and a five-character reply string, the target span starts at
        // index 8 and covers the name plus the colon. If the author name is null, the builder
        // stays empty and only the content is appended.
        if (comment.getReply_comment_id() > 0) {
            if (comment.comment_author_name != null) {
                String replyTxt = context.getString(R.string.reply);
                String replyUserName = comment.getReply_user_name() + "：";

                contentBuilder
                        .append(comment.comment_author_name)
                        .append(replyTxt)
                        .append(replyUserName);

                builder = new SpannableStringBuilder(contentBuilder.toString());

                final LinkSpan authorSpan = new LinkSpan(comment.comment_author_name, new LinkSpan.OnLinkClickListener() {
                    @Override
                    public void onLinkClick(String url) {
                        HomePageActivity.launch(context, comment.comment_author_id, url, comment.comment_author_head_url);
                    }
                });
                builder.setSpan(authorSpan, 0, comment.comment_author_name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                final LinkSpan span = new LinkSpan(comment.getReply_user_name(), new LinkSpan.OnLinkClickListener() {
                    @Override
                    public void onLinkClick(String url) {
                        HomePageActivity.launch(context, String.valueOf(comment.getReply_user_id()), url, comment.getReply_user_head_url());
                    }
                });
                int startIndex = comment.comment_author_name.length() + replyTxt.length();
                builder.setSpan(span, startIndex, startIndex + replyUserName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        } else {
            // Without a reply, the author link covers the name and the trailing "：".
            String author = comment.comment_author_name + "：";
            contentBuilder.append(author);
            builder = new SpannableStringBuilder(contentBuilder.toString());
            final LinkSpan span = new LinkSpan(comment.comment_author_name, new LinkSpan.OnLinkClickListener() {
                @Override
                public void onLinkClick(String url) {
                    HomePageActivity.launch(context, comment.comment_author_id, url, comment.comment_author_head_url);
                }
            });
            builder.setSpan(span, 0, author.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // The comment content always follows the prefix. Topics in it use the Q&A listener.
        builder.append(SpanTextBuilder.buildTopics(comment.content, qaTopicListener));
        comment.setFormatContent(builder);
    }

    public static void formatLGAnswer(final Context context, final LGAnswerEn2 answer) {
        // Only answers whose type is 5 are formatted. Others are left as they are.
        if (answer == null || answer.getType() != 5) return;
        final SpannableStringBuilder builder = buildReplyText(
                context,
                answer.getAnswer_comment_content(),
                String.valueOf(answer.getReply_user_id()),
                answer.getReply_user_name(),
                answer.getReply_user_head_url()
        );
        answer.setAnswerCommentFormatContent(builder);
    }

    /**
     * 构建一条带Reply字样的文字Link
     *
     * @param answer_comment_content 回复的内容
     */
    public static SpannableStringBuilder buildReplyText(final Context context, String answer_comment_content,
                                                        final String replyUserId, final String replyUserName, final String replyUserHeadUrl) {
        // With a reply name, the text starts with the reply string, the name and "：", and only the
        // name becomes a link. For example, with a five-character reply string and the name "Bob",
        // the span covers indexes 5 to 8. If the content already starts with that exact prefix,
        // the prefix is cut off so it shows only once. With an empty name, only the topic-linked
        // content is returned.
        SpannableStringBuilder builder = new SpannableStringBuilder();
        if (!TextUtils.isEmpty(replyUserName)) {
            String replyTxt = context.getResources().getString(R.string.reply);
            builder.append(replyTxt).append(replyUserName).append("：");
            String spanString = builder.toString();
            int replyTxtStartIndex = replyTxt.length();
            int replyTxtEndIndex = replyTxt.length() + replyUserName.length();
            final LinkSpan replySpan = new LinkSpan(replyUserName, new LinkSpan.OnLinkClickListener() {
                @Override
                public void onLinkClick(String url) {
                    HomePageActivity.launch(context, replyUserId, url, replyUserHeadUrl);
                }
            });
            //回复人名字设为可点击链接
            builder.setSpan(replySpan, replyTxtStartIndex, replyTxtEndIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            //去掉内容中重复的回复前缀
            if (answer_comment_content.startsWith(spanString)) {
                answer_comment_content = answer_comment_content.substring(spanString.length());
            }
        }

        builder.append(SpanTextBuilder.buildTopics(answer_comment_content, qaTopicListener));
        return builder;
    }

    /**
     * Topic links in Q&A text open the topic page from the top activity, with source "qa".
     */
    private static LinkSpan.OnLinkClickListener qaTopicListener = new LinkSpan.OnLinkClickListener() {
        @Override
        public void onLinkClick(String url) {
            QaTopicActivity.launch(((AppRuntime2) ElnApplication.getInstance().getAppRuntime()).getTopActivity(), url, "qa");
        }
    };

    /**
     * Does nothing for null input. Otherwise it formats the problem without adapter stripping and
     * stores the result.
     */
    public static void formatLGProblem(Context context, LGProblemEn problem, boolean withLink, boolean hasTopic) {
        if (problem == null) return;
        problem.setFormatContent(buildTopicText(context, problem.getContent(), withLink, problem.isTop(), problem.isHot(), hasTopic));
    }

    /** 格式化问答文本, 支持带links,话题等标签让其显示更多东西*/
    public static SpannableStringBuilder buildTopicText(final Context context, String content, boolean withLink, boolean isTop, boolean isHot, boolean hasTopic) {
        return buildTopicSpan(context, content, withLink, isTop, isHot, hasTopic, false);
    }

    /**
     * Uses the same tag scheme as buildMomentSpan, with "qa" as the outer tag. Here a top item
     * takes the top icon over hot. With withLink false, buildTopics gets a null listener.
     */
    public static SpannableStringBuilder buildTopicSpan(final Context context, String content, boolean withLink, boolean isTop, boolean isHot, boolean hasTopic, boolean isAdapter) {
        // "qa" is stripped before "ht" because it is inserted last and so sits first in the text.
        if (isAdapter) {
            if (hasTopic) {
                content = content.replaceFirst("^qa", "").trim();
            }
            if (isTop || isHot) {
                content = content.replaceFirst("^ht", "").trim();
            }
        }
        SpannableStringBuilder builder = SpanTextBuilder.buildTopics(content, withLink ? qaTopicListener : null);

        //置顶图标
        ImageSpan statusSpan = null;
        String imageSpanTag = "ht";
        if (isTop) {
            topDrawable = BaseApplication.getInstance().getResources().getDrawable(R.drawable.icon_micro_top);
            if (topDrawable != null) {
                topDrawable.setBounds(0, 0, topDrawable.getIntrinsicWidth(), topDrawable.getIntrinsicHeight());
                topSpan = new ImageSpan(topDrawable, ImageSpan.ALIGN_BASELINE);
            }
            statusSpan = topSpan;
        } else if (isHot) {
            hotDrawable = BaseApplication.getInstance().getResources().getDrawable(R.drawable.icon_micro_hot);
            if (hotDrawable != null) {
                hotDrawable.setBounds(0, 0, hotDrawable.getIntrinsicWidth(), hotDrawable.getIntrinsicHeight());
                hotSpan = new ImageSpan(hotDrawable, ImageSpan.ALIGN_BASELINE);
            }
            statusSpan = hotSpan;
        }
        if (statusSpan != null) {
            builder.insert(0, imageSpanTag);
            builder.setSpan(statusSpan, 0, imageSpanTag.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        // The qa tag is added only when the span loaded at class init exists. It goes in front of
        // any status tag.
        if (hasTopic && qaSpan != null) {
            qaDrawable = BaseApplication.getInstance().getResources().getDrawable(R.drawable.icon_source_flag_qa);
            if (qaDrawable != null) {
                qaDrawable.setBounds(0, 0, qaDrawable.getIntrinsicWidth(), qaDrawable.getIntrinsicHeight());
                qaSpan = new ImageSpan(qaDrawable, ImageSpan.ALIGN_BASELINE);
            }

            imageSpanTag = "qa"; //使用文字标记（适配器）
            builder.insert(0, imageSpanTag);
            builder.setSpan(qaSpan, 0, imageSpanTag.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }
}
