/*
 * Lists support questions as expandable RecyclerView rows that show the title, date, content and,
 * once answered, the reply. Each bind sets the reply status and visibility from questionReply and
 * restores the expanded state stored on the item. Tapping a row's expand button flips that state
 * with an animation, stores it back in the list and calls getQuestionContent. That method reads
 * the saved token, requests the question by id from the API and writes the returned content and
 * reply into the row's text views when the response arrives.
 */
package com.pelvonor.butler_management.adapter;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.pelvonor.butler_management.R;
import com.pelvonor.butler_management.model.QuestionForm;
import com.pelvonor.butler_management.util.APIClient;
import com.pelvonor.butler_management.util.APIInterface;
import com.pelvonor.butler_management.util.SharedPreferenceHelper;
import com.pelvonor.butler_management.util.Tools;
import com.pelvonor.butler_management.util.ViewAnimation;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class QuestionListAdapter extends RecyclerView.Adapter<QuestionListAdapter.OriginalViewHolder> {

    ArrayList<QuestionForm> items;
    Activity activity;

    String token;
    APIInterface service;
    SharedPreferenceHelper spHelper;

    /**
     * The layout resource inflated for every row, chosen by the caller in the constructor.
     */
    private int layout_id;

    public static class OriginalViewHolder extends RecyclerView.ViewHolder {

        public TextView replyStatusTextView;
        public TextView titleTextView;
        public TextView questionDateTextView;
        public TextView contentTextView;
        public TextView replyContentTextView;
        public TextView replyDateTimeTextView;
        public ImageButton expandButton;
        public LinearLayoutCompat expandLayout;
        public LinearLayoutCompat replyLayout;

        public OriginalViewHolder(View v) {
            super(v);
            replyStatusTextView = (TextView) v.findViewById(R.id.reply_status_text_view);
            titleTextView = (TextView) v.findViewById(R.id.title_text_view);
            questionDateTextView = (TextView) v.findViewById(R.id.question_date_text_view);
            contentTextView = (TextView) v.findViewById(R.id.content_text_view);
            replyContentTextView = (TextView) v.findViewById(R.id.reply_content_text_view);
            expandButton = (ImageButton) v.findViewById(R.id.expand_button);
            expandLayout = (LinearLayoutCompat) v.findViewById(R.id.expand_layout);
            replyLayout = (LinearLayoutCompat) v.findViewById(R.id.reply_layout);
            replyDateTimeTextView = (TextView) v.findViewById(R.id.reply_date_time_text_view);

        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, QuestionForm obj, int position);
    }

    private OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(final OnItemClickListener mItemClickListener) {
        this.mOnItemClickListener = mItemClickListener;
    }


    public QuestionListAdapter(Activity activity, ArrayList<QuestionForm> items, int layout_id) {
        this.items = items;
        this.activity = activity;
        this.layout_id = layout_id;

    }

    // Create new views (invoked by the layout manager)
    @Override
    public OriginalViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(layout_id, parent, false);

        return new OriginalViewHolder(itemView);
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(final OriginalViewHolder holder, final int position) {
        // - get data from your item at this position
        // - replace the contents of the view with that element
        final QuestionForm d = items.get(position);

        // Only an exact "Y" counts as answered and shows the reply section, and questionReply must
        // be non-null. Any other value, including lower case, shows the waiting label and hides
        // the section.
        if (d.questionReply.equals("Y")) {
            holder.replyStatusTextView.setText("답변완료");
            holder.replyLayout.setVisibility(View.VISIBLE);
            holder.replyDateTimeTextView.setText(d.questionReplyDateTime);
            holder.replyContentTextView.setText(d.replyContent);
        } else {
            holder.replyStatusTextView.setText("답변대기");
            holder.replyLayout.setVisibility(View.GONE);
        }

        holder.titleTextView.setText(d.questionTitle);
        holder.questionDateTextView.setText(d.questionDateTime);
        holder.contentTextView.setText(d.questionContent);

        // Each tap inverts the expanded flag, animates the section open or closed and writes the
        // new flag back to the list. It then requests the content again, whether the section is
        // expanding or collapsing.
        holder.expandButton.setOnClickListener(v -> {
            items.get(position).expanded = toggleLayoutExpand(!d.expanded, v, holder.expandLayout);
            getQuestionContent(String.valueOf(d.questionId), holder.contentTextView, holder.replyContentTextView);
        });

        // Holders are rebound, so the section visibility and the arrow are set from the stored
        // flag here, and a row shows the state it was left in.
        if (d.expanded) {
            holder.expandLayout.setVisibility(View.VISIBLE);
        } else {
            holder.expandLayout.setVisibility(View.GONE);
        }
        Tools.toggleArrow(d.expanded, holder.expandButton, false);
    }

    // Return the size of your dataSet (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Using the position as the view type keeps a recycled holder tied to one position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * Turns the arrow, expands or collapses the section through ViewAnimation and returns show
     * unchanged, so the caller can store it as the new flag.
     */
    private boolean toggleLayoutExpand(boolean show, View view, View layoutExpand) {
        Tools.toggleArrow(show, view);
        if (show) {
            ViewAnimation.expand(layoutExpand);
        } else {
            ViewAnimation.collapse(layoutExpand);
        }
        return show;
    }

    private void getQuestionContent(String aqaId, TextView questionContentTv, TextView replyContentTv) {

        // The helper, token and service fields are rebuilt on every call. The token falls back to
        // an empty string when none is saved under "TOKEN".
        spHelper = new SharedPreferenceHelper();
        token = spHelper.getSharedPreferenceString(activity, "TOKEN", "");

        service = APIClient.getClient(activity.getString(R.string.HTTP_API_DOMAIN)).create(APIInterface.class);

        Call<JsonObject> callService = service.doGetQnaList(token, String.valueOf(aqaId));

        callService.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // The body is null for a non-success HTTP status, and the null check treats that
                // like a failed result.
                JsonObject result = response.body();

                if (result != null && result.has("Code") &&
                        result.get("Code").getAsString().equals("Y")) {

                    // The first element of the Data array is taken as the question. The reply text
                    // is replaced only when aqa_reply is "Y", so an unanswered question keeps
                    // whatever reply text the view already held.
                    JsonObject object = result.get("Data").getAsJsonArray().get(0).getAsJsonObject();

                    questionContentTv.setText(object.get("aqa_content").getAsString());
                    if (object.get("aqa_reply").getAsString().equals("Y")) {
                        replyContentTv.setText(object.get("aqa_reply_content").getAsString());
                    }
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Network or conversion failures are only logged, so the row keeps the text set at
                // bind.
                Log.e("getQuestionContent() : ", "Failed, " + t.getMessage());
            }
        });
    }
}
