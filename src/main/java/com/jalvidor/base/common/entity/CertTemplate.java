/*
 * Wraps one CertificateInfo under content; the nested class keeps each certificate field, showHead
 * included, as a plain string.
 */
package com.jalvidor.base.common.entity;

public class CertTemplate {
    public CertificateInfo content;

    /** What a certificate shows. */
    public static class CertificateInfo {
        public String title, name, headImgUrl, showHead, context, stampImgUrl, serialNum, issuedBy,
                createTime, expirationTime, backgroundImgUrl, direction;
    }
}
