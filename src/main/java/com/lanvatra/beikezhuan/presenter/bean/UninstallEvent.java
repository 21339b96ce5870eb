package com.lanvatra.beikezhuan.presenter.bean;

/**
 * Posted when an old helper app must be uninstalled before sharing.
 */
public class UninstallEvent {
}
