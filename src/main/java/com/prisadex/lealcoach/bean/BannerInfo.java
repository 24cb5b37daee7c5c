package com.prisadex.lealcoach.bean;

/**
 * Reply of getBanner. No caller reads it, so it has no members.
 */
public class BannerInfo {
}
