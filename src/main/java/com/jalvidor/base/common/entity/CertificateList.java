package com.jalvidor.base.common.entity;

import java.util.List;

/**
 * Study certificates that match a condition (a plan, a live session, ...).
 */
public class CertificateList {
    public List<CertificateItem> items;

    public static class CertificateItem {
        public String certificate_img_url;
        /** false once the certificate has expired. */
        public boolean is_validity;
    }
}
