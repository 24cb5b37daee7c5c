package com.prisadex.lealcoach.bean;

/**
 * Reply of getBanber. No caller reads it, so it has no members.
 */
public class BannerEntity {
}
