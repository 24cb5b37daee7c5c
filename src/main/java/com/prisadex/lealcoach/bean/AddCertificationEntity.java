package com.prisadex.lealcoach.bean;

/**
 * Reply of addCertification. No caller reads it, so it has no members.
 */
public class AddCertificationEntity {
}
