package com.jalvidor.base.ui.entity;

/**
 * A comment or reply.
 */
public class CommentEn {
}
