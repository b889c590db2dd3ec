/*
 * Represents one inquiry and its reply: id, title, timestamps, reply text, the question and reply
 * bodies, and an expanded flag for display. Parcelling covers every field except expanded.
 */
package com.pelvonor.butler_management.model;

import android.os.Parcel;
import android.os.Parcelable;

public class QuestionForm implements Parcelable {
    /**
     * Not written to the parcel, so a restored copy always starts false.
     */
    public boolean expanded = false;

    public int questionId;

    public String questionTitle;

    public String questionDateTime;

    public String questionReply;

    public String questionReplyDateTime;

    public String questionContent;

    public String replyContent;

    public QuestionForm() {

    }

    /**
     * Leaves questionContent and replyContent null; both are still parcelled and restore as null.
     */
    public QuestionForm(int questionId, String questionTitle, String questionDateTime, String questionReply, String questionReplyDateTime) {
        this.questionId = questionId;
        this.questionTitle = questionTitle;
        this.questionDateTime = questionDateTime;
        this.questionReply = questionReply;
        this.questionReplyDateTime = questionReplyDateTime;
    }

    /**
     * Reads the int id first, then the six strings in the order writeToParcel writes them.
     */
    private QuestionForm(Parcel in) {
        questionId = in.readInt();
        questionTitle = in.readString();
        questionDateTime = in.readString();
        questionReply = in.readString();
        questionReplyDateTime = in.readString();
        questionContent = in.readString();
        replyContent = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(questionId);
        dest.writeString(questionTitle);
        dest.writeString(questionDateTime);
        dest.writeString(questionReply);
        dest.writeString(questionReplyDateTime);
        dest.writeString(questionContent);
        dest.writeString(replyContent);
    }

    public static final Creator CREATOR = new Creator() {
        public QuestionForm createFromParcel(Parcel in) {
            return new QuestionForm(in);
        }

        public QuestionForm[] newArray(int size) {
            return new QuestionForm[size];
        }
    };

}
