/*
 * Binds each QuestionItem of an assessment to a row. The first row also carries the task title,
 * and each row shows the question's number, text and full score. Below that, a row shows either an
 * input for the score given or the stored score as text. canAssess picks between those two modes
 * and editable enables the input; both start from canEdit, and each setter redraws the list.
 * Typing writes straight into the QuestionItem, so the caller reads the scores back from the same
 * list it passed in.
 */
package com.jalvidor.base.ui.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.ui.teacher.QuestionItem;

import java.util.List;

/**
 * The questions of an assessment task under its title. An assessor types a score for each
 * question into the row (stored in QuestionItem.answer, -1 while empty); otherwise a row shows the
 * score given, once the task is assessed.
 */
public class AccessAdapter extends BaseListAdapter<QuestionItem> {
    private final Context context;
    private final String title;
    /**
     * Used only when canAssess is false: a stored answer is then shown only if this is true and
     * the answer is 0 or more.
     */
    private final boolean hasAssess;
    private boolean canAssess;
    private boolean editable;

    public AccessAdapter(Context context, List<QuestionItem> questions, String title, boolean canEdit, boolean hasAssess) {
        super(questions);
        this.context = context;
        this.title = title;
        this.canAssess = canEdit;
        this.editable = canEdit;
        this.hasAssess = hasAssess;
    }

    /** Whether the rows offer a score input at all. */
    public void setCanAssess(boolean canAssess) {
        this.canAssess = canAssess;
        notifyDataSetChanged();
    }

    /** Whether the score inputs take changes. */
    public void setEditable(boolean editable) {
        this.editable = editable;
        notifyDataSetChanged();
    }

    @Override
    protected int getItemLayout() {
        return R.layout.item_access_question;
    }

    @Override
    protected void bindItem(BaseViewHolder holder, final QuestionItem question, int position) {
        TextView titleView = holder.findTextView(R.id.tv_access_title);
        // The title sits in the first row only, so it scrolls with the list like a header; every
        // other row hides it, which a recycled first row needs.
        titleView.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
        titleView.setText(title);
        // position + 1 numbers the questions from 1, so the third row reads as question 3, and a
        // full score of 10.0 shows as "10".
        holder.findTextView(R.id.tv_question).setText(context.getString(R.string.access_question,
                position + 1, question.content, formatScore(question.score)));

        TextView answerView = holder.findTextView(R.id.tv_answer);
        EditText answerInput = (EditText) holder.findView(R.id.et_answer);
        // A recycled row still carries the watcher of the question it showed before.
        TextWatcher oldWatcher = (TextWatcher) answerInput.getTag();
        if (oldWatcher != null) {
            answerInput.removeTextChangedListener(oldWatcher);
        }
        if (canAssess) {
            answerView.setVisibility(View.GONE);
            answerInput.setVisibility(View.VISIBLE);
            answerInput.setEnabled(editable);
            // The old watcher has already been removed, so setting the text here writes nothing
            // back into any question; an answer of -1 shows as an empty field.
            answerInput.setText(question.answer >= 0 ? formatScore(question.answer) : "");
            TextWatcher watcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    try {
                        // Empty text gives -1; text that does not parse, such as "." or "abc",
                        // falls to -1 in the catch; "87.5" gives 87.5.
                        question.answer = s.length() == 0 ? -1 : Double.parseDouble(s.toString());
                    } catch (NumberFormatException e) {
                        question.answer = -1;
                    }
                }
            };
            answerInput.addTextChangedListener(watcher);
            // Kept on the view so the next bind of this row can find the watcher and remove it.
            answerInput.setTag(watcher);
        } else {
            answerInput.setVisibility(View.GONE);
            // With no input shown, the tag is cleared so a later bind finds no watcher to remove.
            answerInput.setTag(null);
            if (hasAssess && question.answer >= 0) {
                answerView.setVisibility(View.VISIBLE);
                answerView.setText(context.getString(R.string.access_answer, formatScore(question.answer)));
            } else {
                answerView.setVisibility(View.GONE);
            }
        }
    }

    /** 90.0 as "90", 87.5 as "87.5". */
    private static String formatScore(double score) {
        // A score beyond the long range does not equal its cast, so 1e20 prints as "1.0E20".
        return score == (long) score ? String.valueOf((long) score) : String.valueOf(score);
    }
}
