package com.lanvatra.beikezhuan.presenter.bean;

/**
 * Posted when sharing needs the helper app downloaded first.
 */
public class DownLoadEvent {
}
