/*
 * Payment callback entry that reuses WXEntryActivity's handling unchanged.
 */
package com.eldanex.god.wxapi;

public class WXPayEntryActivity extends WXEntryActivity {
}
