package com.galmelio.carwash.activity;

/**
 * 服务卡套餐余额
 */
public class WalletDetailActivity extends BaseActivity{

    /**
     * Passes the given name straight to BaseActivity; no other constructor exists.
     */
    public WalletDetailActivity(String simpleName) {
        super(simpleName);
    }
}
