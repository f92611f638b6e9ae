package com.jalvidor.base.manager;

import com.jalvidor.base.base.ApiResponse;
import com.jalvidor.base.common.entity.UploadPhoto;
import com.jalvidor.base.ui.entity.CommentEn;
import com.jalvidor.base.ui.moment.entity.MomentEn;

import java.util.List;
import com.jalvidor.base.ui.moment.entity.MomentOwnerEn;
import java.util.ArrayList;

/**
 * Listener of CommunityManager's results (moments, replies, photo uploads); a subclass overrides
 * the ones it needs.
 */
public abstract class MomentListener {
    /** A reply to a moment was posted. */
    public void onReplyPosted(boolean success, MomentEn moment, CommentEn reply) {
    }

    /** Photos were uploaded (CommunityManager.uploadPhotos); data holds one entry per photo. */
    public void respUploadPhotos(boolean success, ApiResponse<List<UploadPhoto>> apiResponse) {
    }

    /** A user's moment page (CommunityManager.requestMomentList(userId)); message tells a failure. */
    public void respGetMomentOwner(boolean succ, String message, MomentOwnerEn owner) {
    }

    /** A further page of moments; nextOffset is the id to pass for the page after it. */
    public void respGetMomentList(boolean succ, String message, long nextOffset, ArrayList<MomentEn> list) {
    }

    /** A moment was posted. */
    public void respPostMoment(boolean succ, MomentEn msg) {
    }

    /** A moment was liked. */
    public void respPostMomentLike(boolean succ, MomentEn en) {
    }
}
